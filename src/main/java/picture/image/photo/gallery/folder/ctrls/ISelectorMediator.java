package picture.image.photo.gallery.folder.ctrls;

/**
 * Host of a media grid: receives the grid's selector when it is built and drops it when the grid
 * goes away.
 */
public interface ISelectorMediator {
    void onSelectorCreate(ISelector selector);

    void onSelectorDestroy();
}
