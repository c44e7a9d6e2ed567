package com.drarilia.photoeditorpro.tools;

/**
 * The name GalleryAlbumActivity uses for PermissionUtils (same statics).
 */
public class PermissionHelper extends PermissionUtils {
}
