/*
 * A single instance, shared for the whole process, passes every call from camera and editor
 * screens to the EditorCallbacks implementation last given to setCallbacks. Each method except
 * setCallbacks and getInstance reads callbacks without a null check, so setCallbacks must run
 * before any of them. The alias methods call the other forwarding methods of this class. The label
 * and ad id getters return the implementation's strings as they are.
 */
package com.drarilia.photoeditorpro;

import android.app.Activity;
import android.view.View;

public class CameraRouter {

    /**
     * Replaced by each setCallbacks call; every forwarding method reads whatever value was set
     * most recently.
     */
    private EditorCallbacks callbacks;

    /**
     * Created by getInstance on first use and kept for the life of the process.
     */
    private static CameraRouter instance;

    public void setCallbacks(EditorCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Private, so getInstance is the only way to obtain a router.
     */
    private CameraRouter() {

    }

    /**
     * The first call creates the router and every later call returns that same object.
     */
    public static CameraRouter getInstance() {
        if (instance == null) instance = new CameraRouter();
        return instance;
    }

    public boolean isPremiumUnlocked() {
        return callbacks.isPremiumUnlocked();
    }

    public void logEvent(Activity activity, String action, String details) {
        callbacks.logEvent(activity, action, details);
    }

    public void onActivityCreated(Activity cameraActivity) {
        callbacks.onActivityCreated(cameraActivity);
    }

    public void onActivityStarted(Activity cameraActivity) {
        callbacks.onActivityStarted(cameraActivity);
    }

    public void openLink(Activity cameraActivity, String link) {
        callbacks.openLink(cameraActivity, link);
    }

    public void onActivityDestroyed(Activity cameraActivity) {
        callbacks.onActivityDestroyed(cameraActivity);
    }

    // Names the editor and gallery use for the hooks above (same roles).
    public void navigateTo(Activity activity, String className, String resultPath) {
        // className becomes the event action and resultPath its details in the registered
        // logEvent.
        logEvent(activity, className, resultPath);
    }

    public void openCamera(Activity activity) {
        // Forwards to the onActivityStarted hook, not to onActivityCreated.
        onActivityStarted(activity);
    }

    public void takePhoto(Activity activity, String savePath) {
        // savePath is passed on as the link argument of openLink.
        openLink(activity, savePath);
    }

    public void onEditorResume(Activity activity) {
        // Routes to the onActivityDestroyed hook of the callbacks.
        onActivityDestroyed(activity);
    }

    // Ad unit ids for screens with no numbered label of their own: the unused labels 4..8.
    public String getBannerAdId() {
        return callbacks.getLabel4();
    }

    public String getBannerAdIdBackup() {
        return callbacks.getLabel5();
    }

    public String getBannerAdIdFallback() {
        return callbacks.getLabel6();
    }

    public String getGiftNativeAdId() {
        return callbacks.getLabel7();
    }

    public String getGiftBannerAdId() {
        return callbacks.getLabel8();
    }

    /**
     * Labels 1 through 22 come straight from the callbacks; labels 4 to 8 can also be reached
     * through the ad id getters above.
     */
    public String getLabel1() {
        return callbacks.getLabel1();
    }

    public String getLabel2() {
        return callbacks.getLabel2();
    }

    public String getLabel3() {
        return callbacks.getLabel3();
    }

    public String getLabel4() {
        return callbacks.getLabel4();
    }

    public String getLabel5() {
        return callbacks.getLabel5();
    }

    public String getLabel6() {
        return callbacks.getLabel6();
    }

    public String getLabel7() {
        return callbacks.getLabel7();
    }

    public String getLabel8() {
        return callbacks.getLabel8();
    }

    public String getLabel9() {
        return callbacks.getLabel9();
    }

    public String getLabel10() {
        return callbacks.getLabel10();
    }

    public String getLabel11() {
        return callbacks.getLabel11();
    }

    public String getLabel12() {
        return callbacks.getLabel12();
    }

    public String getLabel13() {
        return callbacks.getLabel13();
    }

    public String getLabel17() {
        return callbacks.getLabel17();
    }

    public String getLabel18() {
        return callbacks.getLabel18();
    }

    public String getLabel16() {
        return callbacks.getLabel16();
    }

    public String getLabel14() {
        return callbacks.getLabel14();
    }

    public String getLabel15() {
        return callbacks.getLabel15();
    }

    public String getLabel19() {
        return callbacks.getLabel19();
    }

    /**
     * The root view comes from the callbacks implementation, not from any activity passed to this
     * router.
     */
    public View getRootView() {
        return callbacks.getRootView();
    }

    public String getLabel20() {
        return callbacks.getLabel20();
    }

    public String getLabel21() {
        return callbacks.getLabel21();
    }

    public String getLabel22() {
        return callbacks.getLabel22();
    }
}
