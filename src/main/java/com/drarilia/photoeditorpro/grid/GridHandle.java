package com.drarilia.photoeditorpro.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.GridCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/** grid handle on grid screen */
public class GridHandle {

	
	/** touch bounds, for hit test */
	public RectF 							bounds = new RectF();
	
	protected Bitmap 						bitmap;
	
	/** width of bitmap */
	private int bitmapWidth;
	
	/** height of bitmap */
	private int bitmapHeight;
	
	public float 							left;
	public float 							top;
	
	/** whether handle is visible */
	public boolean 							visible;
	
	/** handle type: 1 and 3 use the vertical icon and move vertical or diagonal lines, 0 and 2 move horizontal or reverse diagonal lines */
	public int 								type;
	
	/** point where grid line starts */
	protected PointF						beginPoint;
	
	/** point where grid line ends */
	protected PointF						endPoint;
	
	/** starting x position of cell */
	private int 							cellStartX;
	
	/** starting y position of cell */
	private int 							cellStartY;
	
	/** cell height */
	private int 							cellHeight;
	
	/** cell width */
	private int 							cellWidth;
	
	/** tells if the grid line is currently being dragged */
	private boolean 						bDragging;
	
	/** stores grid cells that are affected by a drag */
	protected HashSet<GridCell>			dragCells = new HashSet<GridCell>();
	
	/** if it snapped or not */
	protected boolean 						bSnapped = false;
	
	/** drag direction */
	private int 							direction = -1;
	
	/** previous drag direction */
	private int 							oldDir = -2;
	
	/** snap distance */
	private float 							snapDistance = 12f;
	
	private Matrix 							matrix = new Matrix();
	
	private boolean 						bRotated;
	
	private boolean 						linesComputed = false;
	
	private float 							deltaY;
	private float 							deltaX;
	
	private float 							dragOffsetY;
	private float 							dragOffsetX;
	
