/*
 * Abstract binding base that holds the ten views of a social ranking clip card as public final
 * fields, plus the item that a subclass binds into them. The views are fixed once in the
 * constructor and are never reassigned.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;
import com.linecorp.linetv.common.ui.item.card.ClipListSocialItem;

public abstract class ClipSocialRankingBase extends ViewDataBinding {
    public final TextView titleView;
    public final ImageView thumbnailView;
    public final PlayLikeCountEtcView likeCountView;
    public final TextView socialCountView;
    public final Group rankingGroup;
    public final Space spacer;
    public final TextView rankingLabel;
    public final View underlineView;
    public final View guideView;
    public final TextView descriptionView;
    /**
     * Written by the subclass's setItem and read by its executeBindings; it stays null until an
     * item is set.
     */
    protected ClipListSocialItem item;

    /**
     * localFieldCount goes to ViewDataBinding and sets how many observables the subclass may
     * register. Each view argument is stored in the field for its role: likeCount goes into
     * likeCountView, spanRankingGroup into rankingGroup and rankingGuideView into guideView.
     */
    protected ClipSocialRankingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
            , android.widget.TextView titleView,
                              android.widget.ImageView thumbnailView,
                              com.linecorp.linetv.common.ui.PlayLikeCountEtcView likeCount,
                              android.widget.TextView socialCountView,
                              androidx.constraintlayout.widget.Group spanRankingGroup,
                              android.widget.Space spacer,
                              android.widget.TextView rankingLabel,
                              android.view.View underlineView,
                              android.view.View rankingGuideView,
                              android.widget.TextView descriptionView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.thumbnailView = thumbnailView;
        this.likeCountView = likeCount;
        this.socialCountView = socialCountView;
        this.rankingGroup = spanRankingGroup;
        this.spacer = spacer;
        this.rankingLabel = rankingLabel;
        this.underlineView = underlineView;
        this.guideView = rankingGuideView;
        this.descriptionView = descriptionView;
    }
}
