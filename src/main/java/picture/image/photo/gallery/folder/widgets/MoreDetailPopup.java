/*
 * Shows a full-width pop-up with a details entry and a slideshow entry for one media item. The
 * details entry is always visible, while the slideshow entry shows only when withDetail is true.
 * Tapping details opens a DetailDialog for the stored item and then closes the pop-up. The
 * constructor configures the whole window, so callers only need showLocation and hidePopup.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.LogUtils;

public class MoreDetailPopup extends PopupWindow implements View.OnClickListener {
    private final String TAG = "PH_MoreDetailPopup";
    private boolean isWithDetail;
    private Context mContext;
    private MediaItem mMediaItem;

    public MoreDetailPopup(Context context, boolean withDetail, MediaItem mediaItem) {
        isWithDetail = withDetail;
        mContext = context;
        mMediaItem = mediaItem;
        LogUtils.e(TAG, "mediaItem=" + mediaItem);
        View view = LayoutInflater.from(mContext).inflate(R.layout.more_layout, null);
        TextView more_detail = view.findViewById(R.id.more_detail);
        TextView more_slide = view.findViewById(R.id.more_slide);

        more_detail.setOnClickListener(this);
        more_slide.setOnClickListener(this);
        if (isWithDetail) {
            more_detail.setVisibility(View.VISIBLE);
            more_slide.setVisibility(View.VISIBLE);
        } else {
            more_detail.setVisibility(View.VISIBLE);
            more_slide.setVisibility(View.GONE);
        }


        // 设置MY_Menu的可触性
        this.setOutsideTouchable(true);
        // Together with a non-null background, outside touch lets a tap outside the window dismiss
        // it. Focus lets the pop-up receive key events such as Back.
        this.setFocusable(true);

        // 设置MYMenu弹出时的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 设置窗口的宽、高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setContentView(view);
    }

    /**
     * With Gravity.BOTTOM, the y offset is measured upward from the bottom of the window that v
     * belongs to. x stays 0 because the pop-up is full width.
     */
    public void showLocation(View v, int y) {
        // 调用showAtLocation, 指定menu显示的位置
        this.showAtLocation(v, Gravity.BOTTOM, 0, y);
    }

    public void hidePopup() {
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_detail) {
            // The dialog shows itself from its constructor, so no reference is kept. A null item
            // opens nothing.
            new DetailDialog(mContext, mMediaItem);
            dismiss();

        } else if (v.getId() == R.id.more_slide) {
        }
    }


}
