/*
 * Declares a callback with one method, onDismiss, taking no arguments and returning nothing.
 */
package net.fenberex.android.xmlparser.loading;

public interface OnDialogDismissListener {
    void onDismiss();
}
