/*
 * Runs the doodle editing session for one photo cell. load clears the container, then an RxJava
 * chain adds a fitted DoodleView on the main thread through LayerCreatorPresenter, renders the
 * photo at that size on an io thread through SnapshotPresenter, and back on the main thread binds
 * the view to the shared MosaicSettings from EditorHub and selects the mosaic brush. Tool, size
 * and undo calls then go straight to the view, while the settings record tool and line weight.
 * applyEdit saves the painted bitmap as a JPEG and sets its path as the cell's label; cancelEdit
 * keeps nothing; both then reload the grid layout.
 */
package com.drarilia.photoeditorpro.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.drarilia.common.util.Optional;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.photoeditorpro.EditorMessageHandler;
import com.drarilia.photoeditorpro.doodle.BrushFactory;
import com.drarilia.photoeditorpro.doodle.DoodleView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.MosaicSettings;
import com.drarilia.photoeditorpro.tools.BitmapUtils;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewPresenter;
import com.drarilia.photoeditorpro.ui.bottom.SecondaryBottomFragment;
import com.drarilia.photoeditorpro.ui.bottom.UndoRedoFragment;

public class DoodlePresenter extends BaseViewPresenter implements DoodleView.Listener, GridEditorHost.MosaicTool {


    private Context context;
    private int viewHeight;
    private int viewWidth;
    private Bitmap baseBitmap;
    /**
     * doodleState and doodleView stay null until load's chain delivers, so every tool, size and
     * undo method needs load to have finished.
     */
    private MosaicSettings doodleState;
    private DoodleView doodleView;
    private CellRef photoItem;

    public DoodlePresenter(ViewGroup container, EditorMessageHandler handler, CellRef photoItem) {
        super(163, container, handler);
        this.photoItem = photoItem;
    }

