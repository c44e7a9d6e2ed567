/*
 * Binds the grid and empty-hint views of AlbumAllMoreFragment from an inflated layout. The
 * constructor looks each view up by id, failing if it is missing or of the wrong type. unbind
 * nulls both fields and the target, and a second unbind throws IllegalStateException.
 */
package picture.image.photo.gallery.folder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;

public class AlbumAllMoreFragment_ViewBinding<T extends AlbumAllMoreFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumAllMoreFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", DragSelectRecyclerView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGridView = null;
    target.mEmptyHint = null;

    this.target = null;
  }
}
