/*
 * Holds the geometry of one layout cell: a clip path, point and control-point lists, an anchor,
 * position, size, scale, rotation, an outline and a hit region. copy() builds fresh PointF objects
 * for points but shares the other references, while copyFrom shares every reference it copies,
 * including both point lists. copyControlPoints gives an independent list of new PointF objects.
 */
package com.drarilia.photoeditorpro.model;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

public class GridCell extends BaseState {

	public Path clipPath;

	public List<PointF> points = new ArrayList<>();

	public List<PointF> controlPoints = new ArrayList<>();

	public PointF anchor;

	public boolean closed;

	public float x;

	public float y;

	public float width;

	public float height;

	public float scale;

	public int rotate;

	public List<PointF> outline = new ArrayList<>();

	/**
	 * Starts as an empty Region.
	 */
	public Region hitRegion = new Region();

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public BaseState copyState() {
		return copy();
	}

	/**
	 * Takes references rather than copies, so afterwards both cells share the same point lists,
	 * path and region, and moving a point in one also moves it in the other.
	 */
	public void copyFrom(GridCell other) {
		this.clipPath = other.clipPath;
		this.points = other.points;
		this.controlPoints = other.controlPoints;
		this.anchor = other.anchor;
		this.closed = other.closed;
		this.x = other.x;
		this.y = other.y;
		this.width = other.width;
		this.height = other.height;
		this.scale = other.scale;
		this.rotate = other.rotate;
		this.hitRegion = other.hitRegion;
	}

	// Points are copied one by one; the other references are shared.
	public GridCell copy() {
		GridCell copy = new GridCell();
		copy.clipPath = this.clipPath;
		for (PointF p : this.points) {
            PointF np = new PointF(p.x, p.y);
            copy.points.add(np);
        }
		copy.controlPoints = this.controlPoints;
		copy.anchor = this.anchor;
		copy.closed = this.closed;
		copy.x = this.x;
		copy.y = this.y;
		copy.width = this.width;
		copy.height = this.height;
		copy.scale = this.scale;
		copy.rotate = this.rotate;
		copy.hitRegion = this.hitRegion;
		return copy;
	}

	/**
	 * Each PointF is new, so changing the returned points leaves controlPoints untouched.
	 */
	public ArrayList<PointF> copyControlPoints() {
		ArrayList<PointF> out = new ArrayList<>();
        for (PointF p : controlPoints) {
            out.add(new PointF(p.x, p.y));
        }
		return out;
	}

	public boolean matches(GridCell other) {
		return true;
	}
}
