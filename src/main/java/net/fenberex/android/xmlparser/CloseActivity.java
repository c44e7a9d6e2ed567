package net.fenberex.android.xmlparser;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activities of a camera-style flow so that they can all be finished at once.
 */
public class CloseActivity {
    private static final List<Activity> activities = new LinkedList<Activity>();

    public static void add(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every registered activity that is still alive and forgets them. */
    public static void close() {
        for (Activity activity : new LinkedList<Activity>(activities)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
