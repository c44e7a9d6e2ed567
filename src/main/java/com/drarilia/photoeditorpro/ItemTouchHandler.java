/*
 * Turns touches on the photo grid into edits. A press picks the topmost cell under the finger, a
 * one-finger drag moves that cell, a two-finger spread scales it, a held press on a swappable grid
 * starts a drag that swaps cells, and taps toggle edit mode or reset a cell. onTouch is the single
 * entry point; it keeps the gesture state in fields across the down, move and up events of one
 * gesture, and the up branch resets that state for the next gesture. Long presses are timed by the
 * inner Handler, which receives message 6 after 700 ms. Cell changes are reported through the
 * GridEditorHost listeners.
 */
package com.drarilia.photoeditorpro;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.CellRef;
import com.drarilia.photoeditorpro.decoration.StickerView;

import java.util.List;

public class ItemTouchHandler implements View.OnTouchListener {

    private StickerView editorState;
    private List<CellRef> items;
    private GridEditorHost.PreviewController stateListener;
    private GridEditorHost.DrawListener listener;

    /**
     * Stored squared so isWithinSlop can compare squared distances without taking a square root.
     */
    private int touchSlopSquared;
    /**
     * Index of the cell in edit mode, or -1 when none; it is also the view id used to find that
     * cell.
     */
    private int editIndex = -1;
    /**
     * Time of the last counted tap, or 0 when no tap is waiting for a second one.
     */
    private long lastTapTime;

    /**
     * False until enable() is called; while false, onTouch returns false and the touch goes to
     * other handlers.
     */
    private boolean enabled;

    private int downX;
    private int downY;

    /**
     * Index of the cell under this gesture's down event, or -1 between gestures.
     */
    private int pressedIndex;

    /**
     * While true, the next one-finger move only records a baseline, so a change in fingers does
     * not make the cell jump.
     */
    private boolean firstPointerEvent = true;

    /**
     * Same role as firstPointerEvent, but for the starting span of a two-finger pinch.
     */
    private boolean firstSpanEvent = true;

    /**
     * longPressPending means message 6 is queued; longPressed means it has fired and a swap drag
     * is active.
     */
    private boolean longPressPending;
    private boolean longPressed;

    /**
     * Raw screen coordinates of the previous and the current move, passed to moveBy as a step.
     */
    private float lastRawX, lastRawY;
    private float currentRawX, currentRawY;

    private LayerView selectedView;
    /**
     * The cell highlighted as the swap target during a long-press drag, with its index.
     */
    private LayerView hoverItem;
    private int hoverIndex;

    /**
     * Cell scale and finger distance at the start of a pinch; later moves scale relative to both.
     */
    private float initialScale;
    private float initialSpan;

    private boolean doubleTapped;
    /**
     * The cell pressed in the previous gesture, so a double tap needs both taps on the same cell.
     */
    private int lastPressedIndex = -1;

