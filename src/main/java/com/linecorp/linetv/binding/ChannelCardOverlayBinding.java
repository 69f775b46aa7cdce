/*
 * Declares the five views and the bound ChannelListFanItem used by the channel card overlay
 * binding; ChannelCardOverlayBindingImpl supplies the views from its mapped layout and fills them
 * in its executeBindings.
 */
package com.linecorp.linetv.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ChannelListFanItem;

public abstract class ChannelCardOverlayBinding extends ViewDataBinding {
    public final android.view.View divider;
    public final android.widget.TextView primaryText;
    public final android.widget.TextView secondaryText;
    public final com.linecorp.linetv.common.ui.ChannelCircleImageView thumbnail;
    public final android.widget.TextView badge;
    /**
     * Assigned by setChannel in ChannelCardOverlayBindingImpl and read at the start of each of its
     * rebinds.
     */
    protected ChannelListFanItem channel;

    protected ChannelCardOverlayBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.view.View divider
        , android.widget.TextView primaryText
        , android.widget.TextView secondaryText
        , com.linecorp.linetv.common.ui.ChannelCircleImageView thumbnail
        , android.widget.TextView badge
    ) {
        // The local field count is the number of observable objects the subclass watches; the
        // implementation passes 1.
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.thumbnail = thumbnail;
        this.badge = badge;
    }
}
