package picture.image.photo.gallery.folder.utils;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Fly-in animation of a picked item over the given root view; the listener hears when it ends,
 * with the item that was picked.
 */
public class PickAnim {

    public interface OnPickAnimFinishListener {
        void onPickAnimFinish(Object arg);
    }

    private final Context mContext;
    private final ViewGroup mRoot;
    private final OnPickAnimFinishListener mListener;

    public PickAnim(Context context, ViewGroup root, OnPickAnimFinishListener listener) {
        this.mContext = context;
        this.mRoot = root;
        this.mListener = listener;
    }
}
