/*
 * Lets the user adjust the border of the layout grid through five preset labels and three sliders
 * (outer, inner and corner radius). Every change is pushed to the CropTool held by EditorManager
 * and then applied with relayoutCells, unless the tool reports busy. The shared LayoutInfo from
 * EditorHub records the chosen preset in shape, or -1 after any manual slider change.
 * refreshControls reads spacing, softness and opacity back from LayoutInfo to position the sliders
 * and tint the active preset red.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.ui.AnimationFactory;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.LayoutInfo;
import com.drarilia.photoeditorpro.tools.MathUtils;
import com.xw.repo.BubbleSeekBar;

public class BorderEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * selectedIndexText is the preset label currently tinted red, or null when shape is -1; it is
     * greyed out before being replaced or cleared.
     */
    private TextView selectedIndexText, borderIndexText0, borderIndexText1, borderIndexText2, borderIndexText3, borderIndexText4;
    private TextView outerValueText, innerValueText, radiusValueText;
    private BubbleSeekBar outerSeekBar, innerSeekBar, radiusSeekBar;
    private GridEditorHost.CropTool borderManager;
    /**
     * Shared editor state: shape holds the preset index 0..4 or -1, and spacing, softness and
     * opacity are only read here to place the sliders.
     */
    private LayoutInfo settings;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_border;
    }

    /**
     * @DESC Initialize various component elements during border editing, including border style
     * switches and sliders for adjusting parameters
     */
    @Override
    protected void bindViews(View view) {
        borderIndexText0 = view.findViewById(R.id.border_index_0);
        borderIndexText1 = view.findViewById(R.id.border_index_1);
        borderIndexText2 = view.findViewById(R.id.border_index_2);
        borderIndexText3 = view.findViewById(R.id.border_index_3);
        borderIndexText4 = view.findViewById(R.id.border_index_4);
        borderIndexText0.setOnClickListener(this);
        borderIndexText1.setOnClickListener(this);
        borderIndexText2.setOnClickListener(this);
        borderIndexText3.setOnClickListener(this);
        borderIndexText4.setOnClickListener(this);

        // slide bar
        outerSeekBar = view.findViewById(R.id.bg_border_outer_seekbar);
        innerSeekBar = view.findViewById(R.id.bg_border_inner_seekbar);
        radiusSeekBar = view.findViewById(R.id.bg_border_radius_seekbar);
        outerValueText = view.findViewById(R.id.bg_border_outer_text);
        innerValueText = view.findViewById(R.id.bg_border_inner_text);
        radiusValueText = view.findViewById(R.id.bg_border_radius_text);

        // Both are fetched before refreshControls, which reads settings straight away.
        settings = EditorHub.getInstance().getCanvasEditor();
        borderManager = EditorManager.getInstance().getGestureListener();
        // Runs before the progress listeners below are attached, so filling the sliders from
        // settings does not reach them and does not reset shape or relayout.
        refreshControls();

        // Slide operation
        outerSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every event it handles, so the bar's own touch handling is bypassed.
                // ACTION_DOWN returns true whatever isThumbTouched reports. Up and move map x onto 0..100, e.g.
                // x 150 on a 400 px bar gives 37.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!outerSeekBar.isThumbTouched(event)) {
                            return true;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        int width = outerSeekBar.getWidth();
                        // When dragging the slider, refresh in real time
                        int progress = (int) (event.getX() / width * 100f);
                        progress = MathUtils.clamp(progress, 0, 100); // Force limit 0 ~ 100
                        outerSeekBar.setProgress(progress);
                        return true;
                }
                return false;
            }
        });

        // Same capture-and-map behaviour as the outer bar's touch listener, applied to the inner
        // bar.
        innerSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!innerSeekBar.isThumbTouched(event)) {
                            return true;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        int width = innerSeekBar.getWidth();
                        int progress = (int) (event.getX() / width * 100f);
                        progress = MathUtils.clamp(progress, 0, 100);
                        innerSeekBar.setProgress(progress);
                        return true;
                }
                return false;
            }
        });

        // Same capture-and-map behaviour again, for the radius bar.
        radiusSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!radiusSeekBar.isThumbTouched(event)) {
                            return true;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        int width = radiusSeekBar.getWidth();
                        int progress = (int) (event.getX() / width * 100f);
                        progress = MathUtils.clamp(progress, 0, 100);
                        radiusSeekBar.setProgress(progress);
                        return true;
                }
                return false;
            }
        });

        // Slider positions 0..100 become border widths through progress * 2 / 100, e.g. 50 gives
        // 1.0f and 100 gives 2.0f.
        outerSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                outerValueText.setText(String.valueOf(progress));
                borderManager.setOuterBorder(progress * 2 / 100f); // (0f, 2.0f)
                // A hand-set value no longer matches a preset, so the highlight is dropped and
                // shape becomes -1 before the relayout.
                clearSelection();
                applyBorder();
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });

        innerSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                innerValueText.setText(String.valueOf(progress));
                borderManager.setInnerBorder(progress * 2 / 100f); // (0f, 2.0f)
                clearSelection();
                applyBorder();
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });

        radiusSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                radiusValueText.setText(String.valueOf(progress));
                // Unlike the outer and inner bars, the radius is passed as the raw progress 0..100
                // without scaling.
                borderManager.setCornerRadius(progress);
                clearSelection();
                applyBorder();
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });

    }

    /**
     * Ignored with no CropTool or while it is busy, leaving shape and sliders untouched. Presets
     * set inner and outer widths on the same 0..2 scale the sliders use. Only preset 0 also zeroes
     * the radius; the others keep the current radius. An index outside 0..4 is still stored in
     * shape but changes no border.
     */
    private void selectBorderStyle(int index) {
        if (borderManager == null) {
            return;
        }
        if (borderManager.isBusy()) {
            return;
        }
        settings.shape = index;
        switch (index) {
            case 0:
                borderManager.setInnerBorder(0.0f);
                borderManager.setOuterBorder(0f);
                borderManager.setCornerRadius(0f);
                break;
            case 1:
                borderManager.setInnerBorder(0.66f);
                borderManager.setOuterBorder(0.66f);
                break;
            case 2:
                borderManager.setInnerBorder(0.66f);
                borderManager.setOuterBorder(1.0f);
                break;
            case 3:
                borderManager.setInnerBorder(0.4f);
                borderManager.setOuterBorder(0.6f);
                break;
            case 4:
                borderManager.setInnerBorder(1.0f);
                borderManager.setOuterBorder(1.4f);
                break;
        }
        // The sliders and highlight are refreshed first, then applyBorder relayouts with the
        // preset values.
        refreshControls();
        applyBorder();
    }

    private void refreshControls() {
        // Halves the slider scale: a spacing of 1.0 gives (int) 100 / 2 = 50, the position that
        // the outer listener maps back to 1.0 through progress * 2 / 100. Softness is mapped the
        // same way for the inner bar.
        int progress = (int) (settings.spacing * 100) / 2;
        int bgColor = (int) (settings.softness * 100) / 2;
        // Opacity is only truncated, matching the radius listener, which sends the raw progress.
        int borderColor = (int) (settings.opacity);
        int shape = settings.shape;
        outerSeekBar.setProgress(progress);
        outerValueText.setText(String.valueOf(progress));
        innerSeekBar.setProgress(bgColor);
        innerValueText.setText(String.valueOf(bgColor));
        radiusSeekBar.setProgress(borderColor);
        radiusValueText.setText(String.valueOf(borderColor));
        // Restores the shape read before the setProgress calls, undoing any clearSelection those
        // calls reach through the progress listeners. A preset chosen in selectBorderStyle
        // therefore stays highlighted.
        settings.shape = shape;

        // The previous label is greyed out before the new one is chosen, so at most one label is
        // red.
        if (selectedIndexText != null) {
            selectedIndexText.setTextColor(getResources().getColor(R.color.md_grey_800));
        }
        // A shape of -1 clears the selection. A value outside -1..4 keeps the previous label,
        // which is then tinted red again below.
        switch (settings.shape) {
            case -1:
                selectedIndexText = null;
                break;
            case 0:
                selectedIndexText = borderIndexText0;
                break;
            case 1:
                selectedIndexText = borderIndexText1;
                break;
            case 2:
                selectedIndexText = borderIndexText2;
                break;
            case 3:
                selectedIndexText = borderIndexText3;
                break;
            case 4:
                selectedIndexText = borderIndexText4;
                break;
            default:
                break;
        }
        if (selectedIndexText != null) {
            selectedIndexText.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Keeps the selectedIndexText reference; the next refreshControls greys it out again before
     * replacing it.
     */
    private void clearSelection() {
        settings.shape = -1;
        if (selectedIndexText != null) {
            selectedIndexText.setTextColor(getResources().getColor(R.color.md_grey_800));
        }
    }

    private void applyBorder() {
        // While busy, relayoutCells is not called. The values already passed to borderManager are
        // not re-sent later.
        if (borderManager.isBusy()) {
            return;
        }
        borderManager.relayoutCells();
    }

    /**
     * @DESC Enter animation of the panel
     */
    @Override
    protected Animation createEnterAnimation(int transit) {
        return AnimationFactory.createAnimation(167);
    }

    @Override
    public int getToolCode() {
        return 4010;
    }

    @Override
    public void onClick(View view) {
        // Each of the five labels selects the preset with the matching index.
        if (view.getId() == R.id.border_index_0) {
            selectBorderStyle(0);
        } else if (view.getId() == R.id.border_index_1) {
            selectBorderStyle(1);
        } else if (view.getId() == R.id.border_index_2) {
            selectBorderStyle(2);
        } else if (view.getId() == R.id.border_index_3) {
            selectBorderStyle(3);
        } else if (view.getId() == R.id.border_index_4) {
            selectBorderStyle(4);
        }
    }
}
