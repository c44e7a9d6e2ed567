/*
 * Wraps a support AlertDialog, built once in the constructor, with OK and Cancel buttons. Each
 * button calls the matching listener method when a listener is given and then dismisses the
 * dialog. show and dismiss act on that single built dialog.
 */
package picture.image.photo.gallery.folder.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * OK / cancel dialog whose buttons report to a DialogOnClickListener.
 */
public class FzAlertDialog {

    public interface DialogOnClickListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }

    private final AlertDialog mDialog;

    public FzAlertDialog(Context context, String message, int iconRes, final DialogOnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs before dismiss, so it is handed the dialog while it is
                        // still showing.
                        if (listener != null) listener.onPositiveClick(dialog);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onNegativeClick(dialog);
                        dialog.dismiss();
                    }
                });
        // Zero skips setIcon, so the dialog shows no icon.
        if (iconRes != 0) builder.setIcon(iconRes);
        mDialog = builder.create();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
