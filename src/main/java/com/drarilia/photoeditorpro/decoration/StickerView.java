/*
 * Holds a front-to-back list of stickers, draws them with delete, rotate and re-edit icons on the
 * bordered one, and turns touches into selection, dragging, rotation and scaling. A down event is
 * tested first against the four grid edge handles, then against the selected sticker's icons, then
 * against the stickers from index 0 down, and the result sets the touch fields that later move and
 * up events read. One finger drags a sticker or, after a down on the rotate icon, rotates and
 * scales it around its centre; two fingers rotate and scale by the angle and distance between
 * them. Stickers added with undo recording are kept by applyEdit and removed by cancelEdit. The
 * edge handles are placed from a grid cell's points by showCellHandles and then dragged along a
 * single axis.
 */
package com.drarilia.photoeditorpro.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarilia.common.app.AppContext;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.sticker.BaseSticker;
import com.drarilia.photoeditorpro.sticker.ImageSticker;
import com.drarilia.photoeditorpro.sticker.TextSticker;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.grid.GridHandle;
import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.EditorHub;
import com.drarilia.photoeditorpro.model.GridCell;
import com.drarilia.photoeditorpro.model.ItemListState;
import com.drarilia.photoeditorpro.model.LayoutInfo;
import com.drarilia.photoeditorpro.ui.ToolRouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sticker drawing surface with interactive editing support for tools.
 */
public class StickerView extends View implements GridEditorHost.DecorationListener {
    /**
     * Within 2.5 degrees of a multiple of 90 a rotation snaps: a rotation of 88 gives 88 % 90 =
     * 88, which is above 87.5, so snapRotation passes 2 to rotate.
     */
    private static final float ROTATION_SNAP_DEGREES = 2.5f;
    /**
     * Shrinking happens only while both width and height are at least 10; growing is never
     * limited.
     */
    private static final int MIN_SCALE_DIMENSION = 10;
    /**
     * Window in ms that the up event compares against lastDownTime and lastTapTime to treat a
     * touch as a tap.
     */
    private static final int MIN_TEXT_EDIT_INTERVAL_MS = 300;
    /**
     * Compared only with View.GONE; while it is GONE nothing is drawn and touches go to the
     * default View handling. The initial 0 equals View.VISIBLE.
     */
    private int visibility;
    /**
     * Index 0 is drawn last and so appears on top; addItem inserts at 0 and selectItem moves the
     * chosen sticker to 0.
     */
    private List<BaseSticker> items = new ArrayList<>();
    /**
     * Stickers added with recordUndo since the last applyEdit; cancelEdit removes them from items.
     */
    private List<BaseSticker> pendingRemoval = new ArrayList<>();
    public boolean removing;
    /**
     * Angle from the previous move, so each move rotates by the difference between two successive
     * angles.
     */
    private float previousAngle;
    /**
     * The cell and container passed to the last showCellHandles call with forceNew true; they are
     * reused to re-place the handles when a handle drag fails.
     */
    private LayerView anchorView;
    private ViewGroup anchorParent;
    private float currentAngle;
    /**
     * Set to 2 when a down event hits a sticker; handleMove translates the sticker only in that
     * mode.
     */
    private int touchMode;
    /**
     * Distance from the previous move, used as the divisor of the scale ratio; 0 skips scaling so
     * the next move only records a baseline.
     */
    private float lastSpan = 1;
    /**
     * Non-null only while a drag that began on the rotate icon is active; handleMove then rotates
     * and scales instead of translating.
     */
    private Point touchOrigin = null;
    /**
     * The icon bounds are set in drawItems and hit-tested on the next down event; the bitmaps are
     * decoded the first time they are drawn.
     */
    private RectF deleteBounds = new RectF();
    private Bitmap deleteIcon;
    private RectF rotateBounds = new RectF();
    private Bitmap rotateIcon;
    private RectF reeditBounds = new RectF();
    private Bitmap reeditIcon;
    /**
     * -1 means no selection; selectItem always sets it to 0, since it moves the chosen sticker to
     * the front.
     */
    public int selectedIndex = -1;
    /**
     * Turns on anti-aliasing and bitmap filtering for every draw on the canvas.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);
    /**
     * True at the start of a two-finger gesture, so its first move records the span and angle
     * without changing the sticker.
     */
    private boolean firstMove = true;
    /**
     * Set by a two-finger move; it stops one-finger translation and rotation in handleMove until
     * the up event clears it.
     */
    private boolean moved = false;
    /**
     * When true on a two-finger move, a synthetic down event runs the sticker hit test first;
     * pointer down and up events set it back to true.
     */
    private boolean dragEnabled = true;
    private boolean hidden = false;
    /**
     * Four handles created on the first showCellHandles call; list position equals handle type: 0
     * top, 1 right, 2 bottom, 3 left.
     */
    private List<GridHandle> decorations = new ArrayList<>();
    /**
     * Size and margins of the cell container from its MarginLayoutParams; the size also bounds the
     * accepted handle-drag coordinates.
     */
    private int containerWidth;
    private int containerHeight;
    private int containerLeft;
    private int containerTop;
    /**
     * Margins of the cell, added to the container margins when a handle is positioned.
     */
    private int targetLeft;
    private int targetTop;
    /**
     * Handle grabbed by the current down event; while it is set, move events drag it instead of a
     * sticker.
     */
    private GridHandle activeDecoration;
    /**
     * 0 when the hit sticker was not already bordered, so the up check never sees a tap; otherwise
     * the time of the down event.
     */
    private long lastDownTime;
    private long lastTapTime;
    /**
     * While true, moves on a grabbed handle are ignored.
     */
    private boolean decorationsLocked = false;
    /**
     * Tool code last requested; an image sticker hit notifies the host only when this is not
     * already 2594.
     */
    private int pendingAction;
    /**
     * itemStore is the shared viewport state that snapshotItems writes the sticker list into.
     */
    private ItemListState itemStore;
    private ItemListState subStore;
    private GridEditorHost.FragmentHost listener;

