/*
 * Base fragment for editor screens. It inflates the subclass's layout, records topInset from
 * EditorHub and lets the subclass bind views. It then calls onViewReady once the view is created
 * and onViewDestroyed after the view is torn down. Enter and exit animations come from overridable
 * hooks that return none by default.
 */
package com.drarilia.photoeditorpro.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.drarilia.photoeditorpro.textedit.EditableMarker;
import com.drarilia.photoeditorpro.model.EditorHub;

public abstract class BaseFragment extends Fragment {
    /**
     * Passed to createEnterAnimation on every enter transition, so subclasses receive it as the
     * duration.
     */
    private int enterDuration = 160;
    protected int topInset;

    protected abstract void bindViews(View view);

    protected abstract int getLayoutRes();

    public abstract int getToolCode();

    protected void onViewReady() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(getLayoutRes(), viewGroup, false);

        // Set before bindViews so that subclasses can read it while binding.
        topInset = EditorHub.getInstance().getCount();
        bindViews(inflate);
        return inflate;
    }

    public String getToolIdString() {
        // ToolRouter uses this decimal string as the fragment tag.
        return String.valueOf(getToolCode());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        onViewReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewDestroyed();
    }

    protected void onViewDestroyed() {

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return enter ? createEnterAnimation(enterDuration) : createExitAnimation();
    }

    protected Animation createEnterAnimation(int duration) {
        return null;
    }

    protected Animation createExitAnimation() {
        return null;
    }

    public void setCallback(EditableMarker callback) {

    }
}
