package com.drarilia.common.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * A WrapperAdapter used for its footer views (e.g. a spacer below the last row).
 */
public class FooterAdapterWrapper<VH extends RecyclerView.ViewHolder> extends WrapperAdapter<VH> {
    public FooterAdapterWrapper(RecyclerView.Adapter<VH> inner) {
        super(inner);
    }
}
