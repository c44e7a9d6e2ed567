/*
 * Deprecated panel that inflates its layout, reports its tool code, and binds no views or
 * listeners.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.view.View;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.ui.BaseFragment;

@Deprecated
public class PopupSpaceFragment extends BaseFragment {
	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_popup_space;
	}

	@Override
	public int getToolCode() {
		return 4008;
	}

	@Override
	protected void bindViews(View mainView) {

	}
}
