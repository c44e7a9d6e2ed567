package com.drarilia.photoeditorpro.transform.decorate;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.decoration.StickerView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.sticker.BaseSticker;
import com.drarilia.photoeditorpro.sticker.ImageSticker;
import com.drarilia.photoeditorpro.sticker.TextSticker;

import java.util.List;

public class DecvViewFunction extends BaseViewFunction<ViewGroup, ViewGroup> {

    public DecvViewFunction(Handler handler) {
        super(handler);
    }

    /**
     * Finds or creates the "decv" child, sizes it to the container and rescales every decoration
     * item from its old canvas size to the new one.
     */
    public Optional<ViewGroup> decorateDecv(Optional<ViewGroup> containerOptional) {
        if (!containerOptional.isPresent()) {
            return containerOptional;
        }
        ViewGroup container = containerOptional.get();

        int width = container.getLayoutParams().width;
        int height = container.getLayoutParams().height;
        StickerView decvView = container.findViewWithTag("decv");
        if (decvView == null) {
            decvView = new StickerView(container.getContext(), EditorManager.getInstance().getFragmentListener());
            container.addView(decvView);
        }

        boolean isFromDefault = false;
        List<BaseSticker> renderItems = decvView.getItems();

        // With no items on the view yet, items come from the hub's saved decoration state and are
        // added to the view below.
        if (renderItems == null || renderItems.isEmpty()) {
            renderItems = EditorHub.getInstance().getViewport().items;
            isFromDefault = true;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) decvView.getLayoutParams();
        if (params == null) {
            decvView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
        }

        if (renderItems != null && !renderItems.isEmpty()) {
            for (BaseSticker item : renderItems) {
                // A sticker kept from an earlier view lost its picture when that view was detached.
                if (isFromDefault && item instanceof ImageSticker) {
                    ((ImageSticker) item).load(container.getContext());
                }
                // Item positions are kept in the pixels of the canvas they were placed on
                // (viewWidth x viewHeight); each centre is moved to the same relative place on the
                // new canvas, e.g. centre x 50 on a 100-wide canvas becomes 100 on a 200-wide one.
                // A zero canvas width gives an infinite or NaN factor.
                float[] center = item.mapCenter();
                float scaleX = width / (float) item.viewWidth;
                float scaleY = height / (float) item.viewHeight;
                item.viewWidth = width;
                item.viewHeight = height;
                if (item instanceof TextSticker) {
                    TextSticker text = (TextSticker) item;
                    text.translate(center[0] * scaleX - center[0], center[1] * scaleY - center[1]);
                    text.refreshLayout();
                } else {
                    // Uniform scale about the centre takes only the x factor, so aspect changes
                    // stretch the position but not the shape; rotation is kept.
                    item.matrix.postScale(scaleX, scaleX, center[0], center[1]);
                    item.scale *= scaleX;
                    item.translate(center[0] * scaleX - center[0], center[1] * scaleY - center[1]);
                    item.mapCenter();
                }
                if (isFromDefault) decvView.addItem(item, false, false);
            }
        }
        EditorManager.getInstance().setDecorationView(decvView);
        decvView.setTag("decv");
        return containerOptional;
    }

    @Override
    public Optional<ViewGroup> apply(Optional<ViewGroup> containerOptional) {
        return decorateDecv(containerOptional);
    }
}
