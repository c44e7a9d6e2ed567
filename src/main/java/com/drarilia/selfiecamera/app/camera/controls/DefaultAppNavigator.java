/*
 * Implements EditorCallbacks with screen navigation and fixed values. Each navigation method
 * starts a target activity and then finishes the current one. logEvent resolves its target by
 * class name and falls back to MainActivity when that fails. onActivityStarted and openLink open
 * CameraPreviewActivity and record the source class in "jump_from". onActivityDestroyed shows the
 * rate dialog at most once, guarded by the "f" flag. The remaining methods return a config flag,
 * an inflated view and constant strings.
 */
package com.drarilia.selfiecamera.app.camera.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.drarilia.common.app.AppContext;
import com.drarilia.common.settings.SettingsRegistry.SettingsStore;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.photoeditorpro.EditorCallbacks;
import com.drarilia.photoeditorpro.R;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.helper.FeedbackHelper;
import com.drarilia.selfiecamera.app.camera.CameraPreviewActivity;
import com.drarilia.selfiecamera.app.main.MainActivity;

public class DefaultAppNavigator implements EditorCallbacks {
    @Override
    public void logEvent(Activity currentActivity, String clazzName, String resultPath) {
        try {
            // A null clazzName makes Class.forName throw NullPointerException, which takes the
            // same MainActivity fallback as an unknown class name.
            Intent intent = new Intent(currentActivity, Class.forName(clazzName));
            // An empty resultPath is treated like a missing one and no extra is added.
            if (resultPath != null && !resultPath.isEmpty()) {
                intent.putExtra("resultpath", resultPath);
            }
            currentActivity.startActivity(intent);
            // The transition override is made right after startActivity so it applies to this
            // switch, and finish() then removes the current screen from the back stack.
            currentActivity.overridePendingTransition(R.anim.q, R.anim.u);
            currentActivity.finish();
        } catch (ClassNotFoundException e) {
            onActivityCreated(currentActivity);
            e.printStackTrace();
        } catch (NullPointerException e) {
            onActivityCreated(currentActivity);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, MainActivity.class));
        currentActivity.finish();
    }

    @Override
    public void onActivityStarted(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, CameraPreviewActivity.class);
        intent.putExtra("jump_from", currentActivity.getClass().getName());
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }

    @Override
    public void openLink(Activity activity, String filePath) {
        Intent info = new Intent(activity, CameraPreviewActivity.class);
        info.putExtra("jump_from", activity.getClass().getName());
        info.putExtra("save_path", filePath);
        activity.startActivity(info);
        activity.finish();
    }

    @Override
    public void onActivityDestroyed(Activity currentActivity) {
        SettingsStore settings = AppComponents.getSource().getUserSettings();
        boolean feedbackSent = settings.getBoolean("f", false);
        if (!feedbackSent && FeedbackHelper.canShowRateDialog()) {
            // The flag is written before the dialog is shown, so the dialog appears at most once
            // even if the user dismisses it. apply() writes asynchronously.
            settings.edit().putBoolean("f", true).apply();
            FeedbackHelper.showRateDialog(currentActivity);
        }

    }

    @Override
    public boolean isPremiumUnlocked() {
        // Returns the config boolean "is_app_test", which is false when the key is absent.
        return AppComponents.getSource().getConfigSettings().getBoolean("is_app_test", false);
    }

    @Override
    public View getRootView() {
        Context mContext = AppContext.getApplication();
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // The view is inflated from the application context with no parent, so no parent layout
        // params are applied.
        View view = mLayoutInflater.inflate(R.layout.d1, null , false);


        View  mInstall = view.findViewById(R.id.i2);
        mInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only shows a fixed toast message.
                ToastUtils.showToast(AppContext.getApplication(), "Install...");
            }
        });

        return view;
    }

    /**
     * getLabel1 through getLabel22 each return a fixed string literal; nothing in this class reads
     * or changes them.
     */
    @Override
    public String getLabel1() {
        return "ca-app-pub-0000000000000000/2625630744";
    }

    @Override
    public String getLabel2() {
        return "ca-app-pub-0000000000000000/4677079013";
    }

    @Override
    public String getLabel3() {
        return "ca-app-pub-0000000000000000/8497846472";
    }

    @Override
    public String getLabel4() {
        return "ca-app-pub-0000000000000000/3404162584";
    }

    @Override
    public String getLabel5() {
        return "ca-app-pub-0000000000000000/9619356457";
    }

    @Override
    public String getLabel6() {
        return "ca-app-pub-0000000000000000/9615487021";
    }

    @Override
    public String getLabel7() {
        return "ca-app-pub-0000000000000000/9423915330";
    }

    @Override
    public String getLabel8() {
        return "ca-app-pub-0000000000000000/2367552398";
    }

    @Override
    public String getLabel9() {
        return "ca-app-pub-0000000000000000/5175772460";
    }

    @Override
    public String getLabel10() {
        return "ca-app-pub-0000000000000000/4984200775";
    }

    @Override
    public String getLabel11() {
        return "ca-app-pub-0000000000000000/7727690287";
    }

    @Override
    public String getLabel12() {
        return "ca-app-pub-0000000000000000/9970710249";
    }

    @Override
    public String getLabel13() {
        return "ca-app-pub-0000000000000000/8016847781";
    }

    @Override
    public String getLabel14() {
        return "ca-app-pub-0000000000000000/6578260146";
    }

    @Override
    public String getLabel15() {
        return "ca-app-pub-0000000000000000/2447443446";
    }

    @Override
    public String getLabel16() {
        return "ca-app-pub-0000000000000000/3610698917";
    }

    @Override
    public String getLabel17() {
        return "ca-app-pub-0000000000000000/4022472895";
    }

    @Override
    public String getLabel18() {
        return "ca-app-pub-0000000000000000/3965922133";
    }

    @Override
    public String getLabel19() {
        return "ca-app-pub-0000000000000000/8451962059";
    }

    @Override
    public String getLabel20() {
        return "ca-app-pub-0000000000000000/9410530940";
    }

    @Override
    public String getLabel21() {
        return "ca-app-pub-0000000000000000/2270407523";
    }

    @Override
    public String getLabel22() {
        return "ca-app-pub-0000000000000000/5634937464";
    }
}
