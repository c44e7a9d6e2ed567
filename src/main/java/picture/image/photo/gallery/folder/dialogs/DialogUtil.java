/*
 * Creates an AlertDialogFragment through newInstance and shows it on the activity's support
 * fragment manager under a fixed tag, then hands the fragment back so the caller can dismiss it
 * later.
 */
package picture.image.photo.gallery.folder.dialogs;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Shows AlertDialogFragments.
 */
public class DialogUtil {

    public static AlertDialogFragment showAlertDialog(FragmentActivity activity, String title, View view,
                                                      AlertDialogFragment.DialogOnClickListener listener) {
        AlertDialogFragment f = AlertDialogFragment.newInstance(title, view, listener);
        f.show(activity.getSupportFragmentManager(), "AlertDialogFragment");
        return f;
    }
}
