/*
 * Draws one grid cell's bitmap in a fixed-size view and edits that cell's transform and filter
 * values held in editItem. onDraw builds transformMatrix from the flip signs, rotation, user scale
 * times fitScale and offsets, may nudge the image onto nearby view edges, then draws it plainly or
 * through the cell's clip path with rounded corners. Filter changes copy values into
 * editItem.layers and re-render with GPUImage off the main thread from backupBitmap. The result
 * replaces filteredBitmap and baseBitmap. editFilter is the snapshot that applyEdit refreshes and
 * cancelEdit restores.
 */
package com.drarilia.photoeditorpro.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.util.Optional;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.filter.FilterConfig;
import com.drarilia.photoeditorpro.filter.FilterFactory;
import com.drarilia.photoeditorpro.filter.FilterRuntime;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.FilterState;
import com.drarilia.photoeditorpro.model.GridCell;
import com.drarilia.photoeditorpro.tools.BitmapUtils;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * The handler gets message 1 when applyFilter, previewFilter or a changed setFilterLevel starts a
 * render, and message 2 after a rendered bitmap has been shown.
 */
public class LayerView extends View implements GridEditorHost.FilterListener, GridEditorHost.TransformTool {
	/**
	 * Enables edge snapping in onDraw and, like inEdit and selected, the grid and border overlay.
	 */
	public boolean showGuides;
	public boolean inEdit;
	public boolean drawingDisabled;
	public boolean selected;
	/**
	 * Live cell state: the transform methods change it and every onDraw reads it.
	 */
	public CellRef editItem;

	/**
	 * Re-read from the canvas editor's opacity on each onDraw; any nonzero value forces the
	 * clipped drawing path.
	 */
	private float cornerRadius = 0;
	
	/**
	 * fitScale maps bitmap pixels to view pixels for the current fit mode; borderWidth is the 2dp
	 * border stroke.
	 */
	private float fitScale,borderWidth;
	/**
	 * Bitmap currently drawn; filter results replace it and it is recycled on detach.
	 */
	private Bitmap baseBitmap;
	private Bitmap maskBitmap;
	private Matrix maskMatrix;
	private Path clipPath;
	private CellRef editFilter;
	private Handler handler;
	private int index;
	private boolean fullLayout;
	private ShapeDrawable shapeDrawable;
	private int viewWidth;
	private int viewHeight;
	private float edgeThreshold = 20F;
	/**
	 * Unfiltered source for every filter render, copied once from baseBitmap by ensureBackup.
	 */
	private Bitmap backupBitmap;
	private Bitmap originalBitmap;
	private Paint gridPaint,borderPaint;
	private Matrix transformMatrix;
	private PaintFlagsDrawFilter drawFilter;
	private Paint bitmapPaint;
	/**
	 * Passed as the x and y scale factors that turn the cell's percentage points into pixels.
	 */
	private int clipOffsetX;
	private int clipOffsetY;

	/**
	 * Offsets including any edge snap from the last onDraw; restorePosition writes them back into
	 * editItem.
	 */
	private float savedX,savedY;
	private Bitmap filteredBitmap;
	
	/**
	 * editFilter starts as a copy of editItem. It is the snapshot that applyEdit takes and
	 * cancelEdit restores.
	 */
	public LayerView(Context context,Handler handler,int index,CellRef editItem,int width,int height) {
		super(context);
		this.handler = handler;
		this.index = index;
		this.editItem = editItem;
		editFilter = editItem.copy();
		viewWidth = width;
		viewHeight = height;
		
		// Snap distance is 6dp in pixels, e.g. density 3 gives 18px; this replaces the 20px
		// initial value.
		edgeThreshold= context.getResources().getDisplayMetrics().density*6f;
		shapeDrawable = new ShapeDrawable();
		clipPath = new Path();
		
		transformMatrix = new Matrix();
		// Adds anti-aliasing and bitmap filtering to the offscreen canvas used in
		// drawClippedBitmap.
		drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		bitmapPaint = new Paint();
		
		initPaints(context);
	}
	
	public int getSelfLayoutWidth(){
		return viewWidth;
	}
	public int getSelfLayoutHeight(){
		return viewHeight;
	}
	
	public void setInEdit(boolean flag){
		inEdit = flag;
	}
	
