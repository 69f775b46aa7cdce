package com.linecorp.linetv.common.ui.item;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<B extends ViewDataBinding, VM extends BaseItem> extends RecyclerView.ViewHolder {

    public final B binding;
    public final VM item;

    public ItemViewHolder(B binding, VM viewModel) {
        super(binding.getRoot());
        this.binding = binding;
        this.item = viewModel;
    }

    /**
     * For views built without data binding. Both binding and item are null, so users must check
     * before touching them.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        this.binding = null;
        this.item = null;
    }
}
