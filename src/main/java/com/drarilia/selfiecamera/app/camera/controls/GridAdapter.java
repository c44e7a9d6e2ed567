/*
 * RecyclerView adapter that shows one square GridItemView per RectF[] layout in the list,
 * highlights the selected position, and reports taps to a listener. The item count follows the
 * list size. Each bound view is tagged with its position, and the adapter itself is the click
 * listener that reads the tag back.
 */
package com.drarilia.selfiecamera.app.camera.controls;

import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarilia.common.util.DisplayUtils;
import com.drarilia.common.view.BaseViewHolder;
import com.drarilia.photoeditorpro.R;
import com.drarilia.selfiecamera.app.camera.grid.GridItemView;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private float gridRatio;
    private float itemSize;

    private int selectedPosition;

    private Context mContext;
    private ArrayList<RectF[]> gridRects;
    private OnGridItemClickListener itemClickListener;

    public GridAdapter(Context context, float rawRatio, ArrayList<RectF[]> rectFs) {
        mContext = context;
        gridRatio = rawRatio;
        gridRects = rectFs;

        // Fits five items and six 18 dp gaps across the screen. With a 1080 px width and 18 dp =
        // 54 px: (1080 - 324) / 5 = 151.2, which bindGridItem truncates to 151.
        itemSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(18.0F) * 6) / 5;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; items already bound keep their highlight until they are bound
        // again.
        this.selectedPosition = selectedPosition;
    }

    public void setItemClickListener(OnGridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGridItem((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createGridViewHolder(ViewGroup parent, int i) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.al, parent, false));
    }

    public void bindGridItem(BaseViewHolder viewHolder, int position) {
        // The tag is reset on every bind, so a recycled view reports its current position when
        // tapped.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(this);

        GridItemView itemView = (GridItemView) viewHolder.getView(R.id.hn);
        itemView.setGridPosition(gridRects.get(position));

        if (selectedPosition == position) itemView.setSelected(true);
        else itemView.setSelected(false);

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = (int) itemSize;
        params.height = (int) itemSize;
        itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return gridRects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGridViewHolder(viewGroup, i);
    }

    @Override
    public void onClick(View view) {
        // The listener must be set before any item is tapped, because it is called without a null
        // check.
        int position = (int) view.getTag();
        itemClickListener.onItemClick(position);
    }

    interface OnGridItemClickListener {
        void onItemClick(int position);
    }
}
