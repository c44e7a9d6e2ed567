package fz.com.gridlibrary.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid layout read from the layout XML: its id, the white margin (in pixels, already scaled)
 * and one FixedItemParam per photo cell, in the order the cells are filled.
 */
public class LayoutParamsSet {
    private int id;
    private int margin;
    private final List<FixedItemParam> itemParams = new ArrayList<FixedItemParam>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void addItemParam(FixedItemParam param) {
        itemParams.add(param);
    }

    /** The cell at index, or null past the end. */
    public FixedItemParam getItemParam(int index) {
        return index >= 0 && index < itemParams.size() ? itemParams.get(index) : null;
    }

    public int getItemCount() {
        return itemParams.size();
    }
}
