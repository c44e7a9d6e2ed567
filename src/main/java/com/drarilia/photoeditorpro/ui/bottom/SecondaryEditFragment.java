/*
 * Base for horizontal icon-list bottom bars whose items come from subclass hooks. bindViews first
 * lets the subclass rebuild its state with resetItems, then attaches a horizontal
 * LinearLayoutManager and an ItemAdapter. The adapter's size, binding and per-view setup all
 * delegate back to getCount, bindItem and onItemCreated. Every inflated item shares
 * itemClickListener, which calls onItemSelected, then onSelectionChanged with the previously
 * clicked view, then records the new one.
 */
package com.drarilia.photoeditorpro.ui.bottom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.ui.BaseFragment;

public abstract class SecondaryEditFragment extends BaseFragment {

    protected RecyclerView recyclerView;

    /**
     * Null until the first click, so onSelectionChanged receives null as lastView that first time.
     */
    private View lastClickedView;

    @Override
    protected void bindViews(View view) {
        // Runs before the adapter is attached, so getCount and bindItem see fresh subclass state
        // when the list first lays out.
        resetItems();

        recyclerView = view.findViewById(R.id.fragment_secondary_edit_recyclerview);
        ItemAdapter itemAdapter = new ItemAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter);
    }

    /**
     * One shared instance is installed on every item view; only the clicked view identifies the
     * item, so subclasses tag views in bindItem to tell items apart.
     */
    protected final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick(v);
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_secondary_edit_layout;
    }

    /**
     * The subclass handles the new selection before it is told about the change, and
     * lastClickedView is only updated after both calls.
     */
    private void onItemClick(View v){
        onItemSelected(v);
        onSelectionChanged(lastClickedView, v);
        lastClickedView = v;
    }

    protected abstract void resetItems();

    protected abstract void bindItem(ItemHolder holder, int position);

    protected abstract void onItemSelected(View view);

    protected abstract void onItemCreated(View itemView);

    protected abstract void onSelectionChanged(View lastView, View selectedView);

    protected abstract int getCount();

    class ItemAdapter extends RecyclerView.Adapter{
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ItemHolder createHolder(ViewGroup parent, int type){
            // viewType is ignored, so every row inflates the same item layout, with attachToRoot
            // false so that RecyclerView attaches the row itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_secondary_edit_layout_item, parent, false);
            view.setOnClickListener(itemClickListener);
            // Runs once per inflated view, not once per bind, so data that depends on the position
            // belongs in bindItem.
            onItemCreated(view);
            return new ItemHolder(view);
        }

        public void bindHolder(ItemHolder holder, int position){
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return getCount();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView label;

        /**
         * Looks up the icon and label once so that bindItem can reuse them each time the holder is
         * rebound.
         */
        public ItemHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.fragment_edit_item_image);
            label = v.findViewById(R.id.fragment_edit_item_text);
        }
    }
}
