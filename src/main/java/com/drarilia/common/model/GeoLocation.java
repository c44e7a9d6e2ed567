package com.drarilia.common.model;

import java.util.Locale;

/**
 * A latitude/longitude pair in decimal degrees.
 */
public class GeoLocation {
    private final double latitude;
    private final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Degrees-minutes-seconds form, e.g. 48° 51' 29.6" N, 2° 17' 40.2" E. */
    public String toDMSString() {
        return toDms(latitude, "N", "S") + ", " + toDms(longitude, "E", "W");
    }

    private static String toDms(double value, String positive, String negative) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        double minutesFull = (abs - degrees) * 60;
        int minutes = (int) minutesFull;
        double seconds = (minutesFull - minutes) * 60;
        return String.format(Locale.US, "%d\u00b0 %d' %.1f\" %s", degrees, minutes, seconds, value >= 0 ? positive : negative);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
