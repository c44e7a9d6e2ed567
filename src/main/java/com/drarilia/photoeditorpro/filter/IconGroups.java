/*
 * Groups drawable resource ids into rows that callers pick by row index. Row 0 is an empty array,
 * and row n, for n from 1 to 14, lists the ic_g_(n+1)_* drawables in numeric order. The array
 * index and the first number in the resource names therefore differ by one. Rows differ in length,
 * from five to thirteen entries.
 */
package com.drarilia.photoeditorpro.filter;

import com.drarilia.photoeditorpro.R;

/**
 * Holds no state beyond the static table, so it needs no instance and no setup before
 * iconResourceGroups is read.
 */
public class IconGroups {
    /**
     * Fifteen rows with lengths 0, 7, 12, 13, 6, 6, 6, 8, 7, 6, 5, 5, 5, 5 and 5, so callers must
     * read each row's length rather than assume a count. A loop over row 0 does nothing, but
     * reading its element 0 throws ArrayIndexOutOfBoundsException. final fixes only the outer
     * reference, so any caller can still write into the rows.
     */
    public static final int[][] iconResourceGroups = new int[][]{
            /* 0  */ new int[0],
            /* 1  */ new int[]{R.drawable.ic_g_2_1, R.drawable.ic_g_2_2, R.drawable.ic_g_2_3,
                                R.drawable.ic_g_2_4, R.drawable.ic_g_2_5, R.drawable.ic_g_2_6,
                                R.drawable.ic_g_2_7},
            /* 2  */ new int[]{R.drawable.ic_g_3_1, R.drawable.ic_g_3_2, R.drawable.ic_g_3_3,
                                R.drawable.ic_g_3_4, R.drawable.ic_g_3_5, R.drawable.ic_g_3_6,
                                R.drawable.ic_g_3_7, R.drawable.ic_g_3_8, R.drawable.ic_g_3_9,
                                R.drawable.ic_g_3_10, R.drawable.ic_g_3_11, R.drawable.ic_g_3_12},
            /* 3  */ new int[]{R.drawable.ic_g_4_1, R.drawable.ic_g_4_2, R.drawable.ic_g_4_3,
                                R.drawable.ic_g_4_4, R.drawable.ic_g_4_5, R.drawable.ic_g_4_6,
                                R.drawable.ic_g_4_7, R.drawable.ic_g_4_8, R.drawable.ic_g_4_9,
                                R.drawable.ic_g_4_10, R.drawable.ic_g_4_11, R.drawable.ic_g_4_12,
                                R.drawable.ic_g_4_13},
            /* 4  */ new int[]{R.drawable.ic_g_5_1, R.drawable.ic_g_5_2, R.drawable.ic_g_5_3,
                                R.drawable.ic_g_5_4, R.drawable.ic_g_5_5, R.drawable.ic_g_5_6},
            /* 5  */ new int[]{R.drawable.ic_g_6_1, R.drawable.ic_g_6_2, R.drawable.ic_g_6_3,
                                R.drawable.ic_g_6_4, R.drawable.ic_g_6_5, R.drawable.ic_g_6_6},
            /* 6  */ new int[]{R.drawable.ic_g_7_1, R.drawable.ic_g_7_2, R.drawable.ic_g_7_3,
                                R.drawable.ic_g_7_4, R.drawable.ic_g_7_5, R.drawable.ic_g_7_6},
            /* 7  */ new int[]{R.drawable.ic_g_8_1, R.drawable.ic_g_8_2, R.drawable.ic_g_8_3,
                                R.drawable.ic_g_8_4, R.drawable.ic_g_8_5, R.drawable.ic_g_8_6,
                                R.drawable.ic_g_8_7, R.drawable.ic_g_8_8},
            /* 8  */ new int[]{R.drawable.ic_g_9_1, R.drawable.ic_g_9_2, R.drawable.ic_g_9_3,
                                R.drawable.ic_g_9_4, R.drawable.ic_g_9_5, R.drawable.ic_g_9_6,
                                R.drawable.ic_g_9_7},
            /* 9  */ new int[]{R.drawable.ic_g_10_1, R.drawable.ic_g_10_2, R.drawable.ic_g_10_3,
                                R.drawable.ic_g_10_4, R.drawable.ic_g_10_5, R.drawable.ic_g_10_6},
            /* 10 */ new int[]{R.drawable.ic_g_11_1, R.drawable.ic_g_11_2, R.drawable.ic_g_11_3,
                                R.drawable.ic_g_11_4, R.drawable.ic_g_11_5},
            /* 11 */ new int[]{R.drawable.ic_g_12_1, R.drawable.ic_g_12_2, R.drawable.ic_g_12_3,
                                R.drawable.ic_g_12_4, R.drawable.ic_g_12_5},
            /* 12 */ new int[]{R.drawable.ic_g_13_1, R.drawable.ic_g_13_2, R.drawable.ic_g_13_3,
                                R.drawable.ic_g_13_4, R.drawable.ic_g_13_5},
            /* 13 */ new int[]{R.drawable.ic_g_14_1, R.drawable.ic_g_14_2, R.drawable.ic_g_14_3,
                                R.drawable.ic_g_14_4, R.drawable.ic_g_14_5},
            /* 14 */ new int[]{R.drawable.ic_g_15_1, R.drawable.ic_g_15_2, R.drawable.ic_g_15_3,
                                R.drawable.ic_g_15_4, R.drawable.ic_g_15_5},
    };
}
