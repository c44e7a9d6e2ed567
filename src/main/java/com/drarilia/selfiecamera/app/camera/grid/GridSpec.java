/*
 * Holds a cell aspect ratio with row and column counts.
 */
package com.drarilia.selfiecamera.app.camera.grid;

public class GridSpec {
	
	public int columns;
	public int row;
	public float aspect;
	
	/**
	 * The second argument sets row and the third sets columns.
	 */
	public GridSpec(float a, int c, int r) {
		aspect = a;
		row = c;
		columns = r;
	}
}
