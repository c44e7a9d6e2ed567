/*
 * Shows a splash screen that, for users reported as in the EU, asks for privacy-policy consent
 * before continuing. Options arrive as fragment arguments read in onCreate; type 0 gives the
 * full-screen layout, whose intro is either a 2500 ms timer (isAutoDismiss false) or an alpha
 * animation (true), started together with an asynchronous PromotionSDK.isEu request. The flags
 * isEu, isAnimEnd and isAccepted let the intro end and the isEu callback arrive in either order:
 * whichever comes second either reveals the consent controls or accepts. Acceptance is reported
 * through OnSplashDialogListener, and Start stores is_splash_show_again as false so later runs
 * skip the consent controls.
 */
package net.fenberex.android.xmlparser.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenberex.android.xmlparser.PrivacyActivity;
import net.fenberex.android.xmlparser.PromotionSDK;
import net.fenberex.android.xmlparser.SharePareUtils;
import net.fenberex.promotionsdk.R;

public class SplashDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnEuListener {
    public static final String TAG = SplashDialog.class.getSimpleName();
    /**
     * 0 selects the full-screen layout and its intro logic; any other value only inflates the
     * other layout.
     */
    private int type;
    private boolean isOnlyShowFirstTime;
    private boolean isTopBgVisible;
    private boolean isAppNameIconVisible;
    private boolean isTransparentStatusBar;
    /**
     * True lets dismiss remove the fragment unconditionally and uses the alpha-animation intro;
     * false makes acceptance go through dismissSet, which notifies without removing, and uses the
     * 2500 ms timer intro.
     */
    private boolean isAutoDismiss;
    private boolean isEnableAlphaAnim = true;
    private AppCompatCheckBox privacyPolicyCheckBox;
    private TextView privacyTextView;
    private TextView privacyPolicyTextView;
    private Button startButton;
    private ImageView splashTopImageView;
    private ImageView appNameImageView;
    private ImageView launcherImageView;
    private LinearLayout privacyLinearLayout;
    /**
     * Row order matters because ColorStateList uses the first matching row: unchecked maps to the
     * uncheck color, otherwise an enabled box gets the check color.
     */
    private int[][] states = new int[2][];
    /**
     * Starts true and changes only through the isEu callback or animBottom, so an intro that ends
     * before the callback does nothing.
     */
    private boolean isEu = true;
    private OnSplashDialogListener onSplashDialogListener;
    /**
     * Set on Start with the box ticked or when no consent is needed; dismiss finishes the host
     * activity while it is false.
     */
    private boolean isAccepted;
    private boolean isStartBtnClicked;
    private boolean isAnimEnd;
    private final Handler handler = new Handler();

    /**
     * Leaves is_enable_alpha unset, so onCreate falls back to the fade-in animation.
     */
    public static SplashDialog newInstance(int type, boolean isOnlyShowFirstTime, boolean isTopBgVisible, boolean isAppNameIconVisible, boolean isTransparentStatusBar, boolean isAutoDismiss) {
        SplashDialog splashDialog = new SplashDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", type);
        bundle.putBoolean("is_only_show_first_time", isOnlyShowFirstTime);
        bundle.putBoolean("top_bg_visibility", isTopBgVisible);
        bundle.putBoolean("app_name_icon_visibility", isAppNameIconVisible);
        bundle.putBoolean("is_transparent_status_bar", isTransparentStatusBar);
        bundle.putBoolean("is_auto_dismiss", isAutoDismiss);
        splashDialog.setArguments(bundle);
        return splashDialog;
    }

