/*
 * Shows a title for the current editing mode in the secondary bottom bar. setMode stores a tool
 * code, and bindViews turns it into a string resource only when the view is built, so a later
 * setMode call does not change text already shown.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import android.view.View;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.ui.BaseFragment;

public class SecondaryNameFragment extends BaseFragment implements View.OnClickListener{

    private TextView secondaryNameView;
    /**
     * Must be set before bindViews runs; the default 0 matches no case and yields an empty title.
     */
    private int mode;
    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_secondary_name;
    }


    @Override
    protected void bindViews(View view) {
        secondaryNameView = view.findViewById(R.id.secondary_name);


        // maps the tool code of the current mode to its title
        int nameText = -1;
        // Several codes share a title: 164 and 165 both show the ratio string, and 169 and 2576
        // both show mosaic.
        switch (mode) {
            case 164:
                nameText = R.string.ratio;
                break;
            case 165:
                nameText = R.string.ratio;
                break;
            case 2577:
                nameText = R.string.adjust;
                break;
            case 167:
                nameText = R.string.blur;
                break;
            case 4010:
                nameText = R.string.border;
                break;
            case 166:
                nameText = R.string.crop;
                break;
            case 163:
                nameText = R.string.sticker;
                break;
            case 168:
                nameText = R.string.background;
                break;
            case 162:
                nameText = R.string.filter;
                break;
            case 169:
                nameText = R.string.mosaic;
                break;
            case 2576:
                nameText = R.string.mosaic;
                break;
            case 2579:
                nameText = R.string.doodle;
                break;
            case 2580:
                nameText = R.string.retouch;
                break;
            case 2582:
                nameText = R.string.text;
                break;
            case 4009:
                nameText = R.string.layout;
                break;
        }

        // -1 marks an unmatched mode, such as the default 0, and the text is then set to an empty
        // string rather than left untouched.
        if(nameText == -1){
            secondaryNameView.setText("");
        }else{
            secondaryNameView.setText(nameText);
        }
    }

    @Override
    public int getToolCode() {
        return 2616;
    }

    @Override
    public void onClick(View v) {

    }
}
