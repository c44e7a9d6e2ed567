package com.drarilia.photoeditorpro.render;

import android.content.Context;
import android.os.Handler;

import com.drarilia.common.util.Optional;

public class SaveTask {

    private c.b.d.d_2<Optional<String>> callback;
    private Context context;
    private Handler handler;
    private String path;
    private int targetHeight;

    /**
     * Runs the load, render and save chain at height 1080. The result reaches the callback unless
     * the error-2 retry below runs.
     */
    public void start(Context context, Handler handler, String path,
                      c.b.d.d_2<Optional<String>> callback) {

        this.context = context;
        this.handler = handler;
        this.path = path;
        this.callback = callback;
        // This marks the first attempt; the retry check compares it with 1080.
        this.targetHeight = 1080;
        saveAtHeight(1080);
    }

    private void saveAtHeight(final int height) {
        c.b.h.cm(Optional.of(this.path))
                .b(c.b.g.a_2.aGr())
                .a(new BitmapLoader(context, handler, height))
                .a(new BackgroundRenderer(context, handler))
                .a(new ItemRenderer(context, handler))
                .a(new OverlayRenderer(context, handler))
                .a(new StickerRenderer(context, handler))
                .a(new BitmapSaver(context, handler))
                .b(c.b.a.b.a_2.aFM())
                .a(new c.b.d.d_2<Optional<String>>() {
                    @Override
                    public void accept(Optional<String> s) {
                        // retry once at a lower resolution when the first attempt fails with error 2
                        if (!s.isPresent() && s.getErrorCode() == 2 && SaveTask.this.targetHeight == 1080) {
                            // This is set before retrying, so a second failure at 720 goes to the
                            // callback instead of looping.
                            SaveTask.this.targetHeight = 720;
                            saveAtHeight(720);
                            return;
                        }
                        SaveTask.this.callback.accept(s);
                    }
                });
    }
}
