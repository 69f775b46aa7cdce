/*
 * Exposes the thumbnail, spacer and title views of a circular channel title card, together with
 * the CircleChannelItem that ChannelTitleBindingImpl binds to them.
 */
package com.linecorp.linetv.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.CircleChannelItem;

public abstract class ChannelTitleBinding extends ViewDataBinding {
    public final com.linecorp.linetv.common.ui.ChannelCircleImageView thumbnail;
    public final androidx.legacy.widget.Space spacer;
    public final android.widget.TextView title;
    /**
     * Assigned by setChannel in ChannelTitleBindingImpl and read at the start of each of its
     * executeBindings passes.
     */
    protected CircleChannelItem channel;

    protected ChannelTitleBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.linecorp.linetv.common.ui.ChannelCircleImageView thumbnail
        , androidx.legacy.widget.Space spacer
        , android.widget.TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.spacer = spacer;
        this.title = title;
    }
}
