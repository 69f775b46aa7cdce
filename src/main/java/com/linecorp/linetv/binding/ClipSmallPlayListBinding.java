/*
 * Holds the views of a small playlist clip card for data binding, fixed at construction, plus a
 * protected ClipSmallPlaylistItem viewModel. ClipSmallPlayListBindingImpl fills these views from
 * the inflated layout and pushes the model's values into them.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.linecorp.linetv.common.ui.item.card.ClipSmallPlaylistItem;

public abstract class ClipSmallPlayListBinding extends ViewDataBinding {
    public final View countBackground;
    public final TextView titleText;
    public final ImageView thumbnail;
    public final Space titleSpace;
    public final TextView countText;
    protected ClipSmallPlaylistItem viewModel;

    /**
     * The Space argument ClipSmallPlaylistTitlespace is stored as titleSpace; the other views keep
     * their parameter names.
     */
    protected ClipSmallPlayListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , View countBackground
            , TextView titleText
            , ImageView thumbnail
            , Space ClipSmallPlaylistTitlespace
            , TextView countText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countBackground = countBackground;
        this.titleText = titleText;
        this.thumbnail = thumbnail;
        this.titleSpace = ClipSmallPlaylistTitlespace;
        this.countText = countText;
    }
}
