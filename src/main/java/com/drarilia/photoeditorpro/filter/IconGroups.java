package com.drarilia.photoeditorpro.filter;

import com.drarilia.photoeditorpro.AppRes;

public class IconGroups {
    /**
     * The outer index runs 0 to 14 and is one below the drawable group number. For example, row 1
     * holds the ic_g_2 icons and row 14 holds the ic_g_15 icons. Row 0 is empty, so asking for it
     * yields no icons rather than an error. Rows have different lengths, from 5 up to 13 entries,
     * so callers must bound each lookup by that row's own length and not by a shared count.
     */
    public static final int[][] iconResourceGroups = new int[][]{
            /* 0  */ new int[0],
            /* 1  */ new int[]{AppRes.Drawables.ic_g_2_1, AppRes.Drawables.ic_g_2_2, AppRes.Drawables.ic_g_2_3,
                                AppRes.Drawables.ic_g_2_4, AppRes.Drawables.ic_g_2_5, AppRes.Drawables.ic_g_2_6,
                                AppRes.Drawables.ic_g_2_7},
            /* 2  */ new int[]{AppRes.Drawables.ic_g_3_1, AppRes.Drawables.ic_g_3_2, AppRes.Drawables.ic_g_3_3,
                                AppRes.Drawables.ic_g_3_4, AppRes.Drawables.ic_g_3_5, AppRes.Drawables.ic_g_3_6,
                                AppRes.Drawables.ic_g_3_7, AppRes.Drawables.ic_g_3_8, AppRes.Drawables.ic_g_3_9,
                                AppRes.Drawables.ic_g_3_10, AppRes.Drawables.ic_g_3_11, AppRes.Drawables.ic_g_3_12},
            /* 3  */ new int[]{AppRes.Drawables.ic_g_4_1, AppRes.Drawables.ic_g_4_2, AppRes.Drawables.ic_g_4_3,
                                AppRes.Drawables.ic_g_4_4, AppRes.Drawables.ic_g_4_5, AppRes.Drawables.ic_g_4_6,
                                AppRes.Drawables.ic_g_4_7, AppRes.Drawables.ic_g_4_8, AppRes.Drawables.ic_g_4_9,
                                AppRes.Drawables.ic_g_4_10, AppRes.Drawables.ic_g_4_11, AppRes.Drawables.ic_g_4_12,
                                AppRes.Drawables.ic_g_4_13},
            /* 4  */ new int[]{AppRes.Drawables.ic_g_5_1, AppRes.Drawables.ic_g_5_2, AppRes.Drawables.ic_g_5_3,
                                AppRes.Drawables.ic_g_5_4, AppRes.Drawables.ic_g_5_5, AppRes.Drawables.ic_g_5_6},
            /* 5  */ new int[]{AppRes.Drawables.ic_g_6_1, AppRes.Drawables.ic_g_6_2, AppRes.Drawables.ic_g_6_3,
                                AppRes.Drawables.ic_g_6_4, AppRes.Drawables.ic_g_6_5, AppRes.Drawables.ic_g_6_6},
            /* 6  */ new int[]{AppRes.Drawables.ic_g_7_1, AppRes.Drawables.ic_g_7_2, AppRes.Drawables.ic_g_7_3,
                                AppRes.Drawables.ic_g_7_4, AppRes.Drawables.ic_g_7_5, AppRes.Drawables.ic_g_7_6},
            /* 7  */ new int[]{AppRes.Drawables.ic_g_8_1, AppRes.Drawables.ic_g_8_2, AppRes.Drawables.ic_g_8_3,
                                AppRes.Drawables.ic_g_8_4, AppRes.Drawables.ic_g_8_5, AppRes.Drawables.ic_g_8_6,
                                AppRes.Drawables.ic_g_8_7, AppRes.Drawables.ic_g_8_8},
            /* 8  */ new int[]{AppRes.Drawables.ic_g_9_1, AppRes.Drawables.ic_g_9_2, AppRes.Drawables.ic_g_9_3,
                                AppRes.Drawables.ic_g_9_4, AppRes.Drawables.ic_g_9_5, AppRes.Drawables.ic_g_9_6,
                                AppRes.Drawables.ic_g_9_7},
            /* 9  */ new int[]{AppRes.Drawables.ic_g_10_1, AppRes.Drawables.ic_g_10_2, AppRes.Drawables.ic_g_10_3,
                                AppRes.Drawables.ic_g_10_4, AppRes.Drawables.ic_g_10_5, AppRes.Drawables.ic_g_10_6},
            /* 10 */ new int[]{AppRes.Drawables.ic_g_11_1, AppRes.Drawables.ic_g_11_2, AppRes.Drawables.ic_g_11_3,
                                AppRes.Drawables.ic_g_11_4, AppRes.Drawables.ic_g_11_5},
            /* 11 */ new int[]{AppRes.Drawables.ic_g_12_1, AppRes.Drawables.ic_g_12_2, AppRes.Drawables.ic_g_12_3,
                                AppRes.Drawables.ic_g_12_4, AppRes.Drawables.ic_g_12_5},
            /* 12 */ new int[]{AppRes.Drawables.ic_g_13_1, AppRes.Drawables.ic_g_13_2, AppRes.Drawables.ic_g_13_3,
                                AppRes.Drawables.ic_g_13_4, AppRes.Drawables.ic_g_13_5},
            /* 13 */ new int[]{AppRes.Drawables.ic_g_14_1, AppRes.Drawables.ic_g_14_2, AppRes.Drawables.ic_g_14_3,
                                AppRes.Drawables.ic_g_14_4, AppRes.Drawables.ic_g_14_5},
            /* 14 */ new int[]{AppRes.Drawables.ic_g_15_1, AppRes.Drawables.ic_g_15_2, AppRes.Drawables.ic_g_15_3,
                                AppRes.Drawables.ic_g_15_4, AppRes.Drawables.ic_g_15_5},
    };
}
