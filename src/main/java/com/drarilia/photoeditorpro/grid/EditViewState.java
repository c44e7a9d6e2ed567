/*
 * Holds references to one LayerView's cell state, edit snapshot and four bitmaps, filled by
 * saveState and read back by restoreState.
 */
package com.drarilia.photoeditorpro.grid;

import android.graphics.Bitmap;

import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.GridCell;

public class EditViewState {
	public GridCell shape;
	public CellRef editItem;
	public CellRef editFilter;
	public Bitmap baseBitmap,backupBitmap,filteredBitmap,originalBitmap;
}
