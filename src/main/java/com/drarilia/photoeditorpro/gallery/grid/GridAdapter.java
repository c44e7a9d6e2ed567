/*
 * Lays out photos as a staggered grid of group headers, square photo cells and a footer, backed by
 * one flat list of GridItem. Each item's selectState drives both drawing and tap handling: 3
 * counts as marked, 2 shows an empty selectable circle, and 1 hides the indicator, in which case a
 * photo tap opens a preview of its group. Groups are contiguous runs after their header, and each
 * item stores its header's index in headerPosition. The group walks stop at the first item whose
 * headerPosition lies past the header. Long-pressing a photo starts drag selection, which calls
 * back through setSelected and isIndexSelectable.
 */
package com.drarilia.photoeditorpro.gallery.grid;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.drarilia.common.view.recycler.ItemClickListener;
import com.drarilia.common.view.recycler.SelectableAdapter;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.gallery.album.GalleryBaseFragment;
import com.drarilia.photoeditorpro.gallery.control.GalleryHost;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridViewHolder> implements IDragSelectAdapter, SelectableAdapter {

    private DragSelectRecyclerView recyclerView;
    private GalleryBaseFragment groupListener;
    private GalleryHost selectionListener;
    private List<GridItem> items;
    /**
     * Width and height of each photo cell: a quarter of the screen width, so a 1080-pixel screen
     * gives 270-pixel squares.
     */
    private int itemSize;

    /**
     * When true, headers are inflated at zero height and hidden on bind, so the grid shows only
     * photos and the footer.
     */
    private boolean headerHidden;

    public GridAdapter(GalleryBaseFragment groupListener, DragSelectRecyclerView recyclerView, List<GridItem> items, boolean headerHidden, GalleryHost selectionListener) {
        this.groupListener = groupListener;
        this.recyclerView = recyclerView;
        this.items = items;
        this.headerHidden = headerHidden;
        this.selectionListener = selectionListener;
        itemSize = groupListener.getResources().getDisplayMetrics().widthPixels / 4;
    }

    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(View v, int position) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            GridItem item = items.get(position);
            int mask = item.selectState;
            switch (mask) {
                case 1:
                    View view = (View) v.getParent();
                    // Passes the tapped cell's parent view and the photo path on to the preview.
                    showGroupItems(view, item.headerPosition, item.data);
                    break;
                case 2:
                    selectItem(position);
                    break;
                case 3:
                    deselectItem(position);
                    break;
            }
        }
    };

    private void selectItem(int position) {
        GridItem item = items.get(position);
        // The item must hold state 3 before updateGroupState scans the group; otherwise the header
        // would stay unmarked after its last photo is picked.
        item.selectState = 3;
        updateGroupState(item.headerPosition);
        notifyItemChanged(position);
        // also update the header
        notifyItemChanged(item.headerPosition);
        updateTitle();
    }

    private void deselectItem(int position) {
        GridItem item = items.get(position);
        item.selectState = 2;
        // One unmarked photo is enough to unmark the header, so no scan of the group is needed
        // here.
        setMarkState(item.headerPosition, false);
        notifyItemChanged(position);
        // also update the header
        notifyItemChanged(item.headerPosition);
        updateTitle();
    }

    private void updateTitle() {
        // The title reads marked photos over all photos, for example "5/40"; headers and the
        // footer are not counted.
        selectionListener.setTitle(String.format("%d/%d", getSelectedCount(), getSelectableCount()));
    }

    /**
     * Counts marked photos by scanning the whole list; headers are excluded even when marked.
     */
    public int getSelectedCount() {
        int count = 0;
        for (GridItem item : items) {
            if (item.type == GridItem.TYPE_PHOTO && item.isMarked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a new list of marked photo items in grid order, empty when none are marked.
     */
    public List<GridItem> getSelectedList() {
        List<GridItem> list = new ArrayList<>();
        for (GridItem item : items) {
            if (item.type == GridItem.TYPE_PHOTO && item.isMarked()) {
                list.add(item);
            }
        }
        return list;
    }


    public int getSelectableCount() {
        int count = 0;
        for (GridItem item : items) {
            if (item.type == GridItem.TYPE_PHOTO) {
                count++;
            }
        }
        return count;
    }

    // The header is marked only when every item of its group is marked.
    private void updateGroupState(int position) {
        int itemCount = getItemCount();
        boolean groupMarked = true;
        // Say the header is at 0 with photos at 1 to 3 and the next header at 4. The scan checks 1
        // to 3 and stops at 4, because that item's headerPosition is 4. A group with no photos
        // leaves groupMarked true, so its header is marked.
        for (int i = position + 1; i < itemCount; i++) {
            final GridItem item = items.get(i);
            if (item.headerPosition > position) {
                break;
            }
            if (item.selectState != 3) {
                groupMarked = false;
                break;
            }
        }

        setMarkState(position, groupMarked);
    }

    private void setMarkState(int position, boolean marked) {
        final GridItem item = items.get(position);
        if (marked) {
            item.selectState = 3;
        } else {
            item.selectState = 2;
        }
    }

    // Marks the header and its group; returns the size of the group, header included.
    private int markRange(int position, boolean marked) {
        int itemCount = getItemCount();
        // Starts at the header itself so the header is set too. With the header at 0 and the next
        // header at 4 the loop returns 4, the count later passed to notifyItemRangeChanged. For
        // the last group the range runs to the end of the list.
        for (int i = position; i < itemCount; i++) {
            final GridItem item = items.get(i);
            if (item.headerPosition > position) {
                return i - position;
            }
            if (marked) {
                item.selectState = 3;
            } else {
                item.selectState = 2;
            }
        }

        return itemCount - position;
    }

    private void showGroupItems(View view, int location, String path) {
        List<String> children = new ArrayList<>();

        int index = 0;
        // The preview gets only this group's photos, and index is the tapped photo's offset among
        // them: with the header at 4, a tapped photo at 7 gives index 2. If no path matches, index
        // stays 0; with duplicate paths the last match wins.
        int startPosition = location + 1;
        int itemCount = getItemCount();

        for (int i = startPosition; i < itemCount; i++) {
            final GridItem item = items.get(i);
            if (item.headerPosition > location) {
                break;
            }

            children.add(item.data);
            if (item.data.equals(path)) {
                index = i - startPosition;
            }
        }

        groupListener.openPreview(recyclerView, startPosition, view, children, index);
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the indicator tag set in HeaderViewHolder.bind.
            int position = (int) v.getTag();
            GridItem item = items.get(position);
            int mask = item.selectState;
            // State 1 marks nothing, so only the header's own row is refreshed.
            int marked = 1;
            switch (mask) {
                case 2:
                    marked = markRange(item.headerPosition, true);
                    break;
                case 3:
                    marked = markRange(item.headerPosition, false);
                    break;
            }

            notifyItemRangeChanged(item.headerPosition, marked);
            updateTitle();
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            // Shows the host's bottom area and starts drag selection at the pressed photo.
            // Returning true stops a plain click from also toggling it.
            selectionListener.setBottomVisible(true);
            int position = (int) v.getTag();
            recyclerView.setDragSelectActive(true, position);

            return true;
        }
    };


    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public GridViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        GridViewHolder holder = null;

        switch (viewType) {
            case GridItem.TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_month_grid_header, parent, false);
                // A hidden header keeps its row in the list, so group walks still work, but the
                // row takes zero height.
                if (headerHidden) {
                    view.getLayoutParams().height = 0;
                }
                applyFullSpan(view);
                holder = new HeaderViewHolder(view, headerClickListener, headerHidden);
                break;
            case GridItem.TYPE_PHOTO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_grid_item, parent, false);
                view.getLayoutParams().width = itemSize;
                view.getLayoutParams().height = itemSize;
                holder = new PhotoViewHolder(view, groupListener, clickListener, longClickListener);
                break;
            case GridItem.TYPE_FOOT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_foot_view, parent, false);
                applyFullSpan(view);
                holder = new FooterViewHolder(view);
                break;
        }

        return holder;
    }

    public void bindItem(GridViewHolder holder, int position) {
        // The holder is passed to its own bind, so each subclass receives itself typed as T.
        holder.bind(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * A full-span row takes every column of the staggered grid. Without params, wrap_content
     * params are created.
     */
    protected void applyFullSpan(View view) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.setFullSpan(true);
        view.setLayoutParams(lp);
    }


    @Override
    public void setSelected(int index, boolean selected) {
        // Called during drag selection; it goes through the same select and deselect paths as
        // taps, so header states and the title stay current.
        if (selected) {
            selectItem(index);
        } else {
            deselectItem(index);
        }
    }

    @Override
    public boolean isIndexSelectable(int index) {
        // Only photo rows can be drag-selected; headers and the footer are skipped.
        return getItemViewType(index) == GridItem.TYPE_PHOTO;
    }
}
