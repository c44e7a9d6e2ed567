/*
 * Binds the views of a BaseGalleryActivity layout to that activity's fields and later releases
 * them, through ButterKnife's Unbinder contract. The constructor looks up each view by id inside
 * the given source view and stores it on the target. unbind nulls the same fields and then drops
 * the target, so one binding can be cleared only once. The constructor must run on the UI thread,
 * after the layout has been placed in source.
 */
package picture.image.photo.gallery.folder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;

/**
 * The type parameter lets a binding for a subclass of BaseGalleryActivity pass its own activity
 * type and still reuse these assignments.
 */
public class BaseGalleryActivity_ViewBinding<T extends BaseGalleryActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind runs and is null afterwards; unbind checks it to reject
   * a second call.
   */
  protected T target;

  @UiThread
  public BaseGalleryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.action_back_title = Utils.findRequiredViewAsType(source, R.id.action_back_title, "field 'action_back_title'", TextView.class);
    target.mLay_album = Utils.findRequiredViewAsType(source, R.id.lay_album, "field 'mLay_album'", LinearLayout.class);
    target.mLay_photo = Utils.findRequiredViewAsType(source, R.id.lay_photo, "field 'mLay_photo'", LinearLayout.class);
    target.mClear_picked = Utils.findRequiredViewAsType(source, R.id.clear_picked, "field 'mClear_picked'", FrameLayout.class);
    target.toolbarTitleblod = Utils.findRequiredViewAsType(source, R.id.toolbar_title_blod, "field 'toolbarTitleblod'", TextView.class);
    target.mlMenuAdd = Utils.findRequiredViewAsType(source, R.id.ml_menu_add, "field 'mlMenuAdd'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'tvAlbum'", TextView.class);
    target.menuUnselect = Utils.findRequiredViewAsType(source, R.id.menu_unselect, "field 'menuUnselect'", LinearLayout.class);
    target.menuSelect = Utils.findRequiredViewAsType(source, R.id.menu_select, "field 'menuSelect'", DetailBottomMenu.class);
    target.actionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'actionBack'", TextView.class);
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
    target.actionSelectall = Utils.findRequiredViewAsType(source, R.id.action_selectall, "field 'actionSelectall'", TextView.class);
    target.actionSelectallCancel = Utils.findRequiredViewAsType(source, R.id.action_selectall_cancel, "field 'actionSelectallCancel'", TextView.class);
    target.actionModeBar = Utils.findRequiredViewAsType(source, R.id.action_mode_bar, "field 'actionModeBar'", RelativeLayout.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
    target.imgAlbum = Utils.findRequiredViewAsType(source, R.id.img_album, "field 'imgAlbum'", ImageView.class);
    target.mlMenuCamera = Utils.findRequiredViewAsType(source, R.id.ml_menu_camera, "field 'mlMenuCamera'", ImageView.class);
  }

  /**
   * A subclass binding that overrides this must call super, or these fields stay set.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds null here and throws, so clearing happens once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Resetting each field drops the activity's references to the views; any later use of one of
    // them on the activity throws NullPointerException.
    target.action_back_title = null;
    target.mLay_album = null;
    target.mLay_photo = null;
    target.mClear_picked = null;
    target.toolbarTitleblod = null;
    target.mlMenuAdd = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.content = null;
    target.tvPhoto = null;
    target.tvAlbum = null;
    target.menuUnselect = null;
    target.menuSelect = null;
    target.actionBack = null;
    target.actionTitle = null;
    target.actionSelectall = null;
    target.actionSelectallCancel = null;
    target.actionModeBar = null;
    target.imgPhoto = null;
    target.imgAlbum = null;
    target.mlMenuCamera = null;

    // Cleared only after the field resets, so the guard above trips on any later call.
    this.target = null;
  }
}
