// Stand-in for life.knowledge4:k4l-video-trimmer (not served): K4LVideoTrimmer, called members only.
// It has no video engine: "Save" (id android:button1) writes the video as it is to the destination
// path (into it, under the video's name, when it is a folder) and hands that file back; "Cancel"
// (android:button2) cancels.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends FrameLayout {

    private Uri mSrc;
    private String mFinalPath;
    private OnTrimVideoListener mOnTrimVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        Button save = new Button(context);
        save.setId(android.R.id.button1);
        save.setText(android.R.string.ok);
        bar.addView(cancel);
        bar.addView(save);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrimVideoListener != null) mOnTrimVideoListener.cancelAction();
            }
        });
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
    }

    public void setVideoURI(final Uri videoURI) {
        mSrc = videoURI;
    }

    public void setDestinationPath(final String finalPath) {
        mFinalPath = finalPath;
    }

    /** No trimming in the stand-in: the limit is not needed. */
    public void setMaxDuration(int maxDuration) {
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    private void onSaveClicked() {
        if (mOnTrimVideoListener == null || mSrc == null) return;
        File src = new File(mSrc.getPath());
        File dst = mFinalPath != null ? new File(mFinalPath) : src;
        if (dst.isDirectory()) dst = new File(dst, src.getName());
        try {
            // Read whole before writing: the destination may be the video itself.
            byte[] video = Files.readAllBytes(src.toPath());
            Files.write(dst.toPath(), video);
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + dst, e);
        }
        mOnTrimVideoListener.getResult(Uri.fromFile(dst));
    }
}
