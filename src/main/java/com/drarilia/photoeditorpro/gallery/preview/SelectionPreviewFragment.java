/*
 * Shows photos, given as file paths, in a ViewPager where the centred page is enlarged and its
 * neighbours shrink and fade. A tap on the image selects that photo, and each page draws a
 * selection-count badge. setPreviewData must run before the view is created; without paths only
 * the bare layout is inflated. onCreateView sizes the pages from the display and the editor's
 * count, onViewCreated builds the pager, and each page's Glide target sizes its container and
 * fills its badge once the bitmap arrives. Selection state lives in the PreviewCallback, which
 * supplies the per-photo counts and is told about selections and closing.
 */
package com.drarilia.photoeditorpro.gallery.preview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;

import java.util.List;

public class SelectionPreviewFragment
        extends Fragment
        implements View.OnClickListener, View.OnTouchListener {
    /**
     * Display width in pixels; both the pager and each page image are this width minus pageMargin.
     */
    private int layout_width;
    /**
     * Stays 0 unless the editor's count is 1 or 2.
     */
    private int layout_height;
    /**
     * Width in pixels taken off the page width. The outer 40% of it, 120 px, on each screen edge
     * acts as a tap zone for paging.
     */
    private int pageMargin;

    private ViewPager viewPager;
    private View previewLayout;

    private PreviewAdapter pagerAdapter;

    /**
     * Reference for the page on screen, rebuilt on every page change; selectCurrentPhoto hands it
     * to the callback.
     */
    private CellRef currentPhoto;
    /**
     * Page shown first, set by setPreviewData and kept equal to the pager's selected page
     * afterwards.
     */
    private int currentIndex;
    private List<String> photoPaths;
    private PreviewCallback callback;

    /**
     * Clamps position to [-1, 1] and turns it into a closeness value: 1 at the centre, 0 one page
     * away. Opacity runs from 0.3 to 1 and scale from 0.85 to about 1. For example, a page half
     * off-centre (position 0.5) gets opacity 0.65 and scale 0.925.
     */
    class DepthPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position < -1.0f) {
                position = -1.0f;
            } else if (position > 1.0f) {
                position = 1.0f;
            }
            float alpha = position < 0 ? position + 1.0f : 1.0f - position;
            ViewCompat.setAlpha(view, 0.3f + alpha * 0.7f);
            float scale = 0.85f + alpha * 0.14999998f;
            ViewCompat.setScaleX(view, scale);
            ViewCompat.setScaleY(view, scale);
        }
    }

    public SelectionPreviewFragment() {
    }

    /**
     * Must be called before the view is created, because onCreateView reads these fields. index
     * must lie within dataList, and the list is kept by reference.
     */
    public void setPreviewData(PreviewCallback callback, List<String> dataList, int index) {
        this.callback = callback;
        photoPaths = dataList;
        currentIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_image_preview, container, false);

        if (photoPaths == null) {
            return rootView;
        }

        // The root consumes every touch its children leave unhandled, as onTouch always returns
        // true.
        rootView.setOnTouchListener(this);

        layout_width = getResources().getDisplayMetrics().widthPixels;
        // A count of 1 uses the full display height. A count of 2 subtracts the
        // gallery_selected_layout_height dimension.
        if (EditorHub.getInstance().getCount() == 1) {
            layout_height = getResources().getDisplayMetrics().heightPixels;
        } else if (EditorHub.getInstance().getCount() == 2) {
            layout_height = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.gallery_selected_layout_height);
        }

        // A raw 300 px, so the page is 300 px narrower than the screen on every density.
        pageMargin = 300;
        currentPhoto = new CellRef(photoPaths.get(0));
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 没有数据时onCreateView未初始化视图
        if (viewPager == null) {
            return;
        }

        // The pager gets the same size that instantiateItem gives each page image, so the two
        // match.
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.width = layout_width - pageMargin;
        lp.height = layout_height;
        viewPager.setLayoutParams(lp);
        // Keeps up to two pages on each side of the current one instantiated.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Tracking the page here keeps currentPhoto matched to what the next tap will
                // select.
                currentIndex = pos;
                currentPhoto = new CellRef(getPathAt(pos));
                getSelectionCount(pos);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 中间放大, 两侧缩小
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // The adapter must be set before setCurrentItem, or the jump to currentIndex would have no
        // pages to land on.
        pagerAdapter = new PreviewAdapter();
        viewPager.setAdapter(pagerAdapter);
        // false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(currentIndex, false);

        /*点击左边或右边时翻页*/
        previewLayout.setOnTouchListener(new View.OnTouchListener() {
            // Page chosen on ACTION_DOWN and applied on ACTION_UP; -1 means none is pending.
            int pendingPage = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (viewPager == null || pagerAdapter == null) {
                            return false;
                        }
                        float x = event.getX();
                        // The left zone is x < 120 px. On the first page no page is queued, but
                        // the touch is still consumed.
                        if (x < pageMargin * 0.4f) {
                            int newIndex = viewPager.getCurrentItem();
                            if (newIndex > 0) {
                                pendingPage = newIndex - 1;
                            }
                        } else if (x >= layout_width - pageMargin * 0.4f) {
                            int newIndex = viewPager.getCurrentItem();
                            if (newIndex < pagerAdapter.getCount() - 1) {
                                pendingPage = newIndex + 1;
                            }
                        } else {
                            // 非左右边, 不拦截, 响应正常Item点击
                            return false;
                        }
                        // Consuming ACTION_DOWN is what makes this view receive the matching
                        // ACTION_UP.
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (viewPager == null || pagerAdapter == null) {
                            return false;
                        }
                        // Only a zone touch that queued a page moves the pager. The reset keeps a
                        // later ACTION_UP from replaying it.
                        if (pendingPage >= 0) {
                            viewPager.setCurrentItem(pendingPage);
                            pendingPage = -1;
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Sets up the toolbar, whose back arrow closes the preview, and looks up the layout and pager
     * that onViewCreated wires.
     */
    private void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.icon_edit_back));
        toolbar.setTitleTextColor(getResources().getColor(R.color.main_title_text));
        toolbar.setTitle(R.string.preview);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePreview();
            }
        });
        previewLayout = rootView.findViewById(R.id.preview_layout);
        viewPager = rootView.findViewById(R.id.preview_viewpager);
    }

    private void selectCurrentPhoto() {
        // With a full selection a tap only shows the limit tip and selects nothing.
        if (callback.isSelectionFull()) {
            callback.showMaxSelectionTip();
            return;
        }

        // Pages are tagged with their position only after their bitmap loads in ImageTarget. A tap
        // before that finds no page and selects nothing.
        int position = viewPager.getCurrentItem();
        ViewGroup viewGroup = viewPager.findViewWithTag(position);
        if (viewGroup == null) {
            return;
        }

        // currentPhoto follows the pager through onPageSelected, so this is the visible page's
        // photo.
        callback.onPhotoSelected(currentPhoto);

        // Redraws this page's badge with the count the callback reports after the selection.
        updateCountBadge(viewGroup);
    }

    /**
     * Refreshes the badge on the page for path. A null path does nothing here, although
     * highlightPath on its own would refresh every page.
     */
    public void showPhoto(String path) {
        if (path == null) {
            return;
        }
        indexOfPath(path);
        highlightPath(path);
    }

    /**
     * Linear search using equals; returns the first match, or -1 when path is absent.
     */
    private int indexOfPath(String path) {
        int size = photoPaths.size();
        for (int i = 0; i < size; i++) {
            if (photoPaths.get(i).equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks only the pager's live child pages and skips untagged ones, whose bitmap has not
     * loaded. A found index refreshes just that page. A null or unknown path gives index -1, which
     * refreshes every tagged page.
     */
    private void highlightPath(String path) {
        int highlightIndex = -1;
        if (path != null) {
            highlightIndex = indexOfPath(path);
        }
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup group = (ViewGroup) viewPager.getChildAt(i);
            if (group.getTag() == null) {
                continue;
            }

            if (highlightIndex >= 0) {
                if ((Integer) group.getTag() == highlightIndex) {
                    updateCountBadge(group);
                    break;
                }
            } else {
                updateCountBadge(group);
            }
        }
    }

    /**
     * Requires the group's tag to be its position. A positive count shows as a number on the
     * selected background. Zero, or a null counts array, shows an empty unselected circle. The
     * first call for a page makes its badge views visible.
     */
    private void updateCountBadge(ViewGroup group) {
        View bg = group.findViewById(R.id.preview_image_green);
        TextView tv = group.findViewById(R.id.preview_image_count);

        int count = getSelectionCount((Integer) group.getTag());
        if (count > 0) {
            tv.setText(String.valueOf(count));
            tv.setBackgroundResource(R.drawable.grid_selected_text_bg);
        } else {
            tv.setText(null);
            tv.setBackgroundResource(R.drawable.icon_photo_circle_not_selected);
        }
        if (bg.getVisibility() != View.VISIBLE) {
            bg.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaching the adapter removes the pages. Nulling pagerAdapter makes the tap-paging listener
     * ignore later touches.
     */
    public void closePreview() {
        viewPager.setAdapter(null);
        pagerAdapter = null;
        if (callback != null) {
            callback.onPreviewClosed();
        }
    }

    /**
     * Builds one page per path on demand and removes it on destroy; each page's root view is also
     * its key object.
     */
    class PreviewAdapter
            extends PagerAdapter {
        @Override
        public int getCount() {
            return photoPaths == null ? 0 : photoPaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = LayoutInflater.from(getContext())
                    .inflate(R.layout.fragment_image_preview_item, null);

            ImageView image = rootView.findViewById(R.id.preview_image);
            View progressBar = rootView.findViewById(R.id.preview_progress_bar);
            View bg = rootView.findViewById(R.id.preview_image_green);

            // The image gets the same fixed size as the pager. ImageTarget later uses this size as
            // the box the photo must fit.
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.width = layout_width - pageMargin;
            lp.height = layout_height;
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = getPathAt(position);
            image.setOnClickListener(SelectionPreviewFragment.this);
            progressBar.setVisibility(View.VISIBLE);
            // Binding Glide to this fragment ties the load to the fragment's lifecycle.
            Glide.with(SelectionPreviewFragment.this)
                    .load(path)
                    .asBitmap()
                    .fitCenter()
                    .into(new ImageTarget(image, progressBar, bg, position));
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_image) {
            selectCurrentPhoto();
        }
    }

    private String getPathAt(int position) {
        return photoPaths.get(position);
    }

    /**
     * A null counts array counts as 0. Otherwise position must lie within the array, and callback
     * must be set.
     */
    private int getSelectionCount(int position) {
        return callback.getSelectionCounts() == null ? 0 : callback.getSelectionCounts()[position];
    }

    /**
     * Consumes every touch that reaches the root view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Glide target that, once the bitmap is set, hides the spinner and sizes the badge container
     * to the photo's aspect ratio within the image box. It then tags the page with its position so
     * badges and taps can find it.
     */
    class ImageTarget
            extends BitmapImageViewTarget {
        private ImageView thumbnail;
        private View progressView;
        private View containerView;
        private int position;

        public ImageTarget(
                ImageView thumbnail,
                View progressView,
                View containerView,
                int position) {
            super(thumbnail);
            this.thumbnail = thumbnail;
            this.progressView = progressView;
            this.containerView = containerView;
            this.position = position;
            this.progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void setResource(Bitmap bitmap) {
            super.setResource(bitmap);
            this.progressView.setVisibility(View.GONE);
            // For a null bitmap the page stays untagged, so it gets no badge and taps on it select
            // nothing.
            if (bitmap == null) {
                return;
            }

            ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
            // Sizing happens only while the container has no positive size, so a later bitmap
            // keeps the first layout.
            if (clp.width <= 0 || clp.height <= 0) {
                int maxWidth = thumbnail.getLayoutParams().width;
                int maxHeight = thumbnail.getLayoutParams().height;
                float maxScale = 1.0f * maxWidth / maxHeight;
                float imageScale = 1.0f * bitmap.getWidth() / bitmap.getHeight();
                // A box wider than the photo's ratio fits the photo by height and centres it
                // horizontally. Otherwise the photo fits by width and is centred vertically. For
                // example, a 780x1920 box (0.406) and a 4000x3000 photo (1.333) take the width
                // branch: height is ceil(780/1.333) = 585 and the top margin is (1920-585)/2 =
                // 667.
                if (maxScale > imageScale) {
                    clp.height = maxHeight;
                    clp.width = (int) Math.ceil(clp.height * imageScale);
                    clp.leftMargin = (int) Math.ceil(maxWidth - clp.width) / 2;
                } else {
                    clp.width = maxWidth;
                    clp.height = (int) Math.ceil(clp.width / imageScale);
                    clp.topMargin = (int) Math.ceil(maxHeight - clp.height) / 2;
                }
            }
            ViewGroup vp = (ViewGroup) thumbnail.getParent();

            // The tag lets selectCurrentPhoto and highlightPath find this page, and it gives
            // updateCountBadge its position.
            vp.setTag(position);
            updateCountBadge(vp);
        }
    }

    /**
     * Implemented by the owner of the selection. getSelectionCounts holds one count per path
     * index, or null when there are none.
     */
    public interface PreviewCallback {
        boolean isSelectionFull();

        void showMaxSelectionTip();

        int[] getSelectionCounts();

        void onPhotoSelected(CellRef ref);

        void onPreviewClosed();
    }

}
