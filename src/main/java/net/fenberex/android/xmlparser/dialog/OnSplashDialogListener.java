/*
 * Listener for the splash dialog: acceptance via start, dismissal, and the EU-check result.
 */
package net.fenberex.android.xmlparser.dialog;

public interface OnSplashDialogListener {
    void start();

    void onDismiss();

    void isEu(boolean isEu);
}
