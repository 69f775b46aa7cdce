/*
 * Abstract base for a MoreOptionItemView binding. It exposes the row's click area, a circle image
 * and three text views as public final fields, and holds the item the subclass binds to them.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.lvplayer.view.component.moreoption.item.MoreOptionItemView;

public abstract class PlayerMoreBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView circleImage;
    @NonNull
    public final TextView labelText;
    /**
     * Assigned by the subclass setter and read on each binding pass; null until an item is set.
     */
    protected MoreOptionItemView item;
    @NonNull
    public final ConstraintLayout clickArea;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * The views arrive already cast by the subclass from its bindings array; localFieldCount is
     * the number of observable slots it registers.
     */
    protected PlayerMoreBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                    ImageView circleImage, TextView labelText, TextView subtitleText, ConstraintLayout clickArea, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.circleImage = circleImage;
        this.labelText = labelText;
        this.subtitleText = subtitleText;
        this.clickArea = clickArea;
        this.titleText = titleText;
    }
}
