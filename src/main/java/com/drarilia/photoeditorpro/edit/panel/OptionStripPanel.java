package com.drarilia.photoeditorpro.edit.panel;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilia.common.view.ColorfulImageView;
import com.drarilia.photoeditorpro.R;
import com.drarilia.photoeditorpro.ui.BaseFragment;

/**
 * @DESC Base class of panels showing a horizontal strip of options
 */
public abstract class OptionStripPanel extends BaseFragment {
    /**
     * Base panel that lists options in a horizontal RecyclerView. Subclasses supply the count, the
     * binding and the selection handling.
     */
    protected RecyclerView recyclerView;
    private View selectedView;

    /**
     * @DESC Click listener shared by all items
     */
    protected final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemClick(view);
        }
    };
    /**
     * @DESC Default panel layout
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_layout;
    }

    /**
     * @DESC Initialize various views and set data source
     */
    @Override
    protected void bindViews(View view) {
        // Runs before the adapter is attached, so getCount and bindItem can rely on whatever this
        // sets up.
        prepareItems();

        recyclerView = view.findViewById(R.id.fragment_edit_recyclerview);
        ItemAdapter adapter = new ItemAdapter();
        LinearLayoutManager layoutManger = new LinearLayoutManager(getContext());
        layoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setAdapter(adapter);
    }

    /**
     * @DESC Prepares the data before the list is built
     */
    protected abstract void prepareItems();

    /**
     * @DESC Called for each newly inflated item view
     */
    protected abstract void onItemCreated(View itemView);

    /**
     * @DESC Binding each item data
     */
    protected abstract void bindItem(ItemHolder holder, int position);

    /**
     * @DESC Click each item response event
     */
    protected abstract void onItemSelected(View itemView);

    /**
     * @DESC The new item is selected and the previous item is de-selected
     */
    protected abstract void onSelectionChanged(View lastSelected, View currentSelected);

    /**
     * @DESC Returns the layout template of each item
     */
    protected int getItemLayoutId() {
        return R.layout.fragment_edit_layout_item;
    }

    /**
     * @DESC Returns the item count
     */
    protected abstract int getCount();

    /**
     * @DESC Click event
     */
    private void onItemClick(View itemView) {
        // Order is fixed: the subclass reacts first, then gets the previous view (null on the
        // first click) and the new one, then the new view is remembered.
        onItemSelected(itemView);
        onSelectionChanged(selectedView, itemView);
        selectedView = itemView;
    }

    /**
     * @DESC item adapter
     */
    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemHolder holder = (ItemHolder) viewHolder;
            bindHolder(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void bindHolder(ItemHolder holder, int position) {
            bindItem(holder, position);
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the RecyclerView adds the view itself. The parent still
            // supplies layout params, which onItemCreated may resize.
            View itemView = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), parent, false);
            itemView.setOnClickListener(itemClickListener);
            onItemCreated(itemView);
            return new ItemHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // The count is read from the subclass each time the list lays out.
            return OptionStripPanel.this.getCount();
        }
    }

    /**
     * @DESC  item holder
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        public ColorfulImageView image;
        public TextView label;

        /**
         * The child views are looked up once per holder and reused on every rebind.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fragment_edit_item_image);
            label = itemView.findViewById(R.id.fragment_edit_item_text);
        }
    }
}
