/*
 * Extends f with native-ad content: headline, body, call to action, store, price, a double star
 * rating, an icon and an image list. Each value has one setter and one matching getter.
 */
package com.google.android.gms.ads.mediation;

import java.util.List;

public class g extends f {
    private String bGW;
    private String bNj;
    private com.google.android.gms.ads.formats.b_2.b_3 bNi;
    private List<com.google.android.gms.ads.formats.b_2.b_3> bNh;
    private String bNg;
    private String bNm;
    /**
     * A primitive double, so it reads 0.0 until i is called, unlike the nullable Double rating in
     * l.
     */
    private double bNk;
    private String bNl;

    public final void a(com.google.android.gms.ads.formats.b_2.b_3 icon) {
        this.bNi = icon;
    }

    /**
     * Setter and getter names differ: dC pairs with Vv, dE with Vw, dF with Vy, dG with Vz, i with
     * Yt, and a with Vl.
     */
    public final void dC(String headline) {
        this.bNg = headline;
    }

    public final String getBody() {
        return this.bGW;
    }

    public final void dD(String body) {
        this.bGW = body;
    }

    public final void dE(String callToAction) {
        this.bNj = callToAction;
    }

    public final void dF(String store) {
        this.bNl = store;
    }

    public final void dG(String price) {
        this.bNm = price;
    }

    public final void i(double starRating) {
        this.bNk = starRating;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through Vj.
     */
    public final void E(List<com.google.android.gms.ads.formats.b_2.b_3> images) {
        this.bNh = images;
    }

    public final List<com.google.android.gms.ads.formats.b_2.b_3> Vj() {
        return this.bNh;
    }

    public final com.google.android.gms.ads.formats.b_2.b_3 Vl() {
        return this.bNi;
    }

    public final String Vv() {
        return this.bNg;
    }

    public final String Vw() {
        return this.bNj;
    }

    public final String Vy() {
        return this.bNl;
    }

    public final String Vz() {
        return this.bNm;
    }

    public final double Yt() {
        return this.bNk;
    }
}
