/*
 * Inflates a card's layout from its view model's getLayoutId, tags the root view with that view
 * model, and passes the binding to the view model; createViewHolder wraps the result, together
 * with the same view model, for a RecyclerView.
 */
package com.linecorp.linetv.common.ui.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.R;

public final class ItemInflater {

    public static <B extends ViewDataBinding> B inflate(BaseItem viewModel, LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        B binding = DataBindingUtil.inflate(inflater, viewModel.getLayoutId(), parent, attachToParent);
        // The tag lets code that holds only the row view look up its view model.
        binding.getRoot().setTag(R.id.tag_viewmodel, viewModel);
        if (binding != null) {
            viewModel.setBinding(binding);
        }
        return binding;
    }

    public static <B extends ViewDataBinding, VM extends BaseItem> ItemViewHolder<B, VM> createViewHolder(VM item, LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        B binding = inflate(item, inflater, parent, attachToParent);
        return new ItemViewHolder<>(binding, item);
    }
}
