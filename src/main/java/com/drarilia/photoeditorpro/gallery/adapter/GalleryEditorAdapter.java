/*
 * Shows the photos of one album as a grid of square cells, each a quarter of the screen width,
 * with a badge showing how often each photo has been selected. Tapping a cell adds its photo to
 * the hosting GalleryActivity. Tapping the cell's preview area instead opens the preview at that
 * position over the album's path list. The activity passed in must be a GalleryActivity, because
 * onClick casts to it.
 */
package com.drarilia.photoeditorpro.gallery.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.gallery.GalleryActivity;
import com.drarilia.photoeditorpro.gallery.data.Album;
import com.bumptech.glide.Glide;

import java.util.List;

public class GalleryEditorAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private FragmentActivity activity;
    private String albumName;
    /**
     * Indexed by grid position, in parallel with paths; a value of 0 hides that cell's badge.
     */
    private int[] selectCounts;
    private List<String> paths;
    /**
     * The item count comes from album.count, not paths.size(), so paths and selectCounts must each
     * hold at least count entries.
     */
    private int count;
    private int itemSize;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((EditorItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.newViewHolder(parent, viewType);
    }

    public GalleryEditorAdapter(FragmentActivity activity) {
        this.activity = activity;
        // Computed once, so for example a 1080-pixel-wide screen gives 270-pixel cells; rotating
        // the screen does not change it.
        itemSize = DisplayUtils.getScreenWidth() / 4;
    }

    public void setAlbum(Album album, int[] selectCounts) {
        this.albumName = album.path;
        this.count = album.count;
        this.paths = album.paths;
        this.selectCounts = selectCounts;
    }

    public List<String> getPaths() {
        return paths;
    }

    public EditorItemViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.gallery_editor_item, parent, false);
        return new EditorItemViewHolder(view);
    }

    public void bindItem(EditorItemViewHolder holder, int position) {

        android.view.ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
        // Width and height get the same value so each cell is square.
        params.width = params.height = itemSize;

        holder.itemView.setOnClickListener(this);
        // The whole cell is tagged with its path and the preview area with its position; onClick
        // tells the two apart by view id.
        holder.itemView.setTag(paths.get(position));

        holder.previewLayout.setTag(position);
        holder.previewLayout.setOnClickListener(this);

        if (selectCounts[position] == 0) {
            holder.selectCount.setVisibility(View.GONE);
        } else {
            holder.selectCount.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.selectCount.getLayoutParams();
            lp.bottomMargin = DisplayUtils.dpToPx(8.0F);
            holder.selectCount.setLayoutParams(lp);
            holder.selectCount.setText(String.valueOf(selectCounts[position]));
        }

        Glide.with(activity)
                .load(paths.get(position))
                .fitCenter()
                .placeholder(R.color.md_grey_500)
                .into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onClick(View v) {

        // Only the preview area carries this id; every other click comes from the cell itself,
        // whose tag is a path.
        if(v.getId() == R.id.grid_item_ic_preview_layout) {
            //跳到查看大图的地方
            View check = (View) v.getParent();
            int position = (int) v.getTag();

            ((GalleryActivity) activity).openPreview(paths, position);

        } else {

            String path = (String) v.getTag();
            ((GalleryActivity) activity).addPhoto(path);
        }
    }
}
