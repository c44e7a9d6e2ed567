/*
 * Puts a background view into the container as one decorating step. It reuses the child tagged
 * "bg" or creates a BgDisplayView at the container's size, and keeps the view's layout size equal
 * to the container's. It then applies the colour or image from the shared TextState and registers
 * the view with EditorManager. An empty input passes through unchanged.
 */
package com.drarilia.photoeditorpro.transform.decorate;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.bg.BgDisplayView;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.TextState;

public class BgViewFunction extends BaseViewFunction<ViewGroup, ViewGroup> {

    private boolean overlayEnabled;
    private boolean fillEnabled;
    public BgViewFunction(Handler handler, boolean overlayEnabled, boolean fillEnabled) {
        super( handler);
        this.overlayEnabled = overlayEnabled;
        this.fillEnabled = fillEnabled;
    }

    public Optional<ViewGroup> decorateBg(Optional<ViewGroup> containerOptional) {
        if (!containerOptional.isPresent()) {
            return containerOptional;
        }
        ViewGroup container = containerOptional.get();
        TextState item = EditorHub.getInstance().getListenerHub();
        BgDisplayView bgView = container.findViewWithTag("bg");
        if (bgView == null) {
            bgView = new BgDisplayView(container.getContext(), item, container.getLayoutParams().width, container.getLayoutParams().height);
            container.addView(bgView);
        }
        // The cast needs the view's layout params to be RelativeLayout.LayoutParams or null; any
        // other type throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();

        if (params == null) {
            params = new RelativeLayout.LayoutParams(container.getLayoutParams().width, container.getLayoutParams().height);
        }

        // The params are replaced only when the size differs: a container that grows from 720x720
        // to 720x960 updates the height to 960, and equal sizes leave the view untouched.
        if (params.width != container.getLayoutParams().width || params.height != container.getLayoutParams().height) {
            params.width = container.getLayoutParams().width;
            params.height = container.getLayoutParams().height;
            bgView.setLayoutParams(params);
        }
        // size selects the kind of background: 1 sets a solid colour, 3 loads an image from the
        // text with the opacity and the two flags, and any other value keeps what the view already
        // shows.
        switch (item.size) {
            case 1:
                bgView.setBgColor(item.bgColor);
                break;
            case 3:
                bgView.loadBgImage(item.getText(), overlayEnabled, item.opacity, fillEnabled);
                break;
        }

        // The tag is set on every call, so later runs find this view instead of adding another
        // one.
        bgView.setTag("bg");
        EditorManager.getInstance().setBackgroundView(bgView);
        return containerOptional;
    }

    @Override
    public Optional<ViewGroup> apply(Optional<ViewGroup> containerOptional) {
        return decorateBg(containerOptional);
    }
}
