package com.drarilia.photoeditorpro.sticker;

import com.drarilia.photoeditorpro.AppRes.Drawables;

/**
 * 表情包
 */
public class EmojiSets {
    /**
     * Resource ids of each set in display order. set0 holds 67 entries, set3 holds 40, and the
     * others hold 24.
     */
    public static final int[] set0Ids = {
            Drawables.emoji0_1f600,
            Drawables.emoji0_1f601,
            Drawables.emoji0_1f602,
            Drawables.emoji0_1f603,
            Drawables.emoji0_1f604,
            Drawables.emoji0_1f605,
            Drawables.emoji0_1f606,
            Drawables.emoji0_1f607,
            Drawables.emoji0_1f608,
            Drawables.emoji0_1f609,
            Drawables.emoji0_1f60a,
            Drawables.emoji0_1f60b,
            Drawables.emoji0_1f60c,
            Drawables.emoji0_1f60d,
            Drawables.emoji0_1f60e,
            Drawables.emoji0_1f60f,
            Drawables.emoji0_1f610,
            Drawables.emoji0_1f611,
            Drawables.emoji0_1f612,
            Drawables.emoji0_1f613,
            Drawables.emoji0_1f614,
            Drawables.emoji0_1f615,
            Drawables.emoji0_1f616,
            Drawables.emoji0_1f617,
            Drawables.emoji0_1f618,
            Drawables.emoji0_1f619,
            Drawables.emoji0_1f61a,
            Drawables.emoji0_1f61b,
            Drawables.emoji0_1f61c,
            Drawables.emoji0_1f61d,
            Drawables.emoji0_1f61e,
            Drawables.emoji0_1f61f,
            Drawables.emoji0_1f620,
            Drawables.emoji0_1f621,
            Drawables.emoji0_1f622,
            Drawables.emoji0_1f623,
            Drawables.emoji0_1f624,
            Drawables.emoji0_1f625,
            Drawables.emoji0_1f626,
            Drawables.emoji0_1f627,
            Drawables.emoji0_1f628,
            Drawables.emoji0_1f629,
            Drawables.emoji0_1f62a,
            Drawables.emoji0_1f62b,
            Drawables.emoji0_1f62c,
            Drawables.emoji0_1f62d,
            Drawables.emoji0_1f62e,
            Drawables.emoji0_1f62f,
            Drawables.emoji0_1f630,
            Drawables.emoji0_1f631,
            Drawables.emoji0_1f632,
            Drawables.emoji0_1f633,
            Drawables.emoji0_1f634,
            Drawables.emoji0_1f635,
            Drawables.emoji0_1f636,
            Drawables.emoji0_1f637,
            Drawables.emoji0_1f638,
            Drawables.emoji0_1f639,
            Drawables.emoji0_1f63a,
            Drawables.emoji0_1f63b,
            Drawables.emoji0_1f63c,
            Drawables.emoji0_1f63d,
            Drawables.emoji0_1f63e,
            Drawables.emoji0_1f63f,
            Drawables.emoji0_1f640,
            Drawables.emoji0_1f641,
            Drawables.emoji0_1f642};
    public static final int[] set1Ids = {
            Drawables.emoji1_1,
            Drawables.emoji1_2,
            Drawables.emoji1_3,
            Drawables.emoji1_4,
            Drawables.emoji1_5,
            Drawables.emoji1_6,
            Drawables.emoji1_7,
            Drawables.emoji1_8,
            Drawables.emoji1_9,
            Drawables.emoji1_10,
            Drawables.emoji1_11,
            Drawables.emoji1_12,
            Drawables.emoji1_13,
            Drawables.emoji1_14,
            Drawables.emoji1_15,
            Drawables.emoji1_16,
            Drawables.emoji1_17,
            Drawables.emoji1_18,
            Drawables.emoji1_19,
            Drawables.emoji1_20,
            Drawables.emoji1_21,
            Drawables.emoji1_22,
            Drawables.emoji1_23,
            Drawables.emoji1_24
    };
    public static final int[] set2Ids = {
            Drawables.emoji2_1,
            Drawables.emoji2_2,
            Drawables.emoji2_3,
            Drawables.emoji2_4,
            Drawables.emoji2_5,
            Drawables.emoji2_6,
            Drawables.emoji2_7,
            Drawables.emoji2_8,
            Drawables.emoji2_9,
            Drawables.emoji2_10,
            Drawables.emoji2_11,
            Drawables.emoji2_12,
            Drawables.emoji2_13,
            Drawables.emoji2_14,
            Drawables.emoji2_15,
            Drawables.emoji2_16,
            Drawables.emoji2_17,
            Drawables.emoji2_18,
            Drawables.emoji2_19,
            Drawables.emoji2_20,
            Drawables.emoji2_21,
            Drawables.emoji2_22,
            Drawables.emoji2_23,
            Drawables.emoji2_24
    };
    public static final int[] set3Ids = {
            Drawables.emoji3_1,
            Drawables.emoji3_2,
            Drawables.emoji3_3,
            Drawables.emoji3_4,
            Drawables.emoji3_5,
            Drawables.emoji3_6,
            Drawables.emoji3_7,
            Drawables.emoji3_8,
            Drawables.emoji3_9,
            Drawables.emoji3_10,
            Drawables.emoji3_11,
            Drawables.emoji3_12,
            Drawables.emoji3_13,
            Drawables.emoji3_14,
            Drawables.emoji3_15,
            Drawables.emoji3_16,
            Drawables.emoji3_17,
            Drawables.emoji3_18,
            Drawables.emoji3_19,
            Drawables.emoji3_20,
            Drawables.emoji3_21,
            Drawables.emoji3_22,
            Drawables.emoji3_23,
            Drawables.emoji3_24,
            Drawables.emoji3_25,
            Drawables.emoji3_26,
            Drawables.emoji3_27,
            Drawables.emoji3_28,
            Drawables.emoji3_29,
            Drawables.emoji3_30,
            Drawables.emoji3_31,
            Drawables.emoji3_32,
            Drawables.emoji3_33,
            Drawables.emoji3_34,
            Drawables.emoji3_35,
            Drawables.emoji3_36,
            Drawables.emoji3_37,
            Drawables.emoji3_38,
            Drawables.emoji3_39,
            Drawables.emoji3_40
    };
    public static final int[] set4Ids={
            Drawables.emoji4_1,
            Drawables.emoji4_2,
            Drawables.emoji4_3,
            Drawables.emoji4_4,
            Drawables.emoji4_5,
            Drawables.emoji4_6,
            Drawables.emoji4_7,
            Drawables.emoji4_8,
            Drawables.emoji4_9,
            Drawables.emoji4_10,
            Drawables.emoji4_11,
            Drawables.emoji4_12,
            Drawables.emoji4_13,
            Drawables.emoji4_14,
            Drawables.emoji4_15,
            Drawables.emoji4_16,
            Drawables.emoji4_17,
            Drawables.emoji4_18,
            Drawables.emoji4_19,
            Drawables.emoji4_20,
            Drawables.emoji4_21,
            Drawables.emoji4_22,
            Drawables.emoji4_23,
            Drawables.emoji4_24
    };

    /**
     * Ordered by set number, unlike stickerSets and coverIds.
     */
    public static final int[][] allSets = {set0Ids, set1Ids, set2Ids, set3Ids, set4Ids};
    /**
     * The order here is sets 0, 3, 1, 2, 4, and coverIds must follow it index for index. The first
     * two start unlocked and are not timed, while the rest start locked and use a timed unlock.
     * Each prefKey keys a stored unlock time and must be unique.
     */
    public static final StickerUnlock[] stickerSets = {
            new StickerUnlock(set0Ids, false, "emoji0"),//默认第0组默认已解锁
            new StickerUnlock(set3Ids, false, "emoji3"),
            new StickerUnlock(set1Ids, true, "emoji1", true),
            new StickerUnlock(set2Ids, true, "emoji2", true),
            new StickerUnlock(set4Ids, true, "emoji4", true)
    };
    /**
     * Matches by identity. When the set is absent it returns stickerSets.length, one past the last
     * index.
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
     * Indexed like stickerSets, not like allSets.
     */
    public static final int[] coverIds = {
            Drawables.emoji0_cover,
            Drawables.emoji3_cover,
            Drawables.emoji1_cover,
            Drawables.emoji2_cover,
            Drawables.emoji4_cover
    };
}
