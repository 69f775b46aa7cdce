/*
 * Holds the views of a small clip card with play, like and other counts for data binding, all
 * fixed at construction. These are duration, count and title text views, a progress bar, a
 * PlayLikeCountEtcView, a thumbnail, a constraint Group, and two Space views. It also holds a
 * protected ClipSmallItem viewModel that PlayLikeCountBindingImpl observes and writes into these
 * views.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;
import com.linecorp.linetv.common.ui.item.card.ClipSmallItem;

public abstract class PlayLikeCountBinding extends ViewDataBinding {
    public final TextView durationText;
    public final ProgressBar progressBar;
    public final PlayLikeCountEtcView playLikeCountEtc;
    public final ImageView thumbnail;
    public final Space titleSpace;
    public final Group countGroup;
    public final TextView countText;
    public final Space playLikeCountSpace;
    public final TextView title;
    protected ClipSmallItem viewModel;

    /**
     * Parameters ClipSmallTitleareaspace and ClipSmallPlaylikecountetcspace are stored as
     * titleSpace and playLikeCountSpace; the rest keep their names, and the root and
     * observable-slot count go to ViewDataBinding.
     */
    protected PlayLikeCountBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , TextView durationText
            , ProgressBar progressBar
            , PlayLikeCountEtcView playLikeCountEtc
            , ImageView thumbnail
            , Space ClipSmallTitleareaspace
            , Group countGroup
            , TextView countText
            , Space ClipSmallPlaylikecountetcspace
            , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.durationText = durationText;
        this.progressBar = progressBar;
        this.playLikeCountEtc = playLikeCountEtc;
        this.thumbnail = thumbnail;
        this.titleSpace = ClipSmallTitleareaspace;
        this.countGroup = countGroup;
        this.countText = countText;
        this.playLikeCountSpace = ClipSmallPlaylikecountetcspace;
        this.title = title;
    }
}
