/*
 * Keeps transcoders keyed by the pair of decoded and transcoded classes. register stores each one
 * under a new g built from both classes. g looks one up, returns the shared identity transcoder
 * when the two classes are equal, and throws IllegalArgumentException when no entry exists.
 */
package com.bumptech.glide.load.resource.transcode;

import com.bumptech.glide.i.g;

import java.util.HashMap;
import java.util.Map;

public class TranscoderRegistry {
    private static final g ari = new g();
    private final Map<g, ResourceTranscoder<?, ?>> arj = new HashMap();

    public <Z, R> void register(Class<Z> decodedClass, Class<R> transcodedClass, ResourceTranscoder<Z, R> transcoder) {
        this.arj.put(new g(decodedClass, transcodedClass), transcoder);
    }

    public <Z, R> ResourceTranscoder<Z, R> g(Class<Z> decodedClass, Class<R> transcodedClass) {
        // Because of this early return, a transcoder registered for two equal classes is never
        // returned.
        if (decodedClass.equals(transcodedClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        ResourceTranscoder resourceTranscoder;
        // ari is one static object shared by every registry, so the i call and the map read happen
        // together under its lock.
        synchronized (ari) {
            ari.i(decodedClass, transcodedClass);
            resourceTranscoder = this.arj.get(ari);
        }
        if (resourceTranscoder != null) {
            return resourceTranscoder;
        }
        throw new IllegalArgumentException("No transcoder registered for " + decodedClass + " and " + transcodedClass);
    }
}
