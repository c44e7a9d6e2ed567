/*
 * Shows a splash screen, either full screen or as a centred dialog, that asks the user to accept a
 * privacy policy and then returns RESULT_OK to the caller. onCreate reads a SplashParams extra,
 * styles the views and starts an asynchronous EU check through PromotionSDK.isEu, whose answer
 * arrives in isEu. In full-screen mode a fade-in runs at the same time, and onAnimationEnd and
 * isEu each check whether the other has finished, so whichever comes second decides between
 * revealing the start controls with animBottom and closing at once. The start button, enabled only
 * while the checkbox is ticked, records the choice and closes the screen.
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
import android.view.WindowManager;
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

public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnEuListener{

    /**
     * Intent extra key; onCreate reads its value without a null check, so callers must always
     * supply a SplashParams under it.
     */
    public static final String SPLASH_PARAMS = "splash_params";
    /**
     * 开屏界面的 requestCode
     */
    public static final int SPLASH_REQUEST_CODE = 7;
    private SplashParams splashParams;
    /** 判断配置的开屏类型，全屏或者对话框开屏画面，0：全屏，1：对话框*/
    private int type;
    private TextView privacyTextView;
    private TextView privacyPolicyTextView;
    private Button startButton;
    /**
     * Two state sets for the checkbox tint, unchecked first and then any enabled state, so the
     * first match picks colors[0] when unchecked and colors[1] otherwise.
     */
    private int[][] states = new int[2][];
    private ImageView splashTopBgImageView;
    private AppCompatCheckBox privacyPolicyCheckBox;
    private LinearLayout privacyLinearLayout;
    private RelativeLayout contentRelativeLayout;
    private ImageView appNameImageView;
    /** 对话框开屏画面时的内容布局*/
    private LinearLayout contentLinearLayout;
    /**
     * Last answer from the isEu callback; it stays false until the answer arrives, which also
     * keeps onBackPressed from closing anything before then.
     */
    private boolean isEu;
    /** 是否已得到欧盟判断结果*/
    private boolean isEuChecked;
    /** 全屏开屏的渐显动画是否已结束*/
    private boolean isFadeEnded;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        splashParams = (SplashParams) getIntent().getSerializableExtra(SPLASH_PARAMS);
        type = splashParams.getSplashType();
        // Theme and window settings are applied before super.onCreate and setContentView so they
        // take effect on the first layout; the dialog variant shrinks the window to its content
        // and centres it.
        if(type == 0) {
            setTheme(R.style.system_splash);
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
        // A value of -1 in SplashParams means no custom colour was set, so the library default
        // colour is used.
        privacyPolicyTextView.setTextColor(splashParams.getPrivacyTextColor() == -1 ? ContextCompat.getColor(this, R.color.splashPrivacyTextColor) : splashParams.getPrivacyTextColor());
        states[0] = new int[]{-android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_enabled};

        int[] colors;
        // Custom tints are used only when both colours are set; if either is -1, both fall back to
        // the defaults.
        if(splashParams.getCheckboxCheckedColor() != -1 && splashParams.getCheckBoxUnCheckedColor() != -1) {
            colors = new int[]{splashParams.getCheckBoxUnCheckedColor(), splashParams.getCheckboxCheckedColor()};
        } else {
            colors = new int[]{ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor), ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor)};
        }

        ColorStateList colorStateList = new ColorStateList(states, colors);
        // The start button starts out matching the checkbox, and onCheckedChanged keeps them in
        // step afterwards.
        startButton.setEnabled(privacyPolicyCheckBox.isChecked());
        CompoundButtonCompat.setButtonTintList(privacyPolicyCheckBox, colorStateList);
        if(type == 0) {
            contentRelativeLayout = findViewById(R.id.rl_content_layout);
            splashTopBgImageView = findViewById(R.id.iv_splash_top);
            privacyLinearLayout = findViewById(R.id.ll_privacy);

            contentRelativeLayout.setBackgroundResource(splashParams.getBackgroundResource());
            splashTopBgImageView.setVisibility(splashParams.isSplashTopVisibility() ? View.VISIBLE : View.GONE);
            splashTopBgImageView.setBackgroundResource(splashParams.getSplashTopResource());
            // Linear fade-in over 2500 ms; the bottom controls stay hidden until both the EU
            // answer and the fade allow them.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(2500);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    startButton.setVisibility(View.INVISIBLE);
                    privacyLinearLayout.setVisibility(View.INVISIBLE);
                    // The EU check starts together with the fade, so its callback may arrive
                    // before or after onAnimationEnd.
                    PromotionSDK.isEu(SplashScreenActivity.this, SplashScreenActivity.this);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isFadeEnded = true;
                    //尚未得到欧盟判断结果，等待回调处理
                    if (!isEuChecked) {
                        return;
                    }
                    //在欧盟且需要再次显示开屏时，保留开屏界面
                    if (isEu&&PromotionSDK.isSplashShowAgain(SplashScreenActivity.this)) {
                        //动画结束，则显示按钮和隐私协议布局
                        if (startButton.getVisibility() != View.VISIBLE && privacyLinearLayout.getVisibility() != View.VISIBLE) {
                            animBottom();
                        }
                    } else {
                        // Outside the EU, or when the splash need not reappear, the screen closes
                        // with no exit animation.
                        PromotionSDK.setSplashOnFirstTime(SplashScreenActivity.this, splashParams.isShowOnFirstTime());
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(0, 0);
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
            //先隐藏内容布局，得到欧盟判断结果后再显示
            contentLinearLayout.setVisibility(View.GONE);
            // Dialog mode has no fade, so the EU answer alone decides whether the hidden content
            // is shown or the activity ends.
            PromotionSDK.isEu(this, this);
        }

        privacyTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyPolicyCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void isEu(boolean isEu) {
        this.isEu = isEu;
        isEuChecked = true;
        // Runs when the EU check completes. For example, in full-screen mode, if the answer is
        // false and arrives at one second, no branch matches because the fade has not ended, and
        // onAnimationEnd closes the screen at 2.5 s; if it arrives after the fade, the first
        // branch closes it here.
        if(type == 0 && isFadeEnded && !(isEu && PromotionSDK.isSplashShowAgain(this))) {
            PromotionSDK.setSplashOnFirstTime(this, splashParams.isShowOnFirstTime());
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }else if(isEu && type == 0) {
            animBottom();
         //开屏类型为对话框开屏并且不在欧盟，则不显示开屏直接结束
        }else if(!isEu && type == 1) {
            // Unlike the other exits, this one does not call setSplashOnFirstTime.
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }else if(isEu&&type == 1){
            if(contentLinearLayout!=null) {
                contentLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the label toggles the checkbox, which fires onCheckedChanged to update the
        // button.
        if (v.getId() == R.id.tv_privacy) {
            privacyPolicyCheckBox.toggle();
        } else if(v.getId() == R.id.tv_privacy_policy) {
           //打开隐私政策页面
            try {
                Intent privacyIntent = new Intent(this, PrivacyActivity.class);
                privacyIntent.putExtra("privacy_url", "http://app-privacy.example/protocol/privacy.txt");
                startActivity(privacyIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(v.getId() == R.id.btn_start) {
            // Stores the first-time setting and clears the is_splash_show_again preference before
            // returning RESULT_OK.
            PromotionSDK.setSplashOnFirstTime(this, splashParams.isShowOnFirstTime());
            SharePareUtils.setParam(this, "is_splash_show_again", false);
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.cb_privacy) {
            startButton.setEnabled(isChecked);
            // The disabled text colour is taken as given from SplashParams, with no -1 fallback
            // like the other colours.
            startButton.setTextColor(isChecked ? splashParams.getButtonTextColor() : splashParams.getButtonDisableTextColor() );

        }

    }

    @Override
    public void onBackPressed() {
        //系统返回键关闭应用的全部界面
        if (PromotionSDK.isSplashShowAgain(this) && isEu) {
            ActivityCompat.finishAffinity(this);
        }
    }

    /**
     * 底部出现动画
     */
    private void animBottom() {
        // Acts only while both controls are still hidden and the splash is still required, so the
        // slide-in runs once; the same loaded translate animation moves both views.
        if (startButton.getVisibility() != View.VISIBLE && privacyLinearLayout.getVisibility() != View.VISIBLE && PromotionSDK.isSplashShowAgain(this)) {
            startButton.setVisibility(View.VISIBLE);
            privacyLinearLayout.setVisibility(View.VISIBLE);
            Animation objectAnimator = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
            startButton.startAnimation(objectAnimator);
            privacyLinearLayout.startAnimation(objectAnimator);
        }
    }
}
