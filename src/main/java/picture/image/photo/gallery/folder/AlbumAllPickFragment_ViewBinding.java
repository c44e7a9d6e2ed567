/*
 * Resolves three ids in the given root view into the target fragment's fields. It keeps the target
 * so that unbind can later set the same fields back to null.
 */
package picture.image.photo.gallery.folder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.support.v7.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of AlbumAllPickFragment's layout to its @BindView fields (written by hand, as the
 * annotation processor would) and clears them on unbind.
 */
public class AlbumAllPickFragment_ViewBinding<T extends AlbumAllPickFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards.
   */
  protected T target;

  @UiThread
  public AlbumAllPickFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is not in the layout or the view cannot be cast to RecyclerView; the quoted
    // field name appears in the error.
    target.album_recycle = Utils.findRequiredViewAsType(source, R.id.album_recycle, "field 'album_recycle'", RecyclerView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_contacts, "field 'mProgressBar'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, which throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.album_recycle = null;
    target.mEmptyHint = null;
    target.mProgressBar = null;

    // Cleared last, so a later unbind call hits the check above.
    this.target = null;
  }
}
