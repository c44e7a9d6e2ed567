package com.telsavo.admob.wrapper;

/**
 * AdType
 * <p/>
 * Enum for the type of ad requested
 */
public enum AdType {
    /**
     * Selects which wrapper AdBuilder.build creates.
     */
    BannerAd,
    NativeAd
}
