/*
 * Configures the blurred background mode through the shared TextState from EditorHub. If the state
 * has no text yet it takes the first item's path, then sets size to 3 and enables the gesture
 * tool. A toggle passes 8 or 0 to setBgBlurVisible depending on whether the current size is 3, and
 * updates its icon, text and colour to match. The seek bar starts at the stored opacity and, on
 * release, writes the new opacity and disables gestures.
 */
package com.drarilia.photoeditorpro.edit.panel;

import com.drarilia.photoeditorpro.R;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.drarilia.photoeditorpro.ui.AnimationFactory;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost.BackgroundListener;
import com.drarilia.photoeditorpro.listener.GridEditorHost.CropTool;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.TextState;
import com.xw.repo.BubbleSeekBar;

import java.util.List;

public class BlurPanel extends BaseFragment {
  private BubbleSeekBar blurSeekBar;
  private TextView visibleText;
  private TextState bgSettings;
  private boolean ready;

  @Override protected void bindViews(View rootView) {
    // Set before any early return, so it is true even when setup stops partway.
    ready = true;
    visibleText = rootView.findViewById(R.id.bg_blur_visible);
    blurSeekBar = rootView.findViewById(R.id.bg_blur_seekbar);
    bgSettings = EditorHub.getInstance().getListenerHub();
    if (bgSettings.getText() == null) {
      List<CellRef> photoPaths = EditorHub.getInstance().getItems();
      // A null item list ends setup here, before size is set and before any listener is attached.
      if (photoPaths == null) return;
      bgSettings.setText(photoPaths.get(0).path);
    }
    // The toggle below compares size against this 3 to choose between the on and off states.
    bgSettings.setSize(3);
    CropTool cropTool = EditorManager.getInstance().getGestureListener();
    if (cropTool == null) return;
    cropTool.setGestureEnabled(true);

    visibleText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        BackgroundListener filterEnv = EditorManager.getInstance().getBackgroundListener();
        if (filterEnv == null) return;
        // Size is read fresh from the hub on every tap, not cached in the panel.
        int size = EditorHub.getInstance().getListenerHub().size;
        if (size == 3) {
          size = 8;
          filterEnv.setBgBlurVisible(size);
          visibleText.setCompoundDrawablesWithIntrinsicBounds(0,
              R.drawable.icon_edit_blur_on, 0, 0);
          visibleText.setText(R.string.on);
          visibleText.setTextColor(
              getResources().getColor(R.color.item_selected));
        } else {
          size = 0;
          filterEnv.setBgBlurVisible(size);
          visibleText.setCompoundDrawablesWithIntrinsicBounds(0,
              R.drawable.icon_edit_blur_off, 0, 0);
          visibleText.setText(R.string.off);
          visibleText.setTextColor(
              getResources().getColor(R.color.item_no_selected));
        }
      }
    });
    // The bar opens at the opacity already stored in the shared settings.
    blurSeekBar.setProgress(bgSettings.opacity);

    blurSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override public void onProgressChanged(int progress, float progressFloat) {

      }

      @Override public void getProgressOnFinally(int progress, float progressFloat) {

      }

      @Override public void getProgressOnActionUp(int minBubbleProgress, float progress) {
        CropTool cropTool = EditorManager.getInstance().getGestureListener();
        // Without a gesture tool, the released value is not stored.
        if (cropTool == null) return;
        bgSettings.opacity = minBubbleProgress;
        cropTool.setGestureEnabled(false);
      }
    });
  }

  @Override protected int getLayoutRes() {
    return R.layout.fragment_blur;
  }

  @Override protected Animation createEnterAnimation(int offset) {
    // Uses a fixed animation code and ignores offset.
    return AnimationFactory.createAnimation(167);
  }

  @Override public int getToolCode() {
    return 167;
  }
}
