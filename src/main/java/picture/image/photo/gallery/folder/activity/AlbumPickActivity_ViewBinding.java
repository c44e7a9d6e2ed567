/*
 * Connects AlbumPickActivity's view fields to the views with matching ids under source, and unbind
 * clears them again. Each lookup fails with an exception that names the field when the view is
 * missing or has another type, so every id here must exist in the activity's layout. A second
 * unbind throws, because target is nulled at its end.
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

public class AlbumPickActivity_ViewBinding<T extends AlbumPickActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread; each assignment is an independent lookup, so their order does not
   * matter.
   */
  @UiThread
  public AlbumPickActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottom_layout'", FrameLayout.class);
    target.mTitle_blod = Utils.findRequiredViewAsType(source, R.id.toolbar_title_blod, "field 'mTitle_blod'", TextView.class);
    // The field the activity uses as its back button is bound to the camera button id.
    target.mlMenuGift = Utils.findRequiredViewAsType(source, R.id.ml_menu_camera, "field 'mlMenuGift'", ImageView.class);
    target.mlMenuAdd = Utils.findRequiredViewAsType(source, R.id.ml_menu_add, "field 'mlMenuAdd'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.albumChildren = Utils.findRequiredViewAsType(source, R.id.album_children, "field 'albumChildren'", FrameLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'tvAlbum'", TextView.class);
    target.menuUnselect = Utils.findRequiredViewAsType(source, R.id.menu_unselect, "field 'menuUnselect'", LinearLayout.class);
    target.menuSelect = Utils.findRequiredViewAsType(source, R.id.menu_select, "field 'menuSelect'", DetailBottomMenu.class);
    // stateBar is fetched as a plain View, so no type check applies to it.
    target.stateBar = Utils.findRequiredView(source, R.id.state_bar, "field 'stateBar'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBottom_layout = null;
    target.mTitle_blod = null;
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

    // Dropping the target reference here is what makes the next unbind call throw.
    this.target = null;
  }
}
