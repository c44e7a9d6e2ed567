/*
 * Turns a Bitmap resource into one that holds a j, built from the app Resources and that Bitmap,
 * wrapped together with the bitmap pool given at construction.
 */
package com.bumptech.glide.load.resource.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.resource.bitmap.j;

public class GlideBitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, j> {
    private final com.bumptech.glide.load.b.a.c_2 bitmapPool;
    private final Resources resources;

    public GlideBitmapDrawableTranscoder(Resources resources, com.bumptech.glide.load.b.a.c_2 bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public k<j> transcode(k<Bitmap> toTranscode) {
        // Only the Bitmap is taken from the input, and the input resource object itself is neither
        // returned nor kept.
        return new com.bumptech.glide.load.resource.bitmap.k(new j(this.resources, toTranscode.get()), this.bitmapPool);
    }

    @Override
    public String getId() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
