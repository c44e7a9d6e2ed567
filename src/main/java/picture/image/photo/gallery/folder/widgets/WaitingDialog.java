/*
 * Wraps a title-less Dialog showing the waiting layout that neither Back nor a touch outside can
 * close, so only dismiss() removes it. show and dismiss check the current state first, so repeated
 * calls change nothing.
 */
package picture.image.photo.gallery.folder.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import picture.image.photo.gallery.folder.R;

/**
 * Modal "please wait" dialog with a spinner.
 */
public class WaitingDialog {

    private final Dialog mDialog;

    private WaitingDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_waiting);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public static WaitingDialog build(Context context) {
        return new WaitingDialog(context);
    }

    public void show() {
        if (!mDialog.isShowing()) mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
