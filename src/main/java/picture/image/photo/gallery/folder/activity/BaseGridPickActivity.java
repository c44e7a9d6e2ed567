/*
 * Abstract activity for picking several media items. It hosts AlbumPhotoFragment and keeps the
 * picked items in a horizontal list backed by MultiPickAdapter. It keeps a count label and the
 * Next button's enabled state in step with that list. Items arrive through the PickAnim finish
 * callback and through HomeEvent messages on EventBus, where the activity is registered from
 * onCreate until onDestroy. Next returns the picked URIs and items through setResult; subclasses
 * supply MutliGotoAlbumMore for the item-click event.
 */
package picture.image.photo.gallery.folder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.AlbumPhotoFragment;
import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.adapters.MultiPickAdapter;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.PickAnim;
import picture.image.photo.gallery.folder.utils.ServiceUtil;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;

public abstract class BaseGridPickActivity extends AppCompatActivity implements MultiPickAdapter.OnMultiPickerPanelChangeListener, PickAnim.OnPickAnimFinishListener, View.OnClickListener {
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.tv_album)
    TextView tvAlbum;

    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.clear_picked)
    FrameLayout mClear_picked;
    @BindView(R.id.gallery_multi_next)
    TextView mMultiPickerNext;
    @BindView(R.id.max_picked_shim)
    ShimmerTextView mMultiMaxShimmerView;
    @BindView(R.id.picked_list)
    RecyclerView mMultiPickList;
    @BindView(R.id.multi_picker_panel)
    LinearLayout mMultiPickerPanel;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bottom_layout)
    FrameLayout mBottom_layout;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.ml_menu_add)
    ImageView mlMenuAdd;
    @BindView(R.id.menu_unselect)
    LinearLayout menuUnselect;
    @BindView(R.id.menu_select)
    DetailBottomMenu menuSelect;
    @BindView(R.id.state_bar)
    View stateBar;
    @BindView(R.id.toolbar_title_blod)
    TextView mToolbar_title_blod;

    /**
     * Bound to the ml_menu_camera id; initView shows it and turns its click into a back press.
     */
    @BindView(R.id.ml_menu_camera)
    TextView mlMenuGift;
    @BindView(R.id.album_children)
    FrameLayout albumChildren;
    private PickAnim mPickAnim;
    private MultiPickAdapter mMultiPickAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Taken from the "max_pick" extra, default 1; onPickAnimFinish adds no item once the list
     * holds this many.
     */
    private int mMaxPicked;
    /**
     * When true, Next stays disabled until at least two items are picked; when false, any count
     * enables it.
     */
    public boolean mPickLimit;

    /**
     * Runs on the main thread, so the adapter and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "gridpick_onItemClick":
                // Hides the picked panel while the subclass's next screen is open;
                // onActivityResult makes it visible again.
                mMultiPickerPanel.setVisibility(View.INVISIBLE);
                MutliGotoAlbumMore(event.getMessage(), event.getTempList(), getMultiMediadata());
                // falls through to refresh the picked list
            case "GridTemp":
                if (event.getTempList() != null) {
                    ArrayList<MediaItem> list = event.getTempList();
                    mMultiPickAdapter.setData(list);
                    mMultiPickerNext.setEnabled(true);
                    mMultiPickAdapter.notifyDataSetChanged();
                    // A count of exactly 9 shows the max text filled with mMaxPicked; any other
                    // count shows the selected-count text. Unlike the other count updates, this
                    // branch does not check mPickLimit.
                    int n = Integer.parseInt("" + list.size());
                    if (n == 9) {
                        mMultiMaxShimmerView.setText(getString(R.string.gallery_max, mMaxPicked));
                    } else {
                        mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, n));
                    }
                    // With the limit on, a list of 0 or 1 items undoes the enable above; otherwise
                    // Next stays enabled.
                    if (n < 2 && mPickLimit) {
                        mMultiPickerNext.setEnabled(false);
                    }
                }
                break;
            case "finish":
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMultiPickerPanel.setVisibility(View.VISIBLE);
        // Only request code 9 with RESULT_OK and data passes the returned intent on as this
        // activity's result and closes it; any other result just leaves the picker open.
        if (resultCode == RESULT_OK && requestCode == 9 && data != null){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so no events reach the activity after it is
        // destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_grid_pick);
        Intent intent = getIntent();
        int max_pick = intent.getIntExtra("max_pick", 1);
        mPickLimit = intent.getBooleanExtra(AppConfig.ALBUM_PICK_LIMIT, true);
        mMaxPicked = max_pick;
        // Must come before initView, which uses the bound fields right away.
        ButterKnife.bind(this);
        int type = Utils.StatusBarLightMode(this, true);
        initView();

        // The fragment is placed in R.id.fragment under the tag "Album_Grid_all", with type 3 and
        // is_add set to false.
        AlbumPhotoFragment fragment = (AlbumPhotoFragment) Fragment.instantiate(this, AlbumPhotoFragment.class.getName());
        fragment.setType(3);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_add", false);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment, "Album_Grid_all").commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (type == 3) {
                stateBar.setBackgroundColor(AppConfig.STATEBAR_COLOR);
            }
        }
        ServiceUtil.initStateBar(this, stateBar);
        // The status bar view is hidden right after initStateBar sets it up, so neither of the
        // color settings above shows.
        stateBar.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mClear_picked.setOnClickListener(this);
        mBottom_layout.setVisibility(View.GONE);
        mToolbar_title_blod.setVisibility(View.GONE);
        mlMenuGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseGridPickActivity.this.onBackPressed();
            }
        });
        menuSelect.setmEnable(true);
        menuSelect.hideGrid();
        menuSelect.setVisibility(View.GONE);
        menuUnselect.setVisibility(View.GONE);
        mlMenuGift.setVisibility(View.VISIBLE);
        mlMenuAdd.setVisibility(View.GONE);
        // The cast assumes content sits in a LinearLayout; the bottom margin is set to zero so
        // content takes the space of the hidden bottom menus.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        params.bottomMargin = 0;
        content.setLayoutParams(params);
        toolbarTitle.setText(getString(R.string.title_gallery_picker));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initMultiPicker();
    }

    private void initMultiPicker() {
        mMultiPickerNext.setOnClickListener(this);
        mMultiPickerPanel.setVisibility(View.VISIBLE);
        mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, 0));
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMultiPickList.setLayoutManager(mLinearLayoutManager);
        mMultiPickList.setItemAnimator(new ScaleInAnimator());
        mMultiPickAdapter = new MultiPickAdapter(this);
        // Restores an earlier selection passed in "adapterData". Example with the limit on: one
        // restored item gives the text for 1 selected and a disabled Next.
        if (getIntent().getParcelableArrayListExtra("adapterData") != null) {
            ArrayList<MediaItem> arrayList = getIntent().getParcelableArrayListExtra("adapterData");
            mMultiPickAdapter.setData(arrayList);
            mMultiPickerNext.setEnabled(true);
            int n = Integer.parseInt("" + mMultiPickAdapter.getItemCount());
            if (n == 9 && mPickLimit) {
                mMultiMaxShimmerView.setText(getString(R.string.gallery_max, mMaxPicked));
            } else {
                mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, n));
            }
            if (n < 2 && mPickLimit) {
                mMultiPickerNext.setEnabled(false);
            }
        }
        mMultiPickAdapter.registerMultiPickerPanelChangeListener(this);
        mMultiPickList.setAdapter(mMultiPickAdapter);
        // Uses the window's decor view as the animation layer and this activity as the callback
        // that receives each finished pick.
        mPickAnim = new PickAnim(this, (ViewGroup) getWindow().getDecorView(), this);
    }


    /**
     * Example with mMaxPicked 9 and the limit on: 1 picked item, a MediaItem arrives, the list
     * grows to 2, the label shows 2 selected and Next is enabled. At 9 items the pick is dropped.
     */
    @Override
    public void onPickAnimFinish(Object arg) {
        int pickCount = mMultiPickAdapter.getItemCount();
        if (pickCount < mMaxPicked) {
            if (arg instanceof MediaItem) {
                MediaItem item = (MediaItem) arg;
                mMultiPickAdapter.addItem(item);
                int n = Integer.parseInt("" + mMultiPickAdapter.getItemCount());
                if (n == 9 && mPickLimit) {
                    mMultiMaxShimmerView.setText(getString(R.string.gallery_max, mMaxPicked));
                } else {
                    mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, n));
                }
                // Evaluated as (n > 1 && mPickLimit) || !mPickLimit, so with the limit off Next is
                // always enabled.
                if (n > 1 && mPickLimit || !mPickLimit) {
                    mMultiPickerNext.setEnabled(true);
                }else {
                    mMultiPickerNext.setEnabled(false);
                }
            }

        }
    }

    @Override
    public void onMultiPickerItemAdd(MediaItem item) {

    }

    @Override
    public void onMultiPickerItemRemoved(MediaItem item) {
        int n = mMultiPickAdapter.getItemCount();
        int k = Integer.parseInt("" + n);
        if (k == 9 && mPickLimit) {
            mMultiMaxShimmerView.setText(getString(R.string.gallery_max, mMaxPicked));
        } else {
            mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, k));
        }
        // Only disables; it never enables Next, because removing an item cannot raise the count
        // above two.
        if (n <= 1 && mPickLimit) {
            mMultiPickerNext.setEnabled(false);
        }

    }

    @Override
    public void onMultiPickerClear() {

        mMultiPickerNext.setEnabled(false);
        int n;
        // n is assigned 0, so the comparison is false and the label always shows the text for 0
        // selected.
        if ((n = 0) == 9 && mPickLimit) {
            mMultiMaxShimmerView.setText(getString(R.string.gallery_max, mMaxPicked));
        } else {
            mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, n));
        }
    }

    /**
     * Returns a new empty list when the adapter is not yet built; otherwise it returns the list
     * that getData hands back.
     */
    public ArrayList<MediaItem> getMultiMediadata() {
        ArrayList<MediaItem> strings = new ArrayList<>();
        if (mMultiPickAdapter != null) {
            strings = mMultiPickAdapter.getData();
        }
        return strings;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.gallery_multi_next) {
                Intent resultIntent = new Intent();
                final ArrayList<Uri> pickedUris = mMultiPickAdapter.getMultiPicked();
                // An empty or null selection still closes the activity, but with RESULT_CANCELED
                // and no extras.
                if (pickedUris != null && !pickedUris.isEmpty()) {
                    resultIntent.putExtra("result_multi_pick", pickedUris);
                    resultIntent.putParcelableArrayListExtra("adapterData", mMultiPickAdapter.getData());
                    setResult(RESULT_OK, resultIntent);
                } else {
                    setResult(RESULT_CANCELED, resultIntent);
                }
                finish();
            } else if (id == R.id.clear_picked){
                // Clears the adapter; the count label and Next are updated through
                // onMultiPickerClear.
                mMultiPickAdapter.clear();
            }
        }

    }


    /**
     * Called for the "gridpick_onItemClick" event with its message, its temporary list and the
     * currently picked items.
     */
    protected abstract void MutliGotoAlbumMore(String message, ArrayList<MediaItem> tempList, ArrayList<MediaItem> multiMediadata);
}
