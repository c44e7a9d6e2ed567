/*
 * Lists the drawable resource ids of five sticker groups and pairs each group with its lock
 * settings and a cover image. stickerSets fixes the display order 0, 3, 1, 2, 4, and coverIds
 * follows that same order, so position i in both arrays describes the same group. allSets instead
 * keeps plain numeric order. indexOf maps a StickerUnlock back to its position in stickerSets,
 * which is also its position in coverIds.
 */
package com.drarilia.photoeditorpro.sticker;

import com.drarilia.photoeditorpro.R;

/**
 * 表情包
 */
public class EmojiSets {
    /**
     * Group 0, with 67 ids; stickerSets leaves it unlocked and not timed, so refreshLock always
     * keeps it open.
     */
    public static final int[] set0Ids = {
            R.drawable.emoji0_1f600,
            R.drawable.emoji0_1f601,
            R.drawable.emoji0_1f602,
            R.drawable.emoji0_1f603,
            R.drawable.emoji0_1f604,
            R.drawable.emoji0_1f605,
            R.drawable.emoji0_1f606,
            R.drawable.emoji0_1f607,
            R.drawable.emoji0_1f608,
            R.drawable.emoji0_1f609,
            R.drawable.emoji0_1f60a,
            R.drawable.emoji0_1f60b,
            R.drawable.emoji0_1f60c,
            R.drawable.emoji0_1f60d,
            R.drawable.emoji0_1f60e,
            R.drawable.emoji0_1f60f,
            R.drawable.emoji0_1f610,
            R.drawable.emoji0_1f611,
            R.drawable.emoji0_1f612,
            R.drawable.emoji0_1f613,
            R.drawable.emoji0_1f614,
            R.drawable.emoji0_1f615,
            R.drawable.emoji0_1f616,
            R.drawable.emoji0_1f617,
            R.drawable.emoji0_1f618,
            R.drawable.emoji0_1f619,
            R.drawable.emoji0_1f61a,
            R.drawable.emoji0_1f61b,
            R.drawable.emoji0_1f61c,
            R.drawable.emoji0_1f61d,
            R.drawable.emoji0_1f61e,
            R.drawable.emoji0_1f61f,
            R.drawable.emoji0_1f620,
            R.drawable.emoji0_1f621,
            R.drawable.emoji0_1f622,
            R.drawable.emoji0_1f623,
            R.drawable.emoji0_1f624,
            R.drawable.emoji0_1f625,
            R.drawable.emoji0_1f626,
            R.drawable.emoji0_1f627,
            R.drawable.emoji0_1f628,
            R.drawable.emoji0_1f629,
            R.drawable.emoji0_1f62a,
            R.drawable.emoji0_1f62b,
            R.drawable.emoji0_1f62c,
            R.drawable.emoji0_1f62d,
            R.drawable.emoji0_1f62e,
            R.drawable.emoji0_1f62f,
            R.drawable.emoji0_1f630,
            R.drawable.emoji0_1f631,
            R.drawable.emoji0_1f632,
            R.drawable.emoji0_1f633,
            R.drawable.emoji0_1f634,
            R.drawable.emoji0_1f635,
            R.drawable.emoji0_1f636,
            R.drawable.emoji0_1f637,
            R.drawable.emoji0_1f638,
            R.drawable.emoji0_1f639,
            R.drawable.emoji0_1f63a,
            R.drawable.emoji0_1f63b,
            R.drawable.emoji0_1f63c,
            R.drawable.emoji0_1f63d,
            R.drawable.emoji0_1f63e,
            R.drawable.emoji0_1f63f,
            R.drawable.emoji0_1f640,
            R.drawable.emoji0_1f641,
            R.drawable.emoji0_1f642};
    /**
     * Group 1, with 24 ids; it starts locked and uses timed unlocking.
     */
    public static final int[] set1Ids = {
            R.drawable.emoji1_1,
            R.drawable.emoji1_2,
            R.drawable.emoji1_3,
            R.drawable.emoji1_4,
            R.drawable.emoji1_5,
            R.drawable.emoji1_6,
            R.drawable.emoji1_7,
            R.drawable.emoji1_8,
            R.drawable.emoji1_9,
            R.drawable.emoji1_10,
            R.drawable.emoji1_11,
            R.drawable.emoji1_12,
            R.drawable.emoji1_13,
            R.drawable.emoji1_14,
            R.drawable.emoji1_15,
            R.drawable.emoji1_16,
            R.drawable.emoji1_17,
            R.drawable.emoji1_18,
            R.drawable.emoji1_19,
            R.drawable.emoji1_20,
            R.drawable.emoji1_21,
            R.drawable.emoji1_22,
            R.drawable.emoji1_23,
            R.drawable.emoji1_24
    };
    /**
     * Group 2, with 24 ids; it starts locked and uses timed unlocking, like group 1.
     */
    public static final int[] set2Ids = {
            R.drawable.emoji2_1,
            R.drawable.emoji2_2,
            R.drawable.emoji2_3,
            R.drawable.emoji2_4,
            R.drawable.emoji2_5,
            R.drawable.emoji2_6,
            R.drawable.emoji2_7,
            R.drawable.emoji2_8,
            R.drawable.emoji2_9,
            R.drawable.emoji2_10,
            R.drawable.emoji2_11,
            R.drawable.emoji2_12,
            R.drawable.emoji2_13,
            R.drawable.emoji2_14,
            R.drawable.emoji2_15,
            R.drawable.emoji2_16,
            R.drawable.emoji2_17,
            R.drawable.emoji2_18,
            R.drawable.emoji2_19,
            R.drawable.emoji2_20,
            R.drawable.emoji2_21,
            R.drawable.emoji2_22,
            R.drawable.emoji2_23,
            R.drawable.emoji2_24
    };
    /**
     * Group 3, with 40 ids; it is open like group 0 and is listed second in stickerSets and
     * coverIds.
     */
    public static final int[] set3Ids = {
            R.drawable.emoji3_1,
            R.drawable.emoji3_2,
            R.drawable.emoji3_3,
            R.drawable.emoji3_4,
            R.drawable.emoji3_5,
            R.drawable.emoji3_6,
            R.drawable.emoji3_7,
            R.drawable.emoji3_8,
            R.drawable.emoji3_9,
            R.drawable.emoji3_10,
            R.drawable.emoji3_11,
            R.drawable.emoji3_12,
            R.drawable.emoji3_13,
            R.drawable.emoji3_14,
            R.drawable.emoji3_15,
            R.drawable.emoji3_16,
            R.drawable.emoji3_17,
            R.drawable.emoji3_18,
            R.drawable.emoji3_19,
            R.drawable.emoji3_20,
            R.drawable.emoji3_21,
            R.drawable.emoji3_22,
            R.drawable.emoji3_23,
            R.drawable.emoji3_24,
            R.drawable.emoji3_25,
            R.drawable.emoji3_26,
            R.drawable.emoji3_27,
            R.drawable.emoji3_28,
            R.drawable.emoji3_29,
            R.drawable.emoji3_30,
            R.drawable.emoji3_31,
            R.drawable.emoji3_32,
            R.drawable.emoji3_33,
            R.drawable.emoji3_34,
            R.drawable.emoji3_35,
            R.drawable.emoji3_36,
            R.drawable.emoji3_37,
            R.drawable.emoji3_38,
            R.drawable.emoji3_39,
            R.drawable.emoji3_40
    };
    /**
     * Group 4, with 24 ids; it starts locked with timed unlocking and comes last in display order.
     */
    public static final int[] set4Ids={
            R.drawable.emoji4_1,
            R.drawable.emoji4_2,
            R.drawable.emoji4_3,
            R.drawable.emoji4_4,
            R.drawable.emoji4_5,
            R.drawable.emoji4_6,
            R.drawable.emoji4_7,
            R.drawable.emoji4_8,
            R.drawable.emoji4_9,
            R.drawable.emoji4_10,
            R.drawable.emoji4_11,
            R.drawable.emoji4_12,
            R.drawable.emoji4_13,
            R.drawable.emoji4_14,
            R.drawable.emoji4_15,
            R.drawable.emoji4_16,
            R.drawable.emoji4_17,
            R.drawable.emoji4_18,
            R.drawable.emoji4_19,
            R.drawable.emoji4_20,
            R.drawable.emoji4_21,
            R.drawable.emoji4_22,
            R.drawable.emoji4_23,
            R.drawable.emoji4_24
    };

