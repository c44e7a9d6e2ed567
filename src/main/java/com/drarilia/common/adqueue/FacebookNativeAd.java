/*
 * Loads an Audience Network native ad with the FacebookBannerAd builder. onAdLoaded stores the
 * returned Ad in nativeAd, which the bind methods, renderAd and destroyNativeAd all read. Views
 * passed to bindMedia and bindCallToAction collect in clickableViews, and registerView hands that
 * list to registerViewForInteraction, so those bind calls need to come first. The activity kept by
 * load inflates the layout in renderAd and builds the AdChoices view, and destroy clears it. show
 * and onAdLoaded both lead to renderAd, whichever happens last.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavo.admob.wrapper.AdType;
import com.telsavo.admob.wrapper.AdWrapper;
import com.drarilia.common.R;
import com.drarilia.common.util.DisplayUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook native ad. The bind methods fill the caller's own views and do nothing until the loaded
 * ad is a NativeAd. renderAd instead inflates a layout holding only an icon and a title.
 */
public class FacebookNativeAd extends BaseAdView {
    private AdWrapper ad;
    private Activity activity;
    /**
     * Set by onAdLoaded to the Ad the SDK returned; it stays null until the first successful load.
     */
    private Ad nativeAd;
    private ViewGroup container;
    /**
     * Filled by bindMedia and bindCallToAction and read by registerView; nothing in this class
     * removes entries.
     */
    List<View> clickableViews = new ArrayList<>();

    /**
     * Type 1 later builds AdSize(-1, 50) from these values; load does not change them.
     */
    public FacebookNativeAd(int type) {
        this.type = type;
        heightDp = 50;
        widthDp = -1;
    }

    @Override
    public void show(ViewGroup container) {
        this.container = container;
        if (isLoaded()) {
            renderAd(container);
        }
    }

    @Override
    public void resume() {
        if (ad != null) {
            ad.resume();
        }
    }

    @Override
    public void pause() {
        if (ad != null) {
            ad.pause();
        }
    }

    @Override
    public void destroy(boolean force) {
        // activity is dropped first so attachAdChoices adds nothing after destroy; the stored
        // NativeAd is then destroyed before the wrapper.
        if (ad != null) {
            activity = null;
            destroyNativeAd(nativeAd);
            ad.destroy();
        }
    }

    @Override
    public void load(Activity activity, AdUnit unit) {
        if (unit == null) return;
        // Stored before the type check, so it is kept even when an unknown type loads nothing.
        this.activity = activity;
        loaded = false;
        AdSize size = null;
        if (type == 1) {
            size = new AdSize(widthDp, heightDp);
        } else if (type == 2) {
            size = new AdSize(360, 320);
        }
        if (size == null) return;
        // Sizes are copied from the AdSize unconverted: type 1 gives -1 by 50 and type 2 gives 360
        // by 320.
        width = size.getWidth();
        height = size.getHeight();
        AdType adType = AdType.NativeAd;
        // The banner builder is reused with AdType.NativeAd; the Ad returned to onAdLoaded is
        // checked for NativeAd before any use.
        FacebookBannerAd adBuilder = new FacebookBannerAd(unit.adIds, size);
        adBuilder.setAdType(adType);
        adBuilder.setAdListener(new AdListener() {
            @Override
            public void onError(Ad facebookAd, AdError adError) {
                // A failed load leaves loaded false and nativeAd as it was, so the bind methods
                // keep working on an earlier ad if one loaded.
                if (ad != null) {
                    ad.destroy();
                }
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad facebookAd) {
                loaded = true;
                // Stored before renderAd is called, because renderAd returns early while nativeAd
                // is null.
                nativeAd = facebookAd;
                if (container != null) {
                    renderAd(container);
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad facebookAd) {

            }

            @Override
            public void onLoggingImpression(Ad facebookAd) {

            }
        });
        ad = adBuilder.build();
        ad.load(activity, null);
    }

    /**
     * Bind icon
     */
    public void bindIcon(ImageView adIcon) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;
        NativeAd.downloadAndDisplayImage(((NativeAd) nativeAd).getAdIcon(), adIcon);
    }

