/*
 * Shows the photos chosen so far as thumbnails, each loaded from a CellRef's original path.
 * Tapping one asks the GalleryActivity to remove the photo with that path. The adapter holds the
 * list it was given, so changes the activity makes to that list appear once the adapter is
 * notified.
 */
package com.drarilia.photoeditorpro.gallery.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarilia.common.view.BaseViewHolder;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.gallery.GalleryActivity;
import com.drarilia.photoeditorpro.model.CellRef;
import com.bumptech.glide.Glide;

import java.util.List;

public class SelectedPhotosAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Activity activity;
    /**
     * Must be non-null, because getItemCount calls size on it directly.
     */
    private List<CellRef> photos;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.newViewHolder(parent, viewType);
    }

    public SelectedPhotosAdapter(Activity activity, List<CellRef> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_selected_item, parent, false);
        return new BaseViewHolder(view);
    }

    public void bindItem(BaseViewHolder holder, int position) {

        String path = photos.get(position).getOriginalPath();

        holder.itemView.setOnClickListener(this);
        // The path is stored as the tag so onClick can name the photo to remove without knowing
        // its position.
        holder.itemView.setTag(path);

        ImageView imageView = (ImageView) holder.getView(R.id.selected_image);
        Glide.with(activity).load(path).fitCenter().placeholder(R.color.md_grey_500).into(imageView);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onClick(View v) {
        // The activity must be a GalleryActivity; removal goes by path, not by position.
        String path = (String) v.getTag();
        ((GalleryActivity) activity).removePhoto(path);
    }
}
