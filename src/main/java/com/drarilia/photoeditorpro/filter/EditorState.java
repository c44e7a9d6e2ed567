package com.drarilia.photoeditorpro.filter;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class EditorState {

	/**
	 * Backed by a single-thread executor, so work handed to it runs on one thread.
	 */
	public static final c.b.m executor = c.b.g.a_2.b(Executors.newSingleThreadExecutor());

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
}
