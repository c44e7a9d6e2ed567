/*
 * Callback set of lifecycle-style hooks plus two boolean queries about a splash ad.
 */
package net.fenberex.android.xmlparser.callback;

public interface SplashCallBack {

    void myCreate();

    boolean showSplashAd();

    boolean isSplashAd();

    void myResume();

    void myStart();
}
