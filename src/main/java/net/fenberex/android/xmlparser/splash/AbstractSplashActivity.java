/*
 * Runs a first-launch splash in one of two forms, chosen by the type that the subclass returns
 * from initParams. Type 0 fills the screen and fades in the top image and app name; any other type
 * shows a centered, dialog-sized window. Both forms ask PromotionSDK whether the user is in the EU
 * and get the answer through the isEu callback. EU users tick the privacy checkbox and press
 * start, while other users go straight on through goMain.
 */
package net.fenberex.android.xmlparser.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberex.android.xmlparser.PrivacyActivity;
import net.fenberex.android.xmlparser.PromotionSDK;
import net.fenberex.android.xmlparser.SharePareUtils;
import net.fenberex.android.xmlparser.dialog.OnEuListener;
import net.fenberex.promotionsdk.R;

public abstract class AbstractSplashActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnEuListener {
    public static final String SPLASH_PARAMS = "splash_params";
    private LinearLayout contentLinearLayout;
    private RelativeLayout contentRelativeLayout;
    private ImageView splashTopBgImageView;
    private ImageView appNameImageView;
    private AppCompatCheckBox privacyPolicyCheckBox;
    private TextView privacyTextView;
    private TextView privacyPolicyTextView;
    private Button startButton;
    private int type;
    private int[][] states = new int[2][];
    private LinearLayout privacyLinearLayout;
    /**
     * isEuKnown and isFadeEnded record which of the two events, the EU answer and the fade end,
     * has already happened, so whichever comes second makes the navigation decision.
     */
    private boolean isEu;
    private boolean isEuKnown;
    private boolean isFadeEnded;
    private SplashParams splashParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initParams runs before super.onCreate because the type it returns decides the theme and
        // window size, which must be set before the views are inflated.
        splashParams = initParams();
        type = splashParams.getSplashType();
        if (type == 0) {
            setTheme(R.style.system_splash);
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        super.onCreate(savedInstanceState);
        setContentView(type == 0 ? R.layout.layout_splash_fullscreen : R.layout.layout_splash_dialog);
        appNameImageView = findViewById(R.id.iv_app_name);
        privacyPolicyCheckBox = findViewById(R.id.cb_privacy);
        privacyTextView = findViewById(R.id.tv_privacy);
        privacyPolicyTextView = findViewById(R.id.tv_privacy_policy);
        startButton = findViewById(R.id.btn_start);
        appNameImageView.setVisibility(splashParams.isAppNameVisibility() ? View.VISIBLE : View.GONE);
        appNameImageView.setImageResource(splashParams.getAppNameResource());
        startButton.setBackgroundResource(splashParams.getButtonBackgroundResource());
        startButton.setTextColor(splashParams.getButtonTextColor());
        privacyTextView.setTextColor(splashParams.getAgreeTextColor());
        // A privacy color of -1 falls back to the resource color. Opaque white is also -1 as an
        // ARGB int, so passing white selects the fallback too. Button and agree text colors get no
        // such fallback.
        privacyPolicyTextView.setTextColor(splashParams.getPrivacyTextColor() == -1 ? ContextCompat.getColor(this, R.color.splashPrivacyTextColor) : splashParams.getPrivacyTextColor());
        int[] colors;
        states[0] = new int[]{-android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_enabled};
        // Custom checkbox colors apply only when both are set; if either one is -1, both come from
        // resources. A ColorStateList takes the first matching row, so an unchecked box gets the
        // first color and a checked, enabled box gets the second.
        if (splashParams.getCheckboxCheckedColor() != -1 && splashParams.getCheckBoxUnCheckedColor() != -1) {
            colors = new int[]{splashParams.getCheckBoxUnCheckedColor(),
                    splashParams.getCheckboxCheckedColor()};
        } else {
            colors = new int[]{ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor),
                    ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor)};
        }
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // The listener is attached only at the end of onCreate, so this line makes the start
        // button's enabled state match the checkbox's initial state.
        startButton.setEnabled(privacyPolicyCheckBox.isChecked());
        CompoundButtonCompat.setButtonTintList(privacyPolicyCheckBox, colorStateList);
        if (type == 0) {
            contentRelativeLayout = findViewById(R.id.rl_content_layout);
            splashTopBgImageView = findViewById(R.id.iv_splash_top);
            privacyLinearLayout = findViewById(R.id.ll_privacy);
            contentRelativeLayout.setBackgroundResource(splashParams.getBackgroundResource());
            splashTopBgImageView.setVisibility(splashParams.isSplashTopVisibility() ? View.VISIBLE : View.GONE);
            splashTopBgImageView.setBackgroundResource(splashParams.getSplashTopResource());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // A linear fade from transparent to opaque over 2500 ms; one Animation object drives
            // both the top image and the app name.
            alphaAnimation.setDuration(2500L);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bottom controls are hidden during the fade, and the EU query is sent now
                    // so its answer can arrive while the fade is still running.
                    startButton.setVisibility(View.INVISIBLE);
                    privacyLinearLayout.setVisibility(View.INVISIBLE);
                    PromotionSDK.isEu(AbstractSplashActivity.this, AbstractSplashActivity.this);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // In the EU, if the splash should show again, the bottom controls appear once.
                    // The visibility check skips this when isEu already showed them. Otherwise the
                    // first-time flag is stored and the main screen opens. If the isEu answer has
                    // not arrived yet, the decision waits for it.
                    isFadeEnded = true;
                    if (!isEuKnown) {
                        return;
                    }
                    if (isEu && PromotionSDK.isSplashShowAgain(AbstractSplashActivity.this)) {
                        if (startButton.getVisibility() != View.VISIBLE && privacyLinearLayout.getVisibility() != View.VISIBLE) {
                            animBottom();
                        }
                    } else {
                        PromotionSDK.setSplashOnFirstTime(AbstractSplashActivity.this, splashParams.isShowOnFirstTime());
                        goMain();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            splashTopBgImageView.startAnimation(alphaAnimation);
            appNameImageView.startAnimation(alphaAnimation);
        } else {
            contentLinearLayout = findViewById(R.id.ll_content_layout);
            contentLinearLayout.setBackgroundResource(splashParams.getBackgroundResource());
            // The dialog content stays hidden until isEu reports an EU user; outside the EU,
            // goMain runs without it ever being shown.
            contentLinearLayout.setVisibility(View.GONE);
            PromotionSDK.isEu(this, this);
        }
        privacyTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyPolicyCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * For type 0 outside the EU the main screen opens here only if the fade has already ended;
     * otherwise the end of the fade opens it.
     * For types other than 0 and 1 this callback changes nothing.
     */
    @Override
    public void isEu(boolean isEu) {
        this.isEu = isEu;
        isEuKnown = true;
        // For type 0, an EU answer that arrives during the fade calls animBottom. animBottom shows
        // the controls only when the show-again check passes; otherwise onAnimationEnd later opens
        // the main screen.
        if (type == 0 && isFadeEnded && !(isEu && PromotionSDK.isSplashShowAgain(this))) {
            PromotionSDK.setSplashOnFirstTime(this, splashParams.isShowOnFirstTime());
            goMain();
        } else if (isEu && type == 0) {
            animBottom();

        } else if (!isEu && type == 1) {
            goMain();
        } else if (isEu && type == 1) {
            if (contentLinearLayout != null) {
                contentLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_privacy) {
            // Tapping the label toggles the checkbox, which then runs onCheckedChanged and updates
            // the start button.
            privacyPolicyCheckBox.toggle();
        } else if (v.getId() == R.id.tv_privacy_policy) {
            // Any failure to start the privacy screen is printed, and the splash stays open.
            try {
                final Intent intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("privacy_url", "http://promotion.example/privacy/protocol/privacy.txt");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_start) {
            // Pressing start records the first-time setting and writes false under
            // is_splash_show_again before leaving.
            PromotionSDK.setSplashOnFirstTime(this, splashParams.isShowOnFirstTime());
            SharePareUtils.setParam(AbstractSplashActivity.this, "is_splash_show_again", false);
            goMain();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_privacy) {
            startButton.setEnabled(isChecked);
            startButton.setTextColor(isChecked ? splashParams.getButtonTextColor() : splashParams.getButtonDisableTextColor());
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back does nothing except close the whole task in
        // the EU show-again case.
        if (PromotionSDK.isSplashShowAgain(this) && isEu) {
            ActivityCompat.finishAffinity(this);
        }
    }

    /**
     * Called once at the start of onCreate, before any view exists, so implementations may read
     * resources but must not touch views.
     */
    protected abstract SplashParams initParams();

    private void animBottom() {
        // The visibility checks stop a second slide-in when both the isEu callback and
        // onAnimationEnd reach this method. privacyLinearLayout is assigned only for type 0, and
        // only type 0 paths call this method.
        if (startButton.getVisibility() != View.VISIBLE && privacyLinearLayout.getVisibility() != View.VISIBLE && PromotionSDK.isSplashShowAgain(this)) {
            startButton.setVisibility(View.VISIBLE);
            privacyLinearLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
            startButton.startAnimation(anim);
            privacyLinearLayout.startAnimation(anim);
        }
    }

    /**
     * Called on each path that leaves the splash: the start button, a type 1 non-EU answer, or a
     * type 0 outcome outside the EU show-again case.
     */
    protected abstract void goMain();

    public static final int SPLASH_REQUEST_CODE = 7;
}
