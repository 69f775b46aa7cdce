/*
 * Abstract base for a station list item binding. It exposes a station mask image and three text
 * views as public final fields, and holds the ListItems the subclass binds to them.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.StationMaskImageView;
import com.linecorp.linetv.common.ui.item.card.ListItems;

public abstract class StationBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final StationMaskImageView stationImage;
    /**
     * Assigned by the subclass setter and read on each binding pass; null until an item is set.
     */
    protected ListItems viewModel;
    @NonNull
    public final TextView titleText;

    /**
     * localFieldCount is the number of observable slots the subclass registers.
     */
    protected StationBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                 TextView statusText, TextView subtitleText, StationMaskImageView stationImage, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.stationImage = stationImage;
        this.titleText = titleText;
    }
}
