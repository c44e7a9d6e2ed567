package com.drarilia.photoeditorpro.gallery.control;

/**
 * Non-final statics are not compile-time constants, so they cannot be switch case labels.
 */
public class GalleryMenuIds {
    public static int CODE_1 = 1;
    public static int CODE_2 = 2;
    public static int CODE_3 = 3;
    public static int CODE_4 = 4;
    public static int CODE_17 = 17;
    public static int CODE_18 = 18;
    public static int CODE_19 = 19;
    public static int CODE_20 = 20;
    public static int CODE_21 = 21;
}
