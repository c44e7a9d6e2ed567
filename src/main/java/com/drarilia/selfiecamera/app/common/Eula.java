/*
 * Shows one bundled HTML page, the privacy policy or the EULA, in a WebView below a title bar
 * whose back control calls onBackPressed. onCreate inflates the layout, hides one header view,
 * tints the status bar, then picks the title and the asset URL from the same flag. The flag is
 * read once, so the title and the page always match.
 */
package com.drarilia.selfiecamera.app.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarilia.common.activity.BaseActivity;
import com.drarilia.common.util.ColorUtils;
import com.drarilia.photoeditorpro.R;

/**
 * Activity presenting eula.html or privacy.html in a WebView, depending on Intent extra "isPrivacy".
 */
public class Eula extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // An inflation failure is only logged and onCreate carries on.
            setContentView(R.layout.bf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.qo).setVisibility(View.GONE);

        applyStatusBarColor();

        // A missing intent or a missing extra both count as false, so the EULA is the default.
        boolean isPrivacy = getIntent() != null && getIntent().getBooleanExtra("isPrivacy", false);
        TextView title = findViewById(R.id.qn);
        title.setText(isPrivacy ? R.string.gv : R.string.gk);

        View backButton = findViewById(R.id.bz);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView webviewEula = findViewById(R.id.g1);
        // Only the on-screen zoom buttons are hidden; this call does not turn pinch zoom on or
        // off.
        webviewEula.getSettings().setDisplayZoomControls(false);
        try {
            String url = isPrivacy ? "file:///android_asset/privacy.html" : "file:///android_asset/eula.html";
            webviewEula.loadUrl(url);
        } catch (Exception e) {

        }
    }

    private void applyStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window faceWindow = getWindow();
            faceWindow.setStatusBarColor(ColorUtils.darken(getPrimaryColor()));
        }
    }

    private int getPrimaryColor() {
        return ContextCompat.getColor(getApplicationContext(), R.color.e7);
    }

    @Override
    protected String getScreenName() {
        return "EulaOrPrivacy";
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected int getDefaultId() {
        return 0;
    }
}
