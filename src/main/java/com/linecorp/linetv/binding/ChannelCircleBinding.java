/*
 * Declares the view handles of a channel-circle layout for Android data binding: a divider, title,
 * subtitle and count text views, and a ChannelCircleImageView, all fixed at construction. It also
 * holds a ChannelListFanItem viewModel, which stays null here and is protected so a subclass can
 * assign and bind it.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.ChannelCircleImageView;
import com.linecorp.linetv.common.ui.item.card.ChannelListFanItem;

public abstract class ChannelCircleBinding extends ViewDataBinding {
    public final View divider;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ChannelCircleImageView channelImage;
    public final TextView countText;
    protected ChannelListFanItem viewModel;

    /**
     * Passes the component, root and observable-slot count to ViewDataBinding, then stores each
     * view as given.
     */
    protected ChannelCircleBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , View divider
            , TextView titleText
            , TextView subtitleText
            , ChannelCircleImageView channelImage
            , TextView countText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.channelImage = channelImage;
        this.countText = countText;
    }
}
