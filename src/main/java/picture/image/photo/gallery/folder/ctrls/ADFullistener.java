/*
 * Declares one callback with no arguments and no result, run on request.
 */
package picture.image.photo.gallery.folder.ctrls;

public interface ADFullistener {
     void Exitwithprogress();
}
