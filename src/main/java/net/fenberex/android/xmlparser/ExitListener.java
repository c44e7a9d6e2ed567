package net.fenberex.android.xmlparser;

/**
 * Implemented by an activity that finishes itself after the exit rate prompt.
 */
public interface ExitListener {
    void ExitListener();
}
