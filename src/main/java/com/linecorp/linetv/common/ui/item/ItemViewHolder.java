package com.linecorp.linetv.common.ui.item;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<B extends ViewDataBinding, VM extends BaseItem> extends RecyclerView.ViewHolder {

    public final B binding;
    public final VM item;
    /**
     * The same two under the names the holder's users read them by: view/root/rootView are the
     * row's root view (itemView), model is the item's view model (item).
     */
    public final View view;
    public final View root;
    public final View rootView;
    public final VM model;

    public ItemViewHolder(B binding, VM viewModel) {
        super(binding.getRoot());
        this.binding = binding;
        this.item = viewModel;
        this.view = this.root = this.rootView = itemView;
        this.model = viewModel;
    }

    /**
     * For views built without data binding. Both binding and item are null, so users must check
     * before touching them.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        this.binding = null;
        this.item = null;
        this.view = this.root = this.rootView = itemView;
        this.model = null;
    }
}