    public static SplashDialog newInstance(int type, boolean isOnlyShowFirstTime, boolean isTopBgVisible, boolean isAppNameIconVisible, boolean isTransparentStatusBar, boolean isAutoDismiss, boolean isEnableAlphaAnim) {
        SplashDialog splashDialog = new SplashDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", type);
        bundle.putBoolean("is_only_show_first_time", isOnlyShowFirstTime);
        bundle.putBoolean("top_bg_visibility", isTopBgVisible);
        bundle.putBoolean("app_name_icon_visibility", isAppNameIconVisible);
        bundle.putBoolean("is_transparent_status_bar", isTransparentStatusBar);
        bundle.putBoolean("is_auto_dismiss", isAutoDismiss);
        bundle.putBoolean("is_enable_alpha", isEnableAlphaAnim);
        splashDialog.setArguments(bundle);
        return splashDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("dialog_type", 0);
            isOnlyShowFirstTime = getArguments().getBoolean("is_only_show_first_time", false);
            isTopBgVisible = getArguments().getBoolean("top_bg_visibility", true);
            isAppNameIconVisible = getArguments().getBoolean("app_name_icon_visibility", true);
            isTransparentStatusBar = getArguments().getBoolean("is_transparent_status_bar", false);
            isAutoDismiss = getArguments().getBoolean("is_auto_dismiss", true);
            isEnableAlphaAnim = getArguments().getBoolean("is_enable_alpha", true);
        }
        // Only type 0 gets a full-screen style; the two styles differ by isAutoDismiss.
        if (type == 0) {
            if (isAutoDismiss) {
                setStyle(STYLE_NORMAL, R.style.system_dialog_FullScreen);
            } else {
                setStyle(STYLE_NORMAL, R.style.system_dialog_FullScreen2);
            }
        }
        states[0] = new int[]{-android.R.attr.state_checked};//没选中时候的颜色
        states[1] = new int[]{android.R.attr.state_enabled};//选中的颜色
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view;
        if (type == 0) {
            Window window = getDialog().getWindow();
            if (window != null) {
                if (!isTransparentStatusBar) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    // On API 21 and up the content is laid out under a transparent status bar;
                    // older versions fall back to plain full screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                    } else {
                        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            }
            view = inflater.inflate(R.layout.layout_splash_fullscreen, container, false);
        } else {
            view = inflater.inflate(R.layout.layout_splash_dialog, container, false);
        }
        return view;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        ColorStateList colorStateList = new ColorStateList(states, new int[]{ContextCompat.getColor(getActivity(), R.color.splashCheckBoxUnCheckColor), ContextCompat.getColor(getActivity(), R.color.splashCheckBoxCheckColor)});
        appNameImageView = view.findViewById(R.id.iv_app_name);
        privacyPolicyCheckBox = view.findViewById(R.id.cb_privacy);
        privacyTextView = view.findViewById(R.id.tv_privacy);
        privacyPolicyTextView = view.findViewById(R.id.tv_privacy_policy);
        startButton = view.findViewById(R.id.btn_start);
        // The Start button's enabled state follows the checkbox from the first frame, and
        // afterwards through onCheckedChanged.
        startButton.setEnabled(privacyPolicyCheckBox.isChecked());
        CompoundButtonCompat.setButtonTintList(privacyPolicyCheckBox, colorStateList);
        appNameImageView.setVisibility(isAppNameIconVisible ? View.VISIBLE : View.GONE);
        privacyTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyPolicyCheckBox.setOnCheckedChangeListener(this);

