package com.drarilia.photoeditorpro.edit.panel;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.util.ToastUtils;
import com.drarilia.common.view.BaseViewHolder;
import com.drarilia.photoeditorpro.AppRes;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.gallery.fragment.LazyFragment;
import com.bumptech.glide.g_2;

/**
 * One page of stickers in a four-column grid. Taps are refused while the lock checker reports the
 * set as locked.
 */
public class StickerPageFragment extends LazyFragment implements android.view.View.OnClickListener {
    private int spacing;
    private RecyclerView recyclerView;
    private StickerGridAdapter adapter;
    private Integer[] stickerIds;
    private LockChecker lockChecker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppRes.Layout2.sticker_item_layout, container, false);
        initViews(v);
        return v;
    }

    public void setLockChecker(LockChecker lockChecker) {
        this.lockChecker = lockChecker;
    }

    /**
     * Must be set before the grid binds, because the item count and tags come from this array.
     */
    public void setStickerIds(Integer[] stickerIds) {
        this.stickerIds = stickerIds;
    }

    public void initViews(View view){
        spacing = DisplayUtils.dpToPx(8f);
        recyclerView = view.findViewById(AppRes.Id.stickerRecycleView);
        GridLayoutManager layout = new GridLayoutManager(aR(), 4);
        recyclerView.setLayoutManager(layout);
        adapter = new StickerGridAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.a(new RecyclerView.g() {
            @Override
            public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.s state) {
                super.a(outRect, view, parent, state);
                // Every cell gets top and left spacing. Cells where bj(view)+1 is a multiple of 4
                // also get right spacing, so each row of four has five gaps, matching columnWidth.
                outRect.top = spacing;
                outRect.left = spacing;
                if ((parent.bj(view)+1) % 4 == 0) {
                    outRect.right = spacing;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (lockChecker != null && lockChecker.isStickerLocked()) {
            ToastUtils.show(aR(), "Sticker Lock");
            return;
        }
        // The tag is the sticker id set in bindItemHolder; the cast needs it to be an Integer.
        int id = (int) view.getTag();
        EventTracker.logEvent("PhotoEditor", "stickItem:" + id);
        GridEditorHost.DecorationListener decorationListener = EditorManager.getInstance().getDecorationListener();
        if (decorationListener != null) {
            decorationListener.setDecorationLevel(id);
        }
    }

    public interface LockChecker {
        boolean isStickerLocked();
    }

    class StickerGridAdapter extends RecyclerView.a_2{
        private int columnWidth;

        public StickerGridAdapter(){
            // Screen width minus five gaps, split four ways. For example, (1080 - 5 × 24) / 4 =
            // 240 px.
            columnWidth = (DisplayUtils.getScreenWidth() - spacing * 5) / 4;
        }

        @Override
        public RecyclerView.v b(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void a(RecyclerView.v holder, int position) {
            bindItemHolder((BaseViewHolder) holder, position);
        }

        public BaseViewHolder createItemHolder(ViewGroup parent, int type) {
            return new BaseViewHolder(LayoutInflater.from(aR()).inflate(AppRes.Layout2.sticker_grid_item, parent, false));
        }

        public void bindItemHolder(BaseViewHolder holder, final int position) {
            holder.Sb.getLayoutParams().width = columnWidth;
            holder.Sb.setTag(stickerIds[position]);
            ImageView imageView = (ImageView) holder.findView(AppRes.Id.grid_sticker_item_id);
            g_2.a(aR())
                    .a(stickerIds[position])
                    .rl()
                    .a(com.bumptech.glide.load.b.b_2.NONE)
                    .c(imageView);
            // One listener serves every cell; the tag tells them apart.
            holder.Sb.setOnClickListener(StickerPageFragment.this);
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }
    }
}
