/*
 * Panel with one seek bar that sets the filter level. The bar starts at the first edit item's
 * layers.intensity, or 0 when there are no items. Each progress change is forwarded to the
 * editor's FilterListener when one is registered. The enter animation comes from AnimationFactory.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.view.View;
import android.view.animation.Animation;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.ui.AnimationFactory;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.xw.repo.BubbleSeekBar;

import java.util.List;

public class RetouchFragment extends BaseFragment {
	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_retouch;
	}

	@Override
	public int getToolCode() {
		return 2580;
	}

	@Override
	protected void bindViews(View mainView) {
		BubbleSeekBar seekBar = mainView.findViewById(R.id.retouch_seekbar);
		List<CellRef> refList = EditorHub.getInstance().getItems();
		// Stays 0 when the item list is null or empty.
		int intensity = 0;
		if (refList != null && !refList.isEmpty()) {
			CellRef ref = refList.get(0);
			intensity = ref.layers.intensity;
		}
		seekBar.setProgress(intensity);
		seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
			@Override
			public void onProgressChanged(int progress, float progressFloat) {
				// The level is sent on every change while dragging, not only on release. A missing
				// listener skips the update.
				if (EditorManager.getInstance().getFilterListener() != null) {
					EditorManager.getInstance().getFilterListener().setFilterLevel(progress);
				}
			}

			@Override
			public void getProgressOnActionUp(int progress, float progressFloat) {

			}

			@Override
			public void getProgressOnFinally(int progress, float progressFloat) {

			}
		});
	}

	@Override
	protected Animation createEnterAnimation(int panelId) {
		return AnimationFactory.createAnimation(167);
	}
}
