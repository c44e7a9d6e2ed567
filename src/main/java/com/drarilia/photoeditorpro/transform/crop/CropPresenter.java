/*
 * Runs the crop tool for one grid cell. startCrop clears the container and chains view creation on
 * the main thread, decoding on an io thread and setup back on the main thread; once the bitmap is
 * shown it builds a CropController and registers itself with EditorManager so that aspect and
 * rotation requests reach it. applyEdit crops the displayed bitmap, saves it as a JPEG and points
 * the cell's settings at the new file, while cancelEdit only drops the views. Both then ask the
 * colour listener to reload the grid layout, and handler messages 1 and 2 bracket each background
 * run.
 */
package com.drarilia.photoeditorpro.transform.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.drarilia.common.util.Optional;
import com.drarilia.common.util.StoragePaths;
import com.drarilia.photoeditorpro.EditorMessageHandler;
import com.drarilia.photoeditorpro.crop.CropController;
import com.drarilia.photoeditorpro.crop.CropImageView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.transform.decorate.BaseViewPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CropPresenter extends BaseViewPresenter implements GridEditorHost.ViewportListener {

    private CropImageView cropView;
    private CropController cropController;
    /**
     * Holds the last aspect passed to setCropAspect: {-1, -1} until a crop has been set up, then
     * {0, 0} for the first one.
     */
    private int[] currentOffset = new int[] {-1, -1};

    private int cropWidth, cropHeight;

    private CellRef settings;
    private Context context;

    public CropPresenter(ViewGroup container, EditorMessageHandler handler, CellRef settings) {
        super(162, container, handler);
        this.settings = settings;
    }

    public void startCrop(Context context, int cropWidth, int cropHeight) {

        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.context = context;
        // Ends any text edit and clears editor state before the container is emptied and the crop
        // view takes its place.
        resetEditor();
        container.removeAllViews();
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(4);
        CreateCropViewFunction createCropFunction = new CreateCropViewFunction(handler, cropWidth, cropHeight);
        CropBitmapFunction bitmapFunction = new CropBitmapFunction(handler, settings);
        // Each map step is a view function, and the observeOn before it moves that step onto the
        // function's own scheduler, so the view is created on the main thread and the bitmap is
        // decoded on io.
        Observable.just(Optional.ofNullable(container))
                .observeOn(createCropFunction.subscribeScheduler())
                .map(createCropFunction)
                .observeOn(bitmapFunction.subscribeScheduler())
                .map(bitmapFunction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<Bitmap>>() {
                    @Override
                    public void accept(Optional<Bitmap> bitmapOptional) {
                        // Message 2 is sent for every result, before the success checks.
                        handler.sendEmptyMessage(2);
                        if (!bitmapOptional.isPresent()) {
                            sendFailure();
                            return;
                        }
                        // The view is looked up again by the "civ" tag that CreateCropViewFunction
                        // set, because only the bitmap travels down the chain.
                        cropView = container.findViewWithTag("civ");
                        if (cropView == null) {
                            sendFailure();
                            return;
                        }
                        Bitmap bitmap = bitmapOptional.get();
                        cropView.setImageBitmap(bitmap);
                        cropView.initBitmap(bitmap, true);
                        cropController = new CropController(CropPresenter.this.context, cropView);
                        currentOffset[0] = 0;
                        currentOffset[1] = 0;
                        // The new controller has no crop area yet, so this call takes the
                        // initCropArea branch with 0, 0.
                        setCropAspect(currentOffset[0], currentOffset[1]);
                        EditorManager.getInstance().setCropListener(CropPresenter.this);
                    }
                });
    }


    @Override
    public void setCropAspect(int ww, int hh) {
        if (cropController.cropArea == null) {
            cropController.initCropArea(ww, hh);
            cropController.setSourceBitmap(cropController.getImageView().getBitmapDisplayed().getBitmap());
        } else {
            cropController.changeAspectRatio(ww, hh);
        }
        currentOffset[0] = ww;
        currentOffset[1] = hh;
    }

    @Override
    public void rotateCrop() {
        cropController.rotate();
    }

    @Override
    public void applyEdit(int toolCode) {
        handler.sendEmptyMessage(1);

        // The crop and the save run on io; the file goes to the .Crop folder under the storage
        // dir, named with the current time in milliseconds, as a JPEG at quality 95.
        Observable.just(cropController)
                .observeOn(Schedulers.io())
                .map(new Function<CropController, Optional<String>>() {
                    @Override
                    public Optional<String> apply(CropController cropController) {
                        return Optional.ofNullable(StoragePaths.saveBitmap(cropController.crop(cropController.getImageView().getBitmapDisplayed().getBitmap()),
                                StoragePaths.getStorageDir(context) + "/.Crop",
                                ".Crop_SC_Time_" + System.currentTimeMillis() + ".jpg",
                                Bitmap.CompressFormat.JPEG, 95));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<String>>() {
                    @Override
                    public void accept(Optional<String> pathOptional) {
                        // An empty path, as when saveBitmap returns null, reports failure and
                        // leaves the settings unchanged.
                        if (!pathOptional.isPresent()) {
                            sendFailure();
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        handler.sendEmptyMessage(2);
                        // The cell now points at the cropped file, and its rotation is reset to 0.
                        settings.setPath(pathOptional.get());
                        settings.rotation = 0;
                        container.removeAllViews();
                        EditorManager.getInstance().getColorListener().loadGridLayout(4);
                    }
                });
    }


    @Override
    public void cancelEdit(int toolCode) {
        // Cancelling saves nothing and leaves the settings as they were.
        container.removeAllViews();
        EditorManager.getInstance().getColorListener().loadGridLayout(3);
    }
}