    /**
     * Needs no loaded ad; the layout's params must be MarginLayoutParams, and w is written as
     * given, so -1 means MATCH_PARENT.
     */
    public void setContainerWidth(int w, LinearLayout containerLayout) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) containerLayout.getLayoutParams();
        params.width = w;
        containerLayout.setLayoutParams(params);
    }

    /**
     * Bind the MediaView from your layout to the native ad data.
     *
     * @param mediaView MediaView to bind
     */
    public int bindMedia(MediaView mediaView) {
        // Returns 0 without binding until a NativeAd has loaded. The MediaView's layout params must
        // be MarginLayoutParams.
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return 0;
        NativeAd ad = ((NativeAd) nativeAd);
        NativeAd.Image nativeAdMedia = ad.getAdCoverImage();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mediaView.getLayoutParams();
        // The cover image's aspect ratio drives the size; a zero image height makes the ratio
        // infinite or NaN in float division.
        float whratio = (float) nativeAdMedia.getWidth() / (float) nativeAdMedia.getHeight();
        // Width is the screen width less dpToPx(18f) on each side, e.g. a 1080 px screen with
        // dpToPx(18f) of 54 gives 972.
        params.width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(18f) * 2;
        // Height follows the ratio, rounded by adding 0.5 before truncation: 972 wide with a 1200
        // by 628 image, ratio about 1.911, gives about 508.7, and adding 0.5 yields 509.
        double mHeight = params.width / whratio;
        mHeight = mHeight + 0.5;
        params.height = (int) mHeight;
        // Height is capped at two thirds of the screen and the width is refit to the cap: a 600 by
        // 1200 image on a 1920 px screen first gives 1944, is capped to 1280, and the width
        // becomes 640.
        if (params.height > DisplayUtils.getScreenHeight() * 2.0 / 3.0) {
            params.height = (int) (DisplayUtils.getScreenHeight() * 2.0 / 3.0);
            mHeight = params.height * whratio;
            params.width = (int) (mHeight + 0.5);
        }
        mediaView.setLayoutParams(params);
        mediaView.setNativeAd(ad);
        clickableViews.add(mediaView);
        // Returns the final pixel width, which is narrower than the screen-based width when the
        // height cap applied.
        return params.width;
    }

    /**
     * Bind the native ad's title to a TextView
     */
    public void bindTitle(TextView title) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;
        NativeAd ad = ((NativeAd) nativeAd);
        title.setText(ad.getAdTitle());
    }

    /**
     * Bind the native ad's body text to a TextView
     *
     * @param body TextView to bind the body to
     */
    public void bindBody(TextView body) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;
        NativeAd ad = ((NativeAd) nativeAd);
        body.setText(ad.getAdBody());
    }

    public void bindSocialContext(TextView socialContext) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;
        NativeAd ad = ((NativeAd) nativeAd);
        socialContext.setText(ad.getAdSocialContext());
    }

    public void bindAdvertiser(TextView advertiser) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;
        NativeAd ad = ((NativeAd) nativeAd);
        advertiser.setText(ad.getAdSubtitle());
    }

    /**
     * Bind the native ad's call to action text to a Button
     * Also adds the Button to the views registered for clicks.
     *
     * @param callToActionButton Button to bind to.
     */
    public void bindCallToAction(Button callToActionButton) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;
        NativeAd ad = ((NativeAd) nativeAd);
        callToActionButton.setText(ad.getAdCallToAction());
        clickableViews.add(callToActionButton);
    }

    /**
     * Attach the Ad Choices icon to your LinearLayout.
     *
     * @param adChoicesContainer Layout that will contain the Ad Choices Icon.
     */
    public void attachAdChoices(LinearLayout adChoicesContainer) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;
        // Needs the activity kept by load; once destroy has cleared it, no AdChoices view is
        // added.
        if (activity == null) return;

        NativeAd ad = ((NativeAd) nativeAd);
        AdChoicesView adChoicesView = new AdChoicesView(activity, ad, true);
        adChoicesContainer.addView(adChoicesView);
    }

    /**
     * Register the native ad view for click tracking.
     */
    public void registerView(View view) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;

        NativeAd ad = ((NativeAd) nativeAd);
        // The list holds only the views bound by bindMedia and bindCallToAction before this call.
        ad.registerViewForInteraction(view, clickableViews);
    }

    /**
     * The field is checked but the argument is cast; renderAd passes the stored ad itself, so both
     * are the same NativeAd, and the whole container is registered for interaction.
     */
    private void attachChoicesView(ViewGroup container, Ad ad) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;
        ((NativeAd) ad).registerViewForInteraction(container);
    }

    /**
     * Called only from destroy with the nativeAd field, so the checked field and the cast argument
     * are the same object.
     */
    private void destroyNativeAd(Ad ad) {
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;

        NativeAd nativeAd = (NativeAd) ad;
        nativeAd.destroy();
    }

    @Override
    public View getView() {
        return null;
    }

    private void renderAd(ViewGroup container) {
        // Nothing is rendered until the ad has loaded as a NativeAd, even when a container is set.
        if (nativeAd == null || !(nativeAd instanceof NativeAd)
        ) return;

        NativeAd ad = ((NativeAd) nativeAd);
        ad.getAdTitle();
        ad.getAdCoverImage();
        ad.getAdIcon();
        ad.getAdSocialContext();
        ad.getAdCallToAction();
        ad.getAdSubtitle();
        ad.getAdChoicesIcon();

        // Registration happens before the container is cleared and refilled below.
        attachChoicesView(container, ad);

        int height = getHeight();
        int width = getWidth();
        if (container == null) return;

        container.removeAllViews();

        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Layout params must exist and only grow; for type 1 the width is -1, so the width test
        // never changes the container.
        if (params.height < height) {
            params.height = height;
        }
        if (params.width < width) {
            params.width = width;
        }
        //inflate
        View adView = LayoutInflater.from(activity).inflate(R.layout.ad_fan_banner_layout, null);
        ImageView icon = adView.findViewById(R.id.native_ad_icon);
        TextView title = adView.findViewById(R.id.native_ad_title);
        title.setText(ad.getAdTitle());
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), icon);

        // The freshly inflated view has no parent, so the parent check here never removes
        // anything.
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.setVisibility(View.VISIBLE);
            container.addView(adView);
            if (listener != null) {
                listener.onAdRendered();
            }
        }
        // shown is set for the base class; destroy in this class does not read it.
        shown = true;
    }
}
