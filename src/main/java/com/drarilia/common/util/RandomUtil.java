package com.drarilia.common.util;

import java.util.Random;

/**
 * Weighted random choice.
 */
public class RandomUtil {
    private static final Random random = new Random();

    /**
     * Picks an index with probability proportional to the summed weights of both arrays at that
     * index (the shorter array counts as 0 past its end). Returns 0 when all weights are 0.
     */
    public static int pickIndex(int[] weightsFirst, int[] weightsSecond) {
        int length = Math.max(weightsFirst.length, weightsSecond.length);
        int total = 0;
        for (int i = 0; i < length; i++) {
            total += weightAt(weightsFirst, weightsSecond, i);
        }
        if (total <= 0) {
            return 0;
        }
        int r = random.nextInt(total);
        for (int i = 0; i < length; i++) {
            r -= weightAt(weightsFirst, weightsSecond, i);
            if (r < 0) {
                return i;
            }
        }
        return length - 1;
    }

    private static int weightAt(int[] a, int[] b, int i) {
        int w = 0;
        if (i < a.length && a[i] > 0) w += a[i];
        if (i < b.length && b[i] > 0) w += b[i];
        return w;
    }
}