    /**
     * Indexed by group number, unlike stickerSets, whose positions follow display order;
     * allSets[3] and stickerSets[1] refer to the same id array.
     */
    public static final int[][] allSets = {set0Ids, set1Ids, set2Ids, set3Ids, set4Ids};
    /**
     * Each entry takes ids, the initial locked flag, the preference key and, when given, the timed
     * flag; the three-argument form passes false for timed. Because the array is static, each
     * StickerUnlock and its in-memory adUnlocked flag are shared by every reader for the life of
     * the class.
     */
    public static final StickerUnlock[] stickerSets = {
            new StickerUnlock(set0Ids, false, "emoji0"),//默认第0组默认已解锁
            new StickerUnlock(set3Ids, false, "emoji3"),
            new StickerUnlock(set1Ids, true, "emoji1", true),
            new StickerUnlock(set2Ids, true, "emoji2", true),
            new StickerUnlock(set4Ids, true, "emoji4", true)
    };
    /**
     * Matches by reference, not by contents, so only the exact objects held in stickerSets are
     * found. An unknown or null argument yields 5, the array length, which lies past the end of
     * coverIds.
     */
    public static int indexOf(StickerUnlock stickerUnlock) {
        int i = 0;
        for (StickerUnlock s : stickerSets) {
            if (stickerUnlock == s) return i;
            ++i;
        }
        return i;
    }

    /**
     * Cover drawables in stickerSets order, so coverIds[indexOf(s)] is the cover image of group s.
     */
    public static final int[] coverIds = {
            R.drawable.emoji0_cover,
            R.drawable.emoji3_cover,
            R.drawable.emoji1_cover,
            R.drawable.emoji2_cover,
            R.drawable.emoji4_cover
    };
}
