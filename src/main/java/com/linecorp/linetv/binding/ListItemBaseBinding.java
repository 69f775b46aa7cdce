/*
 * Holds the four views of a playlist list row and a nullable ClipListPlaylistItem.
 * ClipListPlayCountBinding fills the views from its layout, stores the item in setItem and reads
 * both in executeBindings.
 */
package com.linecorp.linetv.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ClipListPlaylistItem;

public abstract class ListItemBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final View backgroundView;
    @NonNull
    public final TextView countText;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView labelText;
    // variables
    @Nullable
    protected ClipListPlaylistItem mItem;

    /**
     * backgroundView is located by its resource id instead of a layout tag, so the concrete
     * binding does not clear its tag.
     */
    protected ListItemBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View backgroundView
        , TextView countText
        , ImageView iconView
        , TextView labelText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundView = backgroundView;
        this.countText = countText;
        this.iconView = iconView;
        this.labelText = labelText;
    }
}
