/*
 * One page of the sticker pager: a four-column grid of sticker drawables whose cells add that
 * sticker to the editor when tapped, unless the group is locked. StickerFragment sets the ids and
 * the lock checker before the page is shown. initViews then builds the grid and its spacing, and
 * each cell's tag carries its resource id to onClick.
 */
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
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.gallery.fragment.LazyFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class StickerPageFragment extends LazyFragment implements android.view.View.OnClickListener {
    private int spacing;
    private RecyclerView recyclerView;
    private StickerGridAdapter adapter;
    /**
     * Must be set before the view is created; the adapter indexes and counts it directly.
     */
    private Integer[] stickerIds;
    /**
     * When null, taps are never blocked.
     */
    private LockChecker lockChecker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sticker_item_layout, container, false);
        initViews(v);
        return v;
    }

    public void setLockChecker(LockChecker lockChecker) {
        this.lockChecker = lockChecker;
    }

    public void setStickerIds(Integer[] stickerIds) {
        this.stickerIds = stickerIds;
    }

    public void initViews(View view){
        // Assigned before the adapter is built, because the adapter's constructor uses spacing for
        // columnWidth.
        spacing = DisplayUtils.dpToPx(8f);
        recyclerView = view.findViewById(R.id.stickerRecycleView);
        GridLayoutManager layout = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layout);
        adapter = new StickerGridAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets top and left spacing. Cells where getChildLayoutPosition(view)+1 is a multiple of 4
                // also get right spacing, so each row of four has five gaps, matching columnWidth.
                outRect.top = spacing;
                outRect.left = spacing;
                // This selects the last column, positions 3, 7, 11 and so on, giving it the
                // right-hand gap.
                if ((parent.getChildLayoutPosition(view)+1) % 4 == 0) {
                    outRect.right = spacing;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A locked group only shows a toast and adds nothing.
        if (lockChecker != null && lockChecker.isStickerLocked()) {
            ToastUtils.show(getActivity(), "Sticker Lock");
            return;
        }
        // The tag was set in bindItemHolder to the drawable resource id, so the same id is logged
        // and added.
        int id = (int) view.getTag();
        EventTracker.logEvent("PhotoEditor", "stickItem:" + id);
        GridEditorHost.DecorationListener decorationListener = EditorManager.getInstance().getDecorationListener();
        // With no decoration listener registered, a tap only logs the event.
        if (decorationListener != null) {
            decorationListener.addImageSticker(id);
        }
    }

    public interface LockChecker {
        boolean isStickerLocked();
    }

    class StickerGridAdapter extends RecyclerView.Adapter{
        private int columnWidth;

        public StickerGridAdapter(){
            // The screen width minus five gaps is split into four. For example, at 1080 px wide
            // with spacing at 24 px, (1080 - 120) / 4 gives 240 px.
            columnWidth = (DisplayUtils.getScreenWidth() - spacing * 5) / 4;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((BaseViewHolder) holder, position);
        }

        public BaseViewHolder createItemHolder(ViewGroup parent, int type) {
            return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.sticker_grid_item, parent, false));
        }

        public void bindItemHolder(BaseViewHolder holder, final int position) {
            // The layout width is overridden on every bind so each cell matches the computed
            // column.
            holder.itemView.getLayoutParams().width = columnWidth;
            holder.itemView.setTag(stickerIds[position]);
            ImageView imageView = (ImageView) holder.findView(R.id.grid_sticker_item_id);
            // Loads the resource id as a bitmap with no disk cache.
            Glide.with(getActivity())
                    .load(stickerIds[position])
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
            // The fragment itself handles clicks, reading the id back from the tag.
            holder.itemView.setOnClickListener(StickerPageFragment.this);
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }
    }
}
