/*
 * Shows a list of media items in a swipeable pager and sends the bottom menu's actions to the item
 * on screen. onCreate takes the list from the intent or from a media store query, builds the pager
 * and keeps the "n/total" title in step with paging. Deletions, newly saved items and items added
 * to an album are collected in two lists. onBackPressed writes both lists into the result,
 * together with the current item. onEditImage, onEidtResult and gotoGallery are left to the
 * subclass; onEidtResult receives the OK results of REQUEST_EDIT.
 */
package picture.image.photo.gallery.folder.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.MediaSaveService;
import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.ctrls.ADFullistener;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.ServiceUtil;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;
import picture.image.photo.gallery.folder.widgets.DetailDialog;
import picture.image.photo.gallery.folder.widgets.FixedViewPager;

/**
 * Full-screen pager over a list of photos and videos: edit (through the subclass), share, delete,
 * add to an album and details. The list is the intent's "dataSet", or else the photos of the app's
 * folder newest first ("from_camera"), opened at "position". On leaving, the result carries
 * "delete_list", "added_list" and the item shown last ("media").
 */
public abstract class BaseCCGalleryDetailActivity extends AppCompatActivity implements
        DetailBottomMenu.MunuClickListener, MediaSaveService.OnMediaSavedListener, ADFullistener, View.OnClickListener {

    /**
     * onActivityResult uses these request codes to tell an edit result from an album-picker
     * result.
     */
    private static final int REQUEST_EDIT = 101;
    private static final int REQUEST_ADD_TO_ALBUM = 18;

    LinearLayout adLayout;
    FixedViewPager pager;
    LinearLayout photoCtrlBar;
    Toolbar toolbar;
    ImageView menuAdd;
    TextView toolbarTitle;
    FrameLayout backLayout;
    View stateBar;
    DetailBottomMenu bottomMenu;

    /**
     * Replaced as a whole in onCreate; the pager adapter reads it directly, so every change must
     * be followed by notifyDataSetChanged.
     */
    private ArrayList<MediaItem> mDataSet = new ArrayList<>();
    /**
     * Items removed on this screen, returned as "delete_list".
     */
    private final ArrayList<MediaItem> mDeletedList = new ArrayList<>();
    /**
     * Items saved here or added to an album from here, returned as "added_list".
     */
    private final ArrayList<MediaItem> mAddedList = new ArrayList<>();
    private DetailPagerAdapter mPagerAdapter;
    /**
     * -1 when the intent has no "CAMERA_INDEX"; it is only passed on to gotoGallery.
     */
    private int mCameraIndex;
    private boolean mFromCamera;

    protected abstract void onEidtResult(Intent data);

    protected abstract void onEditImage();

    protected abstract void gotoGallery(int cameraIndex, boolean isCamera);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccgallery_detail);
        // Fills the view fields above; it must come after setContentView and before any of them is
        // used.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
        ServiceUtil.initStateBar(this, stateBar);

        Intent intent = getIntent();
        mCameraIndex = intent.getIntExtra("CAMERA_INDEX", -1);
        mFromCamera = intent.getBooleanExtra("from_camera", false);
        int position = intent.getIntExtra("position", 0);
        // Set before the list is read, so the parcelled MediaItem subclasses are loaded with the
        // right class loader.
        intent.setExtrasClassLoader(MediaItem.class.getClassLoader());
        ArrayList<MediaItem> dataSet = intent.getParcelableArrayListExtra("dataSet");
        if (dataSet != null) {
            mDataSet = dataSet;
        } else {
            // Without a "dataSet" extra, the list comes from the media store query below.
            mDataSet = queryAppPhotos();
        }

        backLayout.setOnClickListener(this);
        menuAdd.setOnClickListener(this);
        // The add button, which calls gotoGallery, is shown only when the intent sets
        // "from_camera".
        menuAdd.setVisibility(mFromCamera ? View.VISIBLE : View.GONE);
        bottomMenu.setListener(this);
        bottomMenu.hideGrid();
        bottomMenu.setmEnable(true);
        bottomMenu.setMoreEnable(true);

        mPagerAdapter = new DetailPagerAdapter();
        pager.setAdapter(mPagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // An out-of-range position, such as 7 for a list of 5, leaves the pager on the first page.
        if (position >= 0 && position < mDataSet.size()) pager.setCurrentItem(position, false);
        // Needed for the first title, because no page change fires when the pager stays on page 0.
        updateTitle();
    }

    /**
     * Photos of AppConfig.DIRECTORY, newest first: the list the home screen shows.
     */
    private ArrayList<MediaItem> queryAppPhotos() {
        ArrayList<MediaItem> list = new ArrayList<>();
        Cursor cur = null;
        try {
            // The LIKE pattern matches every path that starts with AppConfig.DIRECTORY, so photos
            // in its subfolders are included too; rows are sorted by modification date, newest
            // first.
            cur = getContentResolver().query(AppConfig.I_URI, CCGUtils.getPhotoDataTimeProject(),
                    MediaStore.Images.Media.DATA + " LIKE ?", new String[]{AppConfig.DIRECTORY + "%"},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cur != null && cur.moveToFirst()) {
                int idCol = cur.getColumnIndex(MediaStore.Images.Media._ID);
                int titleCol = cur.getColumnIndex(MediaStore.Images.Media.TITLE);
                int albumCol = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int dataCol = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                int dateCol = cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                int sizeCol = cur.getColumnIndex(MediaStore.Images.Media.SIZE);
                do {
                    // The album name is left null, and the bucket id column serves as the album
                    // id.
                    PhotoItem item = new PhotoItem(cur.getLong(idCol), cur.getString(titleCol),
                            cur.getString(dataCol), cur.getLong(albumCol), null, cur.getLong(sizeCol));
                    item.setDateToken(CCGUtils.getSecondLong(cur, dateCol));
                    list.add(item);
                } while (cur.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            // Runs on success and on failure alike; if a row throws, the rows read before it are
            // still returned.
            if (cur != null) cur.close();
        }
        return list;
    }

    private void updateTitle() {
        if (mDataSet.isEmpty()) {
            toolbarTitle.setText("");
        } else {
            // Positions are zero-based, so the third of five items shows "3/5".
            toolbarTitle.setText((pager.getCurrentItem() + 1) + "/" + mDataSet.size());
        }
    }

    /** The item on screen, or null when the list is empty. */
    public MediaItem getMediaItem() {
        if (mDataSet.isEmpty()) return null;
        int index = pager.getCurrentItem();
        // A pager index outside the list gives null, the same as an empty list.
        if (index < 0 || index >= mDataSet.size()) return null;
        return mDataSet.get(index);
    }

    /**
     * A newly saved picture (an edit) goes to the front of the list and is shown.
     */
    @Override
    public void onMediaSaved(MediaItem result) {
        // A failed save arrives here as null and changes nothing.
        if (result == null) return;
        mAddedList.add(result);
        // Inserted at the front and shown at once; because the adapter returns POSITION_NONE, the
        // pager rebuilds its pages so the shifted items appear in their new places.
        mDataSet.add(0, result);
        mPagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        updateTitle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_layout) {
            onBackPressed();
        } else if (id == R.id.ml_menu_add) {
            gotoGallery(mCameraIndex, mFromCamera);
        }
    }

    @Override
    public void onBackPressed() {
        // Extras are added only when there is something to report, so callers must treat a missing
        // key as an empty list; setResult has to run before super, which finishes the activity.
        Intent data = new Intent();
        if (!mDeletedList.isEmpty()) data.putParcelableArrayListExtra("delete_list", mDeletedList);
        if (!mAddedList.isEmpty()) data.putParcelableArrayListExtra("added_list", mAddedList);
        MediaItem current = getMediaItem();
        if (current != null) data.putExtra("media", current);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_EDIT) {
            onEidtResult(data);
        } else if (requestCode == REQUEST_ADD_TO_ALBUM) {
            ArrayList<MediaItem> added = data.getParcelableArrayListExtra("added_list");
            // Adds up across several album additions during one visit.
            if (added != null) mAddedList.addAll(added);
        }
    }

    // ---------------------------------------------------------------- bottom menu

    @Override
    public void OnEdit() {
        // Does nothing when the list is empty.
        if (getMediaItem() != null) onEditImage();
    }

    @Override
    public void OnShare() {
        MediaItem item = getMediaItem();
        if (item == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Anything other than a video is shared with an image type.
        intent.setType(item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO ? "video/*" : "image/*");
        Uri uri;
        File file = new File(item.getFilePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a file URI cannot be passed to other apps, so a content URI is
            // built from the provider whose authority is the package name plus the stored index.
            // With index 5 the authority is "picture.image.photo.gallery.folder5"; with the
            // default -1 it is the bare name.
            int index = PreferenceManager.getDefaultSharedPreferences(this).getInt("intent_detailIndex", -1);
            try {
                uri = FileProvider.getUriForFile(this,
                        "picture.image.photo.gallery.folder" + (index == -1 ? "" : String.valueOf(index)), file);
            } catch (IllegalArgumentException e) {
                // getUriForFile throws when no provider with that authority covers the file's
                // path, and the plain file URI is used instead.
                uri = Uri.fromFile(file);
            }
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // If no activity can be found, the share simply does nothing.
        try {
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void OnDelete() {
        final MediaItem item = getMediaItem();
        if (item == null) return;
        // Asks for confirmation using the singular form of the delete message, for one item.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getQuantityString(R.plurals.delete_selection, 1, 1))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is deleted from storage first, then recorded and removed from
                        // the list by equals. When the last item goes, the screen closes through
                        // onBackPressed, so the deletions are still returned.
                        item.delete(BaseCCGalleryDetailActivity.this);
                        mDeletedList.add(item);
                        mDataSet.remove(item);
                        mPagerAdapter.notifyDataSetChanged();
                        updateTitle();
                        if (mDataSet.isEmpty()) onBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void OnAdd() {
        MediaItem item = getMediaItem();
        if (item == null) return;
        ArrayList<MediaItem> list = new ArrayList<>();
        list.add(item);
        // Unlike sharing, the index defaults to 0 here, so with no stored value the action is
        // ACTION_GALLERY_ALBUM_PICK followed by "0".
        int index = PreferenceManager.getDefaultSharedPreferences(this).getInt("intent_detailIndex", 0);
        Intent intent = new Intent(AppConfig.ACTION_GALLERY_ALBUM_PICK + index);
        intent.putParcelableArrayListExtra("dataSet", list);
        try {
            startActivityForResult(intent, REQUEST_ADD_TO_ALBUM);
        } catch (ActivityNotFoundException e) {
            // When no activity answers the implicit action, the bundled AlbumPickActivity is
            // started directly with the same one-item list.
            Intent explicit = new Intent(this, AlbumPickActivity.class);
            explicit.putParcelableArrayListExtra("dataSet", list);
            startActivityForResult(explicit, REQUEST_ADD_TO_ALBUM);
        }
    }

    @Override
    public void OnDetail() {
        // Opens the details dialog for the item on screen; onMore does the same.
        new DetailDialog(this, getMediaItem());
    }

    @Override
    public void OnGrid(int tag) {
    }

    @Override
    public void onMore(boolean withDetail) {
        new DetailDialog(this, getMediaItem());
    }

    @Override
    public boolean onPopDissmiss() {
        return false;
    }

    private class DetailPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a comparison by identity
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            MediaItem item = mDataSet.get(position);
            Glide.with(BaseCCGalleryDetailActivity.this).load(item.getFilePath())
                    .placeholder(R.mipmap.icon_photo2).error(R.mipmap.icon_photo6).into(iv);
            // The item is kept on its page as the view's tag.
            iv.setTag(item);
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marking every page as changed makes notifyDataSetChanged rebuild all live pages, so
            // an insert at the front or a delete does not leave pages showing old items at shifted
            // positions.
            return POSITION_NONE;
        }
    }
}
