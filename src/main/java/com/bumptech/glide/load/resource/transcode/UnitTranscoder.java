/*
 * Supplies one shared transcoder, cast to whatever type is asked for, that hands back the given
 * resource unchanged. The registry returns it when source and target classes match.
 */
package com.bumptech.glide.load.resource.transcode;

import com.bumptech.glide.load.b.k;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    private static final UnitTranscoder<?> ark = new UnitTranscoder();

    public static <Z> ResourceTranscoder<Z, Z> get() {
        return (ResourceTranscoder<Z, Z>) ark;
    }

    @Override
    public k<Z> transcode(k<Z> toTranscode) {
        return toTranscode;
    }

    @Override
    public String getId() {
        return "";
    }
}
