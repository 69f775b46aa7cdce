/*
 * Holds the views of a big banner layout in public final fields, along with the ClipImageFlowItem
 * they show. A subclass tracks changes to that item and copies its values into the views.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;

public abstract class BigBannerBaseBinding extends ViewDataBinding { 

    /**
     * The item the subclass binds from. It stays null until an item is set, and the subclass's
     * binding code must handle that case.
     */
    protected ClipImageFlowItem mItem;

    public final ImageView badgeImage;
    public final Guideline endGuideline;
    public final TextView durationText;
    public final ImageView posterImage;
    public final Guideline startGuideline;
    public final TextView subtitleText;
    public final Guideline middleGuideline;
    public final TextView titleText;

    /**
     * Only stores the views it is given. The caller's argument order decides which inflated view
     * fills which field, because the parameter order differs from the field order.
     */
    protected BigBannerBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, ImageView posterImage, TextView titleText, ImageView badgeImage, TextView subtitleText, TextView durationText, Guideline startGuideline, Guideline middleGuideline, Guideline endGuideline) { 
            super(bindingComponent, root_, localFieldCount);
        this.posterImage = posterImage;
        this.titleText = titleText;
        this.badgeImage = badgeImage;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.startGuideline = startGuideline;
        this.middleGuideline = middleGuideline;
        this.endGuideline = endGuideline;
    } 
}
