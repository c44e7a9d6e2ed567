// Stand-in for life.knowledge4:k4l-video-trimmer (not served): OnTrimVideoListener, called members only.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void getResult(final Uri uri);

    void cancelAction();
}
