package com.drarilia.photoeditorpro.filter;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Process-wide state shared by the home screen, the gallery and the editor: the stack of screens to
 * go back to (pendingNames), the editor's return screen (lastFilterName) and save count
 * (currentIndex), the gallery's last tab (pendingCount), album and scroll place, the home screen's
 * progress and retry counters, plus a default filter id, image/output paths and a one-thread
 * Scheduler.
 */
public class FilterState {

	/**
	 * Backed by a single-thread executor, so work handed to it runs on one thread.
	 */
	public static final Scheduler executor = Schedulers.from(Executors.newSingleThreadExecutor());

	public static int defaultFilterId = FilterType.ORIGINAL;

	public static int currentIndex = 0;

	public static String imagePath = null;

	public static String outputPath = null;

	public static int progress = 0;

	public static int retryCount = 0;
	
    public static String lastFilterName;

    public static ArrayList<String> pendingNames = new ArrayList<>();

    public static int pendingCount = 0;

    /**
     * Names come off the end, so the most recently added is returned first; an empty list gives an
     * empty string, never null.
     */
    public static String popPendingName() {
        if (pendingNames.size() >= 1) {
            return pendingNames.remove(pendingNames.size() - 1);
        }
        return "";
    }

    /** Where the editor returns after saving or leaving (the screen that opened it). */
    public static String getSourceTag() {
        return popPendingName();
    }

    /** Where the gallery returns on back (the screen that opened it). */
    public static String getReturnTarget() {
        return popPendingName();
    }

    /** Last album opened in the gallery. */
    public static String albumPath;

    public static String albumName;

    /** Gallery grid scroll place, restored when the album is shown again. */
    public static int scrollPosition;

    public static int scrollOffset;
}
