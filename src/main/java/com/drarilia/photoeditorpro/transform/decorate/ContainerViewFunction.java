/*
 * Keeps a DoodleView the same size as the container, as one decorating step. The child tagged "dd"
 * is reused, or created at the container's width and height and added. Its layout params are then
 * set to that size. An empty input passes through.
 */
package com.drarilia.photoeditorpro.transform.decorate;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.doodle.DoodleView;

public class ContainerViewFunction extends BaseViewFunction<ViewGroup, ViewGroup> {

    public ContainerViewFunction(Handler handler) {
        super(handler);
    }

    public Optional<ViewGroup> decorateContainer(Optional<ViewGroup> containerOptional) {
        if (!containerOptional.isPresent()) {
            return containerOptional;
        }
        ViewGroup container = containerOptional.get();
        int w = container.getLayoutParams().width;
        int h = container.getLayoutParams().height;
        DoodleView containerView = container.findViewWithTag("dd");
        if (containerView == null) {
            containerView = new DoodleView(container.getContext(), w, h);
            containerView.setTag("dd");
            container.addView(containerView);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        // New params are built only when the view has none; otherwise the existing ones are
        // resized in place, for example to 1080x1440 after the container changes.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        // Calling setLayoutParams even when the params object is reused is what makes the view
        // take up the new size.
        containerView.setLayoutParams(params);
        return containerOptional;
    }

    @Override
    public Optional<ViewGroup> apply(Optional<ViewGroup> containerOptional) {
        return decorateContainer(containerOptional);
    }
}
