/*
 * Controls text alignment and text clearing for the selected sticker. bindViews hides the
 * decoration overlay through the decoration listener, reads the selected item's alignment when it
 * is a TextSticker, and highlights the matching left, middle or right icon. A click sends an
 * alignment code to the mode listener's setTextGravity and moves the highlight, or calls clearText
 * for the clear button. Both listeners are fetched from the EditorManager singleton each time they
 * are used.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import android.text.Layout;
import android.view.View;

import com.drarilia.common.view.ColorfulImageView;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.sticker.BaseSticker;
import com.drarilia.photoeditorpro.sticker.TextSticker;
import com.drarilia.photoeditorpro.listener.EditorManager;
import com.drarilia.photoeditorpro.listener.GridEditorHost;
import com.drarilia.photoeditorpro.ui.BaseFragment;

public class TextAlignFragment extends BaseFragment implements View.OnClickListener{

    private ColorfulImageView alignLeftView, alignMiddleView, alignRightView;
    private ColorfulImageView clearView;

    private SecondaryBottomFragment listener;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_text_align;
    }

    public void setListener(SecondaryBottomFragment listener){
        this.listener = listener;
    }

    @Override
    protected void bindViews(View view) {
        alignLeftView = view.findViewById(R.id.text_align_left);
        alignMiddleView = view.findViewById(R.id.text_align_middle);
        alignRightView = view.findViewById(R.id.text_align_right);
        clearView = view.findViewById(R.id.text_clear);

        alignLeftView.setOnClickListener(this);
        alignMiddleView.setOnClickListener(this);
        alignRightView.setOnClickListener(this);
        clearView.setOnClickListener(this);

        // The local name shadows the listener field; this is the decoration listener, not the
        // SecondaryBottomFragment.
        final GridEditorHost.DecorationListener listener = EditorManager.getInstance().getDecorationListener();
        // Without a decoration listener the method stops here after wiring the clicks, so no icon
        // gets a setColor call.
        if (listener == null) return;
        listener.setVisible(View.GONE);

        // A null item, a sticker that is not a TextSticker, or an alignment outside the three
        // checked all keep the center default.
        BaseSticker item = listener.getSelectedItem();
        // alignment codes: 1 = center, 3 = left, 5 = right
        int currentAlign = 1;
        if (item != null) {
            // ALIGN_NORMAL is read as left and ALIGN_OPPOSITE as right, which lines up with the
            // codes onClick sends.
            if (item instanceof TextSticker) {
                final Layout.Alignment align = ((TextSticker)item).getAlignment();
                if (align == Layout.Alignment.ALIGN_CENTER) {
                    currentAlign = 1;
                } else if (align == Layout.Alignment.ALIGN_NORMAL) {
                    currentAlign = 3;
                } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                    currentAlign = 5;
                }
            }
        }

        // Code 1 falls through to default, so center is highlighted both for an explicit center
        // and for the fallback.
        switch (currentAlign) {
            case 3:{
                alignLeftView.setColor(getResources().getColor(R.color.item_selected));
                alignMiddleView.setColor(getResources().getColor(R.color.item_no_selected));
                alignRightView.setColor(getResources().getColor(R.color.item_no_selected));
                break;

            } case 5:{
                alignLeftView.setColor(getResources().getColor(R.color.item_no_selected));
                alignMiddleView.setColor(getResources().getColor(R.color.item_no_selected));
                alignRightView.setColor(getResources().getColor(R.color.item_selected));
                break;
            }
            default: {
                alignLeftView.setColor(getResources().getColor(R.color.item_no_selected));
                alignMiddleView.setColor(getResources().getColor(R.color.item_selected));
                alignRightView.setColor(getResources().getColor(R.color.item_no_selected));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // setTextGravity takes the same codes that bindViews reads back: 1 center, 3 left, 5 right.
        final GridEditorHost.EditorPanelListener listener = EditorManager.getInstance().getModeListener();
        // Each alignment branch sends its code first, then recolors all three icons so that only
        // one stays highlighted; the clear branch leaves the highlight as it was.
        if (v.getId() == R.id.text_align_middle) {
            listener.setTextGravity(1);

            alignLeftView.setColorAndRefresh(getResources().getColor(R.color.item_no_selected));
            alignMiddleView.setColorAndRefresh(getResources().getColor(R.color.item_selected));
            alignRightView.setColorAndRefresh(getResources().getColor(R.color.item_no_selected));
        } else if (v.getId() == R.id.text_align_right) {
            listener.setTextGravity(5);

            alignLeftView.setColorAndRefresh(getResources().getColor(R.color.item_no_selected));
            alignMiddleView.setColorAndRefresh(getResources().getColor(R.color.item_no_selected));
            alignRightView.setColorAndRefresh(getResources().getColor(R.color.item_selected));
        } else if (v.getId() == R.id.text_align_left) {
            listener.setTextGravity(3);

            alignLeftView.setColorAndRefresh(getResources().getColor(R.color.item_selected));
            alignMiddleView.setColorAndRefresh(getResources().getColor(R.color.item_no_selected));
            alignRightView.setColorAndRefresh(getResources().getColor(R.color.item_no_selected));
        } else if (v.getId() == R.id.text_clear){
            //该取消文本的操作了
            listener.clearText();
        }
    }

    @Override
    public int getToolCode() {
        return 4001;
    }
}
