/*
 * Wraps a confirm/cancel AlertDialog that asks about deleting a photo and forwards the two button
 * presses to an optional DeleteListener. Calls go setListener (optional), then build, then show or
 * dismiss.
 */
package com.drarilia.photoeditorpro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.drarilia.photoeditorpro.R;

public class DeleteDialog {
    private AlertDialog dialog;
    private DeleteListener listener;
    private Context context;

    public DeleteDialog(Context context) {
        this.context = context;
    }

    public DeleteDialog setListener(DeleteListener deleteListener) {
        this.listener = deleteListener;
        return this;
    }

    /**
     * The click handlers read listener at click time, so a listener set after build is still used.
     * With a null listener, a press only closes the dialog.
     */
    public DeleteDialog build() {
        dialog = new AlertDialog.Builder(context).setMessage(R.string.del_photo)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }).create();
        return this;
    }

    /**
     * dialog is created only in build, so show and dismiss must come after it.
     */
    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public interface DeleteListener {
        void onConfirm();

        void onCancel();
    }
}
