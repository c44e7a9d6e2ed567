/*
 * Single-method interface that receives an Android Context through bg.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface j {
    void bg(Context context);
}
