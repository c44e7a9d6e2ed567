package com.drarilia.photoeditorpro.tools;

/**
 * Counts the editor interstitials closed in this process (MainEditorActivity caps them).
 */
public class AdStats {
    public static int interstitialCount;
}
