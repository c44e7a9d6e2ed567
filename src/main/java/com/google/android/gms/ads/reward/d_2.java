/*
 * Class with one empty, overridable method PS that does nothing by default.
 */
package com.google.android.gms.ads.reward;

public class d_2 {
    public void PS() {
    }
}
