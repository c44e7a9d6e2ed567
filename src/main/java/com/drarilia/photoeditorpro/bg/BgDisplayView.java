/*
 * Shows an editor background as a plain colour, a blurred image or a mosaic image, chosen by the
 * size code in the shared model. The setters change the model and mainBitmap, then invalidate so
 * that onDraw repaints. loadBgImage decodes a small thumbnail and blurs it, either inline or on an
 * RxJava io thread with a main-thread callback. setBgMosaic processes a bitmap the same way.
 * applyEdit and cancelEdit save the model to a backup copy and restore it from there.
 */
package com.drarilia.photoeditorpro.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.TextState;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.tools.BitmapUtils;

/**
 * Draws the background chosen by bgModel.size: 1 fills bgColor, 3 and 6 draw mainBitmap scaled to
 * cover the view, and any other value draws nothing.
 */
public class BgDisplayView extends View implements
        GridEditorHost.BackgroundListener {
    /**
     * Held by reference, so the setters change the caller's model object directly, and onDraw
     * reads it on every draw.
     */
    private TextState bgModel;
    private TextState bgModelBackup;
    /**
     * These fixed sizes, not getWidth and getHeight, drive the cover scaling in onDraw.
     */
    private int viewWidth;
    private int viewHeight;

    public BgDisplayView(Context context, TextState bgModel, int viewWidth, int viewHeight) {
        super(context);
        this.bgModel = bgModel;
        // The backup starts as a copy of the initial model. applyEdit refreshes it and
        // cancelEdit restores from it.
        bgModelBackup = bgModel.copy();
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (bgModel.size) {
            case 1:
                canvas.drawColor(bgModel.bgColor);
                break;
            case 2:
                break;
            case 3:
            case 6:
                // This return leaves onDraw, so a missing or recycled bitmap draws nothing.
                if (mainBitmap == null || mainBitmap.isRecycled()) return;

                // Center the bitmap and scale it to cover the whole view
                Matrix matrix = new Matrix();
                int w = mainBitmap.getWidth();
                int h = mainBitmap.getHeight();
                float scale = 1;
                // Example: for a 1080x1920 view and a 200x200 bitmap, scaleW is 5.4 and scaleH is
                // 9.6. The larger one, 9.6, is taken so the 1920 height is filled, and the
                // 1920-wide image is cropped at the sides.
                float scaleW = viewWidth / (float) w;
                float scaleH = viewHeight / (float) h;

                if (scaleW > scaleH) {
                    scale = scaleW;
                } else {
                    scale = scaleH;
                }

                // Integer division centres the bitmap: (540-100, 960-100) = (440, 860). The
                // postScale that follows pivots on the view centre, so the centre stays put while
                // the image grows.
                matrix.postTranslate(viewWidth / 2 - w / 2, viewHeight / 2 - h / 2);
                matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);

                canvas.drawBitmap(mainBitmap, matrix, new Paint());
                break;
        }
    }

    private void invalidateView() {
        invalidate();
    }

    @Override
    public void setBgColor(int color) {
        // The blur state is checked before the size code becomes 1.
        syncBlurState();
        bgModel.setSize(1);
        bgModel.bgColor = color;

        invalidateView();
    }

    public void setBgResource(int res) {
    }

    /**
     * Drawn for size codes 3 and 6. It is set from the blurred thumbnail or from the mosaic
     * result.
     */
    private Bitmap mainBitmap;
    /**
     * Cached decode; see loadThumbnail.
     */
    private Bitmap thumbBitmap;

    /**
     * When showImmePlugin is set, the load and blur run right here. Otherwise they run inside the
     * Observable chain, and the view is refreshed only in its final callback.
     */
    public void loadBgImage(String path, boolean showImmePlugin, final int bg, final boolean blur) {
        // On this path nothing is invalidated and the blur flag is not read.
        if (showImmePlugin) {
            loadThumbnail(path);
            // The model's opacity is passed as the blur argument.
            mainBitmap = BitmapUtils.blurBitmap(thumbBitmap, bgModel.opacity);
        } else {
            // Decoding and blurring run on Schedulers.io(), and the result is observed on the main
            // thread. Values are wrapped in Optional because RxJava 2 rejects null results from
            // map.
            Observable.just(path)
                    .observeOn(Schedulers.io())
                    .map(new Function<String, Optional<Bitmap>>() {

                        @Override
                        public Optional<Bitmap> apply(String path) {
                            return Optional.ofNullable(loadThumbnail(path));
                        }
                    })
                    .map(new Function<Optional<Bitmap>, Boolean>() {

                        @Override
                        public Boolean apply(Optional<Bitmap> thumb) {
                            if (!thumb.isPresent())
                                return false;

                            mainBitmap = BitmapUtils.blurBitmap(thumb.get(), bgModel.opacity);

                            // False when the blur gives null; the subscriber then returns without
                            // refreshing.
                            return mainBitmap != null;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

                @Override
                public void accept(Boolean succeeded) {
                    if (!succeeded)
                        return;

                    refresh();

                    // The blur flag only gates this check, and only after a successful load.
                    if (blur)
                        syncBlurState();
                }
            });
        }
    }

    /**
     * Decodes only when no usable thumbnail is cached. A later call with a different path gets the
     * cached bitmap back.
     */
    private Bitmap loadThumbnail(String path) {
        if (thumbBitmap == null || thumbBitmap.isRecycled()) {
            BitmapUtils op = BitmapUtils.getInstance();
            thumbBitmap = op.decodeBitmap(1.0F, path, 0, true, 200, 200);
        }

        return thumbBitmap;
    }

    /**
     * Does nothing without a fit listener. Calls playPulse only when the canvas ratio is -1 and
     * the listener reports it is fitted.
     */
    private void syncBlurState() {
        GridEditorHost.TransformTool fitModeListener =
                EditorManager.getInstance().getFitModeListener();
        if (fitModeListener == null)
            return;

        // A canvas scale of -1 is the only case in which the pulse can play.
        boolean webMode = EditorHub.getInstance().getCanvasEditor().scale != -1;

        if (!webMode && fitModeListener.isFitted())
            fitModeListener.playPulse();
    }

    @Override
    public void setBgBlurVisible(int visible) {
        // Only VISIBLE and GONE are handled; INVISIBLE leaves the model unchanged.
        if (visible == View.VISIBLE) {
            bgModel.setSize(3);
            refresh();
            syncBlurState();
        } else if (visible == View.GONE) {
            // Goes back to the size code kept in previousSize.
            bgModel.setSize(bgModel.previousSize);
            refresh();
        }
    }

    public void setBgMosaic(Bitmap bitmap) {
        // The mosaic runs on the io thread; mainBitmap and the size code are set only in the
        // main-thread callback.
        Observable.just(bitmap)
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap, Optional<Bitmap>>() {
                    @Override
                    public Optional<Bitmap> apply(Bitmap raw) {
                        return Optional.ofNullable(BitmapUtils.mosaic(raw, 1.0f));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<Bitmap>>() {
                    @Override
                    public void accept(Optional<Bitmap> processed) {
                        if (!processed.isPresent())
                            return;

                        mainBitmap = processed.get();
                        bgModel.setSize(6);
                        refresh();
                    }
                });
    }

    @Override
    public void applyEdit(int toolCode) {
        // Commit point: the current model becomes the snapshot that cancelEdit restores. toolCode
        // is ignored.
        bgModelBackup.copyFrom(bgModel);
    }

    @Override
    public void cancelEdit(int toolCode) {
        // Restores the snapshot taken by applyEdit; the argument is not used.
        bgModel.assignFrom(bgModelBackup);
        invalidateView();
    }

    /**
     * Same effect as invalidateView; both call invalidate.
     */
    public void refresh() {
        invalidate();
    }
}
