/*
 * Reads a float ratio stored in the app preferences under key "b" when the views are built. The
 * view found by R.id.cd gets the R.color.f0 background only when that ratio is exactly 1, and has
 * its background cleared for any other value.
 */
package com.drarilia.selfiecamera.app.camera.controls;

import android.view.View;
import android.view.ViewGroup;

import com.drarilia.photoeditorpro.R;
import com.drarilia.selfiecamera.app.component.AppComponents;
import com.drarilia.selfiecamera.app.camera.config.CameraConstants;

public class AspectPanel extends BaseCameraFragment {

    private View rootView;

    private float ratio;
    private boolean customRatio;

    @Override
    protected void initViews(View rootView, ViewGroup layout) {
        this.rootView = rootView.findViewById(R.id.cd);

        ratio = AppComponents.getSource().getPreferences().getFloat("b",
                CameraConstants.DEFAULT_RATIO);

        // This is an exact float comparison, so a value such as 1.0001 counts as custom.
        customRatio = ratio != 1;

        if (!customRatio) {
            this.rootView.setBackgroundResource(R.color.f0);
        } else {
            this.rootView.setBackground(null);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ap;
    }

}
