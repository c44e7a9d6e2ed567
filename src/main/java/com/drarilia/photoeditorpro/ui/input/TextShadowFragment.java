/*
 * Shadow panel with a toggle button, a color bar and two seek bars for shadow offset and blur
 * radius, all writing into the text editor presenter. The controls are wired only when setCallback
 * has already supplied the presenter; otherwise bindViews does nothing and the button gets no
 * listener. The shadowCleared flag mirrors which toggle icon is shown, and updateClearIcon swaps
 * the drawable only when that flag changes.
 */
package com.drarilia.photoeditorpro.ui.input;

import android.view.View;
import android.widget.ImageView;

import com.drarilia.common.view.ColorBar;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.textedit.EditableMarker;
import com.drarilia.photoeditorpro.textedit.TextEditorPresenter;
import com.drarilia.photoeditorpro.filter.ColorPalettes;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.xw.repo.BubbleSeekBar;

public class TextShadowFragment extends BaseFragment implements View.OnClickListener {
    private ImageView clearImage;
    private TextEditorPresenter editor;
    /**
     * Holds true while the off drawable is shown, and is seeded from the item's shadow-enabled
     * state.
     */
    private boolean shadowCleared;

    @Override
    public void setCallback(EditableMarker em) {
        this.editor = (TextEditorPresenter) em;
    }

    @Override
    protected void bindViews(View inflate) {
        if (this.editor != null) {
            this.clearImage = inflate.findViewById(R.id.text_shadow_clear);
            this.shadowCleared = this.editor.getItem().isShadowEnabled();
            if (this.shadowCleared) {
                this.clearImage.setImageResource(R.drawable.icon_edit_text_shadow_clear_off);
            } else {
                this.clearImage.setImageResource(R.drawable.icon_edit_text_shadow_clear_on);
            }
            updateClearIcon(this.shadowCleared);
            this.clearImage.setOnClickListener(this);
            ColorBar colorBar = inflate.findViewById(R.id.text_shadow_color);
            colorBar.setColors(ColorPalettes.paletteAlt);
            // The initial color bar position is read from getCharSpacing, and changes go to
            // setShadowColorAndCharSpacing.
            colorBar.setInitOffset(this.editor.getCharSpacing());
            colorBar.setOnColorChangerListener(new ColorBar.ColorChangeListener() {
                @Override
                public void onColorChanged(int color, float offset) {
                    TextShadowFragment.this.editor.setShadowColorAndCharSpacing(color, offset);
                }
            });
            // The starting progress is dx * 10 + 100, so a dx of 0 starts the bar at 100 and a dx
            // of -2.5 starts it at 75.
            BubbleSeekBar shadowSpace = inflate.findViewById(R.id.text_shadow_space);
            // progress 0..200 maps to an offset of -10..10
            shadowSpace.setProgress((this.editor.getItem().getShadowDx() * 10.0f) + 100.0f);
            shadowSpace.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(int progress, float progressFloat) {
                    // Progress 130 gives an offset of 3.0 and progress 40 gives -6.0. Moving the
                    // bar only switches the icon to the off drawable and does not call
                    // setShadowEnabled.
                    TextShadowFragment.this.editor.setShadowOffset(((float) (progress - 100)) / 10.0f);
                    TextShadowFragment.this.updateClearIcon(true);
                }

                @Override
                public void getProgressOnFinally(int progress, float progressFloat) {
                }

                @Override
                public void getProgressOnActionUp(int progress, float progressFloat) {
                }
            });
            BubbleSeekBar shadowRadius = inflate.findViewById(R.id.text_shadow_radius);
            // The radius is stored as progress / 20, so a radius of 2.0 starts the bar at 40, and
            // progress 50 sets a radius of 2.5.
            shadowRadius.setProgress(this.editor.getItem().getShadowRadius() * 20.0f);
            shadowRadius.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void getProgressOnFinally(int progress, float progressFloat) {
                }

                @Override
                public void onProgressChanged(int progress, float progressFloat) {
                    float floatValue = ((float) progress) / 20.0f;
                    // keep the radius strictly positive
                    if (floatValue == 0.0f) {
                        floatValue = 1.0E-4f;
                    }
                    TextShadowFragment.this.editor.setShadowRadius(floatValue);
                    TextShadowFragment.this.updateClearIcon(true);
                }

                @Override
                public void getProgressOnActionUp(int progress, float progressFloat) {
                }
            });
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_text_shadow;
    }

    @Override
    public void onClick(View item) {
        if (item.getId() == R.id.text_shadow_clear) {
            // The new state is the opposite of the item's current shadow flag, so each tap toggles
            // it and the icon follows.
            boolean clear = !this.editor.getItem().isShadowEnabled();
            this.editor.setShadowEnabled(clear);
            updateClearIcon(clear);
        }
    }

    private void updateClearIcon(boolean clear) {
        // Equal values are skipped so the same drawable is not set again; true selects the off
        // icon and false the on icon.
        if (this.shadowCleared != clear) {
            this.shadowCleared = clear;
            if (this.shadowCleared) {
                this.clearImage.setImageResource(R.drawable.icon_edit_text_shadow_clear_off);
            } else {
                this.clearImage.setImageResource(R.drawable.icon_edit_text_shadow_clear_on);
            }
        }
    }

    @Override
    public int getToolCode() {
        return 4007;
    }
}
