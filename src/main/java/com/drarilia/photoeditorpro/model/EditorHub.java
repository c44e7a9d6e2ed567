/*
 * Holds, as a lazily created singleton, the model state of the current edit: the cell count, the
 * CellRef list, several sub-state objects, a PreferenceState made on demand, the selected index, a
 * default colour and a dirty flag. Getters return the live objects, so callers change the shared
 * state directly. releaseAll resets the sub-states and discards the instance, while
 * resetDecorations resets only the PenState and keeps everything else.
 */
package com.drarilia.photoeditorpro.model;

import android.content.Context;

import com.drarilia.photoeditorpro.filter.FilterType;

import java.util.ArrayList;
import java.util.List;

public class EditorHub {

	private static EditorHub instance;

	public static EditorHub getInstance() {
		if (instance == null) {
			synchronized (EditorHub.class) {
				if (instance == null) {
					instance = new EditorHub();
				}
			}
		}
		return instance;
	}

	/**
	 * A value of 0 means not yet set; getCount turns that into 2.
	 */
	private int count;

	private LayoutInfo canvasEditor = new LayoutInfo();

	private TextState listenerHub = new TextState();

	private List<CellRef> items = new ArrayList<>();

	private MosaicSettings filterTools = new MosaicSettings();

	private PenState decorations = new PenState();

	private ItemListState viewport = new ItemListState();

	private SizeState levels = new SizeState();

	/**
	 * Built on first request by getFragmentHost and bound to the Context passed on that call.
	 */
	private PreferenceState host;

	/**
	 * -1 means no cell is selected; releaseAll restores this value.
	 */
	private int selectedIndex = -1;

	private int defaultColor = FilterType.DEFAULT_COLOR;

	private boolean dirty;

	public void setCount(int count) {
		this.count = count;
	}

	// Falls back to 2 while no count has been set.
	public int getCount() {
		// The fallback is written back, so after this read count is 2 until setCount replaces it,
		// and a later setCount(0) brings the fallback back on the next read.
		if (count == 0) {
			count = 2;
		}
		return count;
	}

	public LayoutInfo getCanvasEditor() {
		return canvasEditor;
	}

	public TextState getListenerHub() {
		return listenerHub;
	}

	public void setItems(List<CellRef> items) {
		// Keeps the caller's list itself, so releaseAll's clear() also empties that caller's list.
		this.items = items;
	}

	public List<CellRef> getItems() {
		return items;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public MosaicSettings getFilterTools() {
		return filterTools;
	}

	public ItemListState getViewport() {
		return viewport;
	}

	public PenState getDecorations() {
		return decorations;
	}

	public SizeState getLevels() {
		return levels;
	}

	public PreferenceState getFragmentHost(Context context) {
        // A null context returns null even when a PreferenceState already exists.
        if (context == null) return null;

        if (host == null) {
            // Later calls with a different context get this same object back.
            host = new PreferenceState(context);
        }
        return host;
    }

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setDefaultColor(int defaultColor) {
		this.defaultColor = defaultColor;
	}

	public int getDefaultColor() {
		return defaultColor;
	}

	public static void releaseAll() {
		if (instance == null) {
			return;
		}
		// With a null item list none of the resets run, but the instance is still discarded below.
		if (instance.getItems() != null) {
			instance.getItems().clear();
			instance.getViewport().reset();
			instance.getDecorations().reset();
			instance.getFilterTools().reset();
			instance.getLevels().reset();
			instance.getCanvasEditor().reset();
			if (instance.host != null) {
				instance.host.reset();
			}
			instance.setSelectedIndex(-1);
		}
		// The next getInstance builds a fresh hub with new sub-states and count back to 0.
		instance = null;
	}

	public static void resetDecorations() {
		if (instance == null) {
			return;
		}
		instance.getDecorations().reset();
	}

}
