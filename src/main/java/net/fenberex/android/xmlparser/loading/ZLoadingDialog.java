/*
 * Collects options through chained setters that return this and builds the dialog only in show.
 * Setters called after show do not change the dialog already on screen. dismiss closes whichever
 * dialog show built last.
 */
package net.fenberex.android.xmlparser.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands in for the ZLoading library's ZLoadingDialog: a small cancelable dialog with a spinning
 * indicator in the loading colour and a hint text below it. Every animation type is drawn as
 * the platform spinner.
 */
public class ZLoadingDialog {
    private final Context context;
    /**
     * Defaults to the first constant, CIRCLE.
     */
    private Z_TYPE type = Z_TYPE.values()[0];
    private int loadingColor = Color.BLACK;
    private String hintText;
    /**
     * -1 means unset: any size of 0 or less keeps the TextView's default size, and a colour of -1
     * keeps its default colour.
     */
    private float hintTextSize = -1;
    private int hintTextColor = -1;
    private OnDialogDismissListener dismissListener;
    private Dialog dialog;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.type = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.loadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        this.hintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextSize(float sizeSp) {
        this.hintTextSize = sizeSp;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        this.hintTextColor = color;
        return this;
    }

    public ZLoadingDialog setDialogDismisslistener(OnDialogDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /**
     * Each call builds a new Dialog and replaces the field, so dismiss can only reach the most
     * recently shown one.
     */
    public Dialog show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels; at a density of 2.0 this gives 48 px of padding on each side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Tinting the spinner needs API 21; older devices keep the platform colour.
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
        }
        layout.addView(progressBar);
        if (hintText != null) {
            TextView hint = new TextView(context);
            hint.setText(hintText);
            hint.setGravity(Gravity.CENTER);
            if (hintTextSize > 0) {
                hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
            }
            // -1 is also opaque white as an int, so that colour cannot be set through here.
            if (hintTextColor != -1) {
                hint.setTextColor(hintTextColor);
            }
            layout.addView(hint);
        }
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // The window background is made transparent so only the white layout shows, without
            // the dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Outside touches do not close the dialog, but back still cancels it, because a Dialog is
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The field is read at dismissal, so a listener set after show still gets the
                // call.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        // Does nothing before the first show or once the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
