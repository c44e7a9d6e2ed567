/*
 * Shows a hint over the whole screen. show builds a translucent full-screen dialog whose only
 * content is a tappable text view, and a tap or a call to dismiss closes it.
 */
package com.drarilia.photoeditorpro.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;

/**
 * First-run guide of the home screen: a dimmed full-screen page with a hint, closed by a tap.
 */
public class GuidePage {

    private final Activity activity;
    private Dialog dialog;

    public GuidePage(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // No dialog is built for an activity that is already finishing, since its window is going
        // away.
        if (activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        TextView hint = new TextView(activity);
        hint.setText(R.string.guide_tip);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        hint.setGravity(Gravity.CENTER);
        // Semi-transparent black fills the whole view, so the screen behind shows through dimmed.
        hint.setBackgroundColor(0xB3000000);
        hint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(hint);
        Window window = dialog.getWindow();
        if (window != null) {
            // With a transparent window background, the text view's colour is the only dimming.
            // setLayout stretches the window to the full screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when show was never called or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