    /**
     * Takes the viewport state from EditorHub when constructed and keeps a copy in subStore.
     */
    public StickerView(Context context, GridEditorHost.FragmentHost listener) {
        super(context);
        this.listener = listener;
        itemStore = EditorHub.getInstance().getViewport();
        subStore = itemStore.copy();
    }

    /**
     * Inserting at 0 shifts every existing index up by one, so a caller that holds selectedIndex
     * has to adjust it, as addImageSticker does. Returns the new item count.
     */
    public int addItem(BaseSticker item, boolean redraw, boolean recordUndo) {
        items.add(0, item);
        if (recordUndo) {
            // Additions recorded here are undone by cancelEdit and kept once applyEdit clears
            // this list.
            pendingRemoval.add(0, item);
        }
        if (redraw) {
            redraw();
        }
        return items.size();
    }

    /**
     * Consumes the gesture whenever a handle, icon or sticker is hit; returning false on a down
     * with nothing selected means the rest of that gesture is not delivered here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a removal is under way or the view is GONE, events get only the default View
        // handling.
        if (removing || visibility == View.GONE) {
            return super.onTouchEvent(event);
        }
        MotionEvent rawEvent = event;
        int l = event.getAction() & MotionEvent.ACTION_MASK;
        switch (l) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                // A handle from an earlier gesture is told to cleanCells and dropped, so a down
                // outside every handle ends handle dragging.
                if (activeDecoration != null) {
                    activeDecoration.cleanCells();
                    activeDecoration = null;
                }
                // Visible handles are tested before any sticker; a hit consumes the event.
                for (GridHandle decoration : decorations) {
                    if (decoration.visible) {
                        if (decoration.bounds.contains(x, y)) {
                            activeDecoration = decoration;
                            return true;
                        }
                    }
                }

                lastTapTime = System.currentTimeMillis();
                // Icons count only for the selected sticker while it shows its border and is not
                // editing; their bounds come from the last draw.
                if (selectedIndex != -1) {
                    BaseSticker selectedItem = items.get(selectedIndex);
                    if (selectedItem != null && selectedItem.showBorder && !selectedItem.editing) {
                        // A down on the rotate icon starts a rotate-and-scale drag: touchOrigin
                        // marks it, lastSpan 0 makes the first move record only a distance, and
                        // previousAngle holds the finger's starting angle around the sticker
                        // centre.
                        if (rotateBounds.contains(x, y)) {
                            touchOrigin = new Point((int) x, (int) y);
                            lastSpan = 0;
                            previousAngle = angleBetween(
                                    new PointF((int) rawEvent.getX(), (int) rawEvent.getY()),
                                    new PointF(selectedItem.getCenter()[0], selectedItem.getCenter()[1]));
                            return true;
                        } else if (deleteBounds.contains(x, y)) {
                            removeSelectedItem();
                            return true;
                        } else {
                            // The re-edit icon is drawn only for text stickers; a hit on it opens
                            // tool 2582.
                            if (reeditIcon != null && reeditBounds.contains(x, y)) {
                                ToolRouter.openTool(2582, EditorManager.getInstance().getFragmentListener());
                                return true;
                            }
                        }
                    }
                }

                // The old index is kept so a touch that misses everything can still report the
                // deselection. Stickers are tested from index 0, the top one, so the first hit
                // wins, and every sticker tested before it loses its border.
                int selected = selectedIndex;
                selectedIndex = -1;
                boolean selectedBefore = false;
                for (BaseSticker item : items) {
                    // After the loop this holds the hit sticker's border state before the touch,
                    // or that of the last sticker tested when nothing was hit.
                    selectedBefore = item.showBorder;
                    if (!item.contains(rawEvent.getX(), rawEvent.getY())) {
                        item.showBorder = false;
                        continue;
                    } else {
                        // Starting point for the translation deltas in handleMove.
                        item.origin = new Point((int) rawEvent.getX(), (int) rawEvent.getY());
                        selectItem(item);
                        touchMode = 2;
                        previousAngle = 0;
                        dragEnabled = false;
                        // A text sticker that was not bordered opens tool 2625; an image sticker
                        // that was not bordered commits pending additions and shows the main
                        // bottom bar, once per pendingAction value.
                        if (item instanceof TextSticker) {
                            if (!selectedBefore) {
                                pendingAction = 2625;
                                ToolRouter.openTool(2625, EditorManager.getInstance().getFragmentListener());
                            }
                        } else if (item instanceof ImageSticker) {
                            if (!selectedBefore && pendingAction != 2594) {
                                pendingAction = 2594;
                                notifyItemsChanged();
                            }
                        }
                        break;
                    }
                }
                // Example: a down at 1000 ms on an already bordered sticker stores 1000, and an up
                // at 1200 ms falls within 300 ms and removes the border; for a sticker that was
                // not bordered, 0 makes the difference far larger than 300.
                if (!selectedBefore) {
                    lastDownTime = 0;
                } else {
                    lastDownTime = System.currentTimeMillis();
                }
                // When nothing is hit and nothing was selected the event is declined; when a
                // selection was just cleared the host is notified and the event consumed.
                if (selectedIndex == -1) {
                    if (selected == -1) {
                        return false;
                    }
                    notifyItemsChanged();
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                long time = System.currentTimeMillis();
                BaseSticker selectedItem = null;
                if (selectedIndex != -1) {
                    selectedItem = items.get(selectedIndex);
                }
                // A quick tap on a sticker that was already bordered removes its border, and text
                // stickers also notify the host; one whose border is off and that is not editing
                // is selected again.
                if (time - lastDownTime <= MIN_TEXT_EDIT_INTERVAL_MS) {
                    if (selectedItem != null && selectedItem.contains(event.getX(), event.getY())) {
                        if (selectedItem.showBorder) {
                            selectedItem.showBorder = false;
                            selectedIndex = -1;
                            if (selectedItem instanceof TextSticker) {
                                notifyItemsChanged();
                            }
                        } else if (!selectedItem.editing) {
                            selectItem(selectedItem);
                        }
                    }
                } else if (System.currentTimeMillis() - lastTapTime <= MIN_TEXT_EDIT_INTERVAL_MS) {
                    if (selectedItem != null && selectedItem.contains(event.getX(), event.getY())) {
                        if (!selectedItem.editing) {
                            selectItem(selectedItem);
                        }
                    }
                }
                lastTapTime = System.currentTimeMillis();
                // enabled marks that the last rotation step ended near a right angle, so the final
                // angle is snapped once more when the finger lifts.
                if (selectedItem != null && selectedItem.enabled) {
                    snapRotation(selectedItem);
                    selectedItem.enabled = false;
                }
                // Resets the gesture state so the next down starts without a touchOrigin, span or
                // angle left over from this one.
                previousAngle = 0;
                touchOrigin = null;
                firstMove = true;
                dragEnabled = true;
                if (moved) {
                    moved = false;
                }
                redraw();
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The next two-finger move first sends a synthetic down and then records a new
                // baseline.
                firstMove = true;
                dragEnabled = true;
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                firstMove = true;
                dragEnabled = true;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (activeDecoration != null) {
                    if (decorationsLocked) {
                        return false;
                    }
                    float x = event.getX();
                    float y = event.getY();
                    // Coordinates on or beyond the container size are ignored; the limits come
                    // from the last showCellHandles call.
                    if (x <= 0 || x >= containerWidth ||
                            y <= 0 || y >= containerHeight) {
                        return false;
                    }

                    boolean dragSuccess = false;
                    // Types 0 and 2, the top and bottom edges, move only vertically and keep their
                    // left; types 1 and 3 move only horizontally and keep their top. When onDrag
                    // returns false all handles are placed again from the anchored cell.
                    switch (activeDecoration.type) {
                        case 0:
                        case 2:
                            dragSuccess = activeDecoration.onDrag(activeDecoration.left, y, false);
                            break;
                        case 1:
                        case 3:
                            dragSuccess = activeDecoration.onDrag(x, activeDecoration.top, false);
                            break;
                    }
                    if (!dragSuccess) {
                        showCellHandles(anchorView, anchorParent, false);
                    }
                    return true;
                }

                // Sticker moves need a selected sticker that shows its border and is not editing;
                // with no selection the move is declined.
                if (selectedIndex != -1) {
                    BaseSticker selectedItem = items.get(selectedIndex);
                    if (selectedItem != null) {
                        if (removing) {
                            break;
                        }
                        if (!selectedItem.showBorder || selectedItem.editing) {
                            break;
                        }

                        // One pointer drags or rotates through handleMove; two pointers rotate and
                        // scale; other pointer counts change nothing.
                        switch (MotionEventCompat.getPointerCount(rawEvent)) {
                            case 1:
                                handleMove(rawEvent, selectedItem);
                                break;

                            case 2: {
                                // Restart as a fresh down event before the two-finger gesture is tracked
                                if (dragEnabled) {
                                    MotionEvent evt = MotionEvent
                                            .obtain(0, 0, MotionEvent.ACTION_DOWN, rawEvent
                                                    .getX(), rawEvent.getY(), 0);
                                    // The nested call runs the down-event hit test at the first
                                    // pointer, which may change selectedIndex; the obtained event
                                    // is recycled after use.
                                    onTouchEvent(evt);
                                    evt.recycle();
                                    dragEnabled = false;
                                    break;
                                }
                                moved = true;
                                if (firstMove) {
                                    firstMove = false;
                                    lastSpan = pointerSpan(rawEvent);
                                    previousAngle = pointerAngle(rawEvent);
                                    break;
                                }
                                // pivotX accumulates the raw rotation. Example: previous 40,
                                // current 38, so pivotX grows by 2; -89 gives abs(-89 % 90) = 89,
                                // which is within 2.5 of 90 and counts as snapped. Near a right
                                // angle the delta is applied and then snapped; otherwise rotate is
                                // passed pivotX minus rotation.
                                currentAngle = pointerAngle(rawEvent);
                                float rotDelta = previousAngle - currentAngle;
                                selectedItem.pivotX += rotDelta;
                                float currentRotation = Math.abs(selectedItem.pivotX % 90);
                                boolean snapped = currentRotation < ROTATION_SNAP_DEGREES
                                        || Math.abs(currentRotation - 90) < ROTATION_SNAP_DEGREES;
                                if (snapped) {
                                    selectedItem.enabled = true;
                                    selectedItem.rotate(rotDelta);
                                    snapRotation(selectedItem);
                                } else {
                                    selectedItem.enabled = false;
                                    selectedItem.rotate(selectedItem.pivotX
                                            - selectedItem.rotation);
                                }
                                previousAngle = currentAngle;
                                // Example: a span from 200 to 180 gives a ratio of 0.9, applied
                                // only while both width and height are at least 10; from 200 to
                                // 220 gives 1.1, applied always. lastSpan 0 skips the division.
                                float currentSpan = pointerSpan(rawEvent);
                                if (lastSpan != 0) {
                                    if (currentSpan / lastSpan > 1) {
                                        selectedItem.scale(currentSpan / lastSpan);
                                    } else {
                                        if (selectedItem.getWidth() >= MIN_SCALE_DIMENSION && selectedItem.getHeight() >= MIN_SCALE_DIMENSION) {
                                            selectedItem.scale(currentSpan / lastSpan);
                                        }
                                    }
                                }
                                lastSpan = currentSpan;
                                redraw();
                            }
                            break;
                        }
                    }
                } else {
                    return false;
                }
            }
            break;
        }
        // Handled events and those that fall through are passed to View and then consumed.
        super.onTouchEvent(rawEvent);
        return true;
    }

    /**
     * Returns the direction of v1 seen from v2 in degrees, found from asin of the x component and
     * then shifted by quadrant. A point 10 px right of v2 (dx=10, dy=0) gives asin(1)=90 and
     * returns 270. Callers only use differences between successive results.
     */
    private float angleBetween(PointF v1, PointF v2) {
        float dx = v1.x - v2.x;
        float dy = v1.y - v2.y;
        double length = Math.sqrt(dx * dx + dy * dy);
        double sine = dx / length;
        if (sine > 1) {
            sine = 1;
        } else if (sine < -1) {
            sine = -1;
        }
        float angle = (float) (Math.asin(sine) * 180 / Math.PI);
        float degrees = 0;
        // Examples with y growing downward: dx=0, dy=-10 gives asin(0)=0 and 360; dx=-10, dy=0
        // gives asin(-1)=-90 and 90; dx=0, dy=10 gives 180. On shared borders the first matching
        // branch wins.
        if (dx >= 0 && dy <= 0) {
            degrees = 360 - angle;
        } else if (dx <= 0 && dy <= 0) {
            degrees = angle;
            degrees *= -1;
        } else if (dx <= 0 && dy >= 0) {
            degrees = 180 + angle;
        } else if (dx >= 0 && dy >= 0) {
            degrees = 180 + angle;
        }
        return degrees;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawItems(canvas);
    }

