/*
 * Holds integer ids for gallery menu actions; the fields are public but not final, so any code can
 * reassign them.
 */
package com.drarilia.photoeditorpro.gallery.control;

public class GalleryMenuIds {
    public static int CAMERA = 1;
    public static int EDIT = 2;
    public static int LIKE = 3;
    public static int SHARE = 4;
    public static int DELETE = 17;
    public static int CREATE_ALBUM = 18;
    public static int EDIT_ALBUM = 19;
    public static int MENU_EDIT = 20;
    public static int MENU_DELETE = 21;
}
