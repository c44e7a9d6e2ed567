package picture.image.photo.gallery.folder;

import android.support.v4.content.FileProvider;

/**
 * The gallery's FileProvider, for its authority "picture.image.photo.gallery.folder" + the host's
 * "intent_detailIndex" (5): the app's other FileProvider has its own authority, and each provider
 * entry of the manifest needs a class of its own.
 */
public class GalleryFileProvider extends FileProvider {
}
