/*
 * Abstract base that holds the views of a control-bar layout and the ClipListAlarmItem bound to
 * it, so that a subclass can map the views and keep them updated.
 */
package com.linecorp.linetv.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ClipListAlarmItem;

public abstract class ControlBarBaseBinding extends ViewDataBinding {
    // variables
    protected ClipListAlarmItem item;
    // views
    @NonNull
    public final android.widget.ImageButton actionButton;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView labelText;
    @NonNull
    public final android.widget.TextView countText;

    /**
     * Stores each view the subclass passes in; the ControlBarLabelImage argument becomes icon.
     * _localFieldCount goes to ViewDataBinding and sets how many observable fields a subclass may
     * register.
     */
    protected ControlBarBaseBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton ActionButton, android.widget.TextView TitleText, android.widget.TextView SubtitleText, android.view.View Divider, android.widget.ImageView ControlBarLabelImage, android.widget.TextView LabelText, android.widget.TextView CountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = ActionButton;
        this.titleText = TitleText;
        this.subtitleText = SubtitleText;
        this.divider = Divider;
        this.icon = ControlBarLabelImage;
        this.labelText = LabelText;
        this.countText = CountText;
    }
}
