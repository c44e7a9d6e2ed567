/*
 * Interface exposing an integer through PK and a string through getType.
 */
package com.google.android.gms.ads.reward;

public interface a_2 {
    int PK();

    String getType();
}