	/**
	 * Grid lines are white at alpha 229 of 255 with a small dark shadow; the border color is set
	 * later in setLayout.
	 */
	private void initPaints(Context context){
		gridPaint = new Paint();
	    gridPaint.setColor(Color.WHITE);
	    gridPaint.setAlpha(229);
	    gridPaint.setStrokeWidth(1);
	    gridPaint.setShadowLayer(1.5f, 0.7f, 0.7f, 0x78000000);
	    
	    borderWidth = DisplayUtils.dpToPx(2f);
	    borderPaint = new Paint();
	    borderPaint.setStyle(Paint.Style.STROKE);
	    borderPaint.setStrokeWidth(borderWidth);
	    borderPaint.setAntiAlias(true);	
	}
	
	/**
	 * Renders on the calling thread and swaps in the result without invalidating. The old result
	 * is recycled only if it is a different, live bitmap.
	 */
	public void applyFilterNow(FilterState layers) {
		Bitmap bmp = renderFilter(layers);
		if(bmp != null){
			Bitmap old = filteredBitmap;
			filteredBitmap = bmp;
			setBitmapAndRefresh(bmp,false);
			if(old!=null && old!=bmp && !old.isRecycled()){
				old.recycle();
			}
		}
	}

	/**
	 * Null or recycled input is ignored, so the previous bitmap stays. The replaced bitmap is not
	 * recycled here.
	 */
	public void setBaseBitmap(Bitmap bitmap) {
		if(bitmap==null || bitmap.isRecycled()){
			return;
		}

		this.baseBitmap = bitmap;
		updateFitScale();
	}

	/**
	 * Unlike setBaseBitmap, this recycles the previous original before keeping the new one.
	 */
	public void setOriginalBitmap(Bitmap bitmap){
		if(bitmap==null || bitmap.isRecycled()){
			return;
		}

		if(originalBitmap!=null && !originalBitmap.isRecycled()){
			originalBitmap.recycle();
		}
		this.originalBitmap = bitmap;
	}

