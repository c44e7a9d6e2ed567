/*
 * Builds a row of tappable color swatches from the large palette and keeps a larger indicator
 * swatch over the chosen one. bindViews sizes the swatches so that the row plus half-swatch
 * margins fill the screen width, and it marks the swatch that matches the shared text state's
 * background color. Each tap sends the color to the presenter and then moves the indicator.
 * setCallback must run before any tap, because onClick uses the presenter it stores.
 */
package com.drarilia.photoeditorpro.ui.input;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.bg.BgItemView;
import com.drarilia.photoeditorpro.textedit.EditableMarker;
import com.drarilia.photoeditorpro.textedit.TextEditorPresenter;
import com.drarilia.photoeditorpro.filter.ColorPalettes;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.TextState;
import com.drarilia.photoeditorpro.ui.BaseFragment;

public class BgColorFragment extends BaseFragment implements View.OnClickListener {
    private TextEditorPresenter editor;
    private BgItemView indicator;

    @Override
    public void setCallback(EditableMarker em) {
        this.editor = (TextEditorPresenter) em;
    }

    @Override
    protected void bindViews(View inflate) {
        this.indicator = inflate.findViewById(R.id.bg_color_indicator);
        TextState state = EditorHub.getInstance().getListenerHub();
        int currentColor = state.bgColor;
        LinearLayout container = inflate.findViewById(R.id.bg_color_container);
        int colors = ColorPalettes.paletteLarge.length;
        // One extra swatch width is reserved so that half of it can become each of the left and
        // right margins set below; a 1080 px screen with 11 colors gives 90 px swatches.
        int colorWidth = (int) (((float) getResources().getDisplayMetrics().widthPixels) / (((float) colors) + 1.0f));
        int colorHeight = DisplayUtils.dpToPx(40.0f);
        int activeIndex = -1;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(colorWidth, colorHeight);
        for (int idx = 0; idx < ColorPalettes.paletteLarge.length; idx++) {
            int color = ColorPalettes.paletteLarge[idx];
            BgItemView child = new BgItemView(getContext());
            child.setTag(Integer.valueOf(color));
            child.setIndicatorColor(color);
            child.setOnClickListener(this);
            child.setLayoutParams(lp);
            container.addView(child);
            // Equality is exact on the packed int, so a background color that is not in the
            // palette leaves activeIndex at -1 and the indicator hidden here.
            if (color == currentColor) {
                this.indicator.setIndicatorColor(color);
                activeIndex = idx;
            }
        }
        int inset = colorWidth / 2;
        ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        containerParams.leftMargin = inset;
        containerParams.rightMargin = inset;
        container.setLayoutParams(containerParams);
        ViewGroup.MarginLayoutParams lpi = (ViewGroup.MarginLayoutParams) this.indicator.getLayoutParams();
        // The indicator is 15% larger than a swatch: a 90 px swatch gives 103 px (103.5
        // truncated).
        lpi.width = (int) (((float) colorWidth) * 1.15f);
        lpi.height = (int) (((float) colorHeight) * 1.15f);
        // The indicator is shown at start only when a swatch matched and the state's size is 1;
        // otherwise it first appears after a tap. With inset 45, index 2 and an indicator 103 px
        // wide, the margin is 45 + 180 - 6 = 219.
        if (activeIndex >= 0 && state.size == 1) {
            // center the enlarged indicator over the selected color
            lpi.leftMargin = (inset + (activeIndex * colorWidth)) - ((lpi.width - colorWidth) / 2);
            this.indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bg_color;
    }

    @Override
    public void onClick(View item) {
        // The swatch's tag holds its palette color as an Integer, set in bindViews.
        this.editor.setBackgroundColor(((Integer) item.getTag()).intValue());
        updateIndicator(item);
    }

    private void updateIndicator(View item) {
        int color = ((Integer) item.getTag()).intValue();
        // getLeft and getRight are the child's bounds inside the container, so they depend on the
        // layout pass having run for the tapped swatch.
        int centerX = (item.getLeft() + item.getRight()) / 2;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.indicator.getLayoutParams();
        // The margin is the tapped child's horizontal center minus half the extra width of the
        // enlarged indicator.
        lp.leftMargin = centerX - ((lp.width - item.getWidth()) / 2);
        this.indicator.setLayoutParams(lp);
        this.indicator.setIndicatorColor(color);
        // 0 is View.VISIBLE, so this only reveals an indicator that bindViews left hidden.
        if (this.indicator.getVisibility() != 0) {
            this.indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getToolCode() {
        return 4003;
    }
}
