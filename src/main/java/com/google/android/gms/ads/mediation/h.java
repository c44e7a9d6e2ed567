/*
 * Extends f with a headline, body, call to action, advertiser, logo image and image list. Unlike
 * g, it has no store, price or star rating fields.
 */
package com.google.android.gms.ads.mediation;

import java.util.List;

public class h extends f {
    private String bNo;
    private String bGW;
    private String bNj;
    private List<com.google.android.gms.ads.formats.b_2.b_3> bNh;
    private com.google.android.gms.ads.formats.b_2.b_3 bNn;
    private String bNg;

    /**
     * The logo is read back by Vq. The other pairs are dC with Vv, dE with Vw, and dH with Vx.
     */
    public final void b(com.google.android.gms.ads.formats.b_2.b_3 logo) {
        this.bNn = logo;
    }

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

    public final void dH(String advertiser) {
        this.bNo = advertiser;
    }

    /**
     * Keeps the caller's list reference as is, so Vj reflects any later edits to it.
     */
    public final void E(List<com.google.android.gms.ads.formats.b_2.b_3> images) {
        this.bNh = images;
    }

    public final List<com.google.android.gms.ads.formats.b_2.b_3> Vj() {
        return this.bNh;
    }

    public final com.google.android.gms.ads.formats.b_2.b_3 Vq() {
        return this.bNn;
    }

    public final String Vv() {
        return this.bNg;
    }

    public final String Vw() {
        return this.bNj;
    }

    public final String Vx() {
        return this.bNo;
    }
}
