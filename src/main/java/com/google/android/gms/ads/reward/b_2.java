/*
 * Interface with three Context methods, an ad-unit-and-request method, a c_2 listener setter and
 * show.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface b_2 {
    void bh(Context context);

    void a(String adUnitId, com.google.android.gms.ads.c_2 adRequest);

    void bi(Context context);

    void bj(Context context);

    void a(c_2 listener);

    void show();
}
