/*
 * Holds seven view references for a channel poster list item, along with the ChannelPosterItem it
 * displays. A subclass passes in the views, already cast to their TextView, ImageView and Space
 * types. The constructor stores them after the base class has recorded the binding component, the
 * root and the observed-field count.
 */
package com.linecorp.linetv.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ChannelPosterItem;

public abstract class ChannelListItemBinding extends ViewDataBinding {
    public final android.widget.TextView title;
    public final android.widget.ImageView thumbnail;
    public final android.widget.TextView subtitle;
    public final android.widget.ImageView badge;
    public final androidx.legacy.widget.Space leftSpace;
    public final androidx.legacy.widget.Space rightSpace;
    public final android.widget.TextView footer;
    /**
     * Protected so that a subclass can assign and read it; this class never assigns it.
     */
    protected ChannelPosterItem channel;

    protected ChannelListItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView title
        , android.widget.ImageView thumbnail
        , android.widget.TextView subtitle
        , android.widget.ImageView badge
        , androidx.legacy.widget.Space leftSpace
        , androidx.legacy.widget.Space rightSpace
        , android.widget.TextView footer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.thumbnail = thumbnail;
        this.subtitle = subtitle;
        this.badge = badge;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.footer = footer;
    }
}
