/*
 * Copies five views of TimeLineFragment's layout into its fields by id and type, and nulls them
 * again on unbind. Construction must come after the view tree exists, and unbind can be called at
 * most once per binding.
 */
package picture.image.photo.gallery.folder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of TimeLineFragment's layout to its @BindView fields (written by hand, as the
 * annotation processor would) and clears them on unbind.
 */
public class TimeLineFragment_ViewBinding<T extends TimeLineFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TimeLineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout change is caught at bind time rather than at first use.
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", LinearLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", DragSelectRecyclerView.class);
    target.Location = Utils.findRequiredViewAsType(source, R.id.Location, "field 'Location'", TextView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", RelativeLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmptyHint = null;
    target.mGridView = null;
    target.Location = null;
    target.topTitle = null;
    target.time = null;

    // Dropping the target is what lets the check above catch repeat calls.
    this.target = null;
  }
}
