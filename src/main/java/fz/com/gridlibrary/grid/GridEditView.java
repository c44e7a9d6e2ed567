/*
 * Arranges adapter-made cell views into rectangles taken from a LayoutParamsSet, paints a white
 * background under them and a blue border around the selected cell, and turns touches into edits
 * of that cell. Child i is laid out with item param i, so no child is positioned until
 * setLayoutParamsSet is called. Every touch first passes through dispatchTouchEvent, which drives
 * pinch scaling, one-finger moves and two-finger rotation of mSelectedItem, then forwards the
 * event to the children, whose own listeners set the selection and handle taps. The context must
 * be an Activity, and tap handling casts it to GridEditActivity.
 */
package fz.com.gridlibrary.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import fz.com.gridlibrary.R;
import fz.com.gridlibrary.grid.Utils.GridUtils;

import java.util.List;

public class GridEditView extends ViewGroup implements BaseEditor {

    private static final String TAG = "GridEditView";

	private int mWidth = 0;
	private int mHeight = 0;

	private Paint mMainPaint;
	/**
	 * Cell last touched down, set by a cast in the child touch listener, so every child must
	 * implement ItemController; null turns off gestures and the border.
	 */
	private ItemController mSelectedItem = null;
	/**
	 * Filled from the child's hit rect at touch-down, in this view's coordinates.
	 */
	private Rect mSelectedItemRect = new Rect(); // item被选中时矩形包围框(边框)

	static final float MAX_SCALE = 3F;
	static final float MIN_SCALE = 0.5F;
	static final float INVALID_POS = -1F;
	/**
	 * Last position of the first pointer; each move replaces it with the current one, so deltas
	 * and angles are per event, not since the gesture began.
	 */
	private float downPosX = INVALID_POS;
	private float downPosY = INVALID_POS;
	private float movePosX = INVALID_POS;
	private float movePosY = INVALID_POS;

	/**
	 * Last position of the second pointer, used only while exactly two pointers are down.
	 */
	private float secondDownPosX = INVALID_POS;
	private float secondDownPosY = INVALID_POS;
	private float secondMovePosX = INVALID_POS;
	private float secondMovePosY = INVALID_POS;
	/**
	 * Set on every dispatched event and cleared by onFinishParentDispatchTouchEvent.
	 */
	private boolean mIsCaughtTouchEvent;
	/**
	 * Area left after removing the padding on both sides, handed to FixedItemParam.getRect.
	 */
	private int mCanLayoutWidth;
	private int mCanLayoutHeight;
	private Activity mContext;
    private LayoutParamsSet mLayoutParamsSet;
    private GridListener mListener;
    private GridEditActivity.GridEditViewAdapter mAdapter;
    /**
     * Non-null from when showMoreMenu builds a menu until it is dismissed, which lets showMoreMenu
     * act as a toggle.
     */
    PopupWindow ppWindow;
	public GridEditView(Context context, AttributeSet attrs, GridListener listener) {
		super(context, attrs);
		// ViewGroups skip onDraw by default, so without this the white background would not be
		// painted.
		setWillNotDraw(false);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 不使用硬件加速
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());// 缩放、旋转手势检测

