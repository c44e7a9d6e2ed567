/*
 * Shows device albums as a grid of square covers; a tap either opens the album or, while the host
 * reports editing, toggles its selection. setItems must run before the adapter is used, because
 * getItemCount returns a cached count and binding reads items directly. Selection is kept in two
 * places that move together: each Album's selected flag chooses the icon drawn on bind, and
 * selectedItems feeds the "selected/total" title and getSelectedItems. Each item view carries its
 * position as a tag so the shared listeners can find its Album.
 */
package com.drarilia.photoeditorpro.gallery.album2;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.gallery.data.Album;
import com.drarilia.photoeditorpro.gallery.control.GalleryHost;
import com.drarilia.photoeditorpro.gallery.fragment.album.AlbumCallback;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumItemHolder> {

    private FragmentActivity context;
    private List<Album> items;
    private int itemSize;
    private int count;
    private GalleryHost selectionListener;
    /**
     * Albums currently picked, in tap order; the click listener keeps this list in step with each
     * Album's selected flag.
     */
    private List<Album> selectedItems = new ArrayList<Album>();
    private AlbumCallback clickListener;

    public AlbumAdapter(FragmentActivity context) {
        this.context = context;
        // Half the screen width, used as both width and height of each cover; on a 1080-pixel-wide
        // screen each cover is 540 by 540.
        itemSize = DisplayUtils.getScreenWidth() / 2;
    }

    public void setItems(List<Album> items) {
        this.items = items;
        count = items.size();
    }

    /**
     * Returns the position the album held before removal, or -1 if the list lacked it. The album
     * is also dropped from the selection so the title count stays right.
     */
    public int removeItem(Album album) {
        int index = items.indexOf(album);
        items.remove(album);
        count = items.size();

        selectedItems.remove(album);

        return index;
    }

    public void clear() {
        if (items != null) {
            items.clear();
            items = null;
        }
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
    }

    public void setSelectionListener(GalleryHost selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setClickListener(AlbumCallback clickListener) {
        this.clickListener = clickListener;
    }

    public List<Album> getSelectedItems() {
        return selectedItems;
    }

    public void clearSelection() {
        if (items != null) {
            for (Album item : items) {
                item.selected = false;
            }
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }

    @Override
    public AlbumItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.gallery_album_grid_item, parent, false);
        return new AlbumItemHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumItemHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.photo.getLayoutParams();
        lp.width = lp.height = itemSize;

        // itemClickListener finds this Album through the position tag, so the tag must be reset on
        // each bind as recycled views move.
        holder.itemView.setTag(Integer.valueOf(position));
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setOnLongClickListener(itemLongClickListener);

        if (selectionListener != null && selectionListener.isEditing()) {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.selectMask.setVisibility(View.VISIBLE);
            if (!items.get(position).selected) {
                holder.editIcon.setBackgroundResource(R.drawable.icon_ablum_circle);
            } else {
                holder.editIcon.setBackgroundResource(R.drawable.icon_ablum_circle_selected);
            }
        } else {
            holder.selectMask.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.GONE);
        }

        // The name is the folder's last path segment, so "/sdcard/DCIM/Camera" shows "Camera"; the
        // count shows as "(12)".
        File folder = new File(items.get(position).path);

        holder.countText.setText("(" + items.get(position).count + ")");
        holder.nameText.setText(folder.getName());

        Glide.with(context)
                .load(items.get(position).coverPath)
                .fitCenter()
                .placeholder(R.color.md_grey_500)
                .into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // In editing mode a tap flips the album's flag and its presence in selectedItems
            // together, then rebinds only this row to swap the circle icon.
            if (selectionListener != null && selectionListener.isEditing()) { // selection mode

                if (items.get(position).selected) { //选中
                    selectedItems.remove(items.get(position));
                    items.get(position).selected = false;
                } else { //没有选中
                    items.get(position).selected = true;
                    selectedItems.add(items.get(position));
                }

                // The title reads selected over total, so 3 picked of 10 albums gives "3/10".
                selectionListener.setTitle(String.format("%d/%d", selectedItems.size(), count));
                notifyItemChanged(position);
            } else {
                // Outside editing mode a tap hands the album's folder path to the click callback.
                String path = items.get(position).path;
                if (clickListener != null && !selectionListener.isEditing()) {
                    clickListener.createAlbum(path);
                }
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            // Shows the host's bottom area, then replays a normal click so the same toggle or open
            // logic runs. Returning true stops the long press from also firing a plain click.
            selectionListener.setBottomVisible(true);
            v.performClick();

            return true;
        }
    };
}
