/*
 * Binds views from a BaseGridPickActivity layout to fields on that activity and later clears them.
 * The constructor looks up each view by resource id in the given root view and stores it on the
 * target. unbind sets the same fields back to null and drops the target, so each binding can be
 * unbound only once.
 */
package picture.image.photo.gallery.folder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.romainpiel.shimmer.ShimmerTextView;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;

public class BaseGridPickActivity_ViewBinding<T extends BaseGridPickActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseGridPickActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. Butter Knife's findRequiredViewAsType throws an exception naming
    // the field in the quoted string when the id is missing from source or the view is not of the
    // given class, so binding fails at once instead of leaving a null field.
    target.mToolbar_title_blod = Utils.findRequiredViewAsType(source, R.id.toolbar_title_blod, "field 'mToolbar_title_blod'", TextView.class);
    target.mBottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottom_layout'", FrameLayout.class);
    target.mClear_picked = Utils.findRequiredViewAsType(source, R.id.clear_picked, "field 'mClear_picked'", FrameLayout.class);
    target.mMultiPickerNext = Utils.findRequiredViewAsType(source, R.id.gallery_multi_next, "field 'mMultiPickerNext'", TextView.class);
    target.mMultiMaxShimmerView = Utils.findRequiredViewAsType(source, R.id.max_picked_shim, "field 'mMultiMaxShimmerView'", ShimmerTextView.class);
    target.mMultiPickList = Utils.findRequiredViewAsType(source, R.id.picked_list, "field 'mMultiPickList'", RecyclerView.class);
    target.mMultiPickerPanel = Utils.findRequiredViewAsType(source, R.id.multi_picker_panel, "field 'mMultiPickerPanel'", LinearLayout.class);
    target.mlMenuGift = Utils.findRequiredViewAsType(source, R.id.ml_menu_camera, "field 'mlMenuGift'", TextView.class);
    target.mlMenuAdd = Utils.findRequiredViewAsType(source, R.id.ml_menu_add, "field 'mlMenuAdd'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.albumChildren = Utils.findRequiredViewAsType(source, R.id.album_children, "field 'albumChildren'", FrameLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'tvAlbum'", TextView.class);
    target.menuUnselect = Utils.findRequiredViewAsType(source, R.id.menu_unselect, "field 'menuUnselect'", LinearLayout.class);
    target.menuSelect = Utils.findRequiredViewAsType(source, R.id.menu_select, "field 'menuSelect'", DetailBottomMenu.class);
    // stateBar is fetched as a plain View, so only its presence is checked, not its class.
    target.stateBar = Utils.findRequiredView(source, R.id.state_bar, "field 'stateBar'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, which drops the activity's references to
    // its views; this list has to match the constructor's lookups field for field.
    target.mToolbar_title_blod = null;
    target.mBottom_layout = null;
    target.mClear_picked = null;
    target.mMultiPickerNext = null;
    target.mMultiMaxShimmerView = null;
    target.mMultiPickList = null;
    target.mMultiPickerPanel = null;
    target.mlMenuGift = null;
    target.mlMenuAdd = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.albumChildren = null;
    target.content = null;
    target.tvPhoto = null;
    target.tvAlbum = null;
    target.menuUnselect = null;
    target.menuSelect = null;
    target.stateBar = null;

    // Clearing the target last is what makes the guard above reject any later call.
    this.target = null;
  }
}
