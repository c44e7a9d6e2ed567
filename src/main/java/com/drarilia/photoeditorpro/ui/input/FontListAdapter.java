/*
 * Binds the shared font list into RecyclerView rows, drawing each label in its own typeface and
 * the selected font in red. A tap records the new selection by name and redraws every row. It then
 * forwards the same view to the outer listener, which can read the row's FontItem from the view
 * tag.
 */
package com.drarilia.photoeditorpro.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilia.common.view.BaseViewHolder;
import com.drarilia.photoeditorpro.R;

import java.util.List;

public class FontListAdapter extends RecyclerView.Adapter<BaseViewHolder> implements View.OnClickListener {
    private View.OnClickListener clickListener;
    private List<FontItem> fonts;
    private String selectedName;

    public FontListAdapter(List<FontItem> fontItems, View.OnClickListener clickListener, String fontName) {
        this.fonts = fontItems;
        this.clickListener = clickListener;
        this.selectedName = fontName;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.fragment_text_font_item, parent, false);
        return new BaseViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        FontItem item = this.fonts.get(position);
        TextView text = (TextView) holder.getView(R.id.font_text);
        // Any type other than 1 or 2 leaves whatever text the recycled view last held; for type 2,
        // "LobsterTwo.ttf" reads "LobsterTwo".
        if (item.type == 1) {
            text.setText(item.name);
        } else if (item.type == 2) {
            // asset fonts are shown without their file extension
            text.setText(item.name.split("\\.")[0]);
        }
        // selectedName must be non-null because equals is called on it, and matching uses the full
        // name, including any file extension.
        if (this.selectedName.equals(item.name)) {
            text.setTextColor(Color.RED);
        } else {
            text.setTextColor(Color.BLACK);
        }
        text.setTypeface(FontManager.getInstance().createTypeface(item, holder.itemView.getContext()));
        text.setTag(item);
        text.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return this.fonts.size();
    }

    @Override
    public void onClick(View v) {
        // Rebinding every row is what clears the old red label and paints the new one.
        this.selectedName = ((FontItem) v.getTag()).name;
        notifyDataSetChanged();
        this.clickListener.onClick(v);
    }
}
