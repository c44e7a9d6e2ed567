/*
 * Saves the photo off the main thread. The image at a path is loaded at a target height and passed
 * through the background, item, overlay and sticker render stages. It is then saved, and the
 * result goes to the caller's consumer on the main thread. A failure with error code 2 at height
 * 1080 starts one retry at 720.
 */
package com.drarilia.photoeditorpro.render;

import android.content.Context;
import android.os.Handler;

import com.drarilia.common.util.Optional;

public class SaveTask {

    private io.reactivex.functions.Consumer<Optional<String>> callback;
    private Context context;
    private Handler handler;
    private String path;
    private int targetHeight;

    public void start(Context context, Handler handler, String path,
                      io.reactivex.functions.Consumer<Optional<String>> callback) {

        this.context = context;
        this.handler = handler;
        this.path = path;
        this.callback = callback;
        // targetHeight records the height of the current attempt, and that check is what limits
        // the retry to one, because the retry sets it to 720.
        this.targetHeight = 1080;
        saveAtHeight(1080);
    }

    private void saveAtHeight(final int height) {
        io.reactivex.Observable.just(Optional.of(this.path))
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(new BitmapLoader(context, handler, height))
                .map(new BackgroundRenderer(context, handler))
                .map(new ItemRenderer(context, handler))
                .map(new OverlayRenderer(context, handler))
                .map(new StickerRenderer(context, handler))
                .map(new BitmapSaver(context, handler))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Optional<String>>() {
                    @Override
                    public void accept(Optional<String> s) throws Exception {
                        // retry once at a lower resolution when the first attempt fails with error 2
                        if (!s.isPresent() && s.getErrorCode() == 2 && SaveTask.this.targetHeight == 1080) {
                            // Example: the first attempt at 1080 fails with code 2, so the height
                            // becomes 720 and the whole pipeline runs again. A second failure
                            // reaches the callback because targetHeight is no longer 1080.
                            SaveTask.this.targetHeight = 720;
                            saveAtHeight(720);
                            return;
                        }
                        // Any success, and any failure that does not qualify for the retry, goes
                        // straight to the caller.
                        SaveTask.this.callback.accept(s);
                    }
                });
    }
}