        if (type == 0) {
            splashTopImageView = view.findViewById(R.id.iv_splash_top);
            launcherImageView = view.findViewById(R.id.iv_launcher);
            privacyLinearLayout = view.findViewById(R.id.ll_privacy);
            splashTopImageView.setVisibility(isTopBgVisible ? View.VISIBLE : View.GONE);
            // Timer intro: consent controls start hidden, and after 2500 ms the same non-EU check
            // as the animation end runs.
            if (!isAutoDismiss) {
                startButton.setVisibility(View.INVISIBLE);
                privacyLinearLayout.setVisibility(View.INVISIBLE);
                PromotionSDK.isEu(getActivity(), this);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAnimEnd = true;
                        if (!isEu) {
                            isAccepted = true;
                            if (!isAutoDismiss) {
                                dismissSet();
                            } else {
                                dismiss();
                            }
                        }
                    }
                }, 2500);

            } else {
                // Without the fade the animation runs from 1 to 1 for 3000 ms, so it only acts as
                // a delay; with it the images fade in over 2500 ms.
                AlphaAnimation alphaAnimation = new AlphaAnimation(isEnableAlphaAnim ? 0F : 1F, 1F);
                alphaAnimation.setDuration(isEnableAlphaAnim ? 2500L : 3000L);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        startButton.setVisibility(View.INVISIBLE);
                        privacyLinearLayout.setVisibility(View.INVISIBLE);
                        // The EU request starts with the animation, so its answer can arrive
                        // before or after onAnimationEnd.
                        PromotionSDK.isEu(getActivity(), SplashDialog.this);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimEnd = true;
                        if (!isEu) {
                            isAccepted = true;
                            if (!isAutoDismiss) {
                                dismissSet();
                            } else {
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // One animation instance drives all three images, so they fade in step.
                splashTopImageView.startAnimation(alphaAnimation);
                launcherImageView.startAnimation(alphaAnimation);
                appNameImageView.startAnimation(alphaAnimation);
            }
        }
    }

    /**
     * Reports acceptance without removing the fragment: marks the splash as shown in PromotionSDK,
     * stores the is_only_show_first_time option and calls onDismiss; it does nothing when not
     * accepted or when no listener is set.
     */
    private void dismissSet() {
        if (isAccepted && onSplashDialogListener != null) {
            PromotionSDK.isSplashShowed = true;
            if (getActivity() != null) {
                SharePareUtils.setParam(getActivity(), "is_only_show_first_time", isOnlyShowFirstTime);
            }
            onSplashDialogListener.onDismiss();
        }
    }

    @Override
    public void isEu(boolean isEu) {
        if (onSplashDialogListener != null) {
            onSplashDialogListener.isEu(isEu);
        }
        // The listener hears the raw answer before animBottom, which may still change isEu.
        this.isEu = isEu;
        animBottom();
    }

    @Override
    public void dismiss() {
        try {
            // Removes the fragment only in auto-dismiss mode, after Start, or once consent was
            // stored (the stored flag defaults to true); then it reports acceptance, or finishes
            // the host activity when nothing was accepted, as after Back.
            if (isAutoDismiss || isStartBtnClicked || !((boolean) SharePareUtils.getParam(getActivity(), "is_splash_show_again", true))) {
                super.dismissAllowingStateLoss();
            }
            dismissSet();
            if (!isAccepted) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the privacy label toggles the box, which updates the Start button through
        // onCheckedChanged.
        if (v.getId() == R.id.tv_privacy) {
            privacyPolicyCheckBox.toggle();
        } else if (v.getId() == R.id.tv_privacy_policy) {
            try {
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                intent.putExtra("privacy_url", "http://promo.example/privacy.txt/protocol/privacy.txt");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_start) {
            // Stored on every Start tap; acceptance itself also needs the ticked box and a
            // listener.
            SharePareUtils.setParam(getActivity(), "is_splash_show_again", false);
            if (privacyPolicyCheckBox.isChecked()) {
                isAccepted = true;
                if (onSplashDialogListener != null) {
                    isStartBtnClicked = true;
                    onSplashDialogListener.start();
                    if (!isAutoDismiss) {
                        dismissSet();
                    } else {
                        dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_privacy) {
            startButton.setEnabled(isChecked);
            startButton.setTextColor(ContextCompat.getColor(getActivity(), isChecked ? R.color.splashButtonTextColor : R.color.splashButtonDisableTextColor));
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back cancels the pending 2500 ms timer so it cannot accept afterwards; dismiss with
            // isAccepted false then finishes the host activity.
            handler.removeCallbacksAndMessages(null);
            isAccepted = false;
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // The pending timer is dropped with the view, since its runnable works on the dialog.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void setOnSplashDialogListener(OnSplashDialogListener onSplashDialogListener) {
        this.onSplashDialogListener = onSplashDialogListener;
    }

    /**
     * Settles the outcome once the EU answer is known: the consent controls slide in only for an
     * EU user who hasn't accepted before; otherwise acceptance happens now if the intro has
     * already ended.
     */
    private void animBottom() {
        if (isEu && (boolean) SharePareUtils.getParam(getActivity(), "is_splash_show_again", true)) {
            startButton.setVisibility(View.VISIBLE);
            privacyLinearLayout.setVisibility(View.VISIBLE);
            Animation slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_translate);
            startButton.startAnimation(slideInAnim);
            privacyLinearLayout.startAnimation(slideInAnim);
        } else {
            if (isAnimEnd) {
                isAccepted = true;
                if (isAutoDismiss) {
                    dismiss();
                } else {
                    dismissSet();
                }
            } else {
                // Intro still running: forcing isEu false makes the intro end accept, so an EU
                // user who accepted before is treated like a non-EU one when the intro finishes.
                isEu = false;
            }
        }
    }
}
