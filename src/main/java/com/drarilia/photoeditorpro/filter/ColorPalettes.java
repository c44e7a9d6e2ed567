/*
 * Holds three fixed tables of packed color ints; paletteDefault and paletteAlt list the same seven
 * colors in the same order.
 */
package com.drarilia.photoeditorpro.filter;

public class ColorPalettes {

    /**
     * Written in signed decimal rather than hex, with twenty-three entries, so callers must use
     * its length rather than assume seven.
     */
    public static final int[] paletteLarge = new int[]{
            -1,
            -7368817, -16777216, -42134,
            -376239, -965755, -2081124, -4367916,
            -9087518, -11129398, -15444032, -13865259,
            -12133895, -9637686, -14297972, -4005292,
            -73647, -24521, -8372437, -4830165,
            -1095643, -32000, -24064,
    };

    public static final int[] paletteDefault = new int[]{
            0xFFFFFFFF,  // white
            0xFFFF0000,  // red
            0xFFFFFF00,  // yellow
            0xFF00FF00,  // green
            0xFF0000FF,  // blue
            0xFFFF00FF,  // magenta
            0xFF000000   // black
    };

    /**
     * This is a separate array object from paletteDefault, so writing an element of one leaves the
     * other unchanged.
     */
    public static final int[] paletteAlt = new int[]{
            0xFFFFFFFF,  // white
            0xFFFF0000,  // red
            0xFFFFFF00,  // yellow
            0xFF00FF00,  // green
            0xFF0000FF,  // blue
            0xFFFF00FF,  // magenta
            0xFF000000   // black
    };
}
