/*
 * Binds the views of a BaseGalleryPickActivity layout to that activity's fields and releases them
 * again, following ButterKnife's Unbinder contract. The constructor resolves each id inside source
 * and assigns it to the target. unbind sets the same fields to null and then forgets the target,
 * making it a one-time call. Binding must happen on the UI thread once source holds the inflated
 * layout.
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
 * The generic bound allows a binding for a subclass of BaseGalleryPickActivity to pass its own
 * activity type.
 */
public class BaseGalleryPickActivity_ViewBinding<T extends BaseGalleryPickActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses its null state to detect a repeated
   * call.
   */
  protected T target;

  @UiThread
  public BaseGalleryPickActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mClear_picked = Utils.findRequiredViewAsType(source, R.id.clear_picked, "field 'mClear_picked'", FrameLayout.class);
    target.action_back_title = Utils.findRequiredViewAsType(source, R.id.action_back_title, "field 'action_back_title'", TextView.class);
    // Uses the untyped lookup, so state_bar accepts a view of any class and is stored as a plain
    // View.
    target.state_bar = Utils.findRequiredView(source, R.id.state_bar, "field 'state_bar'");
    target.mlMenuAdd = Utils.findRequiredViewAsType(source, R.id.ml_menu_add, "field 'mlMenuAdd'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarTitleblod = Utils.findRequiredViewAsType(source, R.id.toolbar_title_blod, "field 'toolbarTitleblod'", TextView.class);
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
   * Overrides in subclass bindings must call super to clear these fields as well.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, since the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the activity's view references here means later access to them through the activity
    // throws NullPointerException.
    target.mClear_picked = null;
    target.action_back_title = null;
    target.state_bar = null;
    target.mlMenuAdd = null;
    target.toolbarTitle = null;
    target.toolbarTitleblod = null;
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

    // Set last, after every field reset, so the null check above catches any further call.
    this.target = null;
  }
}
