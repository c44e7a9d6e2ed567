/*
 * Connects BaseCCGalleryDetailActivity's nine view fields to the views found by id under source,
 * and clears them in unbind. A lookup fails with an exception naming the field when its id is
 * absent or its view has another type; stateBar is fetched untyped. The type parameter T lets the
 * same binding serve subclasses of the activity.
 */
package picture.image.photo.gallery.folder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;
import picture.image.photo.gallery.folder.widgets.FixedViewPager;

public class BaseCCGalleryDetailActivity_ViewBinding<T extends BaseCCGalleryDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseCCGalleryDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The ad container field is bound to the camera_layout_ad id.
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.camera_layout_ad, "field 'adLayout'", LinearLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", FixedViewPager.class);
    target.photoCtrlBar = Utils.findRequiredViewAsType(source, R.id.photo_ctrl_bar, "field 'photoCtrlBar'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.menuAdd = Utils.findRequiredViewAsType(source, R.id.ml_menu_add, "field 'menuAdd'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", FrameLayout.class);
    target.stateBar = Utils.findRequiredView(source, R.id.state_bar, "field 'stateBar'");
    target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'bottomMenu'", DetailBottomMenu.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adLayout = null;
    target.pager = null;
    target.photoCtrlBar = null;
    target.toolbar = null;
    target.menuAdd = null;
    target.toolbarTitle = null;
    target.backLayout = null;
    target.stateBar = null;
    target.bottomMenu = null;

    // Clearing target here, after the fields, is what marks the bindings as cleared.
    this.target = null;
  }
}
