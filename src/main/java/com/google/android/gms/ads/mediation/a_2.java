/*
 * Interface of getters for a date, a keyword set, a location, two integers and two flags.
 */
package com.google.android.gms.ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public interface a_2 {
    Date Yi();

    int Yj();

    Set<String> getKeywords();

    Location Yk();

    int Yl();

    boolean Ym();

    boolean Yn();
}
