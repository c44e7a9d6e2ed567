package fz.com.gridlibrary.grid;

import android.graphics.Rect;
import android.view.View;

/**
 * A grid item that can be selected, scaled, moved and rotated by GridEditView.
 */
public interface ItemController {
    int TYPE_NONE = 0;
    int TYPE_EX_IMAGE_VIEW = 1;
    /**
     * The type codes are consecutive ints from 0 to 5.
     */
    int TYPE_FREE_IMAGE_DRAWABLE = TYPE_EX_IMAGE_VIEW + 1;
    int TYPE_STICKER_DRAWABLE = TYPE_FREE_IMAGE_DRAWABLE + 1;
    int TYPE_TEXT_DRAWABLE = TYPE_STICKER_DRAWABLE + 1;
    int TYPE_FIXED_IMAGE_DRAWABLE = TYPE_TEXT_DRAWABLE + 1;

    /**
     * @return Drawable One of the type
     * @see #TYPE_NONE
     * @see #TYPE_EX_IMAGE_VIEW
     * @see #TYPE_FREE_IMAGE_DRAWABLE
     * @see #TYPE_STICKER_DRAWABLE
     * @see #TYPE_TEXT_DRAWABLE
     * @see #TYPE_FIXED_IMAGE_DRAWABLE
     */
    int getType();

    /**
     * GridEditView applies scaling while this is strictly between 0.5 and 3; at a bound only
     * scaling back toward that range.
     */
    float getScaleTimes();

    void scale(View view, float scale);

    void translate(View view, float x, float y);

    void rotate(View view, float degrees);

    boolean isSelected();

    void setSelected(boolean selected);

    Rect getExHintRect();
}