	/**
	 * Example: view 1000x500 (ratio 2), bitmap 400x400 (ratio 1). Mode 1 takes 500/400 = 1.25, so
	 * the image is 500x500 inside the view. Mode 2 takes 1000/400 = 2.5, so it covers the view.
	 * Any other mode leaves fitScale unchanged.
	 */
	public void updateFitScale() {
		if(baseBitmap==null) return;

		float viewRatio = (float)viewWidth/(float)viewHeight;
		float bitmapRatio = (float)baseBitmap.getWidth()/(float)baseBitmap.getHeight();
		// 1: whole bitmap fits inside the view, 2: bitmap fills the view
		switch (editItem.quality) {
		case 1:
			if(viewRatio>bitmapRatio){ //fit height
				fitScale = (float)viewHeight/baseBitmap.getHeight();
			}else{
				fitScale = (float)viewWidth/baseBitmap.getWidth();
			}
			break;
		case 2:
			if(viewRatio>bitmapRatio){ //fit width
				fitScale = (float)viewWidth/baseBitmap.getWidth();
			}else{
				fitScale = (float)viewHeight/baseBitmap.getHeight();
			}
			break;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size set by the constructor or setLayout wins over the parent's measure specs.
		setMeasuredDimension(viewWidth,viewHeight);
	}

	public void setLayout(boolean fullLayout,int width,int height,int clipOffsetX,int clipOffsetY){
		this.fullLayout = fullLayout;
		viewWidth = width;
		viewHeight = height;
		this.clipOffsetX = clipOffsetX;
		this.clipOffsetY = clipOffsetY;
		
		if(baseBitmap!=null){
			updateFitScale();
		}
		
		borderPaint.setColor(getResources().getColor(R.color.editor_edit_view_border));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (baseBitmap == null || baseBitmap.isRecycled() || drawingDisabled) {
			return;
		}

		// Order matters: flip and rotate about the bitmap center, then scale about the origin,
		// then translate so the center lands on the view center plus the offset. Example: 400x400
		// bitmap, scale 1, fitScale 1.25, view 1000x500, zero offset gives a translation of (250,
		// 0), so the image spans x 250..750 and y 0..500.
		transformMatrix.reset();
		transformMatrix.postScale(editItem.layerIndex, editItem.zOrder, 
				baseBitmap.getWidth() / 2f,baseBitmap.getHeight() / 2f);
		transformMatrix.postRotate(editItem.rotation, 
				baseBitmap.getWidth() / 2f,baseBitmap.getHeight() / 2f);
		
		transformMatrix.postScale(editItem.scale*fitScale, editItem.scale*fitScale);
		transformMatrix.postTranslate(editItem.offsetX-baseBitmap.getWidth()*editItem.scale*fitScale/2f+viewWidth/2f,
				editItem.offsetY-baseBitmap.getHeight()*editItem.scale*fitScale/2f+viewHeight/2f);

		savedX = editItem.offsetX;
		savedY = editItem.offsetY;
		
		// Mapping only the two opposite corners gives the true bounds, because rotation is a
		// multiple of 90 here. The left and top edges are checked before the right and bottom
		// ones. Example: threshold 18 and minx 10 give xoffset -10, which moves the left edge onto
		// 0.
		if(showGuides && !editItem.filter.closed && editItem.rotation%90==0){
			// snap the image to a view edge that is closer than edgeThreshold
			float pts[] = new float[]{ 0,0,baseBitmap.getWidth(),baseBitmap.getHeight() };
			float dsts[] = new float[4];
			transformMatrix.mapPoints(dsts, pts);
			float minx = Math.min(dsts[0], dsts[2]);
			float miny = Math.min(dsts[1], dsts[3]);
			float maxx = Math.max(dsts[0], dsts[2]);
			float maxy = Math.max(dsts[1], dsts[3]);
			float xoffset =0,yoffset=0;

			if (minx > 0 && minx < edgeThreshold ){
				xoffset = -minx;
			}
			else if (maxx < viewWidth  && (viewWidth - maxx)<edgeThreshold  ){
				xoffset = viewWidth - maxx;
			}

			if (miny > 0 && miny < edgeThreshold ){
				yoffset = -miny;
			} else if (maxy < viewHeight  && (viewHeight - maxy)<edgeThreshold  ){
				yoffset = viewHeight - maxy;
			}
			int x = viewWidth/2;
			int y = viewHeight/2;
			savedX += xoffset;
			savedY += yoffset;
			transformMatrix.postTranslate(xoffset, yoffset);
		}
		
		cornerRadius = EditorHub.getInstance().getCanvasEditor().opacity;
		
		// Reset is needed because drawClippedBitmap may leave a DST_IN xfermode on this paint.
		bitmapPaint.reset();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true); 
		if(editItem.filter.closed || cornerRadius != 0){
			drawClippedBitmap(canvas ,baseBitmap);
		}else{
			drawPlainBitmap(canvas,baseBitmap);
		}
		
		// The border path is inset by half the stroke so the whole stroke stays inside the cell;
		// the grid is drawn only when the layout is not full.
		if (inEdit || showGuides || selected) {
			if(!fullLayout){
				drawGrid(canvas);
			}
			canvas.drawPath(buildInsetPath(editItem.filter, borderWidth, clipOffsetX, clipOffsetY), borderPaint);
		}
	}
	
	private void drawPlainBitmap(Canvas canvas, Bitmap bmp) {
		if(bmp==null || bmp.isRecycled()){
			return;
		}

		canvas.drawBitmap(bmp, transformMatrix, bitmapPaint);
	}

