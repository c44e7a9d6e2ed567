/*
 * An immutable set of splash screen options, built with the nested Builder and read through
 * getters by the splash activity. The Builder starts every option at a default, and each chained
 * call replaces one value. build copies them all into a new instance, which has no setters. The
 * class is Serializable, and every field is a primitive int or boolean.
 */
package net.fenberex.android.xmlparser.splash;

import android.support.annotation.ColorInt;

import java.io.Serializable;

import net.fenberex.promotionsdk.R;

public class SplashParams implements Serializable {
    /**
     * splashType 0 gives the full-screen fading splash. Any other value gives the dialog layout,
     * and only 1 gets an EU response from the activity's isEu callback.
     */
    private int splashType;
    private boolean splashTopVisibility;
    private int splashTopResource;
    private boolean appNameVisibility;
    private int appNameResource;
    private int backgroundResource;
    private int buttonBackgroundResource;
    private int buttonTextColor;
    private int buttonDisableTextColor;
    private int checkboxCheckedColor;
    private int checkBoxUnCheckedColor;
    private int privacyTextColor;
    private int agreeTextColor;
    /**
     * The activity passes this to PromotionSDK.setSplashOnFirstTime from the start button and from
     * the type 0 paths that open the main screen.
     */
    private boolean isShowOnFirstTime;

    /**
     * Copies all fourteen Builder fields and keeps no reference to the Builder, so later Builder
     * calls do not change a built instance.
     */
    private SplashParams(Builder builder) {
        splashType = builder.splashType;
        splashTopVisibility = builder.splashTopVisibility;
        splashTopResource = builder.splashTopResource;
        appNameVisibility = builder.appNameVisibility;
        appNameResource = builder.appNameResource;
        backgroundResource = builder.backgroundResource;
        buttonBackgroundResource = builder.buttonBackgroundResource;
        buttonTextColor = builder.buttonTextColor;
        buttonDisableTextColor = builder.buttonDisableTextColor;
        checkboxCheckedColor = builder.checkboxCheckedColor;
        checkBoxUnCheckedColor = builder.checkBoxUnCheckedColor;
        privacyTextColor = builder.privacyTextColor;
        agreeTextColor = builder.agreeTextColor;
        isShowOnFirstTime = builder.isShowOnFirstTime;
    }

    public int getSplashType() {
        return splashType;
    }

    public boolean isSplashTopVisibility() {
        return splashTopVisibility;
    }

    public int getSplashTopResource() {
        return splashTopResource;
    }

    public boolean isAppNameVisibility() {
        return appNameVisibility;
    }

    public int getAppNameResource() {
        return appNameResource;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public int getButtonBackgroundResource() {
        return buttonBackgroundResource;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getButtonDisableTextColor() {
        return buttonDisableTextColor;
    }

    public int getCheckboxCheckedColor() {
        return checkboxCheckedColor;
    }

    public int getCheckBoxUnCheckedColor() {
        return checkBoxUnCheckedColor;
    }

    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    public int getAgreeTextColor() {
        return agreeTextColor;
    }

    public boolean isShowOnFirstTime() {
        return isShowOnFirstTime;
    }

    public static class Builder {

        /**
         * The defaults give a type 0 splash with the top image and app name visible, using the
         * library's own drawables.
         */
        private int splashType = 0;
        private boolean splashTopVisibility = true;
        private int splashTopResource = R.drawable.ic_splash_top;
        private boolean appNameVisibility = true;
        private int appNameResource = R.drawable.ic_app_name;
        private int backgroundResource = R.drawable.drawable_splash_bg;
        private int buttonBackgroundResource = R.drawable.drawable_splash_dialog_start_button;
        /**
         * -1 marks a color as unset. The activity replaces -1 with a resource color only for
         * privacyTextColor, and for both checkbox colors when either one is -1. Button and agree
         * text colors are applied as -1, which as an ARGB int is opaque white.
         */
        private int buttonTextColor = -1;
        private int buttonDisableTextColor = -1;
        private int checkboxCheckedColor = -1;
        private int checkBoxUnCheckedColor = -1;
        private int privacyTextColor = -1;
        private int agreeTextColor = -1;
        private boolean isShowOnFirstTime = false;

        public Builder() {
        }

        public Builder splashType(int splashType) {
            this.splashType = splashType;
            return this;
        }

        /**
         * Setting false hides the top image only in the type 0 layout; the dialog layout never
         * reads this value.
         */
        public Builder isSplashTopVisibility(boolean splashTopVisibility) {
            this.splashTopVisibility = splashTopVisibility;
            return this;
        }

        public Builder splashTopResource(int splashTopResource) {
            this.splashTopResource = splashTopResource;
            return this;
        }

        /**
         * App name visibility and image apply to both layouts.
         */
        public Builder appNameVisibility(boolean appNameVisibility) {
            this.appNameVisibility = appNameVisibility;
            return this;
        }

        public Builder appNameResource(int appNameResource) {
            this.appNameResource = appNameResource;
            return this;
        }

        /**
         * The background goes on the full-screen root for type 0 and on the dialog content for
         * other types.
         */
        public Builder backgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        public Builder buttonBackgroundResource(int buttonBackgroundResource) {
            this.buttonBackgroundResource = buttonBackgroundResource;
            return this;
        }

        public Builder buttonTextColor(@ColorInt int buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        public Builder buttonDisableTextColor(@ColorInt int buttonDisableTextColor) {
            this.buttonDisableTextColor = buttonDisableTextColor;
            return this;
        }

        /**
         * The activity uses the checkbox colors only as a pair; setting just one leaves both at
         * the resource defaults.
         */
        public Builder checkboxCheckedColor(@ColorInt int checkboxCheckedColor) {
            this.checkboxCheckedColor = checkboxCheckedColor;
            return this;
        }

        public Builder checkBoxUnCheckedColor(@ColorInt int checkBoxUnCheckedColor) {
            this.checkBoxUnCheckedColor = checkBoxUnCheckedColor;
            return this;
        }

        public Builder privacyTextColor(@ColorInt int privacyTextColor) {
            this.privacyTextColor = privacyTextColor;
            return this;
        }

        public Builder agreeTextColor(@ColorInt int agreeTextColor) {
            this.agreeTextColor = agreeTextColor;
            return this;
        }

        public Builder isShowOnFirstTime(boolean showOnFirstTime) {
            isShowOnFirstTime = showOnFirstTime;
            return this;
        }

        /**
         * Each call builds a new SplashParams from the current values, so one Builder can produce
         * several variants.
         */
        public SplashParams build() {
            return new SplashParams(this);
        }
    }
}
