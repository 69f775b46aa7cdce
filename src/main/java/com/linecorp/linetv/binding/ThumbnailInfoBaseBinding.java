/*
 * Abstract base holding a thumbnail card's image and three text views, together with the
 * ClipLargeSpecialItem bound to them. ThumbnailInfoBinding fills these fields and keeps them
 * updated.
 */
package com.linecorp.linetv.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ClipLargeSpecialItem;

public abstract class ThumbnailInfoBaseBinding extends ViewDataBinding {
    // variables
    protected ClipLargeSpecialItem item;
    // views
    @NonNull
    public final android.widget.ImageView thumbnail;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView timeText;

    /**
     * Parameters map by position: TitleTextView becomes titleText, SubTitle becomes subtitleText
     * and BroadcastTime becomes timeText.
     */
    protected ThumbnailInfoBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView Thumbnail, android.widget.TextView TitleTextView, android.widget.TextView SubTitle, android.widget.TextView BroadcastTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = Thumbnail;
        this.titleText = TitleTextView;
        this.subtitleText = SubTitle;
        this.timeText = BroadcastTime;
    }
}
