package com.drarilia.common.util;

/**
 * Receives the message codes of background work that the screen should report to the user
 * (9 no storage path, 10 not enough storage, 11 out of memory, 12 I/O error).
 */
public interface DialogController {
    void onDialogMessage(int what);
}
