package net.fenberex.android.xmlparser;

/**
 * Follows the exit rate dialog: shown, skipped, or left through its exit button.
 */
public interface OnExitRateDialogListener {
    void onStartCreate();

    void onNoCreate();

    void onExit();
}
