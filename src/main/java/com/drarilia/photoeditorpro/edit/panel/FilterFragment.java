/*
 * Shows a horizontal strip of filter thumbnails for the item being edited, with the user's
 * favorite filters first and the full FilterManager.filters list after them. An adapter position p
 * therefore maps to favoriteIds[p] when p is below the favorite count, and to filters[p - count]
 * otherwise, so a favorite filter appears twice. Tapping an unselected item applies its
 * FilterState through the editor's FilterListener. Tapping the already selected item toggles it as
 * a favorite, sets FilterState.locked, and saves the favorite ids to SharedPreferences. bindViews
 * creates the adapter, so item clicks depend on it having found edit items and a listener;
 * selectedPosition is shared between the click handlers and the adapter's highlight.
 */
package com.drarilia.photoeditorpro.edit.panel;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.ui.BaseFragment;
import com.drarilia.photoeditorpro.filter.FilterManager;
import com.drarilia.photoeditorpro.filter.FilterType;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.FilterState;
import com.drarilia.photoeditorpro.transform.GpuFitTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Type of the last filter applied here, seeded from the listener's current edit filter.
	 */
	private int currentFilterType;
	private RecyclerView filterList;
	private FilterAdapter adapter;
	private ViewGroup adjustLayout;
	private View filterLayout;
	private BubbleSeekBar alphaSeekBar;
	private ImageView compareImage;
	/**
	 * Adapter position of the highlighted item, counting favorites first. bindItem compares each
	 * position against it, and a click at this position toggles the favorite instead of reapplying
	 * the filter.
	 */
	private int selectedPosition;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_filter;
	}

	@Override
	public int getToolCode() {
		return 162;
	}

	@Override
	protected void bindViews(View mainView) {
		filterList = mainView.findViewById(R.id.filter_list);
		filterLayout = mainView.findViewById(R.id.filter_layout);
		adjustLayout = mainView.findViewById(R.id.filter_adjust_layout);
		// Registering this makes the adjust bar clickable, so taps on it end in onClick, which
		// ignores them.
		adjustLayout.setOnClickListener(this);
		alphaSeekBar = adjustLayout.findViewById(R.id.filter_alpha);
		compareImage = adjustLayout.findViewById(R.id.filter_compare);
		arrowView = mainView.findViewById(R.id.filter_arrow_view);
		arrowView.setOnClickListener(this);

		ScrollSpeedLinearLayoutManger layout = new ScrollSpeedLinearLayoutManger(getContext());
		layout.setOrientation(LinearLayoutManager.HORIZONTAL);
		layout.updateScrollSpeed();
		filterList.setLayoutManager(layout);

		// Check currently editing item.
		List<CellRef> editItems = EditorHub.getInstance().getItems();
		// With no edit items or no listener, the method returns early. No adapter is set, and the
		// seek bar and compare button get no listeners.
		if (editItems == null || editItems.isEmpty()) {
			return;
		}
		GridEditorHost.FilterListener listener = EditorManager.getInstance().getFilterListener();
		if (listener == null) {
			return;
		}
		FilterState state = listener.getCurrentEditFilter();
		currentFilterType = state.type;

		ArrayList<Integer> favoriteItems = loadFavorites(getContext());
		adapter = new FilterAdapter(favoriteItems);
		filterList.setAdapter(adapter);
		// Example: with two favorites and the current filter at index 5 of FilterManager.filters,
		// the highlighted item is adapter position 7, the copy in the full list.
		selectedPosition = FilterManager.indexOfFilter(currentFilterType) + favoriteItems.size();
		filterList.scrollToPosition(selectedPosition);

		// state.alpha is scaled by 100 for the bar, so 0.8 shows as 80; the action-up handler
		// divides by 100 again.
		alphaSeekBar.setProgress(state.alpha * 100);
		alphaSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
			@Override
			public void onProgressChanged(int progress, float progressFloat) {

			}

			@Override
			public void getProgressOnActionUp(int progress, float progressFloat) {
				// Intensity is sent only when the finger lifts, as progress / 100. For example, 65
				// becomes 0.65, so dragging does not re-render on every step.
				EditorManager.getInstance().getFilterListener().setIntensity(progress / 100.0f);
			}

			@Override
			public void getProgressOnFinally(int progress, float progressFloat) {

			}
		});
		// Press-and-hold compare. The listener gets showOriginal(true) on down and false on up
		// or cancel, so a cancelled gesture still resets it. Returning true for every action keeps
		// the whole gesture on this view.
		compareImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						EditorManager.getInstance().getFilterListener().showOriginal(true);
						return true;
					case MotionEvent.ACTION_MOVE:
						return true;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						EditorManager.getInstance().getFilterListener().showOriginal(false);
						return true;
				}
				return true;
			}
		});
		// The plain filter type has no intensity to adjust.
		if (currentFilterType == FilterType.NONE) {
			adjustLayout.setVisibility(View.GONE);
		} else {
			adjustLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		GridEditorHost.PreviewController playbackListener = EditorManager.getInstance().getPlaybackListener();
		// While the preview controller reports busy, every click here is dropped, including item
		// and arrow taps.
		if (playbackListener != null && playbackListener.isBusy()) {
			return;
		}

		int id = view.getId();
		if (id == R.id.filter_item_layout) {
			// The tag is the adapter position stored by bindItem.
			int position = (int) view.getTag();
			if (position == selectedPosition) {
				toggleFavorite(position);
			} else {
				selectFilterItem(position);
			}
		} else if (id == R.id.filter_adjust_layout) {
			// Consume clicks on the adjust bar.
			return;
		} else if(id == R.id.filter_arrow_view) {
			// Scrolls back to position 0, where the favorites section starts.
			filterList.smoothScrollToPosition(0);
			return;
		}
	}

	/**
	 * Position from the previous selectFilterItem call. The next call compares against it to pick
	 * a scroll direction.
	 */
	private int scrollPosition = 0;
	/***
	 * @param context not used.
	 * @param filterId to be applied.
	 */
	public void applyFilterAt(Context context, int filterId) {
		GridEditorHost.FilterListener listener = EditorManager.getInstance().getFilterListener();
		if (listener == null) {
			return;
		}

		FilterState filter = FilterManager.findFilter(filterId);

		listener.applyFilter(filter);
	}

	/***
	 * @param position to be selected, it can be index of favorite list or index of bottom list.
	 */
	private void selectFilterItem(int position) {
		GridEditorHost.FilterListener listener = EditorManager.getInstance().getFilterListener();
		if (listener == null) {
			return;
		}

		EventTracker.logEvent(
				"PhotoEditor",
				"filterItem");

		int filterType;

		// Check position.
		ArrayList<Integer> favoriteIdList = adapter.getFavoriteIds();
		int summaryCount = favoriteIdList.size();
		int filterIndex;
		// Same mapping as the adapter: positions below the favorite count read favoriteIds, and
		// later ones index the full list.
		if (position < summaryCount) {
			// From favorite.
			filterType = favoriteIdList.get(position);
		} else {
			// From Original list.
			filterIndex = position - summaryCount;
			if (filterIndex < FilterManager.filters.length) {
				filterType = FilterManager.filters[filterIndex].type;
			} else {
				// A position past the end falls back to the last filter in the list.
				filterType = FilterManager.filters[FilterManager.filters.length - 1].type;
			}
		}

		// The plain filter type has no intensity to adjust.
		if (filterType == FilterType.NONE) {
			adjustLayout.setVisibility(View.GONE);
		} else {
			adjustLayout.setVisibility(View.VISIBLE);
		}

		currentFilterType = filterType;
		// A newly applied filter starts at full intensity, so the bar is reset to match.
		alphaSeekBar.setProgress(100); // Once we select a new filter, the value is always 1.0
		FilterState filterState = FilterManager.findFilter(filterType);
		listener.applyFilter(filterState);
		this.selectedPosition = position;
		// Scrolls one item past the tapped one in the direction of travel, so the neighbour stays
		// in view. Moving back from 6 to 4 scrolls to 3. Moving forward to 4 scrolls to 5, capped
		// at the last position, summaryCount + filters.length - 1.
		if (scrollPosition >= position) {
			filterList.smoothScrollToPosition(position > 0 ? position - 1 : 0);
		} else {
			if (position >= FilterManager.filters.length + summaryCount) {
				filterList.smoothScrollToPosition(summaryCount + FilterManager.filters.length - 1);
			} else {
				filterList.smoothScrollToPosition(position + 1);
			}
		}
		scrollPosition = position;

		// A full rebind lets both the old and the new selected item redraw their highlight and
		// favorite icon.
		adapter.notifyDataSetChanged();
	}

	/***
	 * @param position to be operated, it can be index of favorite list or index of bottom list.
	 */
	private void toggleFavorite(int position) {
		int filterType;

		ArrayList<Integer> favoriteIdList = adapter.getFavoriteIds();
		int summaryCount = favoriteIdList.size();
		int originalPos;
		int filterIndex;
		// originalPos is the row of the filter in the favorites section: the tapped position
		// itself, or indexOfFilter's result (-1 when not a favorite).
		if (position < summaryCount) {
			// From favorite.
			filterType = favoriteIdList.get(position);
			originalPos = position;
		} else {
			// From Original list.
			filterIndex = position - summaryCount;
			if (filterIndex < FilterManager.filters.length) {
				filterType = FilterManager.filters[filterIndex].type;
			} else {
				filterType = FilterManager.filters[FilterManager.filters.length - 1].type;
			}
			originalPos = adapter.indexOfFilter(filterType);
		}

		// A non-negative index means the filter is already a favorite.
		int currentPos = adapter.indexOfFilter(filterType);
		if (currentPos >= 0) {
			// Already a favorite: remove it.
			selectedPosition = position < summaryCount ? summaryCount + FilterManager.indexOfFilter(filterType) : position;
			selectedPosition--;
			FilterState filterState = FilterManager.findFilter(filterType);
			filterState.locked = false;
			adapter.removeFavoriteAt(currentPos);
			adapter.notifyItemRangeRemoved(originalPos, 1);
			// The range starts one row earlier so the preceding favorite rebinds and its divider
			// can update.
			adapter.notifyItemRangeChanged(originalPos - 1, adapter.getItemCount());
		} else {
			selectedPosition = position;
			// The favorites section grows by one, so the same full-list item moves one position
			// later. For example, a tap at 5 leaves the selection at 6.
			selectedPosition++;
			FilterState filterState = FilterManager.findFilter(filterType);
			filterState.locked = true;
			adapter.addFavorite(filterType);
			adapter.notifyItemRangeInserted(0, 1);
			adapter.notifyItemRangeChanged(0, adapter.getItemCount());
			// The arrow stays visible until arrowFadeOutListener hides it. arrowFadeInListener
			// starts that second step from its onAnimationEnd callback.
			arrowView.setVisibility(View.VISIBLE);
			ViewCompat.animate(arrowView).alpha(1.0f).setDuration(2000).setListener(arrowFadeInListener).start();
		}
		// The favorites are stored after every toggle, in either direction.
		saveFavorites();
	}

	private ImageView arrowView;
	/**
	 * First step of the arrow animation chain. onAnimationEnd starts the second step with
	 * arrowFadeOutListener.
	 */
	ViewPropertyAnimatorListener arrowFadeInListener = new ViewPropertyAnimatorListener() {
		@Override
		public void onAnimationStart(View view) {
		}

		@Override
		public void onAnimationEnd(View view) {
			ViewCompat.animate(arrowView).alpha(0.0f).setDuration(2000).setListener(arrowFadeOutListener).start();
		}

		@Override
		public void onAnimationCancel(View view) {
		}
	};

	/**
	 * Second step of the chain. onAnimationEnd hides the arrow so it takes no space.
	 */
	ViewPropertyAnimatorListener arrowFadeOutListener = new ViewPropertyAnimatorListener() {
		@Override
		public void onAnimationStart(View view) {
		}

		@Override
		public void onAnimationEnd(View view) {
			arrowView.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationCancel(View view) {
		}
	};

	/**
	 * Reads the stored ids in the set's iteration order and marks each filter as locked. The
	 * favorite icons therefore already show on the first bind; an empty list is returned when
	 * nothing is stored.
	 */
	private ArrayList<Integer> loadFavorites(Context context) {
		ArrayList<Integer> list = new ArrayList<>();
		Set<String> defaultFavorites = new LinkedHashSet<>();

		SharedPreferences favoriteSp = context.getSharedPreferences("filterFavorite", Context.MODE_PRIVATE);
		Set<String> set = favoriteSp.getStringSet("pefilterfavorite", defaultFavorites);
		for (String item : set) {
			list.add(Integer.valueOf(item));
			FilterState filterState = FilterManager.findFilter(Integer.valueOf(item));
			filterState.locked = true;
		}
		return list;
	}

	private void saveFavorites() {
		ArrayList<Integer> list = adapter.getFavoriteIds();
		// LinkedHashSet keeps the list's order and drops any repeated id.
		Set<String> set = new LinkedHashSet<>();
		for (int i = 0; i < list.size(); i++) {
			int filterType = list.get(i);
			set.add(String.valueOf(filterType));
		}

		SharedPreferences favoriteSp = getContext().getSharedPreferences("filterFavorite", Context.MODE_PRIVATE);
		// apply() commits in memory at once and writes to disk in the background.
		favoriteSp.edit().putStringSet("pefilterfavorite", set).apply();
	}

	/**
	 * Holds the favorite list the fragment reads and mutates through getFavoriteIds. The mutators
	 * send no notifications, so callers issue the notify calls themselves. The item count is the
	 * favorites plus every filter.
	 */
	class FilterAdapter extends RecyclerView.Adapter {
		private ArrayList<Integer> favoriteIds;

		public FilterAdapter(ArrayList<Integer> conList) {
			favoriteIds = conList;
		}

		public void removeFavoriteAt(int index) {
			favoriteIds.remove(index);
		}

		public int indexOfFilter(int filter) {
			return favoriteIds.indexOf(filter);
		}

		public void addFavorite(int filter) {
			favoriteIds.add(filter);
		}

		public ArrayList<Integer> getFavoriteIds() {
			return favoriteIds;
		}

		@Override
		public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View item = inflater.inflate(R.layout.filter_item, parent, false);
			return new FilterViewHolder(item);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			FilterViewHolder viewHolder = (FilterViewHolder) holder;
			bindItem(viewHolder, position);
		}

		@Override
		public int getItemCount() {
			return favoriteIds.size() + FilterManager.filters.length;
		}

		/**
		 * Sets every visual state from scratch on each bind, because recycled holders keep the
		 * previous item's visibility, margins and colors.
		 */
		public void bindItem(final FilterViewHolder viewHolder, final int position) {
			viewHolder.itemView.setOnClickListener(FilterFragment.this);
			int favoriteCount = favoriteIds.size();
			FilterState filterState;
			if (position < favoriteCount) {
				filterState = FilterManager.filters[FilterManager.indexOfFilter(favoriteIds.get(position))];
			} else {
				filterState = FilterManager.filters[position - favoriteCount];
			}

			// A live thumbnail is used only when exactly one item is being edited and the device
			// supports it. That item's original image is rendered through the filter at 50 x 54
			// dp; otherwise the filter's static drawable is shown.
			if (EditorHub.getInstance().getItems().size() <= 1
					&& !EditorHub.getInstance().getItems().isEmpty()) {
				if (DisplayUtils.supportsLivePreview()) {
					CellRef cellRef = EditorHub.getInstance().getItems().get(0);
					Glide.with(getActivity())
							.load(cellRef.getOriginalPath())
							.transform(new GpuFitTransformation(getActivity(), DisplayUtils.dpToPx(50), DisplayUtils.dpToPx(54), filterState.type))
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.into(viewHolder.imageView);
				} else {
					viewHolder.imageView.setImageResource(filterState.filterId);
				}
			} else {
				viewHolder.imageView.setImageResource(filterState.filterId);
			}

			viewHolder.selectedMask.setBackgroundColor(filterState.sortOrder);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemLayout.getLayoutParams();
			// Left margins are 8 dp for the first item and 3 dp elsewhere. The first full-list
			// item after a non-empty favorites section gets 0, next to the divider shown after the
			// last favorite.
			if (position == 0) {
				params.leftMargin = DisplayUtils.dpToPx(8);
			} else {
				params.leftMargin = DisplayUtils.dpToPx(3);
			}

			if (position == favoriteCount - 1) {
				viewHolder.dividerLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.dividerLayout.setVisibility(View.GONE);
			}

			if (position == favoriteCount && favoriteCount > 0) {
				params.leftMargin = 0;
			}

			// Only the selected item shows the favorite toggle icon, filled when its filter is
			// locked as a favorite.
			if (position == selectedPosition) {
				viewHolder.noFavoriteIcon.setVisibility(View.VISIBLE);
				if (filterState.locked) {
					viewHolder.noFavoriteIcon.setBackgroundResource(R.drawable.icon_filter_favorite_selected);
				} else {
					viewHolder.noFavoriteIcon.setBackgroundResource(R.drawable.icon_filter_favorite_unselected);
				}
			} else {
				viewHolder.noFavoriteIcon.setVisibility(View.GONE);
			}

			if (position == selectedPosition) {
				viewHolder.selectedMask.setBackgroundColor(getResources().getColor(R.color.editor_filter_selected_mask));
				viewHolder.nameText.setTextColor(getResources().getColor(R.color.editor_filter_selected_text));
				viewHolder.outlineImage.setBackgroundColor(getResources().getColor(R.color.editor_filter_selected_border));
			} else {
				viewHolder.selectedMask.setBackgroundColor(0xff0000);
				viewHolder.nameText.setTextColor(getResources().getColor(R.color.editor_filter_text));
				viewHolder.outlineImage.setBackgroundColor(0xff3b3b);
			}

			// The small favorite mark appears on every locked filter, in both sections.
			if (filterState.locked) {
				viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.favoriteIcon.setVisibility(View.GONE);
			}
			viewHolder.nameText.setText(filterState.label);
			// onClick reads this tag back to find the position.
			viewHolder.itemView.setTag(Integer.valueOf(position));
		}
	}

	class FilterViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public View previewView;
		public ImageView imageView;
		public View selectedMask;
		public View outlineImage;
		public LinearLayout itemLayout;
		public RelativeLayout dividerLayout;
		public ImageView noFavoriteIcon;
		public ImageView favoriteIcon;

		public FilterViewHolder(View mainView) {
			super(mainView);
			nameText = mainView.findViewById(R.id.filter_name);
			previewView = mainView.findViewById(R.id.filter_preview);
			imageView = mainView.findViewById(R.id.filter_image);
			selectedMask = mainView.findViewById(R.id.filter_selected_mask);
			outlineImage = mainView.findViewById(R.id.outline_filter_image);
			itemLayout = mainView.findViewById(R.id.filter_item_layout);
			noFavoriteIcon = mainView.findViewById(R.id.filter_no_favorite);
			favoriteIcon = mainView.findViewById(R.id.filter_favorite);
			dividerLayout = mainView.findViewById(R.id.divideId);
		}
	}
}
