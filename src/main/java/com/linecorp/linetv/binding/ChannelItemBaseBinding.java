/*
 * Abstract holder for the eight views of a channel item layout and the ClipLargeItem they display.
 * View references are fixed once at construction, and change tracking and value binding are left
 * to a subclass.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.ChannelCircleImageView;
import com.linecorp.linetv.common.ui.item.card.ClipLargeItem;

public abstract class ChannelItemBaseBinding extends ViewDataBinding { 

    /**
     * The current item for the subclass's binding code; null until one is set.
     */
    protected ClipLargeItem mItem;

    public final ChannelCircleImageView circleImage;
    public final ImageView badgeImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView countText;
    public final TextView channelNameText;
    public final TextView categoryText;
    public final ImageView liveIcon;

    /**
     * Assigns each view argument to the field of the same name. Argument order differs from field
     * order, so callers must match views by name, not by position.
     */
    protected ChannelItemBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, TextView titleText, ChannelCircleImageView circleImage, ImageView badgeImage, TextView subtitleText, ImageView liveIcon, TextView channelNameText, TextView categoryText, TextView countText) { 
            super(bindingComponent, root_, localFieldCount);
        this.titleText = titleText;
        this.circleImage = circleImage;
        this.badgeImage = badgeImage;
        this.subtitleText = subtitleText;
        this.liveIcon = liveIcon;
        this.channelNameText = channelNameText;
        this.categoryText = categoryText;
        this.countText = countText;
    } 
}
