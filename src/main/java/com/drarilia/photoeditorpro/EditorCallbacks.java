/*
 * Lists what the host supplies to CameraRouter: a premium flag, an event logger, activity
 * lifecycle hooks, a link opener, a root view and twenty-two numbered string labels. CameraRouter
 * calls these methods directly on the registered implementation, so one must be set before the
 * router is used.
 */
package com.drarilia.photoeditorpro;

import android.app.Activity;
import android.view.View;

public interface EditorCallbacks {
    boolean isPremiumUnlocked();
    void logEvent(Activity activity, String action, String details);
    void onActivityCreated(Activity activity);
    void onActivityStarted(Activity activity);
    void openLink(Activity activity, String url);
    void onActivityDestroyed(Activity activity);
    String getLabel1();
    String getLabel2();
    String getLabel3();
    View getRootView();
    String getLabel4();
    String getLabel5();
    String getLabel6();
    String getLabel7();
    String getLabel8();
    String getLabel9();
    String getLabel10();
    String getLabel11();
    String getLabel12();
    String getLabel14();
    String getLabel15();
    String getLabel16();
    String getLabel17();
    String getLabel18();
    String getLabel13();
    String getLabel19();
    String getLabel20();
    String getLabel21();
    String getLabel22();
}
