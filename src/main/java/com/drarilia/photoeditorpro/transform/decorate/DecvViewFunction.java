package com.drarilia.photoeditorpro.transform.decorate;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarilia.common.app.AppContext;
import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.decoration.DecorationView;
import com.drarilia.photoeditorpro.decoration.item.DecorationItem;
import com.drarilia.photoeditorpro.decoration.item.ShapeItem;
import com.drarilia.photoeditorpro.decoration.item.TextItem;
import com.drarilia.photoeditorpro.editor.EditorManager;
import com.drarilia.photoeditorpro.model.EditorHub;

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
        DecorationView decvView = (DecorationView) container.findViewWithTag("decv");
        if (decvView == null) {
            decvView = new DecorationView(container.getContext(), EditorManager.getInstance().getDecorationData());
            container.addView(decvView);
        }

        boolean isFromDefault = false;
        List<DecorationItem> renderItems = decvView.getItems();

        // With no items on the view yet, items come from the hub's saved decoration state and are
        // added to the view below.
        if (renderItems == null || renderItems.isEmpty()) {
            renderItems = EditorHub.getInstance().getDecorationState().items;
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
            for (DecorationItem item : renderItems) {
                if (item instanceof TextItem) {
                    TextItem text = (TextItem) item;
                    // Positions scale per axis; e.g. centerX 50 on a 100-wide canvas becomes 100
                    // on a 200-wide canvas. A zero canvas width gives an infinite or NaN factor.
                    text.centerX *= width / (float) text.canvasWidth;
                    text.centerY *= height / (float) text.canvasHeight;

                    text.canvasWidth = width;
                    text.canvasHeight = height;

                    text.refresh(AppContext.getApplication().getApplicationContext());


                } else {
                    // Any item that is not a TextItem is cast to ShapeItem, so other item types
                    // throw here.
                    ShapeItem shape = (ShapeItem) item;
                    float physicalCenterXOfOldBitmap = shape.centerX;
                    float physicalCenterYOfOldBitmap = shape.centerY;

                    float scaleX = width / (float) shape.canvasWidth;
                    float scaleY = height / (float) shape.canvasHeight;

                    shape.canvasWidth = width;
                    shape.canvasHeight = height;

                    shape.beginTransform();

                    // Moves the shape to the origin, then sets scale, rotation and the scaled
                    // center in one step, so rotation is kept across the resize.
                    shape.translate(-physicalCenterXOfOldBitmap, -physicalCenterYOfOldBitmap);

                    // Uniform scale takes only the x factor, so aspect changes stretch the
                    // position but not the shape.
                    shape.setTransform(shape.scale * scaleX, shape.rotation,
                            physicalCenterXOfOldBitmap * scaleX, physicalCenterYOfOldBitmap * scaleY);

                    shape.endTransform();
                    item.dirty = false;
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
