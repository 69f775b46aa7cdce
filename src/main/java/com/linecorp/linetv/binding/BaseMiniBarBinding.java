/*
 * Holds the six views of a mini bar row (two icons and four text views) and a nullable
 * ClipListItem. A concrete binding such as MiniPlayBarBinding assigns the item in setItem and
 * reads it when it writes item values into these views.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ClipListItem;

public abstract class BaseMiniBarBinding extends ViewDataBinding {
    // views
    @NonNull
    public final TextView playCountText;
    @NonNull
    public final ImageView playIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView likeIcon;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView durationText;
    // variables
    @Nullable
    protected ClipListItem mItem;

    /**
     * The _localFieldCount passed up tells ViewDataBinding how many observable slots to track;
     * MiniPlayBarBinding passes 1, the single slot for its item. Each view is stored exactly as
     * handed in by the concrete binding.
     */
    protected BaseMiniBarBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView playCountText
        , ImageView playIcon
        , TextView titleText
        , ImageView likeIcon
        , TextView subtitleText
        , TextView durationText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playCountText = playCountText;
        this.playIcon = playIcon;
        this.titleText = titleText;
        this.likeIcon = likeIcon;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
    }
}
