/*
 * Binds one group header row: its title text and a circle that marks or unmarks the whole group
 * when tapped. When the adapter hides headers, no views are looked up and every bind collapses the
 * row instead.
 */
package com.drarilia.photoeditorpro.gallery.grid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;

public class HeaderViewHolder extends GridViewHolder<HeaderViewHolder> {

    public TextView headerText;
    public ImageView selectIndicator;
    private boolean hidden;
    private View.OnClickListener clickListener;

    public HeaderViewHolder(View view, View.OnClickListener clickListener, boolean hidden) {
        super(view);
        this.hidden = hidden;
        // Hidden holders skip the lookups, so headerText, selectIndicator and clickListener stay
        // null; bind returns before touching them.
        if (hidden) return;

        headerText = view.findViewById(R.id.month_grid_header);
        selectIndicator = view.findViewById(R.id.month_grid_header_select_indicator);

        this.clickListener = clickListener;
    }

    @Override
    public void bind(HeaderViewHolder holder, int position, GridItem item) {
        if (hidden) {
            itemView.setVisibility(View.GONE);
            return;
        }
        holder.headerText.setText(item.data);
        // The tag carries the position to GridAdapter's header listener. It is reset on each bind
        // because recycled holders move between positions.
        holder.selectIndicator.setTag(Integer.valueOf(position));
        holder.selectIndicator.setOnClickListener(clickListener);

        int mask = item.selectState;
        switch (mask) {
            case 1:
                setVisibilityIfChanged(selectIndicator, View.GONE);
                break;
            case 2:
                setVisibilityIfChanged(selectIndicator, View.VISIBLE);
                selectIndicator.setImageResource(R.drawable.icon_galery_select_circle_grey);
                break;
            case 3:
                setVisibilityIfChanged(selectIndicator, View.VISIBLE);
                selectIndicator.setImageResource(R.drawable.icon_ablum_circle_selected);
                break;
        }
    }

    /**
     * Calls setVisibility only when the value differs, and reports whether it changed.
     */
    private boolean setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            return true;
        }
        return false;
    }
}
