/*
 * Hosts one album's grid fragment and connects that fragment's selector to the toolbar, the bottom
 * menu and the pick strip around it. The fragment hands its selector over through onSelectorCreate
 * and drops it through onSelectorDestroy; while none is set, the actions that check for it are
 * skipped. Outside pick mode, the edit button starts select mode, and onSelectedCount keeps the
 * title and menu in step with the selection. In pick mode, a single pick returns a content URI at
 * once. In multi-pick, items go into the strip, each change is posted as a "GridTemp" home event,
 * and the strip is returned when Next is pressed. The activity also listens on the EventBus for
 * "MoreClickGrid" home events.
 */
package picture.image.photo.gallery.folder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.AlbumAllMoreFragment;
import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.adapters.MultiPickAdapter;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.ctrls.ISelectorCallback;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.ServiceUtil;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;
import picture.image.photo.gallery.folder.widgets.MoreDetailPopup;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;

/**
 * One album's grid ("dataSet", titled "title"). Outside pick mode it offers select mode with
 * delete, share, add to album and grid. With ACTION_PICK it picks: one item ("max_pick" 1) is
 * returned at once; several are gathered in a strip and returned by Next as "result_multi_pick"
 * and "adapterData", and each change is reported to the grid picker as a "GridTemp" event.
 */
