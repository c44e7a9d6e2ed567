/*
 * Transcodes a wrapped resource by first asking it for a Bitmap resource through tK. When that
 * resource is present, it goes through the bitmap transcoder given at construction. When it is
 * null, the value of tL is returned instead, with no transcoding.
 */
package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.resource.bitmap.j;

public class GifBitmapWrapperDrawableTranscoder implements ResourceTranscoder<com.bumptech.glide.load.resource.d.a_2, com.bumptech.glide.load.resource.a.b_2> {
    private final ResourceTranscoder<Bitmap, j> arh;

    public GifBitmapWrapperDrawableTranscoder(ResourceTranscoder<Bitmap, j> bitmapTranscoder) {
        this.arh = bitmapTranscoder;
    }

    @Override
    public k<com.bumptech.glide.load.resource.a.b_2> transcode(k<com.bumptech.glide.load.resource.d.a_2> resource) {
        com.bumptech.glide.load.resource.d.a_2 gifBitmap = resource.get();
        k<Bitmap> bitmapResource = gifBitmap.tK();
        // Both branches cast through the raw k type because the generic types differ, and erasure
        // means nothing is checked at this point.
        return bitmapResource != null ? (k<com.bumptech.glide.load.resource.a.b_2>) (k) this.arh.transcode(bitmapResource)
                : (k<com.bumptech.glide.load.resource.a.b_2>) (k) gifBitmap.tL();
    }

    @Override
    public String getId() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
