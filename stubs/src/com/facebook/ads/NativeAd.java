// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network 4.x, not served): every
// loadAd answers onError(this, AdError.NO_FILL), so the asset getters return null and nothing is
// ever registered.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Loads go through NoFill, which reports the failure later on the main looper; isAdLoaded stays
 * false, where the real class turns true once an ad loads.
 */
public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private final NoFill noFill = new NoFill(this);
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        noFill.setAdListener(adListener);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        noFill.loadAd();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    /**
     * Only stores the view; the real SDK also wires clicks and impressions to it.
     */
    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    @Override
    public void destroy() {
        noFill.destroy();
        registeredView = null;
    }

    /** Would fetch the image; with no network it leaves the ImageView as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
