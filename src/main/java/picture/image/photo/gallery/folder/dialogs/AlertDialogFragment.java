/*
 * Builds a non-cancelable alert dialog fragment from a title, an optional custom view and a
 * listener. newInstance stores the three values on a new instance, and onCreateDialog reads them
 * when the framework asks for the dialog. The only button wired is the system "cancel" string, and
 * it forwards to the listener's onNegativeClick.
 */
package picture.image.photo.gallery.folder.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Alert dialog fragment with a title, a custom view and a cancel button.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Button callbacks; only the negative one must be given.
     */
    public abstract static class DialogOnClickListener {
        public void onPositiveClick(DialogInterface dialog) {
        }

        public abstract void onNegativeClick(DialogInterface dialog);
    }

    private String mTitle;
    private View mView;
    private DialogOnClickListener mListener;

    /**
     * The values are kept only in fields and are not put in the fragment's arguments bundle, so
     * newInstance is the one way they get set.
     */
    public static AlertDialogFragment newInstance(String title, View view, DialogOnClickListener listener) {
        AlertDialogFragment f = new AlertDialogFragment();
        f.mTitle = title;
        f.mView = view;
        f.mListener = listener;
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(mTitle);
        // With a null view the dialog shows just the title and the cancel button.
        if (mView != null) builder.setView(mView);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the tap then only closes the dialog, as AlertDialog
                // does after any button click.
                if (mListener != null) mListener.onNegativeClick(dialog);
            }
        });
        // Back presses and outside touches no longer close the dialog, so the cancel button is the
        // way out.
        setCancelable(false);
        return builder.create();
    }
}