	private float 							gridSpacing;
	
	
	/**
	 * Construct grid handle
	 * 
	 * @param context context used to load the handle icon
	 * @param type handle type
	 */
	public GridHandle( Context context, int type ){
		
		try{
			
			int res = R.drawable.icon_grid_drag;
			
			// Types 1 and 3 get the vertical icon; any other type keeps the default.
			switch( type ){
				
			case 1:
			case 3:
				res = R.drawable.icon_grid_drag_vertical;
				break;				
			}
			
			BitmapDrawable d = (BitmapDrawable)context.getResources().getDrawable( res );
			
			if( d != null ){
				
				final Bitmap source = d.getBitmap();
				
				if( source != null ){
					
					bitmap = source.copy( source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, false );
				}
			}
		} 
		catch( OutOfMemoryError ex ){
			
			ex.printStackTrace();
		}
		catch ( Exception ex ){
			
			ex.printStackTrace();
		}
		
		// validate bitmap
		
		if( bitmap != null && !bitmap.isRecycled() ){
			
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
		
		this.type = type;
	}
	
	
	/**
	 * Sets the points of the grid line moved by this handle.
	 * 
	 * @param beginPoint point where grid line starts
	 * @param endPoint point where grid line ends
	 */
	public void setLinePoints( PointF beginPoint, PointF endPoint ){
		
		this.beginPoint = beginPoint;
		this.endPoint = endPoint;
	}
	
	
	/**
	 * Sets cell position and dimensions.
	 * 
	 * @param cellWidth cell width
	 * @param cellHeight cell height
	 * @param cellX cell pixel x position
	 * @param cellY cell pixel y position
	 */
	public void setCellFrame(int cellWidth, int cellHeight, int cellX, int cellY){
		
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.cellStartX = cellX;
		this.cellStartY = cellY;
	}
	
	
	/**
	 * Sets the drag offset.
	 * 
	 * @param x horizontal offset
	 * @param y vertical offset
	 */
	public void setDragOrientation( float x, float y ){
		
		this.dragOffsetX = x;
		this.dragOffsetY = y;
	}
	
	
	/**
	 * Recycles handle bitmap.
	 */
	public void recycle(){
		
		if (this.bitmap != null && !this.bitmap.isRecycled()){
			
			// The bitmap is a private copy of the drawable's bitmap, so recycling it does not
			// affect other users of that resource.
			this.bitmap.recycle();
		}
			
		this.bitmap = null;
	}
	
	
	/**
	 * Draws this grid handle to a canvas.
	 * 
	 * @param canvas canvas to draw to
	 */
	public void draw(Canvas canvas){
		
		// make sure the bitmap can be drawn
		
		if ( this.bitmap != null && !this.bitmap.isRecycled() ){
			
			if (this.bRotated){
				
				// The rotation matrix is used for a single frame only. The flag is cleared before
				// drawing, so the next draw is unrotated unless it is set again.
				this.bRotated = false;
				
				canvas.save();
				canvas.concat(this.matrix);
				
				canvas.drawBitmap(this.bitmap, this.left, this.top, null);
				canvas.restore();
				
				this.bounds.set(left, top, left + this.bitmapWidth, top + this.bitmapHeight);
			} 
			else {
			
				// draw to canvas, from top-left corner, fixed axes
				
				canvas.drawBitmap(this.bitmap, this.left, this.top, null);
				
				bounds.set(this.left, this.top, this.left + this.bitmapWidth, this.top + this.bitmapHeight);
			}
			
			// The hit area grows by half the icon width on every side, and vertically too, so it
			// is easier to touch than the drawn icon.
			bounds.inset( -bitmapWidth / 2, -bitmapWidth / 2 );
		}
	}
	
	
	/**
	 * Sets handle x,y position centered at a point.
	 * 
	 * @param x x position to center at
	 * @param y y position to center at
	 * @param clean tell if to refresh the list of cells the current drag screen object includes
	 */
	public void placeAt(float x, float y, boolean clean){
		
		// left and top are the icon's top-left corner, so the icon is drawn centered on the point.
		// With no bitmap loaded the width is 0 and the corner equals the point.
		this.left = x - this.bitmapWidth / 2.0f;
		this.top = y - this.bitmapHeight / 2.0f;
		
		// Snap distance follows the current grid spacing on every placement, so a spacing change
		// takes effect on the next placeAt.
		this.gridSpacing = EditorHub.getInstance().getCanvasEditor().spacing;
		this.snapDistance = gridSpacing + 12;
		
		// re-initialize tool for new screen
		
		if (clean){
			
			// The cached cell set and the direction state belong to one line on one screen, so
			// they are cleared when the handle is moved to a new line.
			dragCells.clear();
			direction = -1;
			oldDir = -2;
		}
	}
	
	
	/**
	 * Resets snap cells list for a new grid screen object.
	 */
	public void cleanCells(){
		
		this.dragCells.clear();
	}
	
	
	/**
	 * Processes touch point drag by moving the grid line to the touch point.
	 * 
	 * @param x view space touch x position
	 * @param y view space touch y position
	 * @param drag tells if it is dragging or not
	 * @return true if a moved point came within snap distance of its opposite point
	 */
	public synchronized boolean onDrag(float x, float y, boolean drag){
		
		float pctX;
		float pctY;
		
		this.bDragging = drag;
		
		switch(this.type){
		
		case 0:
		case 3:
			
			// Types 0 and 3 subtract the drag offset and types 1 and 2 add it, so handles on
			// opposite sides map the touch the same distance from the line.
			x = x - this.dragOffsetX - this.cellStartX - 2; // 2 pixel margin
			y = y - this.dragOffsetY - this.cellStartY - 2;
			
			break;
			
		case 1:
		case 2:
			
			x = x + this.dragOffsetX - this.cellStartX - 2;
			y = y + this.dragOffsetY - this.cellStartY - 2;
			
			break;
		}
		
		// get percentage of grid line
		
		pctX = x * 100.0f / this.cellWidth;
		pctY = y * 100.0f / this.cellHeight;
		
		switch (this.type){
		
		case 0: // horizontal or reverse diagonal line
			
			// top is the handle's pixel position, while y here is already shifted by the cell
			// origin and offsets. direction only records a side and feeds oldDir; the move itself
			// does not use it.
			if (y < top){
				
				direction = 0;
			} 
			else {
				
				direction = 1;
			}
			
			this.deltaX = this.endPoint.x - this.beginPoint.x;
			this.deltaY = this.endPoint.y - this.beginPoint.y;
			
			// A line with either delta 0 is axis-aligned. Horizontal handles use the begin y as
			// the line, so all points at that y move to pctY.
			if ( this.deltaX == 0 || this.deltaY == 0 ){
				
				// no slope
				
				this.bSnapped = this.snapToHorizontalLine( this.beginPoint.y, pctY );
			}
			else {
				
				// calculate slope m and y-intercept b
				
				final float m = this.deltaY / this.deltaX;
				final float b = this.beginPoint.y - this.beginPoint.x * m;
				// Intercepts are compared in percent space while b comes from the stored points,
				// so both must use the same 0..100 scale. Example: slope 1 and touch at (40%, 55%)
				// gives lb = 15.
				final float lb = pctY - pctX * m; // y-intercept through the touch point
				
				this.bSnapped = this.snapToReverseDiagonal( m, b, lb );
			}
			
			
			break;
			
		case 1: // vertical or diagonal line
			
			if (x < left){
				
				direction = 2;
			} 
			else {
				
				direction = 3;
			}
			
			this.deltaX = this.endPoint.x - this.beginPoint.x;
			this.deltaY = this.endPoint.y - this.beginPoint.y;
			
			if ( this.deltaX == 0 || this.deltaY == 0 ){
				
				// no slope
				
				this.bSnapped = this.snapToVerticalLine( this.beginPoint.x, pctX );
			}
			else {
				
				// calculate slope m and y-intercept b
				
				final float m = this.deltaY / this.deltaX;
				final float b = this.beginPoint.y - this.beginPoint.x * m;
				final float lb = pctY - pctX * m; // y-intercept through the touch point
				
				this.bSnapped = this.snapToDiagonal( m, b, lb );
			}
			
			
			break;
			
		case 2: // horizontal or reverse diagonal line
			
			if (y < top){
				
				direction = 4;
			} 
			else {
				
				direction = 5;
			}
			
			this.deltaX = this.endPoint.x - this.beginPoint.x;
			this.deltaY = this.endPoint.y - this.beginPoint.y;
			
			if ( this.deltaX == 0 || this.deltaY == 0 ){
				
				// no slope
				
				this.bSnapped = this.snapToHorizontalLine( this.beginPoint.y, pctY );
			}
			else {
			
				// calculate slope m and y-intercept b
				
				final float m = this.deltaY / this.deltaX;
				final float b = this.beginPoint.y - this.beginPoint.x * m;
				final float lb = pctY - pctX * m; // y-intercept through the touch point
				
				this.bSnapped = this.snapToReverseDiagonal( m, b, lb );
			}
			
			
			break;
			
		case 3: // vertical or diagonal line
			
			if (x < left){
				
				direction = 6;
			} 
			else {
				
				direction = 7;
			}
			
			this.deltaX = this.endPoint.x - this.beginPoint.x;
			this.deltaY = this.endPoint.y - this.beginPoint.y;
			
			if ( this.deltaX == 0 || this.deltaY == 0 ){
				
				// no slope
				
				this.bSnapped = this.snapToVerticalLine( this.beginPoint.x, pctX );
			}
			else {
				
				// calculate slope m and y-intercept b
				
				final float m = this.deltaY / this.deltaX;
				final float b = this.beginPoint.y - this.beginPoint.x * m;
				final float lb = pctY - pctX * m; // y-intercept through the touch point
				
				this.bSnapped = this.snapToDiagonal( m, b, lb );
			}
			
			
			break;
		}
		
		return this.bSnapped;
	}
	
	
	/**
	 * Moves grid points on a vertical line.
	 * 
	 * @param x line x position
	 * @param px new x position in percent
	 * @return true if a moved point came within snap distance of its opposite point
	 */
	private boolean snapToVerticalLine(float x, float px) {
		
		// get cells matching current point
				
		if (this.dragCells.size() == 0){
		
			// count matching points per y coordinate
			
			final HashMap<Float, Integer> cellsY = new HashMap<Float, Integer>();
			
			// get list of cells that match line point
			
			for (CellRef rcell : EditorHub.getInstance().getItems()){
				
				GridCell cell = rcell.filter;
				
				// match all grid points
				
				for (PointF point : cell.controlPoints) {
					
					// The 0.5 tolerance is in percent units, so points count as matching if they
					// differ by less than half a percent of the grid.
					if (Math.abs( point.x - x ) < 0.5 ){
						
						// x match
						
						this.dragCells.add(cell);
						
						if ( cellsY.containsKey(point.y) ){
							
							int count = cellsY.get(point.y) + 1;
							
							cellsY.put(point.y, count);
						}
						else {
							
							cellsY.put(point.y, 1);
						}
					}
				}
			}
			
			// keep only cells connected to the line through shared points
			
			HashSet<GridCell> possibleSnapCells = new HashSet<GridCell>();
			
			HashSet<PointF> linePoints = new HashSet<PointF>();
			linePoints.add(this.beginPoint);
			linePoints.add(this.endPoint);
			
			int size = this.dragCells.size();
			int next = 0;
			
			// Flood fill from the line's two end points. A cell joins when any of its points lies
			// within 0.5 of an already collected point, and then its points are added too. The
			// loop stops when every candidate is collected or a pass adds nothing.
			do{
				
				next = possibleSnapCells.size();
				
				for (GridCell gridCell : this.dragCells){
					
					boolean failed = false;
					
					// check whether the cell shares a point with the collected line points
					
					for (PointF point : gridCell.controlPoints){
						
						if (!failed){
						
							for (PointF testPoint : linePoints) {
								
								if (Math.abs( point.x - testPoint.x ) < 0.5 && Math.abs( point.y - testPoint.y ) < 0.5 ){
									
									possibleSnapCells.add(gridCell);
									failed = true;
									break;
								}
							}
						}
					}
					
					if ( failed ){
						
						// append this cell's grid points to the list of possible points
						
						for ( PointF point : gridCell.controlPoints ){
							
							linePoints.add(point);
						}
					}
				}
				
				int count = possibleSnapCells.size();
				
				// remove collected cells from the drag cells so they are not tested again
				
				this.dragCells.removeAll(possibleSnapCells);
				
				// next holds the size before this pass, so next == count means no progress. This
				// bound ends the loop even when some candidates can never connect.
				if (count == size || next == count){
					
					break;
				}
			}
			while(true);
			
			// Candidates that never connected are dropped here because the set is replaced by the
			// connected ones.
			this.dragCells = possibleSnapCells;
			
			// remove cells outside the range of the line
			
			final Iterator<Float> ys = cellsY.keySet().iterator();
			
			while (ys.hasNext() ){
				
				float startY = ys.next();
				
				// coordinates hit by exactly four points limit the affected range
				
				if ( cellsY.get(startY) == 4 ){
					
					for (float endY : cellsY.keySet()){
						
						if ( startY <= this.beginPoint.y && endY < startY ){
							
							// remove cells before this point
							
							Iterator<GridCell> cellItr = this.dragCells.iterator();
							
							HashSet<GridCell> removableCells = new HashSet<GridCell>();
							
							while ( cellItr.hasNext() ){
								
								GridCell cell = cellItr.next();
								
								// ignore freehand cells!
								
								if ( !cell.closed ) {
								
									// remove cells touching endY
									
									for ( PointF point : cell.controlPoints ){
										
										if ( Math.abs( point.y - endY ) < 0.5 ){
											
											removableCells.add(cell);
											break;
										}
									}
								}
							}
							
							this.dragCells.removeAll(removableCells);
						}
						
						if ( startY >= this.endPoint.y && endY > startY ){
							
							// remove cells after this point
							
							Iterator<GridCell> cellItr = this.dragCells.iterator();
							
							HashSet<GridCell> removableCells = new HashSet<GridCell>();
							
							while ( cellItr.hasNext() ){
								
								GridCell cell = cellItr.next();
								
								// ignore freehand cells!
								
								if ( !cell.closed ) {
								
									// remove cells touching endY
									
									for ( PointF point : cell.controlPoints ){
										
										if ( Math.abs( point.y - endY ) < 0.5 ){
											
											removableCells.add(cell);
											break;
										}
									}
								}
							}
							
							this.dragCells.removeAll(removableCells);
						}
					}
				}
			}
		}
			
		// move the matching points of each cell
		
		for (GridCell cell : this.dragCells) {
			
			// Points are moved on a copy and stored as pendingPoints, so an early snap return
			// leaves this and later cells unchanged for this drag step.
			final ArrayList<PointF> gridPoints = cell.copyControlPoints();
			// Assumes at least four points in the order used below. Each moved point is paired
			// with the one sharing its edge (1-2 and 3-4 here), which gives the edge direction and
			// the snap separation.
			final PointF point1 = gridPoints.get( 0 );
			final PointF point2 = gridPoints.get( 1 );
			final PointF point3 = gridPoints.get( 2 );
			final PointF point4 = gridPoints.get( 3 );
			
			if (Math.abs( point1.x - x ) < 0.5f ){
				
				// transform point 1
				
				if (this.snapPointX(point1, point2, px)){
					
					// Returning here skips applyCells, so cells already processed keep
					// pendingPoints that were never applied; the next applyCells call overwrites
					// them.
					return true;
				}
			}
			
			if (Math.abs( point2.x - x ) < 0.5f ){
				
				// transform point 2
				
				if (this.snapPointX(point2, point1, px)){
					
					return true;
				}
			}
			
			if (Math.abs( point3.x - x ) < 0.5f ){
				
				// transform point 3
				
				if (this.snapPointX(point3, point4, px)){
					
					return true;
				}
			}
			
			if (Math.abs( point4.x - x ) < 0.5f ){
				
				// transform point 4
				
				if (this.snapPointX(point4, point3, px)){
					
					return true;
				}
			}
			
			// store moved points to apply below
			
			cell.outline = gridPoints;
		}
		
		// apply moved points to the cells
		
		this.applyCells();
		
		return false;
	}
	
	
	/**
	 * Moves grid points on a horizontal line.
	 * 
	 * @param y line y position
	 * @param py new y position in percent
	 * @return true if a moved point came within snap distance of its opposite point
	 */
	private boolean snapToHorizontalLine(float y, float py){
		
		// get cells matching current point
		
		if (this.dragCells.size() == 0){
		
			// count matching points per x coordinate
			
			final HashMap<Float, Integer> cellsX = new HashMap<Float, Integer>();
			
			// get list of cells that match line point
			
			for (CellRef rcell : EditorHub.getInstance().getItems()){
				
				GridCell cell = rcell.filter;
				
				// match all grid points
				
				for ( PointF point : cell.controlPoints ){
					
					if (Math.abs( point.y - y ) < 0.5f ){
						
						// y match
						
						this.dragCells.add(cell);
						
						if ( cellsX.containsKey(point.x) ){
							
							int count = cellsX.get(point.x) + 1;
							
							cellsX.put(point.x, count);
						}
						else {
							
							cellsX.put(point.x, 1);
						}
					}
				}
			}
			
			// keep only cells connected to the line through shared points

			HashSet<GridCell> possibleSnapCells = new HashSet<GridCell>();
			
			HashSet<PointF> linePoints = new HashSet<PointF>();
			linePoints.add(this.beginPoint);
			linePoints.add(this.endPoint);
			
			int size = this.dragCells.size();
			int next = 0;
			
			do{
				
				next = possibleSnapCells.size();
				
				for ( GridCell gridCell : this.dragCells ){
					
					boolean failed = false;
					
					// check whether the cell shares a point with the collected line points
					
					for ( PointF point : gridCell.controlPoints ){
						
						if ( !failed ){
							
							for ( PointF testPoint : linePoints ){
								
								if ( Math.abs( point.x - testPoint.x ) < 0.5 && Math.abs( point.y - testPoint.y ) < 0.5 ){
									
									possibleSnapCells.add(gridCell);
									failed = true;
									break;
								}
							}
						}
					}
					
					if ( failed ){
						
						// append this cell's grid points to the list of possible points
						
						for ( PointF point : gridCell.controlPoints ){
							
							linePoints.add(point);
						}
					}
				}
				
				int count = possibleSnapCells.size();
				
				// remove collected cells from the drag cells so they are not tested again
				
				this.dragCells.removeAll(possibleSnapCells);
				
				if ( count == size || next == count ){
					
					break;
				}
			}
			while ( true );
			
			this.dragCells = possibleSnapCells;
			
			// remove cells outside the range of the line
			
			final Iterator<Float> xs = cellsX.keySet().iterator();
			
			while (xs.hasNext() ){
				
				float startX = xs.next();
				
				// coordinates hit by exactly four points limit the affected range
				
				if ( cellsX.get(startX) == 4 ){
					
					for (float endX : cellsX.keySet()){
						
						if ( startX <= this.beginPoint.x && endX < startX ){
							
							// remove cells before this point
							
							Iterator<GridCell> cellItr = this.dragCells.iterator();
							
							HashSet<GridCell> removableCells = new HashSet<GridCell>();
							
							while ( cellItr.hasNext() ){
								
								GridCell cell = cellItr.next();
								
								// ignore freehand cells!
								
								if ( !cell.closed ) {
								
									// remove cells touching endX
									
									for ( PointF point : cell.controlPoints ){
										
										if ( Math.abs( point.x - endX ) < 0.5 ){
											
											removableCells.add(cell);
											break;
										}
									}
								}
							}
							
							this.dragCells.removeAll(removableCells);
						}
						
						if ( startX >= this.endPoint.x && endX > startX ){
							
							// remove cells after this point
							
							Iterator<GridCell> cellItr = this.dragCells.iterator();
							
							HashSet<GridCell> removableCells = new HashSet<GridCell>();
							
							while ( cellItr.hasNext() ){
								
								GridCell cell = cellItr.next();
								
								// ignore freehand cells!
								
								if ( !cell.closed ) {
								
									// remove cells touching endX
									
									for ( PointF point : cell.controlPoints ){
										
										if ( Math.abs( point.x - endX ) < 0.5 ){
											
											removableCells.add(cell);
											break;
										}
									}
								}
							}
							
							this.dragCells.removeAll(removableCells);
						}
					}
				}
			}
		}
		
		// move the matching points of each cell
	
		for (GridCell cell : this.dragCells) {
			
			final ArrayList<PointF> gridPoints = cell.copyControlPoints();
			// For horizontal moves the pairs are 1-4 and 2-3, so each point slides along the edge
			// running across the line.
			final PointF point1 = gridPoints.get( 0 );
			final PointF point2 = gridPoints.get( 1 );
			final PointF point3 = gridPoints.get( 2 );
			final PointF point4 = gridPoints.get( 3 );
			
			if (Math.abs( point1.y - y ) < 0.5f ){
				
				// transform point 1
				
				if (this.snapPointY(point1, point4, py)){
					
					return true;
				}
			}
			
			if (Math.abs( point2.y - y ) < 0.5f ){
				
				// transform point 2
				
				if (this.snapPointY(point2, point3, py)){
					
					return true;
				}
			}
			
			if (Math.abs( point3.y - y ) < 0.5f ){
				
				// transform point 3
				
				if (this.snapPointY(point3, point2, py)){
					
					return true;
				}
			}
			
			if (Math.abs( point4.y - y ) < 0.5f ){
				
				// transform point 4
				
				if (this.snapPointY(point4, point1, py)){
					
					return true;
				}
			}
			
			// store moved points to apply below
			
			cell.outline = gridPoints;
		}
		
		// apply moved points to the cells
		
		this.applyCells();
		
		return false;
	}
	
	
	/**
	 * Moves grid points on a diagonal line.
	 * 
	 * @param m slope of the line
	 * @param b y-intercept of the line
	 * @param toB y-intercept of the new line
	 * @return true if a moved point came within snap distance of its opposite point
	 */
	private boolean snapToDiagonal(float m, float b, float toB){
		
		// get cells matching current point
		
		if (this.dragCells.size() == 0){
		
			// count matching points per y coordinate
			
			final HashMap<Float, Integer> cellsY = new HashMap<Float, Integer>();
			
			// get list of cells that match line point
			
			for (CellRef rcell : EditorHub.getInstance().getItems()){
				
				GridCell cell = rcell.filter;
				int pointsOnLine = 0;
				
				// match all grid points
				
				for (PointF point : cell.controlPoints) {
					
					float testApex = point.x * m + b; // y on the line at this x
					
					if (Math.abs( point.y - testApex ) < 0.5 ){
						
						// y-intercept match
						pointsOnLine++;
						
						// A diagonal cell counts only when two of its points lie on the line, so a
						// cell touching it at a single corner is not moved.
						if (pointsOnLine == 2){
							
							// the cell needs two points on the line
							
							this.dragCells.add(cell);
						}
						
						if ( cellsY.containsKey(point.y) ){
							
							int count = cellsY.get(point.y) + 1;
							
							cellsY.put(point.y, count);
						}
						else {
							
							cellsY.put(point.y, 1);
						}
					}
				}
			}
			
			// keep only cells connected to the line through shared points
			
			HashSet<GridCell> possibleSnapCells = new HashSet<GridCell>();
			
			HashSet<PointF> linePoints = new HashSet<PointF>();
			linePoints.add(this.beginPoint);
			linePoints.add(this.endPoint);
			
			int size = this.dragCells.size();
			int next = 0;
			
			do{
				
				next = possibleSnapCells.size();
				
				for (GridCell gridCell : this.dragCells){
					
					boolean failed = false;
					
					// check whether the cell shares a point with the collected line points
					
					for (PointF point : gridCell.controlPoints){
						
						if (!failed){
						
							for (PointF testPoint : linePoints) {
								
								if (Math.abs( point.x - testPoint.x ) < 0.5 && Math.abs( point.y - testPoint.y ) < 0.5 ){
									
									possibleSnapCells.add(gridCell);
									failed = true;
									break;
								}
							}
						}
					}
					
					if ( failed ){
						
						// append this cell's grid points to the list of possible points
						
						for ( PointF point : gridCell.controlPoints ){
							
							linePoints.add(point);
						}
					}
				}
				
				int count = possibleSnapCells.size();
				
				// remove collected cells from the drag cells so they are not tested again
				
				this.dragCells.removeAll(possibleSnapCells);
				
				if ( count == size || next == count ){
					
					break;
				}
			}
			while(true);
			
			this.dragCells = possibleSnapCells;
			
			// remove cells outside the range of the line
			
			final Iterator<Float> ys = cellsY.keySet().iterator();
			
			// get min and max points depending on direction of line
			
			PointF min;
			PointF max;
			
			// Begin and end points can come in either order for diagonals, so the range is ordered
			// by y before pruning.
			if (this.beginPoint.y > this.endPoint.y){
				
				min = this.endPoint;
				max = this.beginPoint;
			} 
			else {
				
				min = this.beginPoint;
				max = this.endPoint;
			}
			
			while (ys.hasNext() ){
				
				float startY = ys.next();
				
				// coordinates hit by exactly four points limit the affected range
				
				if ( cellsY.get(startY) == 4 ){
					
					for (float endY : cellsY.keySet()){
						
						if ( startY <= min.y && endY < startY ){
							
							// remove cells before this point
							
							Iterator<GridCell> cellItr = this.dragCells.iterator();
							
							HashSet<GridCell> removableCells = new HashSet<GridCell>();
							
							while ( cellItr.hasNext() ){
								
								GridCell cell = cellItr.next();
								
								// remove cells touching endY
								
								for (PointF point : cell.controlPoints){
									
									// Unlike the axis cases, this prune uses exact float equality,
									// and freehand cells are not exempt.
									if ( point.y == endY ){
										
										removableCells.add(cell);
										break;
									}
								}
							}
							
							this.dragCells.removeAll(removableCells);
						}
						
						if ( startY >= max.y && endY > startY ){
							
							// remove cells after this point
							
							Iterator<GridCell> cellItr = this.dragCells.iterator();
							
							HashSet<GridCell> removableCells = new HashSet<GridCell>();
							
							while ( cellItr.hasNext() ){
								
								GridCell cell = cellItr.next();
								
								// remove cells touching endY
								
								for ( PointF point : cell.controlPoints){
									
									if ( point.y == endY ){
										
										removableCells.add(cell);
										break;
									}
								}
							}
							
							this.dragCells.removeAll(removableCells);
						}
					}
				}
			}
		}
		
		// move the matching points of each cell
	
		for (GridCell cell : this.dragCells) {
			
			final ArrayList<PointF> gridPoints = cell.copyControlPoints();
			final PointF point1 = gridPoints.get( 0 );
			final PointF point2 = gridPoints.get( 1 );
			final PointF point3 = gridPoints.get( 2 );
			final PointF point4 = gridPoints.get( 3 );
			
			if ( Math.abs( point1.y - (m * point1.x + b) ) < 0.5f ){
				
				// transform point 1
				
				if ( this.snapPointToLine(point1, point2, m, toB) ){
					
					return true;
				}
			}
			
			if ( Math.abs( point2.y - (m * point2.x + b ) ) < 0.5f ){
				
				// transform point 2
				
				if ( this.snapPointToLine(point2, point1, m, toB) ){
					
					return true;
				}
			}
			
			if ( Math.abs( point3.y - (m * point3.x + b ) ) < 0.5f ){
				
				// transform point 3
				
				if ( this.snapPointToLine(point3, point4, m, toB) ){
					
					return true;
				}
			}
			
			if ( Math.abs( point4.y - (m * point4.x + b ) ) < 0.5f ){
				
				// transform point 4
				
				if ( this.snapPointToLine(point4, point3, m, toB) ){
					
					return true;
				}
			}
			
			// store moved points to apply below
			
			cell.outline = gridPoints;
		}
		
		// apply moved points to the cells
		
		this.applyCells();
		
		return false;
	}
	
	
	/**
	 * Moves grid points on a reverse diagonal line.
	 * 
	 * @param m slope of the line
	 * @param b y-intercept of the line
	 * @param toB y-intercept of the new line
	 * @return true if a moved point came within snap distance of its opposite point
	 */
	private boolean snapToReverseDiagonal(float m, float b, float toB){
		
		// get cells matching current point
		
		if (this.dragCells.size() == 0){
		
			// count matching points per y coordinate
			
			final HashMap<Float, Integer> cellsY = new HashMap<Float, Integer>();
			
			// get list of cells that match line point
			
			for (CellRef rcell : EditorHub.getInstance().getItems()){
				
				GridCell cell = rcell.filter;
				int count1 = 0;
				
				// match all grid points
				
				for (PointF point : cell.controlPoints){
					
					float testApex = point.x * m + b; // y on the line at this x
					
					if (Math.abs( point.y - testApex ) < 0.5 ){

						// y-intercept match
						count1++;
						
						if (count1 == 2){
							
							// the cell needs two points on the line
							
							this.dragCells.add(cell);
						}
						
						if ( cellsY.containsKey(point.y) ){
							
							int count = cellsY.get(point.y) + 1;
							
							cellsY.put(point.y, count);
						}
						else {
							
							cellsY.put(point.y, 1);
						}
					}
				}
			}
			
			// keep only cells connected to the line through shared points
			
			HashSet<GridCell> possibleSnapCells = new HashSet<GridCell>();
			
			HashSet<PointF> linePoints = new HashSet<PointF>();
			linePoints.add(this.beginPoint);
			linePoints.add(this.endPoint);
			
			int size = this.dragCells.size();
			int next = 0;
			
			do {
				
				next = possibleSnapCells.size();
				
				for (GridCell gridCell : this.dragCells){
					
					boolean failed = false;
					
					// check whether the cell shares a point with the collected line points
					
					for (PointF point : gridCell.controlPoints){
						
						if (!failed){
						
							for (PointF testPoint : linePoints) {
								
								if (Math.abs( point.x - testPoint.x ) < 0.5 && Math.abs( point.y - testPoint.y ) < 0.5 ){
									
									possibleSnapCells.add(gridCell);
									failed = true;
									break;
								}
							}
						}
					}
					
					if ( failed ){
						
						// append this cell's grid points to the list of possible points
						
						for (PointF point : gridCell.controlPoints){
							
							linePoints.add(point);
						}
					}
				}
				
				int count = possibleSnapCells.size();
				
				// remove collected cells from the drag cells so they are not tested again
				
				this.dragCells.removeAll(possibleSnapCells);
				
				if (count == size || next == count){
					
					break;
				}
			} 
			while (true);
			
			this.dragCells = possibleSnapCells;
			
			// remove cells outside the range of the line
			
			final Iterator<Float> ys = cellsY.keySet().iterator();
			
			// get min and max points depending on direction of line
			
			PointF min;
			PointF max;
			
			if (this.beginPoint.y > this.endPoint.y){
				
				min = this.endPoint;
				max = this.beginPoint;
			} 
			else {
				
				min = this.beginPoint;
				max = this.endPoint;
			}
			
			while (ys.hasNext() ){
				
				float startY = ys.next();
				
				// coordinates hit by exactly four points limit the affected range
				
				if ( cellsY.get(startY) == 4 ){
					
					for (float endY : cellsY.keySet()){
						
						if ( startY <= min.y && endY < startY ){
							
							// remove cells before this point
							
							Iterator<GridCell> cellItr = this.dragCells.iterator();
							
							HashSet<GridCell> removableCells = new HashSet<GridCell>();
							
							while ( cellItr.hasNext() ){
								
								GridCell cell = cellItr.next();
								
								// remove cells touching endY
								
								for (PointF point : cell.controlPoints){
									
									if ( point.y == endY ){
										
										removableCells.add(cell);
										break;
									}
								}
							}
							
							this.dragCells.removeAll(removableCells);
						}
						
						if ( startY >= max.y && endY > startY ){
							
							// remove cells after this point
							
							Iterator<GridCell> cellItr = this.dragCells.iterator();
							
							HashSet<GridCell> removableCells = new HashSet<GridCell>();
							
							while ( cellItr.hasNext() ){
								
								GridCell cell = cellItr.next();
								
								// remove cells touching endY
								
								for ( PointF point : cell.controlPoints){
									
									if ( point.y == endY ){
										
										removableCells.add(cell);
										break;
									}
								}
							}
							
							this.dragCells.removeAll(removableCells);
						}
					}
				}
			}
		}
		
		// move the matching points of each cell
	
		for ( GridCell cell : this.dragCells ) {
			
			final ArrayList<PointF> gridPoints = cell.copyControlPoints();
			// Reverse diagonal moves use the 1-4 and 2-3 pairs and a vertical separation, unlike
			// snapToDiagonal.
			final PointF point1 = gridPoints.get( 0 );
			final PointF point2 = gridPoints.get( 1 );
			final PointF point3 = gridPoints.get( 2 );
			final PointF point4 = gridPoints.get( 3 );
			
			if ( Math.abs( point1.y - (m * point1.x + b) ) < 0.5f ){
				
				// transform point 1
				
				if ( this.snapPointToLineAlt(point1, point4, m, toB) ){
					
					return true;
				}
			}
			
			if ( Math.abs( point2.y - (m * point2.x + b ) ) < 0.5f ){
				
				// transform point 2
				
				if ( this.snapPointToLineAlt(point2, point3, m, toB) ){
					
					return true;
				}
			}
			
			if ( Math.abs( point3.y - (m * point3.x + b ) ) < 0.5f ){
				
				// transform point 3
				
				if ( this.snapPointToLineAlt(point3, point2, m, toB) ){
					
					return true;
				}
			}
			
			if ( Math.abs( point4.y - (m * point4.x + b ) ) < 0.5f ){
				
				// transform point 4
				
				if ( this.snapPointToLineAlt(point4, point1, m, toB) ){
					
					return true;
				}
			}
			
			// store moved points to apply below
			
			cell.outline = gridPoints;
		}
		
		// apply moved points to the cells
		
		this.applyCells();
		
		return false;
	}
	
	
	/**
	 * Moves a grid point to a new x position along its edge.
	 * @param point grid point to move
	 * @param opposite opposing point
	 * @param px new x position
	 * @return true if the point is within snap distance of the opposite point
	 */
	private boolean snapPointX( PointF point, PointF opposite, float px ){
		
		// get slope m and y-intercept b
		
		final float deltaX = opposite.x - point.x;
		final float deltaY = opposite.y - point.y;
		
		// When deltaX is 0 this divides by zero and m becomes infinite or NaN; it is only used
		// inside the guard below, which skips that case.
		final float m = deltaY / deltaX;
		final float b = point.y - point.x * m;
		
		point.x = px;
		
		// Only sloped edges move y with x; on an axis-aligned edge only x changes.
		if ( deltaX != 0 && deltaY != 0 ){
		
			// keep the point on its edge
			
			point.y = m * point.x + b;
		}
		
		// distance left to the opposite point
		
		final float separation = deltaX > 0 ? ( opposite.x - point.x ) : ( point.x - opposite.x );
		
		// snapDistance is the grid spacing plus 12, set in placeAt, so wider spacing snaps sooner.
		return separation < this.snapDistance;
	}
	
	
	/**
	 * Moves a grid point to a new y position along its edge.
	 * @param point grid point to move
	 * @param opposite opposing point
	 * @param py new y position
	 * @return true if the point is within snap distance of the opposite point
	 */
	private boolean snapPointY( PointF point, PointF opposite, float py ){
		
		// get slope m and y-intercept b
		
		final float deltaX = opposite.x - point.x;
		final float deltaY = opposite.y - point.y;
		
		// When deltaX or deltaY is 0, m is infinite, zero or NaN; the guard below keeps the x
		// recompute from using it.
		final float m = deltaY / deltaX;
		final float b = point.y - point.x * m;
		
		point.y = py;
		
		// Only sloped edges move x with y; dividing by a zero slope would send x to infinity.
		if ( deltaX != 0 && deltaY != 0 ){
		
			// keep the point on its edge
			
			point.x = (point.y - b ) / m;
		}
		
		// distance left to the opposite point
		
		final float separation = deltaY > 0 ? ( opposite.y - point.y ) : ( point.y - opposite.y );
		
		return separation < this.snapDistance;
	}
	
	
	/**
	 * Moves a grid point along its edge onto a new line.
	 * 
	 * @param point grid point to move
	 * @param opposite opposing point
	 * @param m slope of new line
	 * @param b y-intercept of new line
	 * @return true if the point is within horizontal snap distance of the opposite point
	 * 
	 * NOTE: THIS SNAP METHOD USES THE DRAWING EQUATION b = y - mx.
	 */
	private boolean snapPointToLine(PointF point, PointF opposite, float m, float b){
		
		// get slope m and y-intercept b
		
		final float deltaX = opposite.x - point.x;
		final float deltaY = opposite.y - point.y;
		
		if ( deltaX == 0 ){
			
			// point on vertical line
			
			point.y = m * point.x + b;
		}
		else if ( deltaY == 0 ){
			
			// point on horizontal line
			
			point.x = (point.y - b) / m;	
		}
		else {
		
			// get slope of original line
			
			final float om = deltaY / deltaX;
			
			// Intersects the point's own edge (slope om through the point) with the new line y =
			// m*x + b: solving m*x + b = om*x + (y - om*x0) gives x = (y - om*x0 - b) / (m - om).
			// Parallel slopes (m == om) divide by zero.
			point.x = (point.y - point.x * om - b) / (m - om);	
			point.y = m * point.x + b;
		}
		
		// distance left to the opposite point
		
		final float separation = deltaX > 0 ? ( opposite.x - point.x ) : deltaX < 0 ? ( point.x - opposite.x ) : deltaY > 0 ? ( opposite.y - point.y ) : ( point.y - opposite.y );
			
		if ( separation < this.snapDistance ){
				
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Moves a grid point along its edge onto a new line.
	 * 
	 * @param point grid point to move
	 * @param opposite opposing point
	 * @param m slope of new line
	 * @param b y-intercept of new line
	 * @return true if the point is within vertical snap distance of the opposite point
	 * 
	 * NOTE: THIS SNAP METHOD USES THE DRAWING EQUATION b = y - mx.
	 */
	private boolean snapPointToLineAlt(PointF point, PointF opposite, float m, float b){
		
		// get slope m and y-intercept b
		
		final float deltaX = opposite.x - point.x;
		final float deltaY = opposite.y - point.y;
		
		if ( deltaX == 0){
			
			// point on vertical line
			
			point.y = m * point.x + b;
		}
		else if ( deltaY == 0 ){
			
			// point on horizontal line
			
			point.x = (point.y - b) / m;	
		}
		else {
		
			// get slope of original line
			
			final float om = deltaY / deltaX;
			
			// Same edge and new-line intersection as the diagonal case: x = (y - om*x0 - b) / (m -
			// om), then y is taken from the new line so the point lies exactly on it.
			point.x = (point.y - point.x * om - b) / (m - om);	
			point.y = m * point.x + b;
		}
		
		// distance left to the opposite point
		
		final float separation = deltaY > 0 ? ( opposite.y - point.y ) : deltaY < 0 ? ( point.y - opposite.y ) : deltaX > 0 ? ( opposite.x - point.x ) : ( point.x - opposite.x );
			
		if ( separation < this.snapDistance ){
				
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Updates affected cells bounds and compute dimensions
	 * @param cells cells to update
	 */
	private void updateCells(HashSet<GridCell> cells){
		
		for (GridCell cell : cells){
			
			// points is rebuilt from scratch every update, so it always mirrors the current
			// points relative to the bounding box corner.
			cell.points.clear();
			// Starting bounds assume points lie within 0..100; a point outside this range still
			// widens them because the checks are plain comparisons.
			float maxX = 0;
			float minX = 100;
			float maxY = 0;
			float minY = 100;
			
			// compute dimensions
			
			for (PointF point : cell.controlPoints){
				
				if (point.x > maxX) maxX = point.x;
				if (point.x < minX) minX = point.x;
				
				if (point.y > maxY) maxY = point.y;
				if (point.y < minY) minY = point.y;
			}
			
			// set bounds and center point
			
			this.computeCellBounds(cell, maxX, minX, maxY, minY);
		}
		
		if ( !this.linesComputed ){
			
			this.linesComputed = true;
		}
	}
	
	
	private void computeCellBounds(GridCell cell, float maxX, float minX, float maxY, float minY){
		
		// set bounds and center point
		
		cell.width = maxX - minX;
		cell.height = maxY - minY;
		cell.x = minX;
		cell.y = minY;
		
		if (cell.closed){
			
			// center point of freehand cells is the mean of their points
			
			float centerX = 0;
			float centerY = 0;
			
			for (PointF normalized_point : cell.controlPoints){
				
				float nX = normalized_point.x - minX;
				float nY = normalized_point.y - minY;	
				
				centerX += nX;
				centerY += nY;
			
				cell.points.add(new PointF( nX, nY ));
			}
			
			// Divides by the point count; a freehand cell with no points gets a NaN center.
			cell.anchor = new PointF( centerX / cell.controlPoints.size(), centerY / cell.controlPoints.size() );
		}
		else {
		
			for (PointF point : cell.controlPoints){
			
				cell.points.add(new PointF(point.x - minX, point.y - minY));
			}
			
			// Non-freehand centers are the bounding box middle, relative to cell.x and cell.y.
			cell.anchor = new PointF(cell.width / 2.0f, cell.height / 2.0f);		
		}
	}
	
	
	/**
	 * Applies the moved grid points to the affected cells
	 */
	private void applyCells(){
		
		// apply the new grid points
		
		for (GridCell cell : this.dragCells){
			
			// Every cell in dragCells must have pendingPoints set here; otherwise its points
			// become null.
			cell.controlPoints = cell.outline;
			cell.outline = null;
		}
		
		// update cell bounds of current screen
		
		this.oldDir = this.direction;
		this.updateCells(this.dragCells);
		this.oldDir = this.direction;
		
		// force active tool to update
		
		final GridEditorHost.CropTool cropTool = EditorManager.getInstance().getGestureListener();
		
		if( cropTool != null ){
			
			cropTool.refresh();
		}
	}
}
