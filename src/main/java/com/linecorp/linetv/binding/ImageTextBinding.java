/*
 * Holds the views of an image-and-text card for data binding, plus a protected
 * ClipListUpcomingItem viewModel. The views are a thumbnail and title and info text views, all
 * fixed at construction; ImageTextBindingImpl observes the model and renders it into them.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ClipListUpcomingItem;

public abstract class ImageTextBinding extends ViewDataBinding {
    public final ImageView thumbnail;
    public final TextView titleText;
    public final TextView infoText;
    protected ClipListUpcomingItem viewModel;

    /**
     * The root view and observable-slot count go to ViewDataBinding.
     */
    protected ImageTextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView thumbnail
            , TextView titleText
            , TextView infoText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.titleText = titleText;
        this.infoText = infoText;
    }
}
