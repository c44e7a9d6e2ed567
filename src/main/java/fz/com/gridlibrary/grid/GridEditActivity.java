/*
 * Lets the user arrange a set of photos into a collage and save it. mDataSet and dataList run in
 * parallel, and deletes and editor or picker results end in notifyDataChanged, which rebuilds
 * every cell through GridEditViewAdapter. A change in photo count also reloads the layouts through
 * loadLayouts. The GridListener methods handle the cell menu, and OnLayoutParamsSetChanged handles
 * the layout panel. A swap takes two steps: onSwapClick records the first cell and sets
 * isSwapStatus, and swip only reorders the lists. Saving draws on the UI thread, writes the JPEG
 * on a worker thread and finishes back on the UI thread.
 */
package fz.com.gridlibrary.grid;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fz.com.gridlibrary.R;
import fz.com.gridlibrary.grid.Utils.GridUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Collage screen of the grid library. Extras: "result_multi_pick" (ArrayList&lt;Uri&gt;, the photos)
 * and "adapterData" (ArrayList&lt;MediaItem&gt;, the same photos as gallery items). Shows the photos in a
 * square GridEditView laid out by one of the layouts of assets/gridlayouts/grid_&lt;count&gt;.xml, picked
 * in the LayoutParamsSetFragment below. Each cell's popup menu edits (onEdit), changes (pickImage
 * with RESULT_PICK_CHANGE), swaps or deletes the photo. Save draws the grid into a JPEG in
 * GridConfig.getPath(), adds it to the media store and returns RESULT_OK with its uri as data.
 * Subclasses supply the editor and picker through onEdit, pickImage and onGridActivityResult.
 */
