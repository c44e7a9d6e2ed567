/*
 * Receives the result of the EU check as a single boolean.
 */
package net.fenberex.android.xmlparser.dialog;

public interface OnEuListener {
    void isEu(boolean isEu);
}
