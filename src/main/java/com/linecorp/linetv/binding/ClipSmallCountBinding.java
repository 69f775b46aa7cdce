/*
 * Holds the views of a small clip card with a count overlay for data binding, all set once in the
 * constructor: a background view behind the count, title and count text views, and a thumbnail. It
 * also holds a protected ClipXsmallPlaylistItem viewModel for a subclass to bind.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ClipXsmallPlaylistItem;

public abstract class ClipSmallCountBinding extends ViewDataBinding {
    public final View countBackground;
    public final TextView titleText;
    public final ImageView thumbnail;
    public final TextView countText;
    protected ClipXsmallPlaylistItem viewModel;

    /**
     * The caller supplies views already located in the root layout; the root and slot count go to
     * ViewDataBinding.
     */
    protected ClipSmallCountBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , View countBackground
            , TextView titleText
            , ImageView thumbnail
            , TextView countText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countBackground = countBackground;
        this.titleText = titleText;
        this.thumbnail = thumbnail;
        this.countText = countText;
    }

}
