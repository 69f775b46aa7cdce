/*
 * Abstract base holding the views of a clip card with play, like and date counts, together with
 * the ClipLargeLiveItem bound to it. PlayLikeBinding fills these fields and keeps them updated.
 */
package com.linecorp.linetv.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;
import com.linecorp.linetv.common.ui.item.card.ClipLargeLiveItem;

public abstract class PlayLikeBaseBinding extends ViewDataBinding {
    // variables
    protected ClipLargeLiveItem item;
    // views
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.ImageView thumbnail;
    /**
     * The two guidelines only position other views, and PlayLikeBinding never writes to them.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Guideline leftGuideline;
    @NonNull
    public final android.widget.TextView durationText;
    @NonNull
    public final PlayLikeCountEtcView playLikeCountView;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline rightGuideline;

    /**
     * Parameters map by position: Title becomes titleText, and the two guideline arguments become
     * leftGuideline and rightGuideline.
     */
    protected PlayLikeBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount, android.widget.TextView Title, android.widget.ImageView Thumbnail, androidx.constraintlayout.widget.Guideline ClipLargeLiveLeftGuideLine, android.widget.TextView DurationText, com.linecorp.linetv.common.ui.PlayLikeCountEtcView PlayLikeCountView, androidx.constraintlayout.widget.Guideline ClipLargeLiveRightGuideLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = Title;
        this.thumbnail = Thumbnail;
        this.leftGuideline = ClipLargeLiveLeftGuideLine;
        this.durationText = DurationText;
        this.playLikeCountView = PlayLikeCountView;
        this.rightGuideline = ClipLargeLiveRightGuideLine;
    }
}
