/*
 * Base holder for mapped native-ad state: click and impression override flags, an extras Bundle, a
 * media view, a second view, an overlay flag and a video controller. Setters store values and
 * getters return them unchanged. The view hooks Yc, a, ci, cj and cp(View) are empty here, and
 * subclasses may override them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.cm;

import java.util.Map;

@cm
public class f {
    protected boolean bNa;
    /**
     * Starts as an empty Bundle, so getExtras returns non-null until setExtras replaces it.
     */
    protected Bundle lY = new Bundle();
    protected boolean bNb;
    private View bNd;
    /**
     * Protected with no setter in this class, so Yr returns null unless a subclass assigns it.
     */
    protected View bNc;
    private boolean bNf;
    private com.google.android.gms.ads.l bNe;

    public void Yc() {
    }

    public final boolean Yp() {
        return this.bNa;
    }

    public final boolean Yq() {
        return this.bNb;
    }

    public final Bundle getExtras() {
        return this.lY;
    }

    /**
     * Replaces the Bundle outright; passing null makes getExtras return null.
     */
    public final void setExtras(Bundle bundle) {
        this.lY = bundle;
    }

    public View Yr() {
        return this.bNc;
    }

    public boolean US() {
        return this.bNf;
    }

    public final com.google.android.gms.ads.l getVideoController() {
        return this.bNe;
    }

    public void a(View view, Map<String, View> map, Map<String, View> map2) {
    }

    public final View Ys() {
        return this.bNd;
    }

    @Deprecated
    public void ci(View nativeAdView) {
    }

    public void cj(View nativeAdView) {
    }

    public void cp(View clickableView) {
    }

    public final void cp(boolean clickOverride) {
        this.bNa = clickOverride;
    }

    /**
     * Unlike cp(View), this overload stores the view, and Ys returns it; Yr reads bNc, a different
     * field.
     */
    public void cq(View mediaView) {
        this.bNd = mediaView;
    }

    public final void cq(boolean impressionOverride) {
        this.bNb = impressionOverride;
    }

    public void cr(boolean overlayShown) {
        this.bNf = overlayShown;
    }

    public final void a(com.google.android.gms.ads.l videoController) {
        this.bNe = videoController;
    }
}
