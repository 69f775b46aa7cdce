/*
 * Binds a ClipLargeSpecialItem to a thumbnail card: the image, two spanned texts, a time text,
 * subtitle visibility and a root click handler. setItem and the item's property changes set bits
 * in mDirtyFlags and request a rebind. executeBindings takes and clears the bits under the lock,
 * then refreshes only the views whose masks match. Bit 0x1 (new item) and bit 0x20 (invalidateAll)
 * appear in every mask, while 0x2, 0x4, 0x8 and 0x10 each refresh a single view.
 */
package com.linecorp.linetv.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.common.ui.item.card.ClipLargeSpecialItem;

public class ThumbnailInfoBinding extends ThumbnailInfoBaseBinding  {

    /**
     * Null here, so mapBindings gets no included layouts and no extra id mapping for its 5 slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    @Nullable
    private ItemClickListener mListener;

    public ThumbnailInfoBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot order is 0 root, 1 thumbnail, 2 titleText, 3 timeText and 4 subtitleText.
        // Changing an index would cast or bind the wrong view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ThumbnailInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.thumbnail.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.timeText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x20 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 lies in every mask below, so this bit forces a full refresh.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 31 is handled; any other id returns false.
        if (31 == variableId) {
            setItem((ClipLargeSpecialItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Moves the change listener from the previous item to this one as local field 0, then stores
     * it and marks bit 0x1. A null item hides subtitleText and clears the texts and the root
     * listener on the next bind.
     */
    public void setItem(@Nullable ClipLargeSpecialItem Item) {
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFieldChange((ClipLargeSpecialItem) object, fieldId);
        }
        return false;
    }
    /**
     * Property ids map to bits: 0 to 0x1, 15 to 0x2 (thumbnail), 9 to 0x4 (titleText), 12 to 0x8
     * (timeText) and 4 to 0x10 (subtitleText). For example, id 12 gives flags 0x8, and 0x8 & 0x29
     * is nonzero, so only timeText is reset.
     */
    private boolean onFieldChange(ClipLargeSpecialItem Item, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 15: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 9: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 12: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.Spanned textItemSubtitle = null;
        ItemClickListener itemOnClick = null;
        java.lang.String itemImageUrl = null;
        com.linecorp.linetv.common.ui.item.card.ClipLargeSpecialItem item = this.item;
        android.text.Spanned textItemTitle = null;
        int subTitleViewTEXTVISIBLEViewGONE = 0;
        boolean itemSubtitleVisible = false;
        java.lang.String textItemDurationText = null;

        // 0x3f spans all six bits.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Visibility and the listener are refreshed only on a new item or invalidateAll. With
            // a null item, itemSubtitleVisible stays false, so subtitleText becomes GONE and the
            // root listener is null.
            if ((dirtyFlags & 0x21L) != 0) {


                    if (item != null) {
                        itemSubtitleVisible = item.isRankVisible();
                        itemOnClick = (((mListener == null) ? (mListener = new ItemClickListener()) : mListener).bind(item));
                    }


                    if(itemSubtitleVisible) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }

                    subTitleViewTEXTVISIBLEViewGONE = ((itemSubtitleVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            if ((dirtyFlags & 0x29L) != 0) {


                    if (item != null) {
                        textItemDurationText = item.getTimeText();
                    }
            }

            // titleText receives getSpannedTitle, while the next block feeds getSpannedText into
            // subtitleText.
            if ((dirtyFlags & 0x25L) != 0) {


                    if (item != null) {
                        textItemSubtitle = item.getSpannedTitle();
                    }
            }

            if ((dirtyFlags & 0x31L) != 0) {


                    if (item != null) {
                        textItemTitle = item.getSpannedText();
                    }
            }

            if ((dirtyFlags & 0x23L) != 0) {


                    if (item != null) {
                        itemImageUrl = item.getLabel();
                    }
            }
        }

        if ((dirtyFlags & 0x23L) != 0) {
            com.linecorp.linetv.common.ui.item.BaseItem.loadImage(this.thumbnail, itemImageUrl, item);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, textItemSubtitle);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, textItemTitle);
        }
        // subtitleText's text and visibility use separate masks. A change under 0x10 therefore
        // updates the text but keeps the visibility chosen at the last item change.
        if ((dirtyFlags & 0x21L) != 0) {
            this.subtitleText.setVisibility(subTitleViewTEXTVISIBLEViewGONE);
            this.rootLayout.setOnClickListener(itemOnClick);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, textItemDurationText);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private com.linecorp.linetv.common.ui.item.card.ClipLargeSpecialItem item;

        /**
         * Stores the item and returns null for a null item, so no listener is installed on the
         * root.
         */
        public ItemClickListener bind(com.linecorp.linetv.common.ui.item.card.ClipLargeSpecialItem item) {
            this.item = item;
            return this.item == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Reached only after a non-null bind, because a null bind is never set on a view.
            this.item.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