		// Throws ClassCastException if the context is not an Activity.
		mContext = ((Activity) context);
		mListener = listener;
	}

	public GridEditView(Context context, GridListener listener) {
		this(context, null, listener);
		mContext = ((Activity) context);
	}

    private ScaleGestureDetector mScaleDetector;

    /**
     * Handles pinch steps from mScaleDetector; returning true marks each step handled, so
     * getScaleFactor is the change since the previous step and each call applies an incremental
     * factor.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			if (mSelectedItem != null) {
				float itemScaleTimes = mSelectedItem.getScaleTimes();
				// Scaling is applied inside MIN_SCALE..MAX_SCALE; at a bound only scaling back
				// toward the range is applied.
				if ((itemScaleTimes > MIN_SCALE || scaleFactor > 1F) && (itemScaleTimes < MAX_SCALE || scaleFactor < 1F)) {
					mSelectedItem.scale(GridEditView.this, scaleFactor);
				}
			}
			return true;
		}
	}

    @Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The width accumulator is never raised, so this view's size comes from the suggested
		// minimum resolved against the parent's specs; an exact 1080 px width spec gives 1080.
		int mMeasureWidth = 0, mMeasureHeight = 0;
        int childState = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children are measured with their margins, which needs the MarginLayoutParams that
            // checkLayoutParams enforces.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }
        mMeasureHeight = Math.max(mMeasureHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSizeAndState(Math.max(mMeasureWidth, getSuggestedMinimumWidth()), widthMeasureSpec, childState),
                resolveSizeAndState(mMeasureHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mWidth = getWidth();
		mHeight = getHeight();
        // Without a LayoutParamsSet the children are left unpositioned.
        if (mLayoutParamsSet == null) return;
        final int padding = mLayoutParamsSet.getMargin(); // white padding
        final int marginOfChild = mLayoutParamsSet.getMargin();
        mCanLayoutWidth = mWidth - (padding << 1); // layoutImage only effect by padding
        mCanLayoutHeight = mHeight - (padding << 1);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Child index doubles as item index; a child with no param keeps its previous bounds.
            FixedItemParam param = mLayoutParamsSet.getItemParam(i);
            if (param == null) continue;
            if (child instanceof EditImageView) {
                ((EditImageView) child).setParam(param);
            }
            // Example: width 1000 and margin 10 leave 980; if getRect returns (0,0,490,980), the
            // offset gives (10,10,500,990) and the inset (20,20,490,980), so neighbouring cells
            // end up separated by twice the margin.
            Rect rect = param.getRect(mCanLayoutWidth, mCanLayoutHeight);
            rect.offset(padding, padding);
            rect.inset(marginOfChild, marginOfChild);
            child.layout(rect.left, rect.top, rect.right,rect.bottom);
        }
	}

    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mIsCaughtTouchEvent = true;
		// The scale detector sees every event, including the pointer-down and pointer-up events
		// that return early below.
		mScaleDetector.onTouchEvent(event);
		int count = event.getPointerCount();
		switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosX = event.getX();
                downPosY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                movePosX = event.getX(0);
                movePosY = event.getY(0);
                if (mSelectedItem != null) {
                    if (count == 1) {
                        // Incremental move: previous (100,200) and current (110,195) move the item
                        // by (10,-5).
                        float moveX = movePosX - downPosX;
                        float moveY = movePosY - downPosY;
                        mSelectedItem.translate(this, moveX, moveY);
                    } else if (count == 2) {
                        secondMovePosX = event.getX(1);
                        secondMovePosY = event.getY(1);
                        // Angle between the previous and current line through both fingers; the
                        // second pointer's previous position is updated here and the first one's
                        // just below.
                        float degrees = calculateRotateDegrees(downPosX, downPosY, secondDownPosX, secondDownPosY, movePosX, movePosY, secondMovePosX, secondMovePosY);
                        if (mSelectedItem != null) {
                            mSelectedItem.rotate(this, degrees);
                        }
                        secondDownPosX = secondMovePosX;
                        secondDownPosY = secondMovePosY;
                    }
                }
                downPosX = movePosX;
                downPosY = movePosY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downPosX = INVALID_POS;
                downPosY = INVALID_POS;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger is tracked; with three or more pointers, moves neither
                // translate nor rotate.
                if (count == 2) {
                    secondDownPosX = event.getX(event.getActionIndex());
                    secondDownPosY = event.getY(event.getActionIndex());
                }
                // Pointer-down and pointer-up return here, so children never receive them.
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // If the first finger lifts, the remaining one at index 1 becomes the first, so
                // the next single-finger move continues from its spot instead of jumping.
                if (event.getActionIndex() == 0) {
                    downPosX = event.getX(1);
                    downPosY = event.getY(1);
                }
                secondDownPosX = INVALID_POS;
                secondDownPosY = INVALID_POS;
                return true;
            default:
                break;
		}
		super.dispatchTouchEvent(event);// 这一步保证了事件的传递,确保了子view会收到事件
        // Claims the event whatever the children return.
        return true;
	}

	/** clears the selection if no touch event reached this view since the last call */
	public void onFinishParentDispatchTouchEvent() {
		if (!mIsCaughtTouchEvent && mSelectedItem != null) {
			mSelectedItem = null;
			invalidate();
		}
		// Reset so the next call judges only the events that arrive after this one.
		mIsCaughtTouchEvent = false;
	}

	@Override
	public void drawToCanvas(Canvas canvas) {
		// Runs the full draw (white fill, children, selection border) onto the supplied canvas.
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paints the whole view white; dispatchDraw then draws the children on top.
		mMainPaint = new Paint();
		mMainPaint.setColor(Color.parseColor("#ffffff"));
		canvas.drawRect(new Rect(0, 0, mWidth, mHeight), mMainPaint);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border is drawn after the children so it sits above them, using the rect stored at
		// touch-down rather than the cell's current bounds.
		super.dispatchDraw(canvas);
		if (mSelectedItem != null) {
			mMainPaint = new Paint();
			mMainPaint.setAntiAlias(true);
			mMainPaint.setStrokeCap(Paint.Cap.ROUND);
			mMainPaint.setColor(Color.parseColor("#037af4"));
			mMainPaint.setStrokeWidth(3.5F);
			mMainPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(mSelectedItemRect, mMainPaint);
		}
	}

	public void setLayoutParamsSet(LayoutParamsSet layoutParamsSet) {
        mLayoutParamsSet = layoutParamsSet;
        requestLayout();
	}

    /**
     * Appends one child per adapter position in order, so child index, adapter position and layout
     * param index match; existing children are kept and a null adapter is ignored.
     */
    public void setAdapter(GridEditActivity.GridEditViewAdapter adapter) {
        if (adapter != null) {
            mAdapter = adapter;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                final View v = mAdapter.getView(i, null, this);
                final int position = i;
                // Returns true for every event, so the cell consumes its whole gesture.
                v.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Touch-down selects the cell, redraws the border and records time
                                // and position for tap detection.
                                touchDownTime = System.currentTimeMillis();
                                touchDownX = event.getX();
                                touchDownY = event.getY();
                                performItemClick(v, position, mAdapter.getItemId(position));

                                v.getHitRect(mSelectedItemRect);
                                mSelectedItem = (ItemController) v;
                                invalidate();
                                break;
                            case MotionEvent.ACTION_UP:
                                touchUpX = event.getX();
                                touchUpY = event.getY();

                                // A tap lasts under 200 ms and moves under 650 px on each axis:
                                // down at (100,100) and up at (400,120) after 150 ms counts.
                                if (System.currentTimeMillis() - touchDownTime < 200
                                        && Math.abs(touchUpX - touchDownX) < 650
                                        && Math.abs(touchUpY - touchDownY) < 650) {
                                    // On a tap, swap mode completes the swap, a cell with a tag
                                    // reports a change and closes the activity, and any other cell
                                    // toggles the menu.
                                    if(((GridEditActivity)mContext).isSwapStatus) {
                                        swip(position);
                                    } else if (v.getTag() != null) {
                                        if (mListener != null) mListener.onChangeClick(position);
                                        mContext.finish();
                                    } else {
                                        showMoreMenu(v, adapter.getItem(position), position);
                                    }
                                }
                                // With touchDownTime back at 0, an up that has no down of its own
                                // fails the 200 ms test.
                                touchUpX = 0;
                                touchUpY = 0;
                                touchDownX = 0;
                                touchDownY = 0;
                                touchDownTime = 0;
                                break;
                        }
                        return true;
                    }
                });

                addView(v);
            }
            requestLayout();
        }
    }

    /**
     * Swaps the cell chosen earlier (the activity's swipPosition) with the tapped one, then leaves
     * swap mode and shows the bottom layout again.
     */
    public void swip(int position) {
        ((GridEditActivity) mContext).swip(((GridEditActivity)mContext).swipPosition,position);
        // setAdapter only appends children, so all of them are removed before the activity is told
        // the data changed.
        removeAllViews();
        ((GridEditActivity) mContext).notifyDataChanged();
        ((GridEditActivity) mContext).isSwapStatus = false;
        ((GridEditActivity) mContext).setBottomLayoutVisible(true);
    }

    /**
     * Toggles the cell menu: with none open it builds and shows one, otherwise it dismisses the
     * open one. Each menu is built fresh, so its handlers carry the view, uri and position of the
     * cell that opened it.
     */
    public void showMoreMenu(View view, Uri uri, int pos) {
        if (ppWindow == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.popup_window, null);
            // The menu is one third of the screen width.
            ppWindow = new PopupWindow(v, GridUtils.getScreenWidth(mContext) / 3, WindowManager.LayoutParams.WRAP_CONTENT); //气泡的宽度
            v.findViewById(R.id.text1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onEditClick(uri, pos);
                    ppWindow.dismiss();
                }
            });
            v.findViewById(R.id.text2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onChangeClick(pos);
                    ppWindow.dismiss();
                }
            });
            v.findViewById(R.id.text3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) mListener.onSwapClick(pos);
                    ppWindow.dismiss();
                }
            });
            v.findViewById(R.id.text4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) mListener.onDeleteClick(view , pos, mLayoutParamsSet);
                    ppWindow.dismiss();
                }
            });
            ppWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                ppWindow = null;
                }
            });
            ppWindow.setFocusable(true);//获取焦点才能dismiss popwindow
            ppWindow.setOutsideTouchable(true);//设置外部触摸能够dismiss popwindow
            // A background is set together with outside-touchable so a tap outside closes the
            // menu.
            ppWindow.setBackgroundDrawable(new BitmapDrawable());
            // Centres the menu on the cell: a 1080 px screen gives a 360 px menu, and a 500 px
            // cell an x offset of 250 - 180 = 70, spanning 70 to 430 around the centre at 250;
            // -height/2 lifts it from the cell's bottom to its middle.
            ppWindow.showAsDropDown(view, view.getWidth()/2 - GridUtils.getScreenWidth(mContext)/6, -view.getHeight()/2);
        } else {
            ppWindow.dismiss();
        }
    }

    public void dismissMoreMenu() {
        if(ppWindow != null) {
            ppWindow.dismiss();
            ppWindow = null;
        }
    }

    float touchUpX = 0;
    float touchUpY = 0;
    float touchDownX = 0;
    float touchDownY = 0;
    long touchDownTime = 0;

	/**
	 * Angle between the old and new two-finger lines, from their slopes: atan((k2-k1)/(1+k1*k2)).
	 * Perpendicular lines (k1*k2 = -1) give 90. The slopes are expanded into cross and dot
	 * products so vertical lines are handled, and the result is in (-90, 90].
	 */
	public static float calculateRotateDegrees(float fromX1, float fromY1, float fromX2, float fromY2, float toX1, float toY1, float toX2, float toY2) {
        float degrees = 0F;
		float fromDx = fromX2 - fromX1, fromDy = fromY2 - fromY1;
		float toDx = toX2 - toX1, toDy = toY2 - toY1;
		float cross = fromDx * toDy - fromDy * toDx;
		float dot = fromDx * toDx + fromDy * toDy;
		// A zero dot product means perpendicular lines, giving 90, unless a line has zero length
		// and cross is 0 too, giving 0.
		if (dot == 0F) {
			degrees = cross == 0F ? 0F : 90F;
		} else {
			// cross/dot is the tangent of the angle: (1,0) turning to (1,1) gives cross 1, dot 1,
			// and atan 1 is 45 degrees.
			double radian = cross / dot;
			degrees = (float) Math.toDegrees(Math.atan(radian));
		}
		return degrees;
	}

    /**
     * Counts entries of pos below poss: [1,4,6] with 5 gives 2, and an empty list gives 0.
     */
    public int getHasDeletePosSizes(List<Integer> pos, int poss) {
        int deletePositionSized = 0;
        if (pos.size() != 0) {
            for (Integer i : pos) {
                if(i < poss) deletePositionSized++;
            }
        }
        return deletePositionSized;
    }

    public boolean performItemClick(View view, int position, long id) {
        return false;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Only this class's LayoutParams pass, so addView converts any other params through
     * generateLayoutParams(p) into MarginLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams() {
            super(0, 0);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

    }

}
