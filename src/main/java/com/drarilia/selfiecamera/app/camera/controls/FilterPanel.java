/*
 * Shows a horizontal strip of camera filters with the user's favorite filters repeated at the
 * front, and applies or marks a filter on tap. Row positions are shared by the panel and its
 * adapter: rows below the favorites count map into the favorites list, and later rows map into
 * FilterManager.filters at position minus that count. selectedPosition marks the highlighted row.
 * Tapping an unselected row applies its filter through the coordinator; tapping the selected row
 * toggles its favorite state, which is kept both in FilterState.locked and in a string set in
 * SharedPreferences. initViews must run first, since it creates the adapter that selectFilter and
 * the click handlers use.
 */
package com.drarilia.selfiecamera.app.camera.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.EventTracker;
import com.drarilia.common.view.ScrollSpeedLinearLayoutManger;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.filter.FilterManager;
import com.drarilia.photoeditorpro.model.FilterState;
import com.drarilia.selfiecamera.app.view.ViewCaptureButton;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class FilterPanel extends BaseCameraFragment implements View.OnClickListener {
    private RecyclerView filterList;
    /**
     * This is the adapter row highlighted by bindViewHolder. It counts favorite rows too, so it
     * must shift whenever a favorite is added or removed.
     */
    private int selectedPosition;
    /**
     * This is the filter type last applied by a tap. Only applyFilterItem changes it, and
     * initViews scrolls to its index.
     */
    private int currentFilterId;
    private FilterAdapter adapter;
    /**
     * Holds the row of the previous tap, which applyFilterItem uses to tell which way the
     * selection moved.
     */
    private int lastPosition = 0;
    private View contentView;
    private ViewCaptureButton
            captureButton;
    private ImageView hintImage;

    /**
     * Ends the hint sequence: once the fade-out finishes, the hint image leaves the layout.
     */
    ViewPropertyAnimatorListener hideListener = new ViewPropertyAnimatorListener() {

        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            hintImage.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    };

    /**
     * Runs after the fade-in started by toggleFavorite ends. It starts a 2000 ms fade to
     * transparent that hands off to hideListener, so the hint shows for about four seconds in all.
     */
    ViewPropertyAnimatorListener fadeOutListener = new ViewPropertyAnimatorListener() {

        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(hintImage).alpha(0f).setDuration(2000).setListener(hideListener).start();
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    };

    @Override
    protected void initViews(View rootView, ViewGroup layoutView) {

        captureButton = rootView.findViewById(R.id.cj);

        filterList = rootView.findViewById(R.id.cn);

        contentView = rootView.findViewById(R.id.cm);
        hintImage = rootView.findViewById(R.id.gb);
        hintImage.setOnClickListener(this);

        // Without a coordinator and its state provider, nothing below runs. The list then gets no
        // adapter, adapter stays null, and selectFilter only stores a position.
        if (coordinator == null || coordinator.getStateProvider() == null) {
            return;
        }

        int contentHeight = contentView.getLayoutParams().height;
        Drawable shutterDrawable = getResources().getDrawable(R.drawable.li);
        // measure all views:
        ViewGroup.MarginLayoutParams captureLp = (ViewGroup.MarginLayoutParams) captureButton.getLayoutParams();
        // Height the shutter row needs: the drawable's own height plus the capture button's top
        // and bottom margins.
        int actualBottomPanelHeight = shutterDrawable.getIntrinsicHeight() + captureLp.bottomMargin + captureLp.topMargin;

        //get top bar
        int topBarHeight = coordinator.getStateProvider().getPreviewBottom();

        // maximum margin possible
        int maximumMarginVertical = getResources().getDisplayMetrics().heightPixels - topBarHeight;

        // maximumMarginVertical is the space left below the preview, and it is negative when the
        // preview reaches past the screen bottom. Three layouts follow. For example, with 720 px
        // free, a 300 px list and a 250 px shutter row fit together (550 ≤ 720), so the first
        // branch is taken and the capture button is untoggled.
        int totalHeight = contentHeight + actualBottomPanelHeight;
        if (totalHeight <= maximumMarginVertical) {

            // change the background of the container:
            captureButton.setToggled(false, true);

            rootView.setBackgroundResource(R.color.f0);
            contentView.setBackgroundResource(R.color.f0);

            // change height of list
            contentView.getLayoutParams().height = contentHeight;
            // The root spans all of the free space, while the list keeps its own height.
            rootView.getLayoutParams().height = maximumMarginVertical;
            contentView.setPadding(0, 0, 0, 0);


        } else {
            // not enough space for the panel
            if (contentHeight <= maximumMarginVertical) {
                // Here the list fits but not together with the shutter row. For example, with 400
                // px free, a 300 px list and a 250 px row, the list grows to 400 px, the outer
                // layout to 650 px, and the root loses its background.
                ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                // change the background of the container:
                captureButton.setToggled(true, true);
                rootView.setBackground(null);
                contentLp.height = (maximumMarginVertical);
                contentView.setBackgroundResource(R.color.f0);

                // change height of list
                contentView.getLayoutParams().height = (maximumMarginVertical);

                layoutView.getLayoutParams().height = (contentLp.height + actualBottomPanelHeight);
            } else {
                // Here the list alone exceeds the free space. It wraps its content on the
                // R.color.a8 background, with 12 dp of padding above and below.
                captureButton.setToggled(true, true);
                contentView.setBackgroundResource(R.color.a8);

                contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Despite its name, this holds pixels: 3 dp at the screen density. At density 3 it
                // is 9 px, so the padding is 36 px on each side.
                int paddingDp = (int) (3 * getResources().getDisplayMetrics().density);
                contentView.setPadding(0, paddingDp * 4, 0, paddingDp * 4);

                ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                // The root height is list plus shutter row plus both paddings, which adds up to 8
                // × 3 dp.
                rootLp.height = (totalHeight + paddingDp * 8);
                rootLp.topMargin = (0);

                rootLp.bottomMargin = 0;
                // A negative free height means the preview runs past the screen. Its overflow is
                // added to the bottom margin and also to the outer layout height, so -100 px adds
                // 100 px to each.
                if (maximumMarginVertical < 0) {
                    rootLp.bottomMargin += -maximumMarginVertical;
                }

                layoutView.getLayoutParams().height = rootLp.height;
                if (maximumMarginVertical < 0) {
                    layoutView.getLayoutParams().height += -maximumMarginVertical;
                }
            }
        }

        captureButton.setOnClickListener(this);
        ScrollSpeedLinearLayoutManger llm = new ScrollSpeedLinearLayoutManger(getContext());
        llm.setOrientation(RecyclerView.HORIZONTAL);
        llm.initScrollSpeed();
        filterList.setLayoutManager(llm);

        // Loading also marks each saved filter as locked, which bindViewHolder shows as the
        // favorite mark.
        ArrayList<Integer> favoriteList = loadFavorites();

        adapter = new FilterAdapter(favoriteList);
        filterList.setAdapter(adapter);

        // Scrolls so the current filter sits about two rows in: index 5 scrolls to 3, while
        // indexes 0 to 2 are used as they are. The index is into FilterManager.filters and is not
        // shifted by the favorites count.
        int targetIndex = FilterManager.indexOfFilter(currentFilterId);
        if (targetIndex > 2) {
            targetIndex -= 2;
        }
        filterList.scrollToPosition(targetIndex);
    }

    public View getCaptureButton() {
        return captureButton;
    }

    @Override
    public void onClick(View v) {
        // All taps, including the shutter, are dropped while the state provider reports busy.
        if (coordinator.getStateProvider().isBusy()) {
            return;
        }
        switch (v.getId()) {
            case R.id.gh:

                // The tag holds the adapter position that bindViewHolder stored on this row.
                final int correspondPosition = (int) v.getTag();
                if (correspondPosition == selectedPosition) {
                    // click on the same filter - then toggle
                    toggleFavorite(correspondPosition);
                } else {
                    // apply filter item
                    applyFilterItem(correspondPosition);
                }
                break;
            case R.id.cj:
                EventTracker.logEvent("Camera", "filterCapture");
                // After logging, the capture is delegated to the coordinator's listener.
                coordinator.getAdListener().pressShutter();
                break;
            case R.id.gb:
                // Tapping the hint image scrolls the strip back to row 0, where the favorites
                // begin.
                filterList.smoothScrollToPosition(0);
                break;
        }

    }


    /**
     * Marks a filter chosen elsewhere. The row is the filter's index in FilterManager.filters plus
     * the favorites count, so the highlight lands in the normal section and never on the favorite
     * copy. With two favorites and a filter at index 4, the row is 6. Before initViews creates the
     * adapter, the offset is 0 and nothing is redrawn or scrolled.
     */
    public void selectFilter(int filterType) {
        int favoriteOffset = 0;
        if (adapter != null) {
            favoriteOffset = adapter.getFavorites().size();
        }
        selectedPosition = FilterManager.indexOfFilter(filterType)
                + favoriteOffset;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            filterList.scrollToPosition(FilterManager.indexOfFilter(filterType) + favoriteOffset);
        }
    }

    /**
     * Resolves the row to a filter type the same way bindViewHolder does, and records it as both
     * current and selected. It then scrolls one row past it in the direction of travel, applies
     * the filter through the coordinator, and redraws every row to move the highlight.
     */
    private void applyFilterItem(int implicitPosition) {
        EventTracker.logEvent("Camera", "filterItem");

        ArrayList<Integer> favorites = adapter.getFavorites();

        int filterType;
        if (implicitPosition < favorites.size()) {
            // favorite filter
            filterType = favorites.get(implicitPosition);

        } else {

            int normalIndex = implicitPosition - favorites.size();
            // Rows past the end clamp to the last filter.
            if (normalIndex < FilterManager.filters.length) {

                filterType = FilterManager.filters[normalIndex].type;
            } else {
                // maximum item
                filterType = FilterManager.filters[FilterManager.filters.length - 1].type;
            }

        }

        currentFilterId = filterType;
        selectedPosition = implicitPosition;

        // move the item
        if (lastPosition >= implicitPosition) {
            // When moving left or tapping the same row, the row before it is revealed. Going from
            // row 6 to row 3 scrolls to row 2; row 0 scrolls to 0.
            if (implicitPosition > 0) {
                filterList.smoothScrollToPosition(implicitPosition - 1);
            } else {
                filterList.smoothScrollToPosition(0);
            }

        } else {
            // When moving right, the row after the tapped one is revealed.
            if (implicitPosition < FilterManager.filters.length + favorites.size()) {
                filterList.smoothScrollToPosition(implicitPosition + 1);
            } else {
                filterList
                        .smoothScrollToPosition(favorites.size() + FilterManager.filters.length - 1);
            }

        }

        lastPosition = implicitPosition;

        FilterState filterState = FilterManager.findFilter(filterType);

        coordinator.getAdListener().applyFilter(filterState, 3);

        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the filter at this row to the favorites or removes it, moves the highlight so it stays
     * on the same filter's row, and then persists the list.
     */
    private void toggleFavorite(int implicitPosition) {
        ArrayList<Integer> favorites = adapter.getFavorites();

        int filterType;
        int explicitPosition ;
        // if is favorite
        if (implicitPosition < favorites.size()) {

            filterType = favorites.get(implicitPosition);

            // For a favorite row, the row itself is the favorites index.
            explicitPosition = implicitPosition;

        } else {


            int normalIndex = implicitPosition - favorites.size();
            if (normalIndex < FilterManager.filters.length) {
                filterType = FilterManager.filters[normalIndex].type;
            } else {
                // maximum item
                filterType = FilterManager.filters[FilterManager.filters.length - 1].type;
            }

            // position in the favorite list, negative when not a favorite
            explicitPosition = adapter.indexOfFavorite(filterType);
        }


        // The choice depends on whether the filter type is in the favorites, not on which section
        // was tapped. Tapping the normal row of a filter that is already a favorite therefore
        // removes it.
        int favoriteIndex = adapter.indexOfFavorite(filterType);
        if (favoriteIndex >= 0) {

            // One fewer row now sits above the normal section, so the highlight moves up by one.
            // For example, with favorites [7, 9], tapping row 5 (normal index 3, filter 9) removes
            // index 1 and selects row 4, which is filter 9's normal row in the shorter list. Row 0
            // stays at 0.
            selectedPosition = implicitPosition;

            if (selectedPosition > 0) {
                selectedPosition--;
            }

            // remove out favorite list
            FilterState filterState = FilterManager.findFilter(filterType);
            // Clearing locked removes the favorite mark, because bindViewHolder reads it from this
            // shared FilterState.
            filterState.locked = false;
            adapter.removeFavoriteAt(favoriteIndex);
            adapter.notifyItemRangeRemoved(explicitPosition, 1);
            // Rebinds from the row above the removed one through the end, since every later row
            // has moved up.
            adapter.notifyItemRangeChanged(explicitPosition - 1, adapter.getItemCount()); // shift
        } else {
            // Adding puts one more row in front of the normal section, so the highlight moves down
            // by one. With no favorites, tapping row 3 selects row 4.
            selectedPosition = implicitPosition;
            selectedPosition++;

            FilterState filterState = FilterManager.findFilter(filterType);
            filterState.locked = true;
            // The new id is appended to the end of the favorites list. The insert notice at
            // position 0, plus a change over the full range, rebinds every row anyway.
            adapter.addFavorite(filterType);
            adapter.notifyItemRangeInserted(0, 1);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount()); // shift
            // show animation
            hintImage.setVisibility(View.VISIBLE);
            // Fades the hint in over 2000 ms; fadeOutListener then fades it out and hides it.
            ViewCompat.animate(hintImage).alpha(1f).setDuration(2000).setListener(fadeOutListener).start();
        }

        // save to storage
        saveFavorites();
    }

    /**
     * Reads the favorite filter ids, stored as decimal strings, returns them as integers and marks
     * each of those filters as locked. The empty default gives no favorites on first run, and a
     * stored value that is not a number makes Integer.valueOf throw.
     */
    private ArrayList<Integer> loadFavorites() {

        // the list is a set of filter, stored as text
        ArrayList<Integer> favoriteFilters = new ArrayList<>();

        Set<String> defaultSet = new LinkedHashSet<>();

        Set<String> savedFilterList = getContext()
                .getSharedPreferences("filterFavorite", Context.MODE_PRIVATE).getStringSet("pefilterfavorite", defaultSet);

        for (String f : savedFilterList) {
            favoriteFilters.add(Integer.valueOf(f));

            FilterState filterState = FilterManager.findFilter(Integer.valueOf(f));
            filterState.locked = true;
        }
        return favoriteFilters;
    }

    /**
     * Writes the current favorites back as decimal strings; the LinkedHashSet also drops any
     * duplicate id. apply() writes the change to storage asynchronously.
     */
    private void saveFavorites() {
        ArrayList<Integer> favoriteFilters = adapter.getFavorites();
        Set<String> set = new LinkedHashSet<>();
        for (int os = 0; os < favoriteFilters.size(); os++) {
            set.add(String.valueOf(favoriteFilters.get(os)));
        }
        getContext().getSharedPreferences("filterFavorite", Context.MODE_PRIVATE).edit()
                .putStringSet("pefilterfavorite", set).apply();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aj;
    }

    /**
     * Caches the views of one filter row, so binding does not search the row again.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public View colorBar;
        public View topBar;
        public View selectionFrame;
        public LinearLayout itemContainer;
        public ImageView selectedMark;
        public ImageView favoriteMark;

        public RelativeLayout endDivider;
        public TextView labelText;


        public FilterViewHolder(View view) {
            super(view);

            labelText = view.findViewById(R.id.gk);
            selectionFrame = view.findViewById(R.id.gm);
            iconImage = view.findViewById(R.id.gg);
            colorBar = view.findViewById(R.id.gn);
            topBar = view.findViewById(R.id.m3);
            itemContainer = view.findViewById(R.id.gh);
            selectedMark = view.findViewById(R.id.gl);
            favoriteMark = view.findViewById(R.id.gd);

            endDivider = view.findViewById(R.id.es);
        }
    }

    /**
     * Backs the strip. It owns the favorites list that the panel edits in place through the
     * methods below, and it renders each row from a FilterState.
     */
    class FilterAdapter extends RecyclerView.Adapter {

        /**
         * Holds the favorite filter types in display order. This is the list built by
         * loadFavorites, and saveFavorites reads it back through getFavorites.
         */
        private ArrayList<Integer> favorites;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((FilterViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        public FilterAdapter(ArrayList<Integer> favorites) {
            this.favorites = favorites;
        }

        public void removeFavoriteAt(int idx) {
            favorites.remove(idx);
        }

        public int indexOfFavorite(int value) {
            return favorites.indexOf(value);
        }

        public void addFavorite(int filterType) {
            favorites.add(filterType);
        }

        public ArrayList<Integer> getFavorites() {
            return favorites;
        }

        public FilterViewHolder inflateItem(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.bj, parent, false);
            return new FilterViewHolder(v);
        }

        /**
         * Binds one row. Favorite rows look up their filter by type, and the other rows index
         * FilterManager.filters directly. It then sets the margin, divider, highlight and favorite
         * mark, and stores the position as the click tag.
         */
        public void bindViewHolder(FilterViewHolder holder, int position) {
            holder.itemView.setOnClickListener(FilterPanel.this);
            FilterState info;

            if (position < favorites.size()) {
                // favorite

                info = FilterManager.filters[FilterManager.indexOfFilter(favorites.get(position))];

            } else {
                info = FilterManager.filters[position - favorites.size()];

            }

            holder.iconImage.setImageResource(info.filterId);
            holder.colorBar.setBackgroundColor(info.sortOrder);

            ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) holder.itemContainer
                    .getLayoutParams();

            // wider margin for the first item, divider after the last favorite
            if (position == 0) {
                lps.leftMargin = (DisplayUtils.dpToPx(8));
            } else {
                lps.leftMargin = (DisplayUtils.dpToPx(3));
            }
            // With no favorites this compares against -1, so no divider is shown.
            if (position == (favorites.size()) - 1) {

                holder.endDivider.setVisibility(View.VISIBLE);
            } else {

                holder.endDivider.setVisibility(View.GONE);
            }

            // first item after the favorites sits right next to the divider
            if (position == favorites.size() && favorites.size() > 0) {
                // This overrides the 3 dp margin set above, so this check must stay after that
                // one.
                lps.leftMargin = 0;
            }

            if (position == selectedPosition) {
                // selected <==> favorite
                holder.selectedMark.setVisibility(View.VISIBLE);

                if (info.locked) {
                    holder.selectedMark.setBackgroundResource(R.drawable.j6);
                } else {
                    holder.selectedMark.setBackgroundResource(R.drawable.j7);
                }
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }

            if (position == selectedPosition) {
                holder.colorBar.setBackgroundColor(0x7DFF0000);
                // A WRAP_CONTENT list height means initViews took its third branch with the
                // R.color.a8 background. The selected label is drawn white in that case and
                // near-black otherwise.
                if (FilterPanel.this.contentView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    holder.labelText.setTextColor(0xFFFFFFFF);
                } else {
                    holder.labelText.setTextColor(0xDD000000);
                }
                holder.topBar.setBackgroundColor(0xFFFF3B3B);

            } else {
                holder.colorBar.setBackgroundColor(0x00FF0000);
                holder.labelText.setTextColor(0xFF9B9B9B);
                holder.topBar.setBackgroundColor(0x00FF3B3B);
            }

            if (info.locked) {
                // locked
                holder.favoriteMark.setVisibility(View.VISIBLE);

            } else {
                holder.favoriteMark.setVisibility(View.GONE);
            }

            holder.labelText.setText(info.label);
            // onClick reads this tag back as the tapped row.
            holder.itemView.setTag(position);

        }

        @Override
        public int getItemCount() {

            // Every filter appears once in the normal section, so each favorite is listed twice;
            // 20 filters and 3 favorites give 23 rows.
            return FilterManager.filters.length + favorites.size();
        }
    }
}
