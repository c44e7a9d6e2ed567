package picture.image.photo.gallery.folder.ctrls;

import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.adapters.MultiPickAdapter;
import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * interface for whom concern with media deleting.
 */
public interface ISelector extends MultiPickAdapter.OnMultiPickerPanelChangeListener {


    /**
     * The callback receives select-mode changes, counts and delete progress.
     */
    public void setSelectorCallback(ISelectorCallback selectorCallback);

    void startSelectMode();

    void stopSelectMode();

    ArrayList<MediaItem> getSelectedList();

    /**
     * get current selected item
     */
    List<MediaItem> getSelected();

    /**
     * get selected items' counts.
     */
    int getSelectedCount();

    /**
     * this method called when delete action is trigger.
     */
    void actionDeleteSelected();

    void actionSelectAll();

    void cancelSelectAll();

    void onAdd();

    void onShare();

    void OnGrid();


}
