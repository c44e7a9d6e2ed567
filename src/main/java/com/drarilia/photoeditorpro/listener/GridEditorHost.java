/*
 * Declares the callback contracts that the editor's views, tools and host screen use to talk to
 * each other. Most contracts extend LevelListener, so an implementer has to apply or cancel a
 * pending edit for a given tool code in addition to its own calls. ColorListener,
 * PreviewController, FragmentHost, DrawListener and DoneListener stand alone without those two
 * methods. EditorManager implements this interface and holds one instance of most of these
 * contracts.
 */
package com.drarilia.photoeditorpro.listener;

import android.view.ViewGroup;

import com.drarilia.photoeditorpro.grid.LayerView;
import com.drarilia.photoeditorpro.model.FilterState;
import com.drarilia.photoeditorpro.decoration.StickerView;
import com.drarilia.photoeditorpro.sticker.BaseSticker;
import com.drarilia.photoeditorpro.sticker.TextSticker;

import java.util.List;

public interface GridEditorHost {

    /**
     * Adds text gravity and clearing to the apply and cancel pair.
     */
    interface EditorPanelListener extends LevelListener {
        void setTextGravity(int gravity);

        void clearText();
    }

    /**
     * Adds nothing to LevelListener; implementers only provide applyEdit and cancelEdit.
     */
    interface ScaleListener extends LevelListener {
    }

    interface LockListener extends LevelListener {
        void setDoneEnabled(boolean enabled);
    }

    /**
     * Chooses the brush mode (mosaic, blur or eraser), sets pen colour and size, turns editing on
     * or off and exposes undo and redo together with canUndo and canRedo.
     */
    interface MosaicTool extends LevelListener {
        void useMosaicBrush();

        void useBlurBrush();

        void useEraser();

        boolean canUndo();

        boolean canRedo();

        void redo();

        void setPenColor(int color);

        void setPenSize(int size);

        void setCanEdit(boolean canEdit);

        void undo();
    }

    /**
     * Like ScaleListener, this adds no methods of its own.
     */
    interface ActionListener extends LevelListener {
    }

    /**
     * Not a LevelListener, so implementers supply only these three calls; two of them take the
     * index of an image.
     */
    interface ColorListener {
        void loadGridLayout(int mode);

        void onCropStart(int imageIndex);

        void onMosaicStart(int imageIndex);
    }

    /**
     * Stands alone like ColorListener; the item-level calls take the LayerView they act on.
     */
    interface PreviewController {
        void saveImage();

        void updateFitButton();

        void confirmExit();

       void hideFitButton();

       void clearCellSelection();

       void addImage();

       boolean isPhotoEditorMode();

       boolean isAutoSave();

       boolean isBusy();

       void replaceImage(LayerView item);

       void setCellHidden(LayerView item, boolean hidden);

       void removeImage(LayerView item);

    }

    interface BackgroundListener extends LevelListener {
        void setBgColor(int c);

        void setBgBlurVisible(int visible);
    }

    /**
     * Base of most listeners here, so each of their implementers must also provide applyEdit and
     * cancelEdit.
     */
    interface LevelListener {
        /**
         * Both methods receive the same kind of tool code, so one implementer can decide which
         * tool's edit to commit or drop.
         */
        void applyEdit(int toolCode);

        void cancelEdit(int toolCode);
    }

    interface TransformTool extends LevelListener {
        boolean isFitted();

        void setFitMode(int target);

        void rotateBy(int degrees);

        int getEditIndex();

        void flipVertical();

        void flipHorizontal();

        void resetTransform();

        void playPulse();
   }

    /**
     * Its isBusy is separate from PreviewController.isBusy; the two are declared on different
     * contracts.
     */
    interface CropTool extends LevelListener {
        void setInnerBorder(float width);

        void setOuterBorder(float width);

        void setCornerRadius(float radius);

        void relayoutCells();

        boolean isBusy();

        void setGestureEnabled(boolean enabled);

        void selectLayout(int layoutMode);

        void swapCells(int a, int b);

        void setCanvasRatio(float ratio, boolean reload);

        // Re-lays out the cells after their grid points moved (GridHandle).
        void refresh();
    }

    /**
     * Gives access to the sticker list, the current selection and the StickerView, and shows or
     * hides handles for a LayerView cell inside a parent ViewGroup.
     */
    interface DecorationListener extends LevelListener {
        List<BaseSticker> getItems();

        void snapshotItems();

        void showCellHandles(LayerView cell, ViewGroup parent, boolean forceNew);

        StickerView getDecorationView();

        BaseSticker getSelectedItem();

        TextSticker getSelectedTextItem();

        void removeSelectedItem();

        void clearSelection(boolean redraw);

        void setVisible(int visibility);

        void redraw();

        void hideCellHandles(boolean lock);

        void addImageSticker(int resId);
    }

    /**
     * applyFilter and previewFilter both take a FilterState; getCurrentEditFilter returns one.
     */
    interface FilterListener extends LevelListener {
        void applyFilter(FilterState state);

        void previewFilter(FilterState state);

        void showOriginal(boolean show);

        FilterState getCurrentEditFilter();

        void setIntensity(float v);

        void setFilterLevel(int level);
    }

    /**
     * Uses the support-library Fragment type in every fragment call; fragments are found and
     * removed by a string tag.
     */
    interface FragmentHost {
        boolean addFragment(android.support.v4.app.Fragment fragment, String tag, boolean addToStack);

        android.support.v4.app.Fragment findFragment(String tag);

        boolean removeFragment(String tag);

		void setTopBarTitle(int titleResId);

		boolean isSwapPending();

        void setToolPanelMode(int mode);

        void setBottomState(int state);

        boolean closePopup();

		void enterFullscreen();

		boolean showMainBottomBar();

		void exitFullscreen();

        void replaceFragment(android.support.v4.app.Fragment fragment,String tag);
    }

    interface ViewportListener extends LevelListener {
        void rotateCrop();

        void setCropAspect(int w, int h);
    }

    /**
     * Carries the cell-swap calls: each takes the dragged LayerView together with drag offsets, a
     * dropped flag or the from and to indexes, alongside queries on whether a swap is allowed.
     */
    interface DrawListener {
        void startSwapDrag(LayerView item);

        void endSwapDrag(LayerView item, boolean dropped);

        void moveSwapImage(int dx, int dy);

        boolean canSwap();

        boolean isEditBarClosed();

        void onCellSelectionChanged(LayerView item, int index, boolean selected);

         void completeSwap(LayerView item, int fromIndex, int toIndex);

    }

    /**
     * Stands alone with no LevelListener base; an implementer has to provide only onDone.
     */
    interface DoneListener {
        void onDone();

        // SecondaryLayoutFragment and RatioRotateFragment report the same "done" under these names.
        default void onLayoutSelected() {
            // An implementer that overrides this default and does not call onDone stops it from
            // reaching onDone.
            onDone();
        }

        default void onRatioSelected() {
            onDone();
        }
    }

}
