/*
 * Supplies a ViewPager with full-size photos from an ImageStorage, optionally with one header page
 * provided by a HeaderProvider. Pages after the header are shifted by one, so with a header each
 * of them shows item p-1. Each photo page is a new DragPhotoView, kept in a SparseArray by page
 * position until destroyItem removes it. The page at pendingPosition starts with a transparent
 * background and runs its enter animation once its image loads. pendingPosition is then set to -1,
 * so the animation runs only once.
 */
package com.drarilia.photoeditorpro.gallery.pager;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.common.data.ImageStorage;
import com.drarilia.photoeditorpro.gallery.DragPhotoView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class PhotoPagerAdapter extends PagerAdapter {

  private ImageStorage dataSource;
  private Fragment activity;
  /**
   * Keyed by pager position, header included, so the key is not always the storage index.
   */
  private SparseArray<DragPhotoView> photoViews = new SparseArray<DragPhotoView>();
  private DragPhotoView.DragPhotoListener listener;
  private int pendingPosition;
  private HeaderProvider header;

  public PhotoPagerAdapter(Fragment activity, ImageStorage dataSource, DragPhotoView.DragPhotoListener listener, int pendingPosition) {
    this.dataSource = dataSource;
    this.activity = activity;
    this.listener = listener;
    this.pendingPosition = pendingPosition;
  }

  public void setDataSource(ImageStorage imageStorage) {
    this.dataSource = imageStorage;
  }

  public void setHeaderProvider(HeaderProvider header) {
    this.header = header;
  }

  @Override
  public int getCount() {
    if (dataSource != null) {
      final int count = dataSource.getCount();
      // With a header, 10 stored photos give 11 pages.
      return header != null && header.hasHeader() ? count + 1 : count;
    }
    return 0;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getItemPosition(Object object) {
    // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, which a
    // new storage set through setDataSource needs.
    return POSITION_NONE;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The header page is never put in photoViews, so it is removed through the object the pager
    // hands back.
    if (header != null && position == header.getHeaderPosition() && header.hasHeader()) {
      container.removeView((View) object);
    } else {
      container.removeView(photoViews.get(position));
      photoViews.remove(position);
    }
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    if (header != null && position == header.getHeaderPosition() && header.hasHeader()) {
      View headerView = header.getHeaderView();
      container.removeView(headerView); // remove header view before re-adding
      header.setBgAlpha(255);
      headerView.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      container.addView(headerView);
      return headerView;
    }

    final DragPhotoView photoView = new DragPhotoView(container.getContext());
    photoView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    photoView.setDragPhotoListener(listener);

    // With the header at position 0, page 3 gets grid position 2; pages at or before the header
    // position keep their own number.
    if (header != null && position > header.getHeaderPosition() && header.hasHeader()) {
      photoView.setGridPosition(position - 1);
    } else {
      photoView.setGridPosition(position);
    }

    // Only the page opened from the grid starts transparent, so the enter animation can fade it
    // in.
    if (pendingPosition == position) {
      photoView.setBgAlpha(0);
    } else {
      photoView.setBgAlpha(255);
    }

    final int index;
    if (header != null && position > header.getHeaderPosition() && header.hasHeader()) {
      index = position - 1;
    } else {
      index = position;
    }
    // Pages whose index is past getSize get no image load and stay empty. getCount uses getCount,
    // a different storage call from this one.
    if (index < dataSource.getSize()) {
      Glide.with(activity)
          .load(dataSource.getItem(index).getPath())
          .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)                       //设置缓存
          .fitCenter()
          .into(new GlideDrawableImageViewTarget(photoView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
              super.onResourceReady(resource, animation);

              // the photo opened from the grid starts its transition once loaded
              if (pendingPosition == position) {
                ((DragPhotoView) view).startEnterAnimation();
                // Setting -1 matches no page, so later loads of the same page do not animate
                // again.
                pendingPosition = -1;
              }
            }
          });
    }
    // The view is stored before it is added, so getPhotoView can find it as soon as the pager
    // shows the page.
    photoViews.put(position, photoView);
    container.addView(photoViews.get(position));
    return photoViews.get(position);
  }

  public DragPhotoView getPhotoView(int position) {
    return photoViews.get(position);
  }

  public interface HeaderProvider {

    boolean hasHeader();

    int getHeaderPosition();

    View getHeaderView();

    void setBgAlpha(int alpha);
  }
}
