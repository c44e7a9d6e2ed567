/*
 * Single callback that hands one View to the implementer to place.
 */
package picture.image.photo.gallery.folder.ctrls;

import android.view.View;

public interface ADBannerListener {
    void addView(View view);
}
