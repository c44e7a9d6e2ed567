/*
 * Shows a list of albums, each row with a cover thumbnail, a name and a photo count, and reports
 * taps to an AlbumSelectListener. setAlbums checks whether the first album's path equals the
 * recent string resource. If it does, row 0 is shown and reported as the recent-photos entry with
 * a null path. Every other row is named by the last segment of its path. Each row stores its
 * position as a view tag, so the one shared click handler can look the album back up.
 */
package com.drarilia.photoeditorpro.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilia.common.view.BaseViewHolder;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.gallery.data.Album;
import com.bumptech.glide.Glide;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<Album> albums;
    /**
     * Set through setOnAlbumSelectListener; onClick calls it directly, so it must be set before
     * any row can be tapped.
     */
    private AlbumSelectListener listener;
    private Context context;
    /**
     * True when element 0 of albums is the recent entry, recognised by its path equalling the
     * recent string; it is set only in setAlbums.
     */
    private boolean hasRecent;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter binds comes from newViewHolder, which
        // builds a BaseViewHolder.
        this.bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.newViewHolder(parent, viewType);
    }

    public AlbumAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        // The list must hold at least one album, because element 0 is read here. Replacing the
        // list does not notify the adapter, so the caller must refresh the view itself.
        hasRecent = albums.get(0).path.equals(context.getString(R.string.recent));
    }

    public void setOnAlbumSelectListener(AlbumSelectListener listener) {
        this.listener = listener;
    }

    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(R.layout.photo_list_item, parent, false));
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // One listener instance serves every row. The position tag is rewritten on each bind
        // because recycled holders move to new positions, and onClick reads this tag back.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);

        ImageView photo = (ImageView) holder.getView(R.id.picthumb);
        TextView name = (TextView) holder.getView(R.id.pictitle);
        TextView count = (TextView) holder.getView(R.id.count);
        Album album = albums.get(position);

        if(hasRecent) {

            // Row 0 takes its label from the string resource instead of its path, since its path
            // is only the marker string.
            if(position == 0) {
                //最近照片
                Glide.with(context)
                        .load(album.coverPath)
                        .asBitmap()
                        .fitCenter()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .placeholder(R.color.md_grey_500)
                        .into(photo);
                name.setText(context.getResources().getString(R.string.recent));
                count.setText(album.count + "");
            } else {
                Glide.with(context)
                        .load(album.coverPath)
                        .asBitmap()
                        .fitCenter()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .placeholder(R.color.md_grey_500)
                        .into(photo);
                name.setText(getAlbumName(album.path));
                count.setText(album.count + "");
            }

        } else {

            Glide.with(context)
                    .load(album.coverPath)
                    .asBitmap()
                    .fitCenter()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .placeholder(R.color.md_grey_500)
                    .into(photo);
            name.setText(getAlbumName(album.path));
            count.setText(album.count + "");
        }
    }

    @Override
    public int getItemCount() {
        // Before setAlbums is called, albums is null and the list shows no rows.
        return albums == null ? 0 : albums.size();
    }

    /**
     * Returns the text after the last slash: for "/sdcard/DCIM/Camera" the last slash is at index
     * 12, pos becomes 13, and the result is "Camera". A null path gives "", a path with no slash
     * gives null, and a path ending in a slash gives "".
     */
    private String getAlbumName(String pathname) {

        if(pathname == null)
            return "";

        int length = pathname.length();
        int pos = pathname.lastIndexOf("/");

        if(pos < 0) {
            return null;
        }
        pos += 1;
        return pathname.substring(pos, length);
    }

    @Override
    public void onClick(View v) {

        // The tag holds the row position set in bindItem, so this index matches the albums list as
        // it was bound.
        int position = (int) v.getTag();
        Album album = albums.get(position);

        if (hasRecent) {
            if (position == 0) {
                // The recent entry is reported with a null path and the recent label, so the
                // listener can tell it apart from a folder album.
                listener.onAlbumSelected(null, context.getResources().getString(R.string.recent));
            } else {
                listener.onAlbumSelected(album.path, getAlbumName(album.path));
            }
        } else {
            listener.onAlbumSelected(album.path, getAlbumName(album.path));
        }
    }

    public static interface AlbumSelectListener {
        /**
         * albumPath is null only for the recent entry; label is the name shown on the row.
         */
        public void onAlbumSelected(String albumPath, String label);
    }
}
