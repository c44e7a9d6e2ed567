/*
 * Two callbacks for reporting that a dialog has opened and that it has closed.
 */
package com.drarilia.common.adqueue;

public interface AdDialogListener {
    void onDialogOpen();
    void onClose();
}
