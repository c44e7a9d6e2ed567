/*
 * Extends a_2 with a string-to-boolean map, a formats.c_2 value and four more flag getters.
 */
package com.google.android.gms.ads.mediation;

import java.util.Map;

public interface i extends a_2 {
    Map<String, Boolean> Yz();

    com.google.android.gms.ads.formats.c_2 Yu();

    boolean Yv();

    boolean Yw();

    boolean Yx();

    boolean Yy();
}
