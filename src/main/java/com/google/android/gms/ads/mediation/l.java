/*
 * Standalone holder for a native ad's content and state. It combines the text and image fields of
 * g and h with a nullable Double rating, custom data, extras, views, override flags and a video
 * controller. Unlike f, it extends nothing. It has no setters for extras, the two views or the
 * overlay flag, so bNB, bNA and bNz keep their defaults (null, null and false) within this class.
 * The hooks a, cj, cp(View) and Yc are empty and may be overridden.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.cm;

import java.util.List;
import java.util.Map;

@cm
public class l {
    private String bNu;
    private String bNr;
    private String bNt;
    private boolean bND;
    private Object bNC;
    /**
     * Private and never reassigned, so getExtras always returns this same Bundle; callers add
     * entries to it in place.
     */
    private Bundle extras = new Bundle();
    private String bNp;
    private com.google.android.gms.ads.formats.b_2.b_3 bNs;
    private List<com.google.android.gms.ads.formats.b_2.b_3> bNq;
    private boolean bNE;
    private View bNB;
    private View bNA;
    private boolean bNz;
    private String bNx;
    /**
     * A boxed Double, so an unset rating reads as null rather than 0.0; callers of Vn must check
     * for null before unboxing.
     */
    private Double bNv;
    private String bNw;
    private com.google.android.gms.ads.l bNy;

    public final void a(com.google.android.gms.ads.formats.b_2.b_3 icon) {
        this.bNs = icon;
    }

    public final void dC(String headline) {
        this.bNp = headline;
    }

    public final String getBody() {
        return this.bNr;
    }

    public final void dD(String body) {
        this.bNr = body;
    }

    public final void dE(String callToAction) {
        this.bNt = callToAction;
    }

    public final void dF(String store) {
        this.bNw = store;
    }

    public final void dG(String price) {
        this.bNx = price;
    }

    /**
     * Accepts null, which clears a previously set rating.
     */
    public final void a(Double starRating) {
        this.bNv = starRating;
    }

    public final void dH(String advertiser) {
        this.bNu = advertiser;
    }

    public final void E(List<com.google.android.gms.ads.formats.b_2.b_3> images) {
        this.bNq = images;
    }

    public final List<com.google.android.gms.ads.formats.b_2.b_3> Vj() {
        return this.bNq;
    }

    public final com.google.android.gms.ads.formats.b_2.b_3 Vl() {
        return this.bNs;
    }

    public final String Vv() {
        return this.bNp;
    }

    public final String Vw() {
        return this.bNt;
    }

    public final Double Vn() {
        return this.bNv;
    }

    public final String Vy() {
        return this.bNw;
    }

    public final String Vz() {
        return this.bNx;
    }

    public final String Vx() {
        return this.bNu;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public final com.google.android.gms.ads.l getVideoController() {
        return this.bNy;
    }

    /**
     * Non-final and backed by a field this class never sets, so it returns false unless a subclass
     * overrides it.
     */
    public boolean US() {
        return this.bNz;
    }

    public final View Ys() {
        return this.bNB;
    }

    public final boolean Yp() {
        return this.bND;
    }

    public final boolean Yq() {
        return this.bNE;
    }

    public void a(View containerView, Map<String, View> map, Map<String, View> map2) {
    }

    public void cj(View containerView) {
    }

    public void cp(View clickableView) {
    }

    public final void a(com.google.android.gms.ads.l videoController) {
        this.bNy = videoController;
    }

    /**
     * Holds any object, and VA returns it as Object, so callers must cast to the expected type.
     */
    public final void bb(Object customData) {
        this.bNC = customData;
    }

    public final Object VA() {
        return this.bNC;
    }

    /**
     * Returns null here because bNA is never assigned in this class; a subclass can override this
     * to supply a view.
     */
    public View Yr() {
        return this.bNA;
    }

    /**
     * These overloads take booleans and set the flags that Yp and Yq report, while cp(View) is an
     * empty hook.
     */
    public final void cp(boolean clickOverride) {
        this.bND = clickOverride;
    }

    public final void cq(boolean impressionOverride) {
        this.bNE = impressionOverride;
    }

    public void Yc() {
    }
}
