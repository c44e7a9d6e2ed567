/*
 * Keeps an ordered catalog of filter entries and moves between them in three ways: stepping
 * forward or back with wraparound, drawing a weighted random entry, and returning to earlier
 * choices. Lookups match by type and fall back to index 0 when nothing matches. pickRandomFilter
 * and pushHistory record choices on a shared history stack, and popPreviousFilter reads from it,
 * calling pickRandomFilter when the stack runs empty. All state is static and shared by every
 * caller.
 */
package com.drarilia.photoeditorpro.filter;

import com.drarilia.common.util.RandomUtil;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.model.FilterState;

import java.util.Random;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class FilterManager {

	public static final Random random = new Random(System.currentTimeMillis());

	/**
	 * Both weight arrays have seven entries, and nextRandomIndex passes them in this order to
	 * RandomUtil.pickIndex.
	 */
	public static final int[] weightsFirst = {1, 8, 0, 4, 3, 2, 0};

	public static final int[] weightsSecond = {1, 10, 12, 9, 10, 10, 5};

	/**
	 * Array order sets the cycling order of nextFilter and previousFilter, index 0 is the fallback
	 * for unknown types, and the length caps the history. Display names are not unique (SUNSET and
	 * SUNSET_ALT both show "Sunset"), so lookups go by type. PT and the three sketch entries sit
	 * at the end.
	 */
	public static final FilterState[] filters = {
			new FilterState(FilterType.ORIGINAL, R.drawable.thumb_filter_original, "Original", -6250336),
			new FilterState(FilterType.FAIRYTALE, R.drawable.thumb_filter_fairytale, "Fairytale", -11026464),
			new FilterState(FilterType.ALICE, R.drawable.thumb_filter_alice, "Alice", -7878107),
			new FilterState(FilterType.SIERRA, R.drawable.thumb_filter_sierra, "Sierra", -11026464),
			new FilterState(FilterType.INKWELL, R.drawable.thumb_filter_inkwell, "Inkwell", -5666684),
			new FilterState(FilterType.EVA, R.drawable.thumb_filter_eva, "Eva", -415158),
			new FilterState(FilterType.STORY, R.drawable.thumb_filter_story, "Story", -415158),
			new FilterState(FilterType.EVERGREEN, R.drawable.thumb_filter_evergreen, "Evergreen", -7878107),
			new FilterState(FilterType.DIAMOND, R.drawable.thumb_filter_diamond, "Diamond", -35467),
			new FilterState(FilterType.VALENCIA, R.drawable.thumb_filter_valencia, "Valencia", -11026464),
			new FilterState(FilterType.ROMANCE, R.drawable.thumb_filter_romance, "Romance", -2059887),
			new FilterState(FilterType.BUDS, R.drawable.thumb_filter_gleam, "Buds", -11026464),
			new FilterState(FilterType.VERDANT, R.drawable.thumb_filter_youth, "Verdant", -11026464),
			new FilterState(FilterType.MINTY, R.drawable.thumb_filter_purity, "Minty", -11026464),
			new FilterState(FilterType.RADIANCE, R.drawable.thumb_filter_adore, "Radiance", -11026464),
			new FilterState(FilterType.ADORE, R.drawable.thumb_filter_heart, "Adore", -11026464),
			new FilterState(FilterType.BLOOM, R.drawable.thumb_filter_tamed, "Bloom", -11026464),
			new FilterState(FilterType.SAKURA, R.drawable.thumb_filter_perfume, "Sakura", -11026464),
			new FilterState(FilterType.SAPPORO, R.drawable.thumb_filter_sweet, "Sapporo", -11026464),
			new FilterState(FilterType.ETHEREAL, R.drawable.thumb_filter_happy, "Ethereal", -11026464),
			new FilterState(FilterType.SHADY, R.drawable.thumb_filter_alight, "Shady", -11026464),
			new FilterState(FilterType.MOSCOW, R.drawable.thumb_filter_pleasure, "Moscow", -11026464),
			new FilterState(FilterType.SUNDAE, R.drawable.thumb_filter_miracle, "Sundae", -11026464),
			new FilterState(FilterType.TENDER, R.drawable.thumb_filter_tender, "Tender", -415158),
			new FilterState(FilterType.SEI, R.drawable.thumb_filter_sei, "Sei", -11026464),
			new FilterState(FilterType.SUNRISE, R.drawable.thumb_filter_sunrise, "Sunrise", -35467),
			new FilterState(FilterType.WIND, R.drawable.thumb_filter_wind, "Wind", -11026464),
			new FilterState(FilterType.EMERALD, R.drawable.thumb_filter_emerald, "Emerald", -7878107),
			new FilterState(FilterType.CLASSIC, R.drawable.thumb_filter_classic, "Classic", -7878107),
			new FilterState(FilterType.SUNSET, R.drawable.thumb_filter_floral, "Sunset", -7878107),
			new FilterState(FilterType.FRESH, R.drawable.thumb_filter_fresh, "Fresh", -7878107),
			new FilterState(FilterType.WALDEN, R.drawable.thumb_filter_walden, "Walden", -11026464),
			new FilterState(FilterType.ONCE, R.drawable.thumb_filter_once, "Once", -415158),
			new FilterState(FilterType.LOMO, R.drawable.thumb_filter_lomo, "LOMO", -35467),
			new FilterState(FilterType.LIGHT, R.drawable.thumb_filter_light, "Light", -415158),
			new FilterState(FilterType.PROL, R.drawable.thumb_filter_prol, "Prol", -11026464),
			new FilterState(FilterType.MOMENT, R.drawable.thumb_filter_moment, "Moment", -11026464),
			new FilterState(FilterType.NASH, R.drawable.thumb_filter_nash, "Nash", -11026464),
			new FilterState(FilterType.TOAST, R.drawable.thumb_filter_toast, "Toast", -11026464),
			new FilterState(FilterType.UTO, R.drawable.thumb_filter_uto, "Uto", -11026464),
			new FilterState(FilterType.SUNSHINE, R.drawable.thumb_filter_sunshine, "Sunshine", -7878107),
			new FilterState(FilterType.CALM, R.drawable.thumb_filter_calm, "Calm", -2059887),
			new FilterState(FilterType.SHINE, R.drawable.thumb_filter_shine, "Shine", -11026464),
			new FilterState(FilterType.LATTE, R.drawable.thumb_filter_latte, "Latte", -11026464),
			new FilterState(FilterType.BLUES, R.drawable.thumb_filter_blues, "Blues", -11026464),
			new FilterState(FilterType.ECHO, R.drawable.thumb_filter_echo, "Echo", -11026464),
			new FilterState(FilterType.MOME, R.drawable.thumb_filter_mome, "Mome", -7878107),
			new FilterState(FilterType.GRASS, R.drawable.thumb_filter_grass, "Grass", -35467),
			new FilterState(FilterType.CHERRY, R.drawable.thumb_filter_cherry, "Cherry", -35467),
			new FilterState(FilterType.SUNSET_ALT, R.drawable.thumb_filter_sunset, "Sunset", -2059887),
			new FilterState(FilterType.LORD, R.drawable.thumb_filter_lord, "Lord", -11026464),
			new FilterState(FilterType.FRIDAY, R.drawable.thumb_filter_friday, "Friday", -415158),
			new FilterState(FilterType.TIME, R.drawable.thumb_filter_time, "Time", -5666684),
			new FilterState(FilterType.PT, R.drawable.thumb_filter_pt, "PT", -2059887),
			new FilterState(FilterType.SKETCH1, R.drawable.thumb_filter_sketch1, "Sketch1", -9737365),
			new FilterState(FilterType.SKETCH2, R.drawable.thumb_filter_sketch2, "Sketch2", -9737365),
			new FilterState(FilterType.SKETCH3, R.drawable.thumb_filter_sketch3, "Sketch3", -9737365)
	};

	/**
	 * The most recent choice is on top; pushHistory keeps each entry at most once by equals.
	 */
	private static final Stack<FilterState> history = new Stack<FilterState>();

	/**
	 * Starts false; the first clear request swaps it to true, and nothing in this class sets it
	 * back.
	 */
	private static final AtomicBoolean historyAttr = new AtomicBoolean(false);

	/**
	 * Linear scan where an unknown type yields 0, the same as ORIGINAL, so a miss cannot be told
	 * apart from a match on the first entry.
	 */
	public static final int indexOfFilter(int type) {
		for (int i = 0; i < filters.length; i++)
			if (filters[i].type == type) return i;
		return 0;
	}

	/**
	 * Returns the shared array element itself, which popPreviousFilter relies on when it compares
	 * with ==.
	 */
	public static final FilterState findFilter(int type) {
		for (FilterState f : filters)
			if (f.type == type) return f;
		return filters[0];
	}

	/**
	 * The result indexes filters directly, so pickIndex must return a value from 0 to
	 * filters.length - 1.
	 */
	public static int nextRandomIndex() {
		return RandomUtil.pickIndex(weightsFirst, weightsSecond);
	}

	// PT and the sketch filters are never picked at random
	private static final FilterState nextRandomFilter() {
		int i;
		// Draws again until the type is none of the four excluded ones; the loop ends only when
		// pickIndex yields some other index.
		do {
			i = nextRandomIndex();
		} while ((filters[i].type == FilterType.PT) || (filters[i].type == FilterType.SKETCH1) || (filters[i].type == FilterType.SKETCH2) || (filters[i].type == FilterType.SKETCH3));
		return filters[i];
	}

	public static final FilterState pickRandomFilter(int type) {
		int k = indexOfFilter(type);
		FilterState f = nextRandomFilter();
		int i = indexOfFilter(f.type);
		// If the draw repeats the current filter, the next entry is used instead. Example: current
		// ALICE at index 2 and a draw of ALICE returns SIERRA at index 3. That substitute skips
		// the exclusion check, so a current TIME followed by a repeat draw gives PT.
		pushHistory(f = (i == k) ? nextFilter(type) : f, false);
		return f;
	}

	// Only the first request to clear empties the history; later ones are treated as plain pushes
	public static void pushHistory(FilterState f, boolean clear) {
		if (clear) {
			// With clear true this is compareAndSet(false, true), which succeeds and empties the
			// history only on the first call; after that it fails, and the block below runs the
			// same steps as a plain push.
			if (!historyAttr.compareAndSet(!clear, clear)) {
				if (history.size() == filters.length) history.remove(0);
				int j = history.indexOf(f);
				// The first earlier copy found by indexOf is removed, so pushing moves f to the
				// top.
				if (j >= 0) history.remove(j);
			} else history.clear();
		} else {
			// When the history is full, drop the bottom (oldest) entry so it never exceeds
			// filters.length.
			if (history.size() == filters.length) history.remove(0);
			int j = history.indexOf(f);
			// Example: [A, B, C] with B pushed becomes [A, C] here and [A, C, B] after the push.
			if (j >= 0) history.remove(j);
		}
		history.push(f);
	}

	public static final FilterState popPreviousFilter(int type) {
		if (history.size() > 0) {
			// The top is usually the filter now shown, so popping it first makes the next pop
			// return the one before it. Example: history [A, B] with current B returns A and
			// leaves the history empty.
			if (history.peek() == findFilter(type)) history.pop();
		}
		// With nothing left, pickRandomFilter both supplies the answer and pushes it, so the
		// history is not empty afterwards.
		return (history.size() > 0) ? history.pop() : pickRandomFilter(type);
	}

	public static final FilterState nextFilter(int type) {
		int i = indexOfFilter(type);
		// Wraps from the last entry to ORIGINAL; an unknown type counts as index 0 and so yields
		// the second entry.
		return (i == filters.length - 1) ? filters[0] : filters[i + 1];
	}

	public static final FilterState previousFilter(int type) {
		int i = indexOfFilter(type);
		// Wraps from index 0 to the last entry, SKETCH3; an unknown type also lands there because
		// it counts as index 0.
		return (i == 0) ? filters[filters.length - 1] : filters[i - 1];
	}
}
