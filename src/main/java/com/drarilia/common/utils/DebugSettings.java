package com.drarilia.common.utils;

import android.app.Application;

/**
 * Whether this is a debug run, as told by the Application (which implements Callbacks).
 */
public class DebugSettings {
    public interface Callbacks {
        boolean isDebug();
    }

    private static Callbacks callbacks;

    public static void init(Application application) {
        callbacks = application instanceof Callbacks ? (Callbacks) application : null;
    }

    public static boolean isDebug() {
        return callbacks != null && callbacks.isDebug();
    }
}