	private void drawClippedBitmap(Canvas canvas, Bitmap bmp) {
		if(bmp==null || bmp.isRecycled()){
			return;
		}

		// Rounds every corner of the shape's path by cornerRadius pixels.
		CornerPathEffect pathEffect = new CornerPathEffect(cornerRadius); 
		try {
			// Fit mode 1 on a non-closed cell rounds the bitmap's own rectangle into a new bitmap
			// of the same size, so the radius is in bitmap pixels before transformMatrix scales
			// it. A new bitmap is allocated on each such draw.
			if(editItem.quality==1 && !editItem.filter.closed){
				BitmapShader shader = new BitmapShader(bmp,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
				Bitmap bitmap = BitmapUtils.getInstance().createBitmap(bmp.getWidth(),bmp.getHeight(),Bitmap.Config.ARGB_8888);
				if(bitmap==null) return;
				Canvas temp = new Canvas(bitmap);
				clipPath.reset();
				clipPath.moveTo(0, 0);
				clipPath.lineTo(bmp.getWidth(), 0);
				clipPath.lineTo(bmp.getWidth(), bmp.getHeight());
				clipPath.lineTo(0, bmp.getHeight());
				clipPath.close();

				shapeDrawable.setShape(new PathShape(clipPath,bmp.getWidth(),bmp.getHeight()));
				shapeDrawable.getPaint().setPathEffect(pathEffect);
				shapeDrawable.getPaint().setShader(shader);
				shapeDrawable.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
				shapeDrawable.draw(temp);

				canvas.drawBitmap(bitmap, transformMatrix,null);
				return;
			}

			// Otherwise the transformed bitmap is drawn into a view-sized buffer, which is then
			// painted through the cell's path as a shader.
			int width = viewWidth;
			int height = viewHeight;
			Bitmap temp = BitmapUtils.getInstance().createBitmap(width, height, Bitmap.Config.ARGB_8888);
			boolean half = false;
			if(temp==null){
				// retry at half size when the full-size bitmap could not be created
				half = true;
				width = viewWidth/2;
				height = viewHeight/2;
				temp = BitmapUtils.getInstance().createBitmap(width, height, Bitmap.Config.ARGB_8888);
				if(temp==null) return;
			}
			Canvas cellCanvas = new Canvas(temp);
			cellCanvas.setDrawFilter(drawFilter);
			// The half scale stays on transformMatrix until the next onDraw resets it.
			if(half){
				transformMatrix.postScale(0.5f, 0.5f);
			}
			
			cellCanvas.drawBitmap(bmp,transformMatrix,bitmapPaint);
			cellCanvas.save();

			// DST_IN keeps buffer pixels only where the mask is opaque.
			if(maskBitmap != null){
				bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				cellCanvas.drawBitmap(maskBitmap, maskMatrix, bitmapPaint);
			}

			BitmapShader shader = new BitmapShader(temp, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
			Path path = editItem.filter.clipPath;
			// At half size the path is rebuilt from the points at half the clip offsets. PathShape
			// stretches it from width x height back to the full view bounds set below.
			if(half){
				shapeDrawable.setShape(new PathShape(buildClipPath(editItem.filter, clipOffsetX/2f, clipOffsetY/2f),width,height));
			}else{
				shapeDrawable.setShape(new PathShape(path,width,height));
			}
			shapeDrawable.getPaint().setPathEffect(pathEffect);
			shapeDrawable.getPaint().setShader(shader);
			shapeDrawable.setBounds(0,0,viewWidth,viewHeight);
			shapeDrawable.draw(canvas);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	


	/**
	 * Records which edges the image lies on or within edgeThreshold of, using the last
	 * transformMatrix. The checks use >= and <=, so an edge exactly at 0 or at the view size
	 * counts. Base and backup bitmaps are recycled afterwards.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(backupBitmap!=null && !backupBitmap.isRecycled()){
			backupBitmap.recycle();
			backupBitmap = null;
		}
		
		if(baseBitmap!=null){
			editItem.snappedLeft = editItem.snappedTop = editItem.snappedRight = editItem.snappedBottom = false;
			if(!editItem.filter.closed && editItem.rotation%90==0){
				float pts[] = new float[]{ 0,0,baseBitmap.getWidth(),baseBitmap.getHeight() };
				float dsts[] = new float[4];
				transformMatrix.mapPoints(dsts, pts);
				int minx = (int) Math.min(dsts[0], dsts[2]);
				int miny = (int) Math.min(dsts[1], dsts[3]);
				int maxx =(int)  Math.max(dsts[0], dsts[2]);
				int maxy =(int)  Math.max(dsts[1], dsts[3]);

				if (minx >= 0 && minx < edgeThreshold ){
					editItem.snappedLeft = true;
				}else if (maxx <= viewWidth  && (viewWidth - maxx)<edgeThreshold  ){
					editItem.snappedRight = true;
				}

				if (miny >= 0 && miny < edgeThreshold ){
					editItem.snappedTop = true;
				} else if (maxy <= viewHeight  && (viewHeight - maxy)<edgeThreshold  ){
					editItem.snappedBottom = true;
				}
			}
		}
		if(baseBitmap!=null && !baseBitmap.isRecycled()){
			baseBitmap.recycle();
			baseBitmap = null;
		}
	}

	public void refresh() {
		invalidate();
	}

	@Override
	public int getEditIndex() {
		return index;
	}

	/**
	 * Negating zOrder flips the sign of the y factor in onDraw's first postScale.
	 */
	@Override
	public void flipVertical() {
		editItem.zOrder = -editItem.zOrder;
		refresh();
	}

	@Override
	public void flipHorizontal() {
		// Negating layerIndex flips the sign of the x factor in onDraw's first postScale.
		editItem.layerIndex = -editItem.layerIndex;
		refresh();
	}

	/**
	 * A quarter turn while the canvas editor's scale is -1 changes orientation and asks the crop
	 * tool to recompute the ratio, with no refresh here. Otherwise rotation accumulates
	 * unnormalized, e.g. 450, which still passes the %90 snap test.
	 */
	@Override
	public void rotateBy(int deg) {
		if(Math.abs(deg)==90 && EditorHub.getInstance().getCanvasEditor().scale==-1f ){
			editItem.orientation += deg;

			GridEditorHost.CropTool tool = EditorManager.getInstance().getGestureListener();
			if(tool!=null){
				tool.setCanvasRatio(-1f, true);
			}			
		}else{
			editItem.rotation += deg;
			refresh();
		}
	}
	
	/**
	 * Adds the difference between the two positions, truncated to an int, e.g. dx 10.7 and oldx 3
	 * add 7.
	 */
	public void moveBy(float oldx,float oldy,float dx,float dy) {
		editItem.offsetX +=(int)(dx-oldx);
		editItem.offsetY +=(int)(dy-oldy);
	}

	public void setScale(float scale) {
		editItem.scale = scale;
	}
	
	@Override
	public void resetTransform() {
		editItem.resetTransform();
	}
	
	/**
	 * Shrinks to 80% about the view center and back, 300 ms each way.
	 */
	@Override
	public void playPulse() {
		Animation anim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, viewWidth/2, viewHeight/2);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setDuration(300);
		startAnimation(anim);
	}

	@Override
	public boolean isFitted() {
		return editItem.isIdentityTransform();
	}

	public Bitmap getBaseBitmap(){
		return baseBitmap;
	}
	
	/**
	 * -1 toggles between the two modes; it turns any mode other than 1 into 1.
	 */
	@Override
	public void setFitMode(int mode) {
		if(mode==-1){
			mode = editItem.quality==1?2:1;
		}
		if(editItem.quality!=mode){
			editItem.quality = mode;
			updateFitScale();
			refresh();
		}
	}

	@Override
	public void applyEdit(int toolCode) {
		editFilter.copyFrom(editItem);
	}

	@Override
	public void cancelEdit(int toolCode) {
		// Compared before assignFrom overwrites editItem, so this reflects the layers as edited
		// since applyEdit.
		boolean changed = !editItem.layers.sameValues(editFilter.layers);
		boolean layout = false;
		if(!editItem.isSameAs(editFilter)){
			editItem.assignFrom(editFilter);
			updateFitScale();
			layout = true;
		}
		if(changed){
			// Shown as kept: applyFilter would clear the snapshot's adjustments.
			previewFilter(editFilter.layers);
		}else if(layout){
			refresh();
		}
	}

	/**
	 * Runs once per backup. If the full copy runs out of memory, a half-size copy is used and
	 * later renders come out at half resolution. If both fail, backupBitmap stays null and
	 * renderFilter returns null.
	 */
	private void ensureBackup() {
		if(baseBitmap==null) return; 
		if(backupBitmap == null){
			try{
				backupBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				try{
					backupBitmap = Bitmap.createScaledBitmap(baseBitmap, baseBitmap.getWidth()/2, baseBitmap.getHeight()/2, false);
				}catch(OutOfMemoryError e2){
					e2.printStackTrace();
				}				
			}
			updateFitScale();
		}
	}

	/**
	 * resetAdjustments runs on the caller's object before copying, so the caller's state loses its
	 * adjustments too.
	 */
	@Override
	public void applyFilter(FilterState layers) {
		layers.resetAdjustments();
		editItem.layers.copyValues(layers);
		handler.sendEmptyMessage(1);
		refreshFilteredAsync(editItem.layers);		
	}
	@Override
	public void previewFilter(FilterState layers) {
		editItem.layers.copyValues(layers);
		handler.sendEmptyMessage(1);
		refreshFilteredAsync(editItem.layers);
	}

	@Override
	public void setFilterLevel(int color) {
		// An unchanged level returns early, so no redundant render starts.
		if(editItem.layers.intensity==color) return;
		editItem.layers.intensity = color;
		handler.sendEmptyMessage(1);
		refreshFilteredAsync(editItem.layers);
	}

	/**
	 * Unlike the other setters, this sends no message 1 before rendering.
	 */
	@Override public void setIntensity(float alpha) {
		editItem.layers.alpha = alpha;
		refreshFilteredAsync(editItem.layers);
}
	
	/**
	 * If the requested bitmap is null or recycled, setBaseBitmap ignores it and the current image
	 * stays on screen.
	 */
	@Override
	public void showOriginal(boolean show) {
		if(show){
			setBitmapAndRefresh(originalBitmap, true);
		}else{
			setBitmapAndRefresh(filteredBitmap, true);
		}
	}
	@Override
	public FilterState getCurrentEditFilter() {
		return editItem.layers;
	}

	// renders the filter in the background and shows the result on the main thread
	private void refreshFilteredAsync(FilterState layers){
		// Each call starts its own render. Results are applied in the order they finish, so a
		// slower earlier render can overwrite a later one.
		Observable.just(layers).subscribeOn(FilterRuntime.executor).map(new Function<FilterState, Optional<Bitmap>>() {
			@Override
			public Optional<Bitmap> apply(FilterState s){
				return Optional.ofNullable(renderFilter(s));
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Optional<Bitmap>>() {
			@Override
			public void accept(Optional<Bitmap> bitmap){
				if(!bitmap.isPresent())
					return;
				Bitmap b = bitmap.get();
				Bitmap old = filteredBitmap;
				filteredBitmap = b;
				setBitmapAndRefresh(b,true);
				// The previous result is released only after the new one has replaced it.
				if(old!=null && old!=b && !old.isRecycled()){
					old.recycle();
				}
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Sets the shared FilterRuntime.defaultFilterId as a side effect before rendering.
	 */
	private Bitmap renderFilter(FilterState layers) {
		ensureBackup();
		FilterRuntime.defaultFilterId = layers.type;

		if(backupBitmap!=null && !backupBitmap.isRecycled()){
			int width = backupBitmap.getWidth();
			int height = backupBitmap.getHeight();
			
			FilterConfig farg = new FilterConfig();
			farg.offsetX = layers.type;
			farg.width = width;
			farg.height = height;
			farg.zoom = 0;
			farg.quality = layers.intensity;
			farg.offsetY = layers.defaultLevel;
			// The alpha is inverted for the config, e.g. a layer alpha of 0.3 is passed as 0.7.
			farg.alpha = 1-layers.alpha ;
			farg.flipped = true;
			farg.settings.brightness = layers.brightness;
			farg.settings.contrast = layers.contrast;
			farg.settings.saturation = layers.saturation;
			farg.settings.hue = layers.hue;
			farg.settings.warmth = layers.warmth;
			farg.settings.grain = layers.grain;
			farg.settings.blur = layers.blur;
			farg.settings.tint = layers.tint;
			farg.settings.sharpness = layers.sharpness;
			farg.settings.noise = layers.noise;
			farg.settings.edge = layers.edge;
			GPUImageFilter filter = FilterFactory.buildFilterChain(getContext(), farg);
			GPUImageRenderer image = new GPUImageRenderer( new GPUImageFilter());
			image.setFilter(filter);
			image.setRotation(Rotation.NORMAL, false, true);
			image.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
			image.dZG = true;
			try {
				// The offscreen buffer matches the backup size and is destroyed in finally even
				// when rendering throws. IllegalArgumentException or NullPointerException yields
				// null.
				PixelBuffer view = new PixelBuffer(width, height);
				try {
					view.setRenderer(image);
					image.setImageBitmap(backupBitmap, false);
					return view.getBitmap();
				} finally {
					view.destroy();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void setBitmapAndRefresh(Bitmap bitmap,boolean refresh) {
		setBaseBitmap(bitmap);
		if(refresh) refresh();
	}

	/**
	 * Example: view 1000x500, 400x400 bitmap, fitScale 1.25. Bitmap ratio 1 is not above 2, so max
	 * is 1000/(400*1.25) = 2 and the method returns 3. It returns 2 before any bitmap is set.
	 */
	public float getZoomInMax() {
		if(baseBitmap==null){
			return 2;
		}
		float max;
		float bitmapRatio = (float)baseBitmap.getWidth()/(float)baseBitmap.getHeight();
		float viewRatio = (float)viewWidth/(float)viewHeight;
		if(bitmapRatio>viewRatio){
			max=viewHeight/(baseBitmap.getHeight()*fitScale);
		}else{
			max=viewWidth/(baseBitmap.getWidth()*fitScale);
		}
		return max+1;
	}
	
	/**
	 * Commits the snapped offset computed by the last onDraw.
	 */
	public void restorePosition(){
		editItem.offsetX = savedX;
		editItem.offsetY = savedY;
	}
	
	/**
	 * Lines at one and two thirds of each side; integer division truncates, e.g. a 500px height
	 * gives 166 and 332.
	 */
	private void drawGrid(Canvas canvas){
		//Draw the grid lines
	    canvas.drawLine(0,viewHeight/3,viewWidth,viewHeight /3, gridPaint);
	    canvas.drawLine(0,viewHeight/3*2,viewWidth,viewHeight /3*2, gridPaint);
	    canvas.drawLine(viewWidth /3,0,viewWidth /3,viewHeight, gridPaint);
	    canvas.drawLine(viewWidth /3*2,0,viewWidth /3*2,viewHeight, gridPaint);
	}

	/**
	 * Points are percentages, e.g. (50, 100) with scales 800 and 600 becomes (400, 600). An empty
	 * point list throws at get(0).
	 */
	private Path buildClipPath(GridCell shape,float xscale,float yscale){
		Path path = new Path();
		List<PointF> points = shape.points;
		path.moveTo(points.get(0).x*xscale/100f, points.get(0).y*yscale/100f);
		for(int i=1,size=points.size();i<size;i++){
			path.lineTo(points.get(i).x*xscale/100f, points.get(i).y*yscale/100f);
		}
		path.close();
		return path;
	}
	
	/**
	 * Each point moves half the border width toward the anchor on each axis, e.g. d = 3 for a
	 * point right of and below the anchor gives (-3, -3). The anchor is compared with the unscaled
	 * points.
	 */
	private Path buildInsetPath(GridCell shape,float borderWidth,float xscale,float yscale){
		Path path = new Path();
		PointF anchor = shape.anchor;
		float x = anchor.x;
		float y = anchor.y;
		float d = borderWidth/2;
		for(int i=0,size=shape.points.size();i<size;i++){
			PointF pt = shape.points.get(i);
			float x2 = pt.x>x?-d:d;
			float y2 = pt.y>y?-d:d;
			if(i==0){
				path.moveTo(pt.x*xscale/100f+x2, pt.y*yscale/100f+y2);
			}else{
				path.lineTo(pt.x*xscale/100f+x2, pt.y*yscale/100f+y2);
			}
		}
		path.close();
		return path;
	}

	/**
	 * Stores references only, so the state shares the bitmaps and cell objects with this view.
	 */
	public void saveState(EditViewState state) {
		state.editItem = editItem;
		state.editFilter = editFilter;
		state.baseBitmap = baseBitmap;
		state.backupBitmap = backupBitmap;
		state.filteredBitmap = filteredBitmap;
		state.originalBitmap = originalBitmap;
	}

	/**
	 * Replaces fields without recycling the current bitmaps or recomputing fitScale or
	 * invalidating.
	 */
	public void restoreState(EditViewState state) {
		baseBitmap = state.baseBitmap;
		backupBitmap = state.backupBitmap;
		filteredBitmap = state.filteredBitmap;
		originalBitmap = state.originalBitmap;
		editItem = state.editItem;
		editFilter = state.editFilter;
	}
}
