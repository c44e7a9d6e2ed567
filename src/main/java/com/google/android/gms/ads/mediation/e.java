/*
 * Callback interface whose methods each receive the MediationNativeAdapter involved, with
 * overloads that also carry an int, a formats.j native ad (optionally with a string), or an f or l
 * mapper object.
 */
package com.google.android.gms.ads.mediation;

public interface e {
    void a(MediationNativeAdapter mediationNativeAdapter);

    void b(MediationNativeAdapter mediationNativeAdapter);

    void a(MediationNativeAdapter mediationNativeAdapter, int i);

    void c(MediationNativeAdapter mediationNativeAdapter);

    void d(MediationNativeAdapter mediationNativeAdapter);

    void e(MediationNativeAdapter mediationNativeAdapter);

    void a(MediationNativeAdapter mediationNativeAdapter, com.google.android.gms.ads.formats.j nativeAd);

    void a(MediationNativeAdapter mediationNativeAdapter, com.google.android.gms.ads.formats.j nativeAd, String str);

    void a(MediationNativeAdapter mediationNativeAdapter, f nativeAdMapper);

    void a(MediationNativeAdapter mediationNativeAdapter, l unifiedNativeAdMapper);

    void f(MediationNativeAdapter mediationNativeAdapter);
}
