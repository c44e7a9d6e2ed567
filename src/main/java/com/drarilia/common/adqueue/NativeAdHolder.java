/*
 * Shows a Google unified native ad inside a layout chosen by type, trying the unit's ad ids one
 * after another. load inflates the layout, queues the ids and requests the first. Each load
 * failure requests the next id, and when none are left the listener gets onAdFailed so the owning
 * queue can move on. A successful load stores the ad, marks it loaded and renders it, binding its
 * fields and, if show already gave a container, placing the ad view there, so show and load may
 * come in either order.
 */
package com.drarilia.common.adqueue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilia.common.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.LinkedList;
import java.util.List;

public class NativeAdHolder extends BaseAdView {
    /**
     * The view the ad is bound to and added to a container; it is null before load and after
     * destroy.
     */
    private UnifiedNativeAdView adView;
    private UnifiedNativeAd nativeAd;
    private ViewGroup container;
    /**
     * Outer card inflated only for type 5; adView is its child with id adView.
     */
    private ViewGroup cardView;
    /**
     * Ids still to try for the current unit, taken from the front.
     */
    private LinkedList<String> pendingIds;

    public NativeAdHolder(int type) {
        pendingIds = new LinkedList<>();

        this.type = type;
        this.loaded = false;
        this.shown = false;
    }

    @Override
    public void resume() {
        // no resume support
    }

    @Override
    public void pause() {
        // no pause support
    }

    @Override
    public void show(ViewGroup container) {
        // Kept even when nothing renders now, so an ad that loads later is placed in this
        // container.
        this.container = container;

        // Renders only a loaded ad not yet shown, so repeated show calls do not add it again.
        if (adView != null && loaded && !shown) {
            renderAd();
        }
    }

    @Override
    public void destroy(boolean force) {
        // force is ignored; both the view and the ad are destroyed and nulled, after which show
        // does nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void load(final Activity activity, AdUnit adUnit) {
        // Appended, so ids left over from an earlier load are tried before this unit's ids.
        pendingIds.addAll(adUnit.adIds);

        // Layouts: 4 ad_unified, 1 ad_unified_banner, 2 ad_unified_card, 5 ad_unified_card_small.
        // Any other type leaves adView null, so the ad is still requested but never bound or
        // attached.
        if (type == 4) {
            adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
        } else if (type == 1) {
            adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_banner, null);
        } else if (type == 2) {
            adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_card, null);
        } else if (type == 5) {
            cardView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ad_unified_card_small, null);
            adView = cardView.findViewById(R.id.adView);
        }

        loadAd(activity, pendingIds.pollFirst());
    }

    @Override
    public View getView() {
        if (cardView == null) {
            return adView;
        }

        return cardView;
    }

    /**
     * Returns false only for a null id, which pollFirst yields once pendingIds is empty;
     * onAdFailed is reported first.
     */
    private boolean loadAd(final Activity activity, String adId) {
        if (adId == null) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return false;
        }

        AdLoader.Builder builder = new AdLoader.Builder(activity, adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Qualified because the callback parameter shadows the field.
                NativeAdHolder.this.nativeAd = nativeAd;
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                renderAd();
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Worked chain: with ids a and b, a fails so b is requested; b fails, pollFirst
                // returns null, and loadAd reports onAdFailed.
                loadAd(activity, pendingIds.pollFirst());
            }
        }).build();

        builder.withNativeAdOptions(adOptions);

        adLoader.loadAd(new AdRequest.Builder().build());

        return true;
    }

    private void renderAd() {
        // Types 4 and 1 bind headline, body, call-to-action and icon; types 2 and 5 also fill the
        // media or image view.
        if (adView != null) {
            if (type == 4) {
                bindBannerAd(nativeAd, adView);
            } else if (type == 1) {
                bindBannerAd(nativeAd, adView);
            } else if (type == 2) {
                bindMediaAd(nativeAd, adView);
            } else if (type == 5) {
                bindMediaAd(nativeAd, adView);
            }
        }

        if (container != null && adView != null) {
            // The container is made visible only when the listener allows it, but the ad view is
            // added either way.
            if (listener.canShow()) {
                container.setVisibility(View.VISIBLE);
            }
            // Clearing first keeps a single ad view in the container; shown then blocks show from
            // rendering again.
            container.removeAllViews();
            container.addView(adView);
            shown = true;
        }

        // Fired after every render, including when no container was set.
        if (listener != null) {
            listener.onAdRendered();
        }

    }

    private void bindBannerAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Each asset view is registered with the ad view before its content is set.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // Headline, body and call-to-action may be absent from a layout, but the icon view is used
        // without a check, so every layout needs ad_app_icon.
        if (adView.getHeadlineView() != null) {
            ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (adView.getBodyView() != null) {
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (adView.getCallToActionView() != null) {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        // When getIcon() is null the icon view is hidden; otherwise it shows that drawable.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    private void bindMediaAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Media layouts (types 2 and 5) must contain both ad_media and ad_image, since both are
        // used without a check.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // When vc.hasVideoContent() is true, the MediaView is registered and the image hidden. Otherwise the
        // image view is used and the MediaView hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // use first image
            List<NativeAd.Image> images = nativeAd.getImages();
            // With no images, the image view keeps whatever the layout gave it.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        if (adView.getHeadlineView() != null) {
            ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (adView.getBodyView() != null) {
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (adView.getCallToActionView() != null) {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }
}
