/*
 * Implements a bottom action bar whose buttons pass taps to a MunuClickListener. The constructor
 * inflates the bar, routes every child of the button row to this view's onClick, and starts with
 * all of them disabled, which matches mEnable's initial false. setmEnable later turns the buttons
 * on or off as a group. The grid button is handled separately by setGridEnable and its tag.
 * onClick checks mEnable, whether a listener is set, and the listener's onPopDissmiss answer, in
 * that order, before dispatching by view id.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import picture.image.photo.gallery.folder.R;

public class DetailBottomMenu extends LinearLayout implements View.OnClickListener {

    private final String TAG = "PG_DetailBottomMenu";

    private LinearLayout menu_bottom_llt;
    private TextView mGrid, mEdit, mMore, mAdd;
    /**
     * Passed to onMore. hideDetail clears it, and nothing in this class sets it back to true.
     */
    boolean withDetail = true;
    private MunuClickListener listener;
    /**
     * Forwarded to OnGrid on a grid tap; a value of zero also keeps the grid button disabled.
     */
    private int mTag;

    private boolean mEnable = false;

    public boolean ismEnable() {
        return mEnable;
    }

    public void setmEnable(boolean mEnable) {
        this.mEnable = mEnable;
        setMenuEnable(mEnable);
    }

    /**
     * Casts every child of the row to TextView, so that row must hold only TextViews. The grid
     * button is skipped so its enabled state stays under setGridEnable's control.
     */
    private void setMenuEnable(boolean mEnable) {
        int count = menu_bottom_llt.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView view = (TextView) menu_bottom_llt.getChildAt(i);
            if (view != mGrid) {
                view.setEnabled(mEnable);
            }
        }
    }

    public DetailBottomMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with a null parent drops the root's XML layout parameters, so the row is then
        // given match-parent parameters explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_menu, null);
        menu_bottom_llt = view.findViewById(R.id.menu_bottom_llt);
        menu_bottom_llt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        mGrid = menu_bottom_llt.findViewById(R.id.btm_menu_grid);
        mEdit = menu_bottom_llt.findViewById(R.id.btm_menu_edit);
        mMore = menu_bottom_llt.findViewById(R.id.btm_menu_more);
        mAdd = menu_bottom_llt.findViewById(R.id.btm_menu_add);

        for (int i = 0; i < menu_bottom_llt.getChildCount(); i++) {
            menu_bottom_llt.getChildAt(i).setOnClickListener(this);
            menu_bottom_llt.getChildAt(i).setEnabled(false);
        }
        addView(view);
    }

    @Override
    public void onClick(View v) {
        if (!mEnable) {
            return;
        }
        if (listener == null) {
            return;
        }
        // onPopDissmiss is asked on every gated tap before the id is checked, and a true answer
        // ends the tap without any menu action.
        if (listener.onPopDissmiss()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btm_menu_share) {
            listener.OnShare();

        } else if (id == R.id.btm_menu_edit) {
            listener.OnEdit();
        } else if (id == R.id.btm_menu_add) {
            listener.OnAdd();
        } else if (id == R.id.btm_menu_delete) {
            listener.OnDelete();
        } else if (id == R.id.btm_menu_grid) {
            listener.OnGrid(mTag);
        } else if (id == R.id.btm_menu_more) {
            listener.onMore(withDetail);
        }

    }

    public void setListener(MunuClickListener listener) {
        this.listener = listener;
    }

    public void hideEdit() {
        mEdit.setVisibility(GONE);
    }

    public void showEdit() {
        mEdit.setVisibility(VISIBLE);
    }

    public void hideGrid() {
        mGrid.setVisibility(GONE);
    }

    public void setGridEnable(int tag) {
        mTag = tag;
        // Example: setGridEnable(0) disables the button, while setGridEnable(3) enables it and
        // later grid taps send 3 to OnGrid. setmEnable leaves this state alone.
        mGrid.setEnabled(mTag != 0);
    }

    public void hideDetail() {
        withDetail = false;
    }

    public void hideAdd() {
        mAdd.setVisibility(GONE);
    }

    public void hideMore() {
        mMore.setVisibility(GONE);
    }

    public void setMoreEnable(boolean enable) {
        mMore.setEnabled(enable);
    }

    public interface MunuClickListener {
        void OnAdd();

        void OnDelete();

        void OnDetail();

        void OnEdit();

        void OnGrid(int tag);

        void OnShare();

        void onMore(boolean withDetail);

        boolean onPopDissmiss();
    }
}
