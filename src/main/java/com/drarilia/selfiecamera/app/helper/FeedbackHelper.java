/*
 * Builds the app's feedback, sharing, rating and camera-error dialogs and the intents they launch.
 * The rating path chains dialogs: a two-button question leads either to a store prompt or to a
 * feedback prompt, and the feedback prompt opens the text dialog whose send button mails the text
 * with device details. Each dialog or intent method except openStore first returns quietly when
 * the activity is null or finishing, and each external launch swallows ActivityNotFoundException,
 * so a missing target app does nothing.
 */
package com.drarilia.selfiecamera.app.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drarilia.common.app.AppContext;
import com.drarilia.common.util.DeviceUtils;
import com.drarilia.common.util.DisplayUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.selfiecamera.app.gallery.util.ScreenUtils;
import com.drarilia.selfiecamera.app.main.MainActivity;

import java.util.Locale;

public class FeedbackHelper {

    /**
     * Shows a multi-line text box whose send button stays disabled until text is entered; sending
     * dismisses the dialog and mails the text.
     */
    public static void showFeedbackDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final EditText input = new EditText(activity);
        input.setHint(R.string.dj);
        input.setLines(6);
        // Text starts at the top-left so the six empty lines read as a writing area.
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // 12 dp of padding on the left, top and right of the input, with none below.
        int padding = ScreenUtils.dpToPx(activity, 12);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(input, padding, padding, padding, 0)
                .setNegativeButton(R.string.dk, null).setPositiveButton(R.string.dl, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reads the text at click time rather than build time, so it sends what
                        // the user typed.
                        sendEmail(activity, String.valueOf(input.getText()));
                    }
                }).create();

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, so clearing the box disables sending again.
                if (TextUtils.isEmpty(s)) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
                else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the soft keyboard up once the input gains focus inside the dialog.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // Buttons exist only after show, so disabling the send button must follow it; it starts
        // disabled because the box starts empty.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Builds a plain-text mail to the support list with the user's text and device details, and
     * hands it to a mail app.
     */
    private static void sendEmail(final Activity activity, String string) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Screen size in pixels, reported below as height x width, for example 1920x1080.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        Intent sendEmail = new Intent(Intent.ACTION_SEND);
        sendEmail.putExtra(Intent.EXTRA_EMAIL, AppConstants.supportEmails);
        StringBuilder letterBody = new StringBuilder();
        // The first body line is a heading string followed by the version name in parentheses
        // after a V.
        letterBody.append(activity.getString(R.string.gl) + "(V"
                + DisplayUtils.getVersionName(AppContext.getContext()) + ")");
        letterBody.append("\n");
        // The user's text gets a blank line before it and two after, which separates it from the
        // device details.
        if (string != null) {
            letterBody.append("\n");
            letterBody.append(string); //user input
            letterBody.append("\n");
            letterBody.append("\n");
            letterBody.append("\n");
        }
        letterBody.append("Phone Model:" + Build.MODEL);
        letterBody.append("\n");
        letterBody.append("Android SDK:" + Build.VERSION.RELEASE);
        letterBody.append("\n");
        letterBody.append("Resolution:" + height + "x" + width);
        letterBody.append("\n");
        String freeCapacity = DeviceUtils.getFreeCapacity(activity);
        // The capacity line is added only when DeviceUtils returns a non-empty string.
        if (!freeCapacity.equals("")) {
            letterBody.append("Free Capacity: " + freeCapacity);
        }

        sendEmail.putExtra(Intent.EXTRA_TEXT, letterBody.toString());
        sendEmail.putExtra(Intent.EXTRA_SUBJECT,
                activity.getString(R.string.hi, activity.getString(R.string.ap)));

        sendEmail.setType("text/plain");

        // When the app tested by isGmailInstalled is present, the intent goes straight to its
        // package in a new task instead of letting the system pick an app.
        if (DeviceUtils.isGmailInstalled(AppContext.getContext())) {
            sendEmail.setPackage("com.google.android.gm");
            sendEmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app can handle the intent, the exception is swallowed and nothing happens.
        try {
            activity.startActivity(sendEmail);
        }

        catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * Shares an invitation text containing the app name; the body differs depending on whether the
     * mail app is installed.
     */
    public static void shareApp(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String Appname = activity.getResources().getString(R.string.ap);
        Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.h_, Appname));
        if (DeviceUtils.isGmailInstalled(AppContext.getContext())) {
            // Mail type for the mail app; the HTML-parsed suffix is appended as plain text,
            // because string concatenation uses its toString.
            it.setType("message/rfc822");
            it.setPackage("com.google.android.gm");
            it.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.h6, Appname, Appname)
                    + Html.fromHtml(activity.getString(R.string.h8)));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else {
            // Without that app, plain text lets any sharing target handle it, and a different
            // suffix string is used.
            it.setType("text/plain");
            it.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.h6, Appname, Appname)
                    + activity.getString(R.string.h9));
        }
        try {
            activity.startActivity(it);
        }
        catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * Opens the app's store page through a market URI built from this package's name; nothing
     * happens if there is no store app.
     */
    public static void openStore(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + DisplayUtils.getPackageName(AppContext.getContext())));
            activity.startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * A two-button question built from string fj and the app name: the positive button leads to
     * showRatePrompt and the negative to showFeedbackPrompt, each after closing this dialog.
     */
    public static void showRateDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String content = activity.getString(R.string.fj, activity.getString(R.string.ap));
        new MaterialDialog.Builder(activity).content(content)
                .titleColorRes(R.color.e0)
                .contentColorRes(R.color.e0)
                .negativeText(R.string.fm)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showFeedbackPrompt(activity);
                    }
                })
                .positiveColorRes(R.color.e6)
                .positiveText(R.string.fi)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showRatePrompt(activity);
                    }
                })
                .show();
    }

    /**
     * The second step toward rating: the positive button opens the same market URI as openStore,
     * and the negative button has no callback, so it only closes the dialog.
     */
    private static void showRatePrompt(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new MaterialDialog.Builder(activity).content(R.string.fn)
                .titleColorRes(R.color.e0)
                .contentColorRes(R.color.e0)
                .negativeText(R.string.fv)
                .positiveText(R.string.du)
                .positiveColorRes(R.color.e6)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + DisplayUtils.getPackageName(AppContext.getContext())));
                            activity.startActivity(intent);
                        }
                        catch (android.content.ActivityNotFoundException ex) {
                        }
                    }
                })
                .show();
    }

    /**
     * The second step of the negative path: its positive button opens showFeedbackDialog, so the
     * user ends up in the text box.
     */
    private static void showFeedbackPrompt(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new MaterialDialog.Builder(activity).content(R.string.fh)
                .titleColorRes(R.color.e0)
                .contentColorRes(R.color.e0)
                .negativeText(R.string.fv)
                .positiveText(R.string.gg)
                .positiveColorRes(R.color.e6)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showFeedbackDialog(activity);
                    }
                })
                .show();
    }

    /**
     * An error dialog whose OK button relaunches MainActivity with custom transition animations
     * and finishes the current activity, so back cannot return to it.
     */
    public static void showCameraError(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Camera Error");
        builder.setMessage("Failed to connect to camera service. Please restart your device or allow camera permission");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.q, R.anim.u);
                activity.finish();
            }
        });
        // Not cancelable, so OK is the only way out of the dialog.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * True for every country code except ID, MY, SE and SK: US gives true, SE gives false, and an
     * empty code also gives true.
     */
    public static boolean isRestrictedRegion() {
        String countryCode = Locale.getDefault().getCountry();
        return !(countryCode.equals("ID") || countryCode.equals("MY") || countryCode.equals("SE") || countryCode.equals("SK"));
    }

    /** The name DefaultAppNavigator uses for the same region gate. */
    public static boolean canShowRateDialog() {
        // Same value, so it is false only in those four countries.
        return isRestrictedRegion();
    }
}