public class GridEditActivity extends AppCompatActivity implements GridListener,
        LayoutParamsSetFragment.OnLayoutParamsSetChangedListener, View.OnClickListener {

    /**
     * Glide decodes each cell's photo to fit within a 1024x1024 px box.
     */
    private static final int DECODE_SIZE = 1024;

    /** True while waiting for the second cell of a swap. */
    public boolean isSwapStatus = false;
    /** The first cell of a swap. */
    public int swipPosition = -1;
    /** The cell being edited or changed, for onGridActivityResult. */
    protected int tempPosition = -1;
    /**
     * Index i of mDataSet and of dataList is the same photo. Code that removes or swaps entries in
     * one does the same to the other when the index is in range.
     */
    protected ArrayList<Uri> mDataSet;
    protected ArrayList<MediaItem> dataList;

    private GridEditView mGridEditView;
    private List<LayoutParamsSet> mLayouts = new ArrayList<LayoutParamsSet>();
    private View mBottomLayout;
    private View mSwapTip;
    private ProgressDialog mProgressDialog;
    private AdView mBannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_edit);
        mDataSet = getIntent().getParcelableArrayListExtra("result_multi_pick");
        dataList = getIntent().getParcelableArrayListExtra("adapterData");
        // No photos means nothing to lay out. Returning stops the rest of onCreate from running
        // after finish.
        if (mDataSet == null || mDataSet.isEmpty()) {
            finish();
            return;
        }
        // dataList is rebuilt from the uris when it is missing or its size differs, so the two
        // lists line up.
        if (dataList == null || dataList.size() != mDataSet.size()) {
            dataList = new ArrayList<MediaItem>();
            for (Uri uri : mDataSet) {
                dataList.add(GridUtils.QueryPhoto(this, uri));
            }
        }
        findViewById(R.id.grid_edit_back).setOnClickListener(this);
        findViewById(R.id.grid_edit_save).setOnClickListener(this);
        mBottomLayout = findViewById(R.id.grid_edit_bottom);
        mSwapTip = findViewById(R.id.grid_edit_swap_tip);

        final FrameLayout container = findViewById(R.id.grid_edit_container);
        mGridEditView = new GridEditView(this, this);
        // Added at 0x0; the layout listener below gives it its real size.
        container.addView(mGridEditView, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
        // The grid is a square as large as the container allows.
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A 1080x1400 px container gives a 1080 px square, centred by the gravity set
                // above.
                final int side = Math.min(right - left, bottom - top);
                final ViewGroup.LayoutParams lp = mGridEditView.getLayoutParams();
                // The params change only when the side changes. Setting them starts another
                // layout, and this check stops that from repeating forever.
                if (side > 0 && lp.width != side) {
                    lp.width = side;
                    lp.height = side;
                    // Posted so the new size is applied after the current layout pass rather than
                    // from inside it.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            mGridEditView.setLayoutParams(lp);
                        }
                    });
                }
            }
        });

        mBannerView = new AdView(this);
        mBannerView.setAdUnitId(GridConfig.AD_BANNER_KEY_LOW);
        mBannerView.setAdSize(AdSize.SMART_BANNER);
        ((LinearLayout) findViewById(R.id.grid_edit_ad)).addView(mBannerView);
        mBannerView.loadAd(new AdRequest.Builder().build());

        // Without a layout for this photo count the screen cannot be shown, so it closes.
        if (!loadLayouts()) {
            Toast.makeText(this, R.string.grid_edit_no_layout, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        notifyDataChanged();
    }

    /** Reads the layouts for the current photo count, shows the first and the layout panel. */
    private boolean loadLayouts() {
        // The asset file is chosen by photo count: three photos read gridlayouts/grid_3.xml.
        int count = mDataSet.size();
        mLayouts = new ArrayList<LayoutParamsSet>();
        InputStream in = null;
        try {
            in = getAssets().open("gridlayouts/grid_" + count + ".xml");
            mLayouts = new PullLayoutXMLParser().parse(in, getResources().getDisplayMetrics().density);
        } catch (Exception e) {
            mLayouts = new ArrayList<LayoutParamsSet>();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (mLayouts.isEmpty()) return false;
        // The first layout is shown after every reload, including one after a delete.
        mGridEditView.setLayoutParamsSet(mLayouts.get(0));
        // The layout panel is offered only for two or more photos. When one photo is left, any
        // existing panel is removed.
        if (count > 1) {
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
            // the activity state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.grid_edit_bottom, LayoutParamsSetFragment.getInstance(count))
                    .commitAllowingStateLoss();
        } else {
            android.support.v4.app.Fragment f = getSupportFragmentManager().findFragmentById(R.id.grid_edit_bottom);
            if (f != null) getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
        return true;
    }

    @Override
    public void OnLayoutParamsSetChanged(int position) {
        // Positions outside the loaded layouts are ignored.
        if (position >= 0 && position < mLayouts.size()) {
            // The cell menu is closed before the cells are rearranged.
            mGridEditView.dismissMoreMenu();
            mGridEditView.setLayoutParamsSet(mLayouts.get(position));
        }
    }

    // ------------------------------------------------------------------ cell menu (GridListener)

    @Override
    public void onEditClick(Uri uri, int position) {
        tempPosition = position;
        onEdit(uri);
    }

    @Override
    public void onChangeClick(int position) {
        tempPosition = position;
        pickImage(GridConfig.RESULT_PICK_CHANGE);
    }

    @Override
    public void onSwapClick(int position) {
        // Only the first cell is recorded here. swip does the reorder, and onBackPressed cancels
        // the swap.
        isSwapStatus = true;
        swipPosition = position;
        setBottomLayoutVisible(false);
    }

    @Override
    public void onDeleteClick(View view, int position, LayoutParamsSet layoutParams) {
        if (position < 0 || position >= mDataSet.size()) return;
        mDataSet.remove(position);
        // dataList is trimmed only when the index exists in it.
        if (position < dataList.size()) dataList.remove(position);
        // Deleting the last photo closes the screen with RESULT_CANCELED.
        if (mDataSet.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The photo count changed, so the layouts are reloaded. Going from four photos to three
        // reads grid_3.xml and resets to its first layout.
        if (!loadLayouts()) {
            Toast.makeText(this, R.string.grid_edit_no_layout, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        notifyDataChanged();
    }

    /** Swaps two cells' photos. */
    public void swip(int from, int to) {
        // Out-of-range or equal positions leave both lists unchanged.
        if (from < 0 || to < 0 || from >= mDataSet.size() || to >= mDataSet.size() || from == to) return;
        Collections.swap(mDataSet, from, to);
        // swip does not rebuild the cells; call notifyDataChanged to show the new order.
        if (from < dataList.size() && to < dataList.size()) Collections.swap(dataList, from, to);
    }

    /** Rebuilds every cell view from mDataSet. */
    public void notifyDataChanged() {
        // All old cell views are removed before a new adapter creates one per uri, so every photo
        // is loaded again.
        mGridEditView.removeAllViews();
        mGridEditView.setAdapter(new GridEditViewAdapter());
    }

    /** Called by subclasses after they changed mDataSet / dataList. */
    public void notifyView() {
        notifyDataChanged();
    }

    /** Shows the layout panel, or (false) hides it and shows the swap hint instead. */
    public void setBottomLayoutVisible(boolean visible) {
        mBottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mSwapTip.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    // ------------------------------------------------------------------ hooks for subclasses

    /** Opens an editor for the photo of cell tempPosition; the result comes to onGridActivityResult. */
    protected void onEdit(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, GridConfig.MIME_TYPE_IMAGE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no installed app handles the intent, nothing is started and the cell stays as it
        // is.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, GridConfig.RESULT_EDIT_PIC);
        }
    }

    /** Picks a photo to put into cell tempPosition; request code = tag. */
    protected void pickImage(int tag) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(GridConfig.MIME_TYPE_IMAGE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, tag);
        }
    }

    /** Puts the returned picture into cell tempPosition. */
    protected void onGridActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without a uri change nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        // The range check also rejects tempPosition's initial value of -1.
        if ((requestCode == GridConfig.RESULT_EDIT_PIC || requestCode == GridConfig.RESULT_PICK_CHANGE)
                && tempPosition >= 0 && tempPosition < mDataSet.size()) {
            Uri uri = data.getData();
            mDataSet.set(tempPosition, uri);
            if (tempPosition < dataList.size()) dataList.set(tempPosition, GridUtils.QueryPhoto(this, uri));
            notifyView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so the support library can still deliver results meant for
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
        onGridActivityResult(requestCode, resultCode, data);
    }

    // ------------------------------------------------------------------ bar

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.grid_edit_back) {
            // The bar's back button goes through onBackPressed, so it also cancels a pending swap.
            onBackPressed();
        } else if (id == R.id.grid_edit_save) {
            save();
        }
    }

    @Override
    public void onBackPressed() {
        // During a swap, back only restores the layout panel and stays on this screen.
        if (isSwapStatus) {
            isSwapStatus = false;
            setBottomLayoutVisible(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Open popups and dialogs are closed before the window goes away.
        if (mGridEditView != null) mGridEditView.dismissMoreMenu();
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        super.onDestroy();
    }

    /** Draws the grid into a bitmap here, writes it to a JPEG on a worker thread, then returns it. */
    private void save() {
        int w = mGridEditView.getWidth();
        int h = mGridEditView.getHeight();
        // Nothing is saved before the grid has been laid out.
        if (w <= 0 || h <= 0) return;
        mGridEditView.dismissMoreMenu();
        final Bitmap bitmap;
        try {
            // An ARGB_8888 bitmap needs 4 bytes per pixel, about 4.7 MB for a 1080 px square. If
            // that allocation fails, the save stops with a message.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, R.string.grid_edit_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Drawing happens on the UI thread because it reads the views; only compression and file
        // work move to the thread below.
        mGridEditView.drawToCanvas(new Canvas(bitmap));
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Uri uri = writeJpeg(bitmap);
                // The bitmap is recycled once it has been written; nothing uses it afterwards.
                bitmap.recycle();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the file was written; in that case
                        // no dialog or result is touched.
                        if (isFinishing()) return;
                        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                        if (uri == null) {
                            Toast.makeText(GridEditActivity.this, R.string.grid_edit_save_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent result = new Intent();
                        result.setData(uri);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }
        }).start();
    }

    /** The media store uri of the written file (a file uri when the media store refuses it), or null. */
    private Uri writeJpeg(Bitmap bitmap) {
        File dir = new File(GridConfig.getPath());
        // A missing directory is created; if that fails, no file is written.
        if (!dir.exists() && !dir.mkdirs()) return null;
        long now = System.currentTimeMillis();
        // The name carries the current time in milliseconds, giving one file per save.
        File file = new File(dir, "grid_" + now + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes JPEG at quality 95; a false return from compress counts as a failure.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.TITLE, file.getName());
            values.put(MediaStore.Images.Media.DESCRIPTION, GridConfig.MY_APP_IMAGE_DESCRIPTION);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATE_TAKEN is in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds,
            // hence the division by 1000.
            values.put(MediaStore.Images.Media.DATE_TAKEN, now);
            values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            // A failed insert is ignored and leaves uri null, so the file uri is returned instead.
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ignored) {
        }
        // The scanner broadcast is sent whether or not the insert worked.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return uri != null ? uri : Uri.fromFile(file);
    }

    // ------------------------------------------------------------------ cells

    /** One EditImageView per photo, its picture center-cropped into the cell. */
    public class GridEditViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public Uri getItem(int position) {
            return mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused: every call builds a new view and starts its own Glide
            // load.
            final EditImageView view = new EditImageView(GridEditActivity.this, null);
            // The MATRIX scale type makes the view use the matrix that centerCrop sets.
            view.setScaleType(ImageView.ScaleType.MATRIX);
            view.setLayoutParams(new GridEditView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Re-fits the picture whenever the layout gives the cell another size.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a real change of size re-fits the picture, so moves without a resize
                    // keep the current matrix.
                    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                        centerCrop(view);
                    }
                }
            });
            Glide.with(GridEditActivity.this).load(getItem(position)).asBitmap()
                    .into(new SimpleTarget<Bitmap>(DECODE_SIZE, DECODE_SIZE) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // If the cell is not laid out yet, centerCrop does nothing here, and
                            // the layout listener fits the picture once the size is known.
                            view.setImageBitmap(bitmap);
                            centerCrop(view);
                        }
                    });
            return view;
        }
    }

    private static void centerCrop(ImageView view) {
        if (view.getDrawable() == null) return;
        int vw = view.getWidth();
        int vh = view.getHeight();
        int bw = view.getDrawable().getIntrinsicWidth();
        int bh = view.getDrawable().getIntrinsicHeight();
        if (vw <= 0 || vh <= 0 || bw <= 0 || bh <= 0) return;
        // The larger ratio makes the picture cover the whole cell. A 1000x1000 picture in a
        // 500x300 cell gets scale max(0.5, 0.3) = 0.5 and becomes 500x500. It is then shifted by
        // (0, -100), cutting 100 px off the top and the bottom.
        float scale = Math.max(vw / (float) bw, vh / (float) bh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
        view.setImageMatrix(matrix);
    }
}
