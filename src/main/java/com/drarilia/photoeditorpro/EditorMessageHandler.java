/*
 * Runs UI commands on MainEditorActivity from the handler's thread. Message codes 1 to 5 show or
 * hide progress, show an error whose code travels in arg1, reset, and set up editor touch.
 */
package com.drarilia.photoeditorpro;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class EditorMessageHandler extends Handler {

    /**
     * Held weakly so that queued messages do not keep a finished activity reachable; once it has
     * been collected, messages are dropped.
     */
    private WeakReference<MainEditorActivity> activityRef;

    public EditorMessageHandler(MainEditorActivity editorActivity) {
        activityRef = new WeakReference<>(editorActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef == null) {
            return;
        }
        MainEditorActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 1:
                activity.showProgress();
                break;
            case 2:
                activity.hideProgress();
                break;
            case 3:
                activity.showError(msg.arg1);
                break;
            case 4:
                activity.resetHook();
                break;
            case 5:
                activity.setupEditorTouch();
                break;
            default:
                // Codes outside 1 to 5 go to the base Handler.
                super.handleMessage(msg);

        }

    }
}
