/*
 * Holds references to ten views of a play-info layout (thumbnail, title, subtitle, count, date,
 * two dividers, a spacer, a constraint Group and a PlayLikeCountEtcView). It also keeps a nullable
 * ClipListSocialItem that a concrete binding sets and reads when it writes these views.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;
import com.linecorp.linetv.common.ui.item.card.ClipListSocialItem;

public abstract class PlayInfoBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final TextView countText;
    @NonNull
    public final ImageView thumbImage;
    @NonNull
    public final PlayLikeCountEtcView likeCountEtc;
    @NonNull
    public final TextView titleText;
    /**
     * As a ConstraintLayout Group, infoGroup applies its visibility to every view it references.
     */
    @NonNull
    public final Group infoGroup;
    @NonNull
    public final Space spacer;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final TextView subtitleText;
    // variables
    @Nullable
    protected ClipListSocialItem mItem;

    /**
     * Views arrive already located and cast by the concrete binding and are kept in final fields,
     * so each stays the same object for the binding's whole life; _localFieldCount sets how many
     * observable slots ViewDataBinding tracks.
     */
    protected PlayInfoBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView countText
        , ImageView thumbImage
        , PlayLikeCountEtcView likeCountEtc
        , TextView titleText
        , Group infoGroup
        , Space spacer
        , TextView dateText
        , View dividerTop
        , View dividerBottom
        , TextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countText = countText;
        this.thumbImage = thumbImage;
        this.likeCountEtc = likeCountEtc;
        this.titleText = titleText;
        this.infoGroup = infoGroup;
        this.spacer = spacer;
        this.dateText = dateText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.subtitleText = subtitleText;
    }
}
