/*
 * Binds a MoreOptionItemView to a row made of a circle image with an icon, a label, a subtitle, a
 * title and a click area. Setting the item, or the item reporting field id 0, sets bit 1 in
 * dirtyFlags; invalidateAll sets bit 2. executeBindings takes and clears both bits under the lock.
 * When either bit is present, it recomputes and reapplies every view value together. The item's
 * isAvailable() picks between two sets of text sizes, margin, circle size and circle drawable.
 */
package com.linecorp.linetv.binding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.lvplayer.view.component.moreoption.item.MoreOptionItemView;

public class PlayerMoreBinding extends PlayerMoreBaseBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * With no id table, mapBindings fills all five slots from the layout's binding tags.
     */
    private static final SparseIntArray viewIds;
    private PlayerMoreClickListener clickListener;


    /**
     * Bit 1 means the item changed and bit 2 means a full rebind; executeBindings acts only on
     * mask 3.
     */
    private long dirtyFlags;

    static {
        ViewDataBinding.IncludedLayouts layouts = null;
        includedLayouts = layouts;
        viewIds = null;
    }

    public PlayerMoreBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIds));
    }

    private PlayerMoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 0 click area, 1 circle image, 2 label, 3 subtitle, 4 title.
        super(bindingComponent, root, 1, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (ConstraintLayout) bindings[0], (TextView) bindings[4]);
        // All bits start set until invalidateAll narrows them to bit 2.
        this.dirtyFlags = -1L;
        this.circleImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.clickArea.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        if (31 == variableId) {
            setPlayerItem((MoreOptionItemView) variable);
        } else {
            handled = false;
        }

        return handled;
    }

    public void setPlayerItem(@Nullable MoreOptionItemView playerItem) {
        // Slot 0 registration routes the item's change notifications to onFieldChange.
        updateRegistration(0, playerItem);
        this.item = playerItem;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if(localFieldId != 0) {
            return false;
        }

        MoreOptionItemView item = (MoreOptionItemView) object;
        return onPlayerItemChanged(item, fieldId);
    }

    /**
     * Only field id 0 is observed, so any reported change rebinds the whole row; other ids return
     * false and schedule nothing.
     */
    private boolean onPlayerItemChanged(MoreOptionItemView playerItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Taking and clearing the bits inside the lock keeps a change made during this pass
            // for the next one.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        MoreOptionItemView item = this.item;
        boolean isTablet = false;
        CharSequence title = null;
        long itemFlags = flags & 3L;
        String subTitle;
        String label;
        int labelVisibility;
        int circleVisibility;
        Drawable itemDrawable;
        float subTitleFont;
        float circleSize;
        Drawable circleDrawable;
        float margin;
        float titleFont;
        PlayerMoreClickListener clickListener;
        int subTitleVisibility;

        if (itemFlags != 0L) {
            int drawableRes;
            // With no item, every value falls back to null or 0. Since 0 is View.VISIBLE, the
            // circle, label and subtitle stay shown but empty.
            if (item != null) {
                circleVisibility = item.getIconVisibility();
                title = item.getTitle();
                drawableRes = item.getImageResId();
                subTitle = item.getDescription();
                label = item.getLabel();
                // isTablet copies isAvailable(); it stays false with no item, which selects the
                // non-tablet resources.
                isTablet = item.isAvailable();
                labelVisibility = item.getTextVisibility();
                PlayerMoreClickListener listener = this.clickListener;
                if (listener == null) {
                    listener = new PlayerMoreClickListener();
                    this.clickListener = listener;
                }
                // One listener instance is reused across passes and rebound to the current item.
                clickListener = listener.bindTo(item);
                subTitleVisibility = item.getDescriptionVisibility();
            } else {
                clickListener = null;
                subTitle = null;
                label = null;
                subTitleVisibility = 0;
                circleVisibility = 0;
                drawableRes = 0;
                labelVisibility = 0;
            }

            if (itemFlags != 0L) {
                if (isTablet) {
                    flags = flags | 8L | 0x20L | 0x80L | 0x200L | 0x800L;
                } else {
                    flags = flags | 4L | 0x10L | 0x40L | 0x100L | 0x400L;
                }
            }

            // A resource id of 0 means no icon, so the image drawable is cleared instead of being
            // looked up.
            itemDrawable = drawableRes != 0 ? ContextCompat.getDrawable(getRoot().getContext(), drawableRes) : null;
            // Example: if isAvailable() is true, the tablet resources are used throughout. Both
            // texts get PlayerMore_text_size_tablet, the title's top margin gets
            // PlayerMore_circle_text_margin_tablet, and the circle gets
            // PlayerMore_circle_size_tablet and lv_player_more_circle_tablet.
            subTitleFont = isTablet ? this.subtitleText.getResources().getDimension(R.dimen.PlayerMore_text_size_tablet)
                    : this.subtitleText.getResources().getDimension(R.dimen.PlayerMore_text_size);
            titleFont = isTablet ? this.titleText.getResources().getDimension(R.dimen.PlayerMore_text_size_tablet)
                    : this.titleText.getResources().getDimension(R.dimen.PlayerMore_text_size);

            Resources resources;
            int marginRes;
            if (isTablet) {
                resources = this.titleText.getResources();
                marginRes = R.dimen.PlayerMore_circle_text_margin_tablet;
            } else {
                resources = this.titleText.getResources();
                marginRes = R.dimen.PlayerMore_circle_text_margin;
            }
            margin = resources.getDimension(marginRes);

            if (isTablet) {
                circleSize = this.circleImage.getResources().getDimension(R.dimen.PlayerMore_circle_size_tablet);
            } else {
                circleSize = this.circleImage.getResources().getDimension(R.dimen.PlayerMore_circle_size);
            }

            ImageView circleView;
            int circleRes;
            if (isTablet) {
                circleView = this.circleImage;
                circleRes = R.drawable.lv_player_more_circle_tablet;
            } else {
                circleView = this.circleImage;
                circleRes = R.drawable.lv_player_more_circle;
            }
            circleDrawable = getDrawableFromResource(circleView, circleRes);
        } else {
            // These defaults exist only for definite assignment; the apply block below tests the
            // same mask 3, so they never reach a view.
            clickListener = null;
            itemDrawable = null;
            subTitle = null;
            label = null;
            circleDrawable = null;
            circleSize = 0.0F;
            subTitleVisibility = 0;
            circleVisibility = 0;
            subTitleFont = 0.0F;
            titleFont = 0.0F;
            margin = 0.0F;
            labelVisibility = 0;
        }

        // There are no per-view masks because every change sets the single item bit, so all views
        // are written together.
        if((flags & 3L) != 0L) {
            // The circle drawable becomes the background and the item's icon becomes the image, so
            // the icon is drawn over the circle.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.circleImage, circleDrawable);
            this.circleImage.setVisibility(circleVisibility);

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.circleImage, itemDrawable);
            // The same size is passed for both size arguments.
            BaseItem.setSize(this.circleImage, circleSize, circleSize);

            TextViewBindingAdapter.setText(this.labelText, label);
            this.labelText.setVisibility(labelVisibility);

            TextViewBindingAdapter.setText(this.subtitleText, subTitle);
            // The size is in pixels, as getDimension returns it.
            TextViewBindingAdapter.setTextSize(this.subtitleText, subTitleFont);
            this.subtitleText.setVisibility(subTitleVisibility);

            // With no item the listener is null, which removes the click handler.
            this.clickArea.setOnClickListener(clickListener);

            TextViewBindingAdapter.setTextSize(this.titleText, titleFont);
            TextViewBindingAdapter.setText(this.titleText, title);
            BaseItem.setTopMargin(this.titleText, margin);
        }
    }

    /**
     * Forwards clicks to the item last given to bindTo; bindTo returns null for a null item so
     * that no handler is attached.
     */
    public static class PlayerMoreClickListener implements View.OnClickListener {
        private MoreOptionItemView playerItem;

        public PlayerMoreClickListener bindTo(MoreOptionItemView playerItem) {
            this.playerItem = playerItem;
            return playerItem == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.playerItem.onClick(view);
        }
    }
}