    /**
     * Walking from the last index to 0 draws index 0 last, on top; handles are drawn after all
     * stickers, so they appear above them.
     */
    private void drawItems(Canvas canvas) {
        if (visibility == View.GONE) {
            return;
        }
        canvas.setDrawFilter(drawFilter);
        for (int i = items.size() - 1; i >= 0; i--) {
            BaseSticker item = items.get(i);
            boolean isText = item instanceof TextSticker;
            if (isText) {
                TextSticker textItem = (TextSticker) item;
                // After a successful draw the text sticker's flags are cleared and its text is
                // stored as placeholder. On OutOfMemoryError it is flagged flipped and dirty,
                // becomes the selected sticker with its border shown, and isEditing is called.
                try {
                    textItem.drawScaled(canvas);
                    textItem.flipped = false;
                    textItem.dirty = false;
                    textItem.visible = false;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    textItem.flipped = true;
                    textItem.dirty = true;
                    selectedIndex = i;
                    items.get(selectedIndex).showBorder = true;
                    textItem.isEditing();
                }
                if (!textItem.dirty) {
                    textItem.placeholder = textItem.getText();
                }
            } else {
                item.draw(canvas);
            }
            // Icons sit on the sticker's mapped corner pairs (0,1), (8,9) and (12,13); a mirrored
            // image sticker, flipFactor -1, uses (4,5) for delete and (12,13) for rotate. All
            // three bounds use the delete icon's size.
            if (item.showBorder && !item.editing) {
                if (deleteIcon == null || deleteIcon.isRecycled()) {
                    deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_dc_delete);
                }
                if (rotateIcon == null || rotateIcon.isRecycled()) {
                    rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_dc_rotate);
                }
                int deleteWidth = deleteIcon.getWidth();
                int deleteHeight = deleteIcon.getHeight();
                float[] deletePoint = iconPosition(item, item.mappedPoints[0], item.mappedPoints[1]);
                float[] rotatePoint = iconPosition(item, item.mappedPoints[8], item.mappedPoints[9]);
                float[] reeditPoint = iconPosition(item, item.mappedPoints[12], item.mappedPoints[13]);
                if (item instanceof ImageSticker) {
                    if (((ImageSticker) item).flipFactor == -1) {
                        deletePoint = iconPosition(item, item.mappedPoints[4], item.mappedPoints[5]);
                        rotatePoint = iconPosition(item, item.mappedPoints[12], item.mappedPoints[13]);
                    }
                }
                canvas.drawBitmap(deleteIcon, deletePoint[0], deletePoint[1], null);
                // Each bordered sticker overwrites these bounds, so with one selection they
                // describe the selected sticker.
                deleteBounds
                        .set(deletePoint[0], deletePoint[1], deletePoint[0]
                                + deleteWidth, deletePoint[1] + deleteHeight);

                canvas.drawBitmap(rotateIcon, rotatePoint[0], rotatePoint[1], null);
                rotateBounds
                        .set(rotatePoint[0], rotatePoint[1], rotatePoint[0]
                                + deleteWidth, rotatePoint[1] + deleteHeight);
                if (isText) {
                    if (reeditIcon == null || reeditIcon.isRecycled()) {
                        reeditIcon = BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon_dc_reedit);
                    }
                    if (reeditIcon != null) {
                        canvas.drawBitmap(reeditIcon, reeditPoint[0], reeditPoint[1], null);
                        reeditBounds.set(reeditPoint[0], reeditPoint[1], reeditPoint[0]
                                + deleteWidth, reeditPoint[1] + deleteHeight);
                    }
                }
            }
        }
        for (GridHandle decoration : decorations) {
            if (decoration.visible) {
                decoration.draw(canvas);
            }
        }
    }

    /**
     * Centres an icon on the given point using the delete icon's size with integer halves: a 48 px
     * icon at (100, 200) is drawn from (76, 176).
     */
    private float[] iconPosition(BaseSticker item, float x, float y) {
        float[] points = new float[2];
        points[0] = x - deleteIcon.getWidth() / 2;
        points[1] = y - deleteIcon.getHeight() / 2;
        return points;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Leaves the border only on the sticker at selectedIndex; does nothing when there is no
     * selection.
     */
    private synchronized void clearOtherSelections() {
        if (selectedIndex != -1) {
            for (int i = 0; i < items.size(); i++) {
                if (i != selectedIndex) {
                    BaseSticker s = items.get(i);
                    s.showBorder = false;
                }
            }
        }
    }

    /**
     * Moves the sticker to index 0 and keeps the others in their order: [A, B, C] with C selected
     * becomes [C, A, B]. Only C keeps a border and is set active and not deleted.
     */
    public synchronized void selectItem(BaseSticker item) {
        ArrayList<BaseSticker> tempItems = new ArrayList<BaseSticker>();
        BaseSticker[] data = new BaseSticker[items.size()];
        int index = items.indexOf(item);
        tempItems.addAll(items);
        selectedIndex = 0;

        for (int i = 0; i < tempItems.size(); i++) {
            if (i < index) {
                data[i + 1] = tempItems.get(i);
                tempItems.get(i).showBorder = false;
            } else if (i > index) {
                data[i] = tempItems.get(i);
                tempItems.get(i).showBorder = false;
            } else {
                data[0] = tempItems.get(i);
                tempItems.get(i).showBorder = true;
                tempItems.get(i).active = true;
                tempItems.get(i).deleted = false;
            }
        }
        // With exactly one sticker, deleted is set to true on it.
        if (data.length == 1) {
            data[0].deleted = true;
            data[0].active = true;
        }
        items.clear();
        items.addAll(Arrays.asList(data));
        clearOtherSelections();
        redraw();
    }

    /**
     * Uses rotation % 90: 1.5 passes -1.5 to rotate, 88 passes 2, and -88 passes -2; angles
     * between 2.5 and 87.5 are left alone.
     */
    private void snapRotation(BaseSticker item) {
        if (null != item) {
            float angle = item.rotation % 90;
            if (Math.abs(angle) < ROTATION_SNAP_DEGREES) {
                item.rotate(-angle);
            } else if (Math.abs(angle) > 90 - ROTATION_SNAP_DEGREES) {
                if (angle > 0) {
                    item.rotate(90 - angle);
                } else {
                    item.rotate(-angle - 90);
                }
            }
        }
    }

    /**
     * A drag that began on the rotate icon, with no two-finger gesture yet, rotates by the
     * finger's angle around the sticker centre and scales by its change in distance from that
     * centre. Otherwise a sticker hit by the down event is translated. Every call redraws.
     */
    private void handleMove(MotionEvent event, BaseSticker item) {
        if (touchOrigin != null && !moved) {
            currentAngle = angleBetween(new PointF((int) event.getX(), (int) event.getY()),
                    new PointF(item.getCenter()[0], item.getCenter()[1]));
            float rotDelta = previousAngle - currentAngle;

            item.pivotX += rotDelta;
            float currentRotation = Math.abs(item.pivotX % 90);
            boolean snapped = currentRotation < ROTATION_SNAP_DEGREES
                    || Math.abs(currentRotation - 90) < ROTATION_SNAP_DEGREES;
            if (snapped) {
                item.enabled = true;
                item.rotate(rotDelta);
                snapRotation(item);
            } else {
                item.enabled = false;
                item.rotate(item.pivotX - item.rotation);
            }
            previousAngle = currentAngle;
            // Example: the finger moving from 100 px to 120 px from the centre gives a ratio of
            // 1.2, so the sticker grows by 1.2.
            float currentSpan = distance(event.getX(), event.getY(),
                    item.getCenter()[0], item.getCenter()[1]);
            if (lastSpan != 0) {
                if (currentSpan / lastSpan > 1) {
                    item.scale(currentSpan / lastSpan);
                } else {
                    if (item.getWidth() >= MIN_SCALE_DIMENSION && item.getHeight() >= MIN_SCALE_DIMENSION) {
                        item.scale(currentSpan / lastSpan);
                    }
                }
            }
            lastSpan = currentSpan;
        } else {
            if (touchMode == 2) {
                if (moved) {
                    return;
                }
                dragEnabled = true;
                // Translates by the integer delta from the last point and moves origin to the new
                // point: origin (50, 50) and a touch at (58, 45) give translate(8, -5).
                if (item.origin != null) {
                    int x = (int) event.getX() - item.origin.x;
                    int y = (int) event.getY() - item.origin.y;
                    item.translate(x, y);
                    item.origin = new Point((int) event.getX(), (int) event.getY());
                }
            }
        }
        redraw();
    }

    @Override
    public List<BaseSticker> getItems() {
        return items;
    }

    /**
     * Stores a new list holding the same sticker references, so later changes to the membership of
     * items do not alter the stored list.
     */
    @Override
    public void snapshotItems() {
        List<BaseSticker> newList = new ArrayList<>();
        newList.addAll(getItems());
        itemStore.items = newList;
    }

    /**
     * Redraws only when the value changes.
     */
    @Override
    public void setVisible(int visible) {
        if (visibility != visible) {
            visibility = visible;
            redraw();
        }
    }

    @Override
    public void redraw() {
        invalidate();
    }

    public float pointerX(MotionEvent event, int i) {
        return MotionEventCompat.getX(event, i);
    }

    public float pointerY(MotionEvent event, int i) {
        return MotionEventCompat.getY(event, i);
    }

    /**
     * Distance between pointers 0 and 1, with coordinates truncated to int before measuring.
     */
    public float pointerSpan(MotionEvent event) {
        return distance((int) pointerX(event, 0), (int) pointerY(event, 0),
                (int) pointerX(event, 1), (int) pointerY(event, 1));
    }

    /**
     * Direction of pointer 0 seen from pointer 1, from angleBetween; only differences between
     * moves are used.
     */
    public float pointerAngle(MotionEvent event) {
        return angleBetween(new PointF((int) pointerX(event, 0), (int) pointerY(event, 0)),
                new PointF((int) pointerX(event, 1), (int) pointerY(event, 1)));
    }

    /**
     * Recycles every sticker and clears the list, recycles the icons and releases the handles;
     * icons are decoded again if the view draws later.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleItems();
        if (deleteIcon != null && !deleteIcon.isRecycled()) {
            deleteIcon.recycle();
            deleteIcon = null;
        }
        if (rotateIcon != null && !rotateIcon.isRecycled()) {
            rotateIcon.recycle();
            rotateIcon = null;
        }
        if (reeditIcon != null && !reeditIcon.isRecycled()) {
            reeditIcon.recycle();
            reeditIcon = null;
        }
        releaseDecorations();
    }

    private synchronized void recycleItems() {
        for (BaseSticker item : items) {
            item.recycle();
        }
        items.clear();
    }

    @Override
    public void addImageSticker(int resId) {
        ImageSticker sticker = createImageItem(resId);
        // Inserting at the front shifts the selected sticker down one place, so selectedIndex
        // follows it. The count sets the offset: with 1 sticker (1 - 1) % 2 is 0, giving -35; with
        // 2 it gives +35.
        int index = addItem(sticker, true, true);
        if (selectedIndex != -1) {
            selectedIndex++;
        }
        sticker.translate(((index - 1) % 2 != 0) ? 35 : -35, 0);
        pendingAction = 2594;
        redraw();
    }

    /**
     * The text sticker is recorded for undo, then selected, which moves it to index 0 and shows
     * its border.
     */
    public void addTextItem(TextSticker pendingAddLabel) {
        addItem(pendingAddLabel, true, true);
        pendingAction = 2625;
        selectItem(pendingAddLabel);
    }

    /**
     * Does nothing when there are no stickers or no selection; otherwise removes the selected
     * sticker's border.
     */
    @Override
    public void clearSelection(boolean redraw) {
        if (items.size() <= 0) {
            return;
        }

        if (selectedIndex != -1) {
            BaseSticker item = items.get(selectedIndex);
            item.showBorder = false;
            selectedIndex = -1;
            if (redraw) {
                redraw();
            }
        }
    }

    /**
     * Sizes the sticker from this view's layout params, so they must be set before a sticker is
     * created.
     */
    private ImageSticker createImageItem(int item) {
        ImageSticker sticker;
        int w = getLayoutParams().width;
        int h = getLayoutParams().height;
        sticker = new ImageSticker();
        sticker.resourceId = item;
        sticker.viewWidth = w;
        sticker.viewHeight = h;
        sticker.load(AppContext.getApplication().getApplicationContext());
        return sticker;
    }

    /**
     * Commits all additions recorded since the last commit; the tool code is not read here.
     */
    @Override
    public void applyEdit(int toolCode) {
        pendingRemoval.clear();
    }

    /**
     * Deselects, then removes every sticker added with recordUndo since the last applyEdit.
     */
    @Override
    public void cancelEdit(int toolCode) {
        clearSelection(true);

        if (pendingRemoval.size() > 0) {
            items.removeAll(pendingRemoval);
            pendingRemoval.clear();
            redraw();
        }
    }

    /**
     * Commits pending additions (applyEdit clears pendingRemoval) before the host is told.
     */
    private void notifyItemsChanged() {
        applyEdit(163);
        listener.showMainBottomBar();
    }

    /**
     * Stored without checks; callers must pass -1 or an index inside items.
     */
    public void setSelectId(int index) {
        selectedIndex = index;
    }

    public int getSelectId() {
        return selectedIndex;
    }

    /**
     * Returns the sticker at selectedIndex only while it shows its border; otherwise null.
     */
    @Override
    public BaseSticker getSelectedItem() {
        BaseSticker item = null;
        if (selectedIndex != -1) {
            if (items.size() > 0) {
                item = items.get(selectedIndex);
                return item.showBorder ? item : null;
            }
        }
        return null;
    }

    @Override
    public TextSticker getSelectedTextItem() {
        BaseSticker val = getSelectedItem();
        if (val != null && val instanceof TextSticker) {
            return (TextSticker) val;
        }
        return null;
    }

    @Override
    public void removeSelectedItem() {
        BaseSticker item = getSelectedItem();
        if (item == null) {
            return;
        }

        // removing makes onTouchEvent pass events straight to View while the list changes.
        // notifyItemsChanged runs first, which keeps any pending additions, so cancelEdit cannot
        // remove them later.
        removing = true;
        notifyItemsChanged();
        items.remove(item);
        selectedIndex = -1;
        redraw();
        removing = false;
    }

    /**
     * Reads the container and cell margins, creates the four handles on the first call, and places
     * each handle at the middle of its edge of the cell. An edge whose control point lies on the
     * container border at 0 or 100 hides its handle. forceNew unlocks the handles, records the
     * anchors and is passed to placeAt.
     */
    @Override
    public void showCellHandles(LayerView cell, ViewGroup cellContainer, boolean forceNew) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cellContainer
                .getLayoutParams();
        containerLeft = mlp.leftMargin;
        containerTop = mlp.topMargin;
        containerWidth = mlp.width;
        containerHeight = mlp.height;
        if (forceNew) {
            decorationsLocked = false;
            this.anchorView = cell;
            this.anchorParent = cellContainer;
        }
        RelativeLayout.LayoutParams cellParams = (RelativeLayout.LayoutParams) cell.getLayoutParams();
        targetLeft = cellParams.leftMargin;
        targetTop = cellParams.topMargin;

        LayoutInfo canvasLayout = EditorHub.getInstance().getCanvasEditor();
        // jitter and spread are read as percentages of the container size: jitter 5 with a width
        // of 800 gives an offset of 40.
        float dragOffsetX = canvasLayout.jitter / 100f * containerWidth;
        float dragOffsetY = canvasLayout.spread / 100f * containerHeight;

        if (decorations.size() == 0) {
            decorations.add(new GridHandle(getContext(), 0));
            decorations.add(new GridHandle(getContext(), 1));
            decorations.add(new GridHandle(getContext(), 2));
            decorations.add(new GridHandle(getContext(), 3));
        }
        GridCell grid = cell.editItem.filter;
        PointF p0 = grid.points.get(0);
        PointF p1 = grid.points.get(1);
        PointF p2 = grid.points.get(2);
        PointF p3 = grid.points.get(3);
        PointF ctp0 = grid.controlPoints.get(0);
        PointF ctp1 = grid.controlPoints.get(1);
        PointF ctp2 = grid.controlPoints.get(2);
        PointF ctp3 = grid.controlPoints.get(3);

        GridHandle topHandle = decorations.get(0);
        topHandle.setLinePoints(ctp0, ctp1);
        topHandle.setCellFrame(containerWidth, containerHeight, containerLeft, containerTop);
        topHandle.setDragOrientation(dragOffsetX, dragOffsetY);
        // Example: ctp0.y of 0 means the cell's top edge lies on the container edge, so the top
        // handle is hidden.
        if (ctp0.y <= 0 || ctp1.y <= 0) {
            topHandle.visible = false;
        } else {
            topHandle.visible =  true;
            placeDecoration(p0, p1, topHandle, forceNew);
        }

        GridHandle rightHandle = decorations.get(1);
        rightHandle.setLinePoints(ctp1, ctp2);
        rightHandle.setCellFrame(containerWidth, containerHeight, containerLeft, containerTop);
        rightHandle.setDragOrientation(dragOffsetX, dragOffsetY);
        if (ctp1.x >= 100 || ctp2.x >= 100) {
            rightHandle.visible = false;
        } else {
            rightHandle.visible = true;
            placeDecoration(p1, p2, rightHandle, forceNew);
        }

        GridHandle bottomHandle = decorations.get(2);
        bottomHandle.setLinePoints(ctp3, ctp2);
        bottomHandle.setCellFrame(containerWidth, containerHeight, containerLeft, containerTop);
        bottomHandle.setDragOrientation(dragOffsetX, dragOffsetY);
        if (ctp3.y >= 100 || ctp2.y >= 100) {
            bottomHandle.visible = false;
        } else {
            bottomHandle.visible = true;
            placeDecoration(p3, p2, bottomHandle, forceNew);
        }

        GridHandle leftHandle = decorations.get(3);
        leftHandle.setLinePoints(ctp0, ctp3);
        leftHandle.setCellFrame(containerWidth, containerHeight, containerLeft, containerTop);
        leftHandle.setDragOrientation(dragOffsetX, dragOffsetY);
        if (ctp0.x <= 0 || ctp3.x <= 0) {
            leftHandle.visible = false;
        } else {
            leftHandle.visible = true;
            placeDecoration(p0, p3, leftHandle, forceNew);
        }
        redraw();
    }

    /**
     * Takes the midpoint of the edge on the 0 to 100 scale and maps it to pixels: p1 (20, 40) and
     * p2 (60, 40) give (40, 40); in an 800x600 container at (10, 20) with zero cell margins the
     * handle goes to (330, 260).
     */
    private void placeDecoration(PointF p1, PointF p2, GridHandle decoration, boolean singleton) {
        float x = (p1.x + p2.x) / 2.0f - 0;
        float y = (p1.y + p2.y) / 2.0f - 0;
        decoration.placeAt(containerLeft + targetLeft + x / 100f * containerWidth,
                containerTop + targetTop + y / 100f * containerHeight, singleton);
    }

    /**
     * Hides every handle; lock also blocks handle moves until showCellHandles is called with
     * forceNew true, and redraws.
     */
    @Override
    public void hideCellHandles(boolean lock) {
        for (GridHandle decoration : decorations) {
            decoration.visible = false;
        }
        if (lock) {
            // Locked handles ignore moves until showCellHandles is called with forceNew true.
            decorationsLocked = true;
            redraw();
        }
    }

    /**
     * Recycles and removes all handles; the next showCellHandles call creates four new ones.
     */
    public void releaseDecorations() {
        for (GridHandle decoration : decorations) {
            decoration.recycle();
        }
        decorations.clear();
    }

    /**
     * The decoration view is this view itself.
     */
    @Override
    public StickerView getDecorationView() {
        return this;
    }
}
