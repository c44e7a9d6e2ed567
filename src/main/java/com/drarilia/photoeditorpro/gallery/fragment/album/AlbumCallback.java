/*
 * Callback that receives a folder path to create an album from.
 */
package com.drarilia.photoeditorpro.gallery.fragment.album;

public interface AlbumCallback {

    void createAlbum(String folderPath);

}