    public void load(Context context, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.context = context;

        /*
         * Reset Editor Settings
         */
        resetEditor();

        /*
         * Remove pre existing
         */

        container.removeAllViews();
        // Messages 1 and 2 bracket background work throughout this class; here the subscriber
        // sends 2 once the chain delivers.
        handler.sendEmptyMessage(1);


        handler.sendEmptyMessage(4);

        // The creator runs on the main thread because it adds a view to the container; the
        // snapshot stage then moves to an io thread to render.
        LayerCreatorPresenter layerCreator = new LayerCreatorPresenter(handler, photoItem, viewWidth, viewHeight);
        SnapshotPresenter snapshot = new SnapshotPresenter(handler, photoItem);

        Observable.just(Optional.of(container))
                .subscribeOn(layerCreator.scheduler())
                .map(layerCreator)
                .observeOn(snapshot.scheduler())
                .map(snapshot)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<Bitmap>>() {
                    @Override
                    public void accept(Optional<Bitmap> optional) {

                        handler.sendEmptyMessage(2);
                        if (!optional.isPresent()) {
                            sendFailure();
                            return;
                        }
                        baseBitmap = optional.get();
                        // LayerCreatorPresenter added this view with tag "dd"; clearing the
                        // container first leaves it as the only child.
                        doodleView = container.findViewWithTag("dd");
                        doodleView.setCallback(DoodlePresenter.this);
                        doodleView.setBaseBitmap(baseBitmap);

                        /*
                         Load State
                         */
                        doodleState = EditorHub.getInstance().getFilterTools();
                        doodleView.setDoodleList(doodleState.strokes);
                        // The line weight comes from the shared settings, so a size chosen in an
                        // earlier session is kept.
                        setPenSize(doodleState.lineWeight);

                        /*
                        Load Editor
                         */
                        EditorManager.getInstance().setCanvasListener(DoodlePresenter.this);
                        // The red pen is set first, and onLoaded then switches to the mosaic
                        // brush, which ends as the selected tool.
                        setPenColor(Color.RED);
                        setCanEdit(true);
                        doodleView.redraw(false);
                        onLoaded();
                    }
                });


    }

    private void onLoaded() {
        useMosaicBrush();
    }

    @Override
    public void applyEdit(int toolCode) {

        doodleView.confirm();
        handler.sendEmptyMessage(1);
        Observable.just(doodleView)
                .subscribeOn(Schedulers.io())
                .map(new Function<DoodleView, Optional<String>>() {
                    @Override
                    public Optional<String> apply(DoodleView doodleView) {
                        Bitmap bitmap = doodleView.getPaintBitmap();
                        String name = StoragePaths.getAppDirectory(context) + "/.Doodle";
                        // Each save gets a new name from the current time in milliseconds, inside
                        // a hidden .Doodle folder of the app directory.
                        String fileName = ".Doodle_SC_Time_" + System.currentTimeMillis() + ".jpg";
                        String path = StoragePaths.saveBitmap(bitmap, name, fileName, Bitmap.CompressFormat.JPEG, EditorManager.getInstance().getDialogListener());
                        return Optional.of(path);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<String>>() {
                    @Override
                    public void accept(Optional<String> optional) {


                        // The failure branch also sends 2, so the message pair closes before
                        // sendFailure runs.
                        if (!optional.isPresent()) {
                            handler.sendEmptyMessage(2);
                            sendFailure();
                            return;
                        }

                        handler.sendEmptyMessage(2);
                        BrushFactory.destroy();

                        // setLabel also makes this path the cell's originalPath, so a later
                        // LayerCreatorPresenter reads bounds from the saved doodle; path and
                        // display name stay as they were.
                        photoItem.setLabel(optional.get());

                        container.removeAllViews();
                        EditorManager.getInstance().getColorListener().loadGridLayout(3);

                    }
                });


    }


    @Override
    public void cancelEdit(int toolCode) {
        // Unlike applyEdit, nothing is saved; the view's cancel runs and then the same teardown
        // follows.
        doodleView.cancel();
        BrushFactory.destroy();
        container.removeAllViews();
        EditorManager.getInstance().getColorListener().loadGridLayout(3);
    }


    @Override
    public void setCanEdit(boolean press) {
        doodleView.setCanEdit(press);
    }

    @Override
    public void useMosaicBrush() {
        // tool records 2 for mosaic, while useBlurBrush and useEraser record 3 and 4, the same
        // codes passed to setBrushType.
        doodleState.tool = 2;
        // A cached brush is reused; otherwise one is built from the base bitmap as a mosaic at 0.8
        // of its size.
        if (BrushFactory.getInstance().getMosaicBrush(null) != null) {
            doodleView.setBrushType(2, -1, null);
            return;
        }
        handler.sendEmptyMessage(1);
        Observable.just(baseBitmap)
                .subscribeOn(Schedulers.io())
                .map(new Function<Bitmap, Optional<Bitmap>>() {
                    @Override
                    public Optional<Bitmap> apply(Bitmap bitmap) {

                        bitmap = BitmapUtils.mosaicBitmap(bitmap, 0.8f);
                        return Optional.of(bitmap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<Bitmap>>() {
                    @Override
                    public void accept(Optional<Bitmap> optional) {
                        // Message 2 is sent even when no bitmap came back, and in that case the
                        // brush is left as it was.
                        handler.sendEmptyMessage(2);
                        if (!optional.isPresent()) {
                            return;
                        }
                        doodleView.setBrushType(2, -1, optional.get());
                    }
                });
    }

    @Override
    public void useBlurBrush() {
        doodleState.tool = 3;
        // Same cached-or-build pattern as the mosaic brush, with the base bitmap passed to
        // blurBitmap with 10 instead.
        if (BrushFactory.getInstance().getBlurBrush(null) != null) {
            doodleView.setBrushType(3, -1, null);
            return;
        }
        handler.sendEmptyMessage(1);
        Observable.just(baseBitmap)
                .subscribeOn(Schedulers.io())
                .map(new Function<Bitmap, Optional<Bitmap>>() {
                    @Override
                    public Optional<Bitmap> apply(Bitmap bitmap) {
                        bitmap = BitmapUtils.blurBitmap(bitmap, 10);
                        return Optional.of(bitmap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<Bitmap>>() {
                    @Override
                    public void accept(Optional<Bitmap> optional) {
                        handler.sendEmptyMessage(2);
                        if (!optional.isPresent()) {
                            return;
                        }
                        doodleView.setBrushType(3, -1, optional.get());
                    }
                });
    }

    @Override
    public void setPenColor(int color) {
        // Selects brush type 1 with the given color but leaves doodleState.tool unchanged.
        doodleView.setBrushType(1, color, null);
    }


    @Override
    public void useEraser() {
        doodleState.tool = 4;
        // The eraser gets the base bitmap itself, so it needs no background step.
        doodleView.setBrushType(4, -1, baseBitmap);
    }

    /*          Size of Brush     */


    @Override
    public void setPenSize(int lineWidth) {
        // Stored in the shared settings before it reaches the view, so the size outlives this
        // session.
        doodleState.lineWeight = lineWidth;
        doodleView.setLineWeight(lineWidth);
    }


    @Override
    public void undo() {
        doodleView.undo();
    }

    @Override
    public void redo() {
        doodleView.redo();
    }

    @Override
    public boolean canUndo() {
        return doodleView.canUndo();
    }

    @Override
    public boolean canRedo() {
        return doodleView.canRedo();
    }

    /* Callback */
    @Override
    public void onUndoChanged(boolean canUndoRedo) {
        // Only a true flag is acted on. The chain walks from the host to the secondary bottom
        // fragment to the undo-redo fragment by tag, stopping quietly at the first one that is
        // missing; when all exist, the buttons are set to (false, true) whatever the view's
        // canUndo and canRedo report.
        if (!canUndoRedo) {
            return;
        }
        GridEditorHost.FragmentHost host = EditorManager.getInstance().getFragmentListener();
        if (host == null) {
            return;
        }

        SecondaryBottomFragment secondary = (SecondaryBottomFragment) host.findFragment(String.valueOf(2613));
        if (secondary == null) {
            return;
        }
        UndoRedoFragment fragment = (UndoRedoFragment) secondary.findFragmentByTag(String.valueOf(2615));
        if (fragment == null) {
            return;
        }
        fragment.updateButtons(false, true);
    }

    @Override
    public void onFinished(boolean isCircle) {

    }

    @Override
    public void onCanEditChanged(boolean canMoreEdit) {

    }

    @Override
    public void onInteractionChanged(boolean canUpdt) {

    }


    @Override
    public void onDoodleCountChanged(boolean empty) {

    }
}
