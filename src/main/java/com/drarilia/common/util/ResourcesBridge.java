package com.drarilia.common.util;

import android.app.Application;

import com.drarilia.common.app.AppContext;

/**
 * Gives code without a Context (filter factories) the Application, and so its Resources.
 */
public class ResourcesBridge {
    public static Application getApplication() {
        return AppContext.getApplication();
    }
}
