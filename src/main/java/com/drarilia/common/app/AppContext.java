package com.drarilia.common.app;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide access to the Application, set once by the Application's onCreate through init.
 */
public class AppContext {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
