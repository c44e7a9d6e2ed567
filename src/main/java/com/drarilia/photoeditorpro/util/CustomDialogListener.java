/*
 * Callback that receives the view clicked in a dialog.
 */
package com.drarilia.photoeditorpro.util;

import android.view.View;

public interface CustomDialogListener {
    public void OnClick(View v);
}
