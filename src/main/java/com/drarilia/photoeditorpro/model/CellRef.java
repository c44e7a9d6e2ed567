/*
 * Holds one photo cell's editable state: paths and names, a transform of scale, offsets, rotation
 * and order, a GridCell filter and FilterState layers. copy pulls plain fields through copyFrom,
 * then reassigns filter and layers from their own copy methods; isUnchanged compares against a
 * fresh instance through isSameAs. Setting a custom name or label rewrites originalPath, which the
 * doodle layer creator reads image bounds from.
 */
package com.drarilia.photoeditorpro.model;

import android.text.TextUtils;

public class CellRef extends BaseState<CellRef> {
    public int zOrder = 1;
    private String customName;
    public int orientation;
    public int rotation;
    private String originalPath;
    public FilterState layers;
    public GridCell filter;
    public int id;
    private String customLabel;
    public float offsetX;
    public float offsetY;

    public String path;

    /**
     * Transient, so Java serialization skips these view-time flags and placed sizes; copyFrom
     * leaves them out too.
     */
    public transient boolean markedForReplace;
    public transient boolean hidden;
    public int layerIndex = 1;
    public float scale = 1.f;
    public transient boolean snappedLeft;
    public transient boolean snappedTop;
    public transient boolean snappedRight;
    public transient boolean snappedBottom;
    public transient int placedWidth;
    public transient int placedHeight;
    public int quality = 2;


    public CellRef(String path) {
        super();
        this.path = path;
        this.originalPath = path;
        init();
    }

    public CellRef() {
        super();
        init();
    }

    private void init() {
        // Both constructors run this, so layers starts non-null; copyFrom and isSameAs call into
        // it without a null check.
        layers = new FilterState();
    }

    @Override
    public CellRef copyState() {
        return copy();
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getDisplayName() {
        return (this.customName != null) ? this.customName : this.path;
    }

    public String getLabel() {
        return (this.customLabel != null) ? this.customLabel : this.path;
    }


    /*
    Clone over Copy Functions
     */
    @Override
    public Object clone() {
        return copy();
    }

    public CellRef copy() {
        CellRef result = new CellRef();
        result.copyFrom(this);
        // copyFrom has already merged into the fresh instance's filter and layers; these two lines
        // replace both with copies of this instance's, and a null filter stays null.
        result.filter = filter == null ? null : filter.copy();
        result.layers = layers != null ? layers.copyFilter() : null;
        return result;
    }

    /**
     * customLabel and transient fields are not copied. A null other.filter leaves this filter as
     * is.
     */
    public void copyFrom(CellRef other) {
        id = other.id;
        path = other.path;
        customName = other.customName;
        originalPath = other.originalPath;
        rotation = other.rotation;
        orientation = other.orientation;
        zOrder = other.zOrder; layerIndex = other.layerIndex;
        scale = other.scale;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        quality = other.quality;
        if (other.filter != null) {
            if (filter == null) {
                filter = new GridCell();
            }
            filter.copyFrom(other.filter);
        }

        layers.copyIdentity(other.layers);
    }

    public void assignFrom(CellRef other) {
        copyFrom(other);
    }

    public boolean isSameAs(CellRef other) {
        // A null string on this side matches anything: with path null any other.path passes, while
        // a non-null path must equal it; filter works the same way. Floats compare exactly, so
        // offsetX 0.0 and 0.001 differ.
        return id == other.id && (path == null || path.equals(other.path))
                && (customName == null || customName.equals(other.customName))
                && (customLabel == null || customLabel.equals(other.customLabel))
                && (originalPath == null || originalPath.equals(other.originalPath))
                && rotation == other.rotation
                && orientation == other.orientation
                &&
                zOrder == other.zOrder
                && layerIndex == other.layerIndex && offsetX == other.offsetX
                && offsetY == other.offsetY && scale == other.scale && quality == other.quality
                        && (filter == null || filter.matches(other.filter))
                        && layers.sameValues(other.layers)
                ;
    }

    /**
     * Unlike resetPosition, this also returns zOrder and layerIndex to 1.
     */
    public void resetTransform() {
        scale = 1.f;
        offsetX = 0.f;
        offsetY = 0.f;
        rotation = 0;
        zOrder = layerIndex = 1;
    }

    public void resetPosition() {
        scale = 1.f;
        offsetX = 0.f;
        offsetY = 0.f;
        rotation = 0;
    }

    public void setCustomName(String customName) {
        updateOriginalPath(this.customName, customName);
        this.customName = customName;
    }

    public void setLabel(String customLabel) {
        updateOriginalPath(this.customLabel, customLabel);
        this.customLabel = customLabel;
    }

    /**
     * A new path starts the cell over: originalPath follows it and both custom name and label are
     * dropped.
     */
    public void setPath(String path) {
        this.path = path;
        this.originalPath = path;
        this.customName = null;
        this.customLabel = null;
    }

    /**
     * A non-null name overwrites originalPath. Null clears it only if it still equals the name
     * being removed: setLabel("/x.jpg") makes originalPath "/x.jpg", then setLabel(null) sets it
     * to null.
     */
    private void updateOriginalPath(String oldName, String newName) {
        if (newName == null) {
            if (!TextUtils.isEmpty(originalPath)) {
                if (originalPath.equals(oldName)) {
                    originalPath = null;
                }
            }
        } else {
            originalPath = newName;
        }
    }

    /**
     * Unchanged means matching a fresh CellRef on the same path: id 0, orientation and rotation 0,
     * zOrder and layerIndex 1, scale 1, quality 2, zero offsets, and no custom name or label.
     */
    public boolean isUnchanged() {
        CellRef defaultItem = new CellRef(path);
        return isSameAs(defaultItem);
    }

    /**
     * Looser than isUnchanged: offsets within 2 either way and rotations in steps of 90 pass, so
     * offsetX 1.5 with rotation 180 gives true while rotation 45 gives false; order, orientation
     * and quality are not checked.
     */
    public boolean isIdentityTransform() {
        if (scale != 1.f)
            return false;
        if (Math.abs(offsetX) > 2)
            return false;
        if (Math.abs(offsetY) > 2)
            return false;
        if (rotation % 90 != 0)
            return false;

        return true;
    }

}