    public ItemTouchHandler(Context context, StickerView editorState,
                            List<CellRef> items,
                            GridEditorHost.PreviewController stateListener, GridEditorHost.DrawListener listener) {
        this.pressedIndex = -1;
        this.editorState = editorState;
        this.items = items;
        this.stateListener = stateListener;
        this.listener = listener;
        // Example: a scaled slop of 8 px gives 64, so a release less than 8 px from the down point
        // counts as a tap.
        touchSlopSquared = ViewConfiguration.get(context).getScaledTouchSlop()
                * ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void enable() {
        this.enabled = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!enabled) {
            return false;
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) motionEvent.getX();
                downY = (int) motionEvent.getY();

                // Touches are taken only while the edit bar is closed; otherwise returning false
                // leaves the gesture to other views.
                if (listener.isEditBarClosed()) {
                    boolean changePressIndex = false;
                    // -1 means the press missed every cell; that clears any pending tap so a later
                    // tap cannot pair with it.
                    int currentPressedIndex = findItemIndexAt(x, y);
                    if (currentPressedIndex != -1) {
                        if (editorState != null) {
                            editorState.removing = true;
                        }
                        this.pressedIndex = currentPressedIndex;
                        // Cells are looked up by a view id equal to their index in the list.
                        selectedView = view.findViewById(pressedIndex);
                        if (listener.canSwap()) {
                            // Swappable grids start the 700 ms long-press timer; it is cancelled
                            // if the finger leaves the slop or lifts.
                            scheduleLongPress(x, y);
                        }
                    } else {
                        changePressIndex = true;
                    }

                    if (changePressIndex) {
                        lastTapTime = 0;
                    } else {
                        // Example: a tap at t=1000 stores 1000; a second tap at t=1300 is within
                        // 500 ms and, if it lands on the same cell as the last gesture, marks a
                        // double tap, which is acted on at ACTION_UP.
                        if (lastTapTime == 0
                                || (System.currentTimeMillis() - lastTapTime > 500)) {
                            lastTapTime = System.currentTimeMillis();
                        } else {
                            if (lastPressedIndex == pressedIndex) {
                                doubleTapped = true;
                            }
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            // A second finger makes the next two-finger move record a new starting span.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                firstSpanEvent = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves in a gesture that began off every cell are consumed with no effect.
                if (selectedView == null || pressedIndex == -1) {
                    return true;
                }
                // Moving beyond the touch slop cancels a pending long press
                if (!isWithinSlop(motionEvent)) {
                    cancelLongPress();
                }
                // During a swap drag, the cell under the finger becomes the highlighted target,
                // and moving back onto the pressed cell clears the target. The dragged image
                // follows the finger's offset from the down point.
                if (this.longPressed) {
                    int index = findItemIndexAt(x, y);
                    if (index != -1) {
                        LayerView newHover = (LayerView) view
                                .findViewById(index);
                        if (newHover != hoverItem) {
                            if (index == pressedIndex) {
                                hoverIndex = -1;
                                newHover = null;
                            }
                            if (hoverItem != null) {
                                hoverItem.selected = false;
                                hoverItem.drawingDisabled = false;
                                hoverItem.invalidate();
                            }
                            hoverItem = newHover;
                            if (hoverItem != null) {
                                hoverIndex = index;
                                hoverItem.selected = true;
                                hoverItem.invalidate();
                            }
                        }
                    }
                    listener.moveSwapImage(x - downX, y - downY);
                    return true;
                } else {
                    switch (MotionEventCompat.getPointerCount(motionEvent)) {
                        case 2:
                            float currentSpan;

                            if (firstSpanEvent) {
                                // The distance between the two fingers is taken as the baseline,
                                // together with the cell's current scale.
                                initialSpan = (float) Math.sqrt(Math.pow(
                                        getPointerX(motionEvent, 1)
                                                - getPointerX(motionEvent, 0), 2d)
                                        + Math.pow(getPointerY(motionEvent, 1)
                                        - getPointerY(motionEvent, 0), 2d));

                                firstSpanEvent = false;
                                initialScale = selectedView.editItem.scale;
                            } else {

                                currentSpan = (float) Math.sqrt(Math.pow(
                                        getPointerX(motionEvent, 1)
                                                - getPointerX(motionEvent, 0), 2d)
                                        + Math.pow(getPointerY(motionEvent, 1)
                                        - getPointerY(motionEvent, 0), 2d));


                                // Spans of 30 px or less are ignored. Example: a starting scale of
                                // 1 and span of 200 px, with a current span of 300 px, gives 1.5,
                                // which is then clamped between 0.1 and getZoomInMax().
                                if (currentSpan > 30f) {
                                    selectedView.setScale(initialScale * currentSpan
                                            / initialSpan);
                                    if (selectedView.editItem.scale <= 0.1f) {
                                        selectedView.setScale(0.1f);
                                    } else if (selectedView.editItem.scale >= selectedView.getZoomInMax()) {
                                        selectedView.setScale(selectedView.getZoomInMax());
                                    }

                                    selectedView.invalidate();
                                }
                            }

                            return true;
                        case 1:

                            // Raw coordinates keep the step in screen space while the view under
                            // the finger is itself moving.
                            if (firstPointerEvent) {
                                lastRawX = motionEvent.getRawX();
                                lastRawY = motionEvent.getRawY();
                                currentRawX = lastRawX;
                                currentRawY = lastRawY;
                                firstPointerEvent = false;
                            } else {
                                currentRawX = motionEvent.getRawX();
                                currentRawY = motionEvent.getRawY();
                                // Guides stay visible while dragging and are hidden again at
                                // ACTION_UP.
                                selectedView.showGuides = true;
                                selectedView.moveBy(lastRawX, lastRawY, currentRawX, currentRawY);
                                lastRawX = currentRawX;
                                lastRawY = currentRawY;
                                selectedView.invalidate();
                            }

                            return true;
                        case 0:
                            return true;
                        default:

                    }
                }

                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                // Lifting a finger resets both baselines, so the next move, with one finger or
                // two, starts fresh instead of jumping.
                firstPointerEvent = true;
                firstSpanEvent = true;
                return true;
            case MotionEvent.ACTION_UP:
                // Kept so the next gesture's down event can match a double tap.
                lastPressedIndex = pressedIndex;
                if (editorState != null) {
                    editorState.removing = false;
                }
                if (selectedView != null && selectedView.showGuides) {

                    selectedView.showGuides = false;
                    selectedView.invalidate();
                    // After a drag, the guides are hidden first and then restorePosition is
                    // called.
                    selectedView.restorePosition();
                }

                // A release counts as a tap only when it stays within the slop of the down point.
                if (isWithinSlop(motionEvent)) {
                    boolean skip = false;

                    if (!longPressed) {
                        if (doubleTapped) {
                            lastTapTime = 0;
                            // On a double tap, a cell at scale 1, with offsets within 5 px, no
                            // rotation, and layerIndex and zOrder 1 toggles quality between 1 and
                            // 2 and refits. Any other cell is reset with resetTransform.
                            int qualityUsed = selectedView.editItem.quality;

                            // Example: a cell with scale 1, offsets (3, -4), rotation 0, layer
                            // index and z order 1, and quality 1 becomes quality 2; the same cell
                            // with offsetX 6 is reset instead.
                            if (selectedView.editItem.scale == 1
                                    && !(Math.abs(selectedView.editItem.offsetX) > 5)
                                    && !(Math.abs(selectedView.editItem.offsetY) > 5)
                                    && selectedView.editItem.rotation == 0
                                    && selectedView.editItem.layerIndex == 1
                                    && selectedView.editItem.zOrder == 1) {


                                if (qualityUsed == 1) {

                                    selectedView.editItem.quality = 2;
                                    selectedView.updateFitScale();
                                    selectedView.invalidate();

                                } else {

                                    selectedView.editItem.quality = 1;
                                    selectedView.updateFitScale();
                                    selectedView.invalidate();
                                }

                            } else {

                                selectedView.resetTransform();
                                selectedView.invalidate();
                            }

                            // A double tap is handled on its own and does not also toggle edit
                            // mode.
                            skip = true;
                        }

                        // A single tap with more than one cell toggles edit mode. If the edited
                        // cell is hidden (swap mode), the tap instead moves that cell to the tapped
                        // index through completeSwap.
                        if (items.size() > 1 && skip != true) {

                            LayerView oldEdited = null;
                            if (editIndex != -1) {
                                oldEdited = (LayerView) view
                                        .findViewById(editIndex);
                            }
                            boolean splitEdit = false;
                            // With no hidden edited cell, the tap toggles edit mode on the pressed
                            // cell; toggleEditFor returns the newly edited view or null.
                            if (oldEdited == null
                                    || !oldEdited.editItem.hidden) {
                                oldEdited = toggleEditFor(view, pressedIndex);
                            } else {
                                // A tap on no cell, or on the hidden cell's own index, leaves it
                                // in place; in either case no selection change is reported.
                                if (pressedIndex != -1
                                        && pressedIndex != editIndex) {
                                    listener.completeSwap(oldEdited, editIndex,
                                            pressedIndex);
                                    editIndex = -1;
                                }
                                splitEdit = true;
                            }

                            if (splitEdit != true) {
                                // The flag tells the listener whether a cell is now in edit mode.
                                listener.onCellSelectionChanged(oldEdited, editIndex,
                                        oldEdited != null);
                            }
                        }
                    }
                }
                // Any long-press message still queued is dropped, so it cannot fire after the
                // finger lifts.
                cancelLongPress();
                if (this.longPressed) {
                    this.longPressed = false;
                    // The second argument tells the listener whether the drag ended over another
                    // cell.
                    this.listener.endSwapDrag(selectedView,
                            hoverItem != null);
                    if (editIndex != -1) {
                        // Always disable edit mode when long press
                        LayerView editItem = (LayerView) view
                                .findViewById(editIndex);

                        editItem.setInEdit(false);
                        editItem.invalidate();
                    }
                    if (hoverItem != null) {
                        hoverItem.selected = false;
                        hoverItem.drawingDisabled = false;
                        hoverItem.invalidate();
                        // Swaps the dragged cell at pressedIndex with the highlighted cell at
                        // hoverIndex.
                        this.listener.completeSwap(selectedView, pressedIndex,
                                hoverIndex);
                    }
                }
                // These resets end the gesture; with pressedIndex at -1, moves are ignored until
                // the next down event.
                stateListener.updateFitButton();
                pressedIndex = -1;
                doubleTapped = false;
                firstPointerEvent = true;
                firstSpanEvent = true;
                return true;
            default:
                return false;
        }
    }
    /**
     * Get the X position of a pointer
     *
     * @param event   -- the MotionEvent
     * @param pointerIndex -- the index of the pointer. A single touch is index 0
     * @return the X value of the selected pointer
     */
    public float getPointerX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    /**
     * Get the Y position of a pointer
     *
     * @param event   -- the MotionEvent
     * @param pointerIndex -- the index of the pointer. A single touch is index 0
     * @return the Y value of the selected pointer
     */
    public float getPointerY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }

    /**
     * Measures from the down point with squared distances. Example: with touchSlopSquared 64, an
     * offset of (5, 5) gives 50 and is within the slop, while (6, 6) gives 72 and is not.
     */
    private boolean isWithinSlop(MotionEvent ev) {
        float durX = Math.abs(ev.getX() - this.downX);
        float durY = Math.abs(ev.getY() - this.downY);

        return (durX * durX + durY * durY < this.touchSlopSquared);
    }

    private int findItemIndexAt(int x, int y) {
        if (items != null) {
            // Searches from the end, so where hit regions overlap the cell later in the list wins.
            for (int i = items.size() - 1; i >= 0; i--) {
                CellRef item = items.get(i);
                if (item.filter.hitRegion.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Pressing the cell already in edit mode turns edit mode off and returns null. Pressing
     * another cell turns the old one off and the pressed one on, so at most one cell is in edit
     * mode at a time.
     */
    private LayerView toggleEditFor(View rootView, int index) {
        if (this.selectedView == null || index == -1) {
            return null;
        }
        if (this.editIndex == index) {
            this.selectedView.setInEdit(false);
            this.selectedView.invalidate();
            this.editIndex = -1;
            return null;
        }

        if (this.editIndex != -1) {
            LayerView oldEdited = rootView.findViewById(this.editIndex);
            oldEdited.setInEdit(false);
            oldEdited.invalidate();
        }

        this.selectedView.setInEdit(true);
        this.selectedView.invalidate();
        this.editIndex = index;
        return this.selectedView;
    }

    /**
     * The pressed point travels in arg1 and arg2; any earlier pending press is removed first, so
     * only one timer is queued.
     */
    private void scheduleLongPress(int x, int y) {
        cancelLongPress();
        this.longPressPending = true;
        Message msg = Message.obtain();
        // message 6 fires the long press after 700 ms
        msg.what = 6;
        msg.arg1 = x;
        msg.arg2 = y;
        this.handler.sendMessageDelayed(msg, 700L);
    }

    /**
     * Removes queued message 6 only when scheduleLongPress has scheduled one.
     */
    private void cancelLongPress() {
        if (this.longPressPending) {
            this.longPressPending = false;
            this.handler.removeMessages(6);
        }
    }

    /**
     * Reports the deselection to the listener before clearing editIndex, so the listener sees the
     * index that was in edit mode.
     */
    public void clearSelection() {
        if (this.selectedView != null) {
            this.selectedView.setInEdit(false);
            this.selectedView.invalidate();
            this.listener.onCellSelectionChanged(selectedView, this.editIndex, false);
            this.editIndex = -1;
            this.selectedView = null;
        }
    }

    /**
     * Created with the handler object on that thread's Looper. When message 6 arrives it marks the
     * long press and tells the listener to start the swap drag with the pressed view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6) {
                // long press detected
                longPressed = true;
                listener.startSwapDrag(selectedView);
            }
        }

    };
}
