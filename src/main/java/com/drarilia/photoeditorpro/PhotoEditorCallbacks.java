package com.drarilia.photoeditorpro;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the photo-editor screens that asked for editor callbacks. MainEditorActivity registers
 * itself in the photo-editor flow and unregisters again; references are weak so a finished screen
 * is never kept alive.
 */
public final class PhotoEditorCallbacks {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private PhotoEditorCallbacks() {
    }

    public static synchronized void register(Activity activity) {
        if (activity != null && !isRegistered(activity)) {
            activities.add(new WeakReference<>(activity));
        }
    }

    public static synchronized void unregister(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity registered = it.next().get();
            if (registered == null || registered == activity) {
                it.remove();
            }
        }
    }

    public static synchronized boolean isRegistered(Activity activity) {
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == activity) {
                return true;
            }
        }
        return false;
    }
}
