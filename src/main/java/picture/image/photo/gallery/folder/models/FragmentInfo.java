package picture.image.photo.gallery.folder.models;

import android.os.Bundle;

/**
 * Describes one page of a gallery screen: the fragment class, its title and its fragment tag.
 */
public class FragmentInfo {

    private final Class<?> mClss;
    private final int mTitleRes;
    private final String mTag;
    private final Bundle mArgs;

    public FragmentInfo(Class<?> clss, int titleRes, String tag, Bundle args) {
        this.mClss = clss;
        this.mTitleRes = titleRes;
        this.mTag = tag;
        this.mArgs = args;
    }

    public Class<?> getClss() {
        return mClss;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public String getTag() {
        return mTag;
    }

    public Bundle getArgs() {
        return mArgs;
    }
}