public abstract class BaseCCGalleryMoreActivity extends AppCompatActivity implements ISelectorMediator,
        ISelectorCallback, DetailBottomMenu.MunuClickListener, View.OnClickListener,
        MultiPickAdapter.OnMultiPickerPanelChangeListener {

    /**
     * Set by onSelectorCreate and set back to null by onSelectorDestroy.
     */
    private ISelector mSelector;
    private boolean mIsPick;
    /**
     * Defaults to 1, which means single pick; a value above 1 turns on the strip.
     */
    private int mMaxPick;
    /**
     * When true, Next needs at least two picked items; when false, one is enough.
     */
    private boolean mPickLimit;
    private String mAlbumName;
    /**
     * True only between toggleSelectMode and stopSelectMode; stopSelectMode returns early when it
     * is false, so calling it twice is harmless.
     */
    private boolean mInSelectMode;

    private View mActionModeBar;
    private TextView mActionTitle;
    private TextView mActionSelectAll;
    private TextView mActionSelectAllCancel;
    private TextView mActionEdit;
    private DetailBottomMenu mMenuSelect;
    private View mMultiPickerPanel;
    private TextView mMultiPickedText;
    private TextView mMultiPickerNext;
    /**
     * Created only in multi-pick mode and null otherwise.
     */
    private MultiPickAdapter mMultiPickAdapter;
    private WaitingDialog mWaitingDialog;

    protected abstract void MoreClickGrid(ArrayList<Uri> uriList, ArrayList<MediaItem> dataSet);

    protected abstract void handleEditImg(Intent data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccgallery_more);
        // Registered here and unregistered in onDestroy, so the activity gets "MoreClickGrid"
        // events for as long as it lives.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // Set before the list is read, so the parcelled MediaItem subclasses load with the right
        // class loader.
        intent.setExtrasClassLoader(MediaItem.class.getClassLoader());
        mIsPick = Intent.ACTION_PICK.equals(intent.getAction());
        mMaxPick = intent.getIntExtra("max_pick", 1);
        // The limit flag falls back to "grid_pick", and then to true when neither extra is
        // present.
        mPickLimit = intent.getBooleanExtra(AppConfig.ALBUM_PICK_LIMIT, intent.getBooleanExtra("grid_pick", true));
        mAlbumName = intent.getStringExtra("ALBUM_NAME");
        ArrayList<MediaItem> dataSet = intent.getParcelableArrayListExtra("dataSet");
        if (dataSet == null) dataSet = new ArrayList<>();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(intent.getStringExtra("title"));
        if (intent.getBooleanExtra("MORE_THEME_BLACK", false)) {
            toolbar.setBackgroundColor(AppConfig.RECYCLE_COLOR_BLACK);
        }
        ServiceUtil.initStateBar(this, findViewById(R.id.state_bar));
        findViewById(R.id.back_layout).setOnClickListener(this);

        mActionModeBar = findViewById(R.id.action_mode_bar);
        mActionTitle = findViewById(R.id.action_title);
        mActionSelectAll = findViewById(R.id.action_selectall);
        mActionSelectAllCancel = findViewById(R.id.action_selectall_cancel);
        mActionEdit = findViewById(R.id.action_edit);
        findViewById(R.id.action_back).setOnClickListener(this);
        mActionSelectAll.setOnClickListener(this);
        mActionSelectAllCancel.setOnClickListener(this);
        mActionEdit.setOnClickListener(this);
        // Select mode is not offered while picking.
        mActionEdit.setVisibility(mIsPick ? View.GONE : View.VISIBLE);

        mMenuSelect = findViewById(R.id.menu_select);
        mMenuSelect.setListener(this);
        mMenuSelect.hideEdit();
        mMenuSelect.hideDetail();

        mWaitingDialog = WaitingDialog.build(this);
        initMultiPicker(intent);

        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start; this avoids a second copy.
        if (savedInstanceState == null) {
            Fragment f = AlbumAllMoreFragment.getInstance(dataSet, mIsPick);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, f, "Album_more").commit();
        }
    }

    private void initMultiPicker(Intent intent) {
        mMultiPickerPanel = findViewById(R.id.multi_picker_panel);
        mMultiPickedText = findViewById(R.id.max_picked_shim);
        mMultiPickerNext = findViewById(R.id.gallery_multi_next);
        // The strip is shown only for multi-pick, for example ACTION_PICK with "max_pick" 3.
        // Single pick and browsing hide it and skip the setup, leaving the adapter null.
        if (!(mIsPick && mMaxPick > 1)) {
            mMultiPickerPanel.setVisibility(View.GONE);
            return;
        }
        mMultiPickerPanel.setVisibility(View.VISIBLE);
        mMultiPickerNext.setOnClickListener(this);
        findViewById(R.id.clear_picked).setOnClickListener(this);
        RecyclerView list = findViewById(R.id.picked_list);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(lm);
        mMultiPickAdapter = new MultiPickAdapter(this);
        ArrayList<MediaItem> picked = intent.getParcelableArrayListExtra("adapterData");
        // Items picked on an earlier screen are carried over, so the count continues from them.
        if (picked != null) mMultiPickAdapter.setData(picked);
        mMultiPickAdapter.registerMultiPickerPanelChangeListener(this);
        list.setAdapter(mMultiPickAdapter);
        updatePickedViews();
    }

    private void updatePickedViews() {
        int n = mMultiPickAdapter.getItemCount();
        // With "max_pick" 3 and three items, the text shows the maximum; with two, it shows the
        // count of selected items.
        if (n >= mMaxPick) {
            mMultiPickedText.setText(getString(R.string.gallery_max, mMaxPick));
        } else {
            mMultiPickedText.setText(getString(R.string.gallery_selected, n));
        }
        // For example, with the limit on, one picked item keeps Next disabled and a second one
        // enables it.
        mMultiPickerNext.setEnabled(mPickLimit ? n > 1 : n > 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            // Hands the grid request to the subclass and then leaves select mode.
            case "MoreClickGrid":
                MoreClickGrid(event.getUriList(), event.getTempList());
                stopSelectMode();
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- ISelectorMediator

    @Override
    public void onSelectorCreate(ISelector selector) {
        mSelector = selector;
        mSelector.setSelectorCallback(this);
        if (mMultiPickAdapter != null) {
            // The selector also listens to the strip, so removals there reach the grid; a
            // SelectorAdapter is given the strip's data list.
            mMultiPickAdapter.registerMultiPickerPanelChangeListener(selector);
            if (selector instanceof picture.image.photo.gallery.folder.adapters.SelectorAdapter) {
                ((picture.image.photo.gallery.folder.adapters.SelectorAdapter) selector)
                        .setmMultiPickedMap(mMultiPickAdapter.getData());
            }
        }
    }

    @Override
    public void onSelectorDestroy() {
        if (mMultiPickAdapter != null && mSelector != null) {
            // Undoes the listener registration made in onSelectorCreate.
            mMultiPickAdapter.unRegisterMultiPickerPanelChangeListener(mSelector);
        }
        mSelector = null;
    }

    // ---------------------------------------------------------------- ISelectorCallback

    @Override
    public boolean isMediaPickerMode() {
        return mIsPick;
    }

    @Override
    public boolean isMultiMediaPickerMode() {
        return mIsPick && mMaxPick > 1;
    }

    @Override
    public ArrayList<MediaItem> getMultiMediadata() {
        // Without the strip, an empty list is returned, never null.
        return mMultiPickAdapter != null ? mMultiPickAdapter.getData() : new ArrayList<MediaItem>();
    }

    @Override
    public void onPicked(MediaItem item) {
        if (item == null) return;
        if (isMultiMediaPickerMode()) {
            // A pick beyond the limit, such as a tenth item with "max_pick" 9, only shows a toast
            // and adds nothing.
            if (mMultiPickAdapter.getItemCount() < mMaxPick) {
                mMultiPickAdapter.addItem(item);
                if (mSelector != null) mSelector.onMultiPickerItemAdd(item);
                updatePickedViews();
                // Tells the grid picker the strip's current contents after every addition.
                CCGUtils.sendHomeEvent("GridTemp", mMultiPickAdapter.getData());
            } else {
                Utils.showToast(this, getString(R.string.gallery_max, mMaxPick));
            }
            return;
        }
        Intent data = new Intent();
        // A single pick returns the item's content URI; for other media types the result carries
        // no data.
        if (item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
            data.setData(((PhotoItem) item).getContentUri());
        } else if (item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
            data.setData(((VideoItem) item).getContentUri());
        }
        // The album name, when one was given, goes back with the pick.
        if (mAlbumName != null) data.putExtra("ALBUM_NAME", mAlbumName);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void selectTimeAlbum(long dateToken, boolean isSelected, int adapterPosition) {
    }

    @Override
    public void toggleSelectMode() {
        // Ignored while picking, or before the selector exists.
        if (mSelector == null || mIsPick) return;
        mInSelectMode = true;
        mSelector.startSelectMode();
        mActionModeBar.setVisibility(View.VISIBLE);
        mActionSelectAll.setVisibility(View.VISIBLE);
        mActionSelectAllCancel.setVisibility(View.GONE);
        mActionTitle.setText(getResources().getString(R.string.menu_selected, 0));
        mMenuSelect.setVisibility(View.VISIBLE);
        // The menu actions stay disabled until onSelectedCount reports a selection.
        mMenuSelect.setmEnable(false);
        CCGUtils.sendHomeEvent("onNeedlessListItemAnimation");
    }

    private void stopSelectMode() {
        if (!mInSelectMode) return;
        mInSelectMode = false;
        if (mSelector != null) mSelector.stopSelectMode();
        mActionModeBar.setVisibility(View.GONE);
        mMenuSelect.setVisibility(View.GONE);
    }

    @Override
    public void notifyBeginDeleteSelection() {
        CCGUtils.sendHomeEvent("onNeedListItemAnimation");
    }

    @Override
    public void notifyFinishDeleteSelection() {
        stopSelectMode();
    }

    @Override
    public void onSelectedCount(int count, int selectedSize, int gridAble) {
        // Counts that arrive outside select mode are ignored.
        if (!mInSelectMode) return;
        mActionTitle.setText(getResources().getString(selectedSize > 1 ? R.string.menu_selecteds
                : R.string.menu_selected, selectedSize));
        mMenuSelect.setGridEnable(gridAble);
        mMenuSelect.setMoreEnable(selectedSize == 1);
        mMenuSelect.setmEnable(selectedSize > 0);
        // The two counts must match and be non-zero: 10 of 10 shows the cancel button, while 0 of
        // 0 still shows select all.
        boolean all = count != 0 && count == selectedSize;
        mActionSelectAll.setVisibility(all ? View.GONE : View.VISIBLE);
        mActionSelectAllCancel.setVisibility(all ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelectAllTaskBegin() {
        mWaitingDialog.show();
    }

    @Override
    public void onSelectAllTaskCompleted() {
        mWaitingDialog.dismiss();
    }

    @Override
    public void notifyHasMediaItemToSelect() {
        CCGUtils.sendHomeEvent("onHasMediaItemToSelect");
    }

    @Override
    public void notifyNoMediaItemToSelect() {
        CCGUtils.sendHomeEvent("onNoMediaItemToSelect");
        // When nothing is left to select, select mode ends.
        stopSelectMode();
    }

    // ---------------------------------------------------------------- multi picker strip

    @Override
    public void onMultiPickerItemAdd(MediaItem item) {
        updatePickedViews();
    }

    @Override
    public void onMultiPickerItemRemoved(MediaItem item) {
        updatePickedViews();
        // Removals and clearing also post the new strip contents as "GridTemp"; additions are
        // posted in onPicked instead.
        CCGUtils.sendHomeEvent("GridTemp", mMultiPickAdapter.getData());
    }

    @Override
    public void onMultiPickerClear() {
        updatePickedViews();
        CCGUtils.sendHomeEvent("GridTemp", mMultiPickAdapter.getData());
    }

    // ---------------------------------------------------------------- bottom menu

    @Override
    public void OnAdd() {
        if (mSelector != null) mSelector.onAdd();
        // Select mode ends right after the add request is passed on.
        stopSelectMode();
    }

    @Override
    public void OnDelete() {
        Utils.ShowDeleteDialog(this, mSelector);
    }

    @Override
    public void OnDetail() {
    }

    @Override
    public void OnEdit() {
    }

    @Override
    public void OnGrid(int tag) {
        // Tag 1 runs the grid action; tags 2 and 3 only show a toast saying why it is not
        // available; any other tag does nothing.
        switch (tag) {
            case 1:
                if (mSelector != null) mSelector.OnGrid();
                break;
            case 2:
                Utils.showToast(this, getString(R.string.tip_video_not_support));
                break;
            case 3:
                Utils.showToast(this, getString(R.string.tip_size_not_support));
                break;
        }
    }

    @Override
    public void OnShare() {
        if (mSelector != null) mSelector.onShare();
    }

    @Override
    public void onMore(boolean withDetail) {
        // The popup needs exactly one selected item.
        if (mSelector != null && mSelector.getSelected().size() == 1) {
            MoreDetailPopup popup = new MoreDetailPopup(this, false, mSelector.getSelected().get(0));
            popup.showLocation(mMenuSelect, mMenuSelect.getHeight());
        }
    }

    @Override
    public boolean onPopDissmiss() {
        return false;
    }

    // ---------------------------------------------------------------- clicks, back, results

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_layout || id == R.id.action_back) {
            onBackPressed();
        } else if (id == R.id.action_edit) {
            toggleSelectMode();
        } else if (id == R.id.action_selectall) {
            if (mSelector != null) mSelector.actionSelectAll();
        } else if (id == R.id.action_selectall_cancel) {
            if (mSelector != null) mSelector.cancelSelectAll();
        } else if (id == R.id.gallery_multi_next) {
            Intent data = new Intent();
            // Next returns the picked URIs together with the strip's items as "adapterData"; if
            // nothing is picked, the result is cancelled.
            ArrayList<Uri> uris = mMultiPickAdapter.getMultiPicked();
            if (uris != null && !uris.isEmpty()) {
                data.putParcelableArrayListExtra("result_multi_pick", uris);
                data.putParcelableArrayListExtra("adapterData", mMultiPickAdapter.getData());
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_CANCELED, data);
            }
            finish();
        } else if (id == R.id.clear_picked) {
            mMultiPickAdapter.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode, the first back press only leaves that mode.
        if (mInSelectMode) {
            stopSelectMode();
            return;
        }
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The fragment gets to react before the activity finishes.
        if (f instanceof AlbumAllMoreFragment) {
            ((AlbumAllMoreFragment) f).onActivityBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request code 5 are passed to the subclass.
        if (resultCode == RESULT_OK && requestCode == 5) {
            handleEditImg(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
