/*
 * Butter Knife binding that fills the six TimeLinePhotoFragment view fields from the inflated
 * layout and clears them again. findRequiredViewAsType throws, naming the field, when an id is
 * missing or has the wrong view type. unbind nulls the same fields and drops the target, and a
 * second call throws IllegalStateException, so it runs once per binding, as onDestroyView does.
 */
package picture.image.photo.gallery.folder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;

public class TimeLinePhotoFragment_ViewBinding<T extends TimeLinePhotoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TimeLinePhotoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyHintTitle = Utils.findRequiredViewAsType(source, R.id.empty_hint_title, "field 'emptyHintTitle'", TextView.class);
    target.emptyHintIcon = Utils.findRequiredViewAsType(source, R.id.empty_hint_icon, "field 'emptyHintIcon'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", LinearLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", DragSelectRecyclerView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyHintTitle = null;
    target.emptyHintIcon = null;
    target.mEmptyHint = null;
    target.mGridView = null;
    target.time = null;
    target.topTitle = null;

    // Dropping the target is what makes a repeated unbind fail with the exception above.
    this.target = null;
  }
}
