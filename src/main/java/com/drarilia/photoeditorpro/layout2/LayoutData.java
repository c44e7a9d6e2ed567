/*
 * Holds one parsed layout: its name, four paddings, per-slot point lists and image paths, and a
 * slot count.
 */
package com.drarilia.photoeditorpro.layout2;

import android.graphics.PointF;

import java.util.List;

public class LayoutData {
    public String name;
    public List<List<PointF>> pointGroups;
    public List<String> imagePaths;
    public int slotCount;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
}
