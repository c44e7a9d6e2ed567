package picture.image.photo.gallery.folder.utils;

import android.content.Context;

/**
 * Builds and shows the library's confirmation dialogs.
 */
public class DialogUtil {

    /** iconRes 0 means no icon. */
    public static FzAlertDialog showAlertDialog(Context context, String message, int iconRes,
                                                FzAlertDialog.DialogOnClickListener listener) {
        FzAlertDialog dialog = new FzAlertDialog(context, message, iconRes, listener);
        dialog.show();
        return dialog;
    }
}
