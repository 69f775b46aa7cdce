/*
 * Copies a ClipLargeLiveItem onto a card layout: a thumbnail, a label on titleText, the spanned
 * title in durationText, play/like/date counts in a PlayLikeCountEtcView, and a root click
 * handler. Setting the item, or a property change on it, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then snapshots and clears the bits and rewrites only the views whose
 * masks match. Bit 0x1 (new item) and bit 0x80 (invalidateAll) are in every mask.
 */
package com.linecorp.linetv.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.card.ClipLargeLiveItem;

public class PlayLikeBinding extends PlayLikeBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The two guidelines take no bound values, so they are mapped by id into slots 5 and 6 of
        // the 7-slot array that the constructor reads.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ClipLargeLive_Left_GuideLine, 5);
        sViewsWithIds.put(R.id.ClipLargeLive_Right_GuideLine, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    @Nullable
    private ItemClickListener mListener;

    /**
     * mapBindings fills 7 slots: 0 is the root, 1 to 4 are the bound views and 5 and 6 are the
     * guidelines.
     */
    public PlayLikeBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PlayLikeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.linecorp.linetv.common.ui.PlayLikeCountEtcView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            );
        this.titleText.setTag(null);
        this.thumbnail.setTag(null);
        this.durationText.setTag(null);
        this.playLikeCountView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones start value of mDirtyFlags with 0x80 and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x80 is part of every mask below, so this single bit refreshes all views.
        synchronized(this) {
            mDirtyFlags = 0x80L;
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
        // Only variable id 31 is accepted; other ids return false and leave state unchanged.
        if (31 == variableId) {
            setItem((ClipLargeLiveItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Moves the change listener to the new item as local field 0 before storing it, so later
     * changes on the old item no longer mark this binding dirty. A null item leads to cleared
     * views and no root click listener.
     */
    public void setItem(@Nullable ClipLargeLiveItem Item) {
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
                return onFieldChange((ClipLargeLiveItem) object, fieldId);
        }
        return false;
    }
    /**
     * Property ids map to bits as follows: 0 to 0x1 (everything), 15 to 0x2 (thumbnail), 11 to 0x4
     * (label) and 9 to 0x8 (title text). Ids 28, 6 and 3 map to 0x10, 0x20 and 0x40, all of which
     * feed the counts mask 0xf1.
     */
    private boolean onFieldChange(ClipLargeLiveItem Item, int fieldId) {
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
            case 11: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 9: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 28: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 6: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 3: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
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
        android.text.Spanned textItemTitle = null;
        java.lang.Long playLikeCountViewItemLikeCount = null;
        ItemClickListener itemOnClick = null;
        java.lang.String itemImageUrl = null;
        java.lang.Long playLikeCountViewItemPlayCount = null;
        com.linecorp.linetv.common.ui.item.BadgeType.Labels.Label itemBadgeInfo = null;
        java.lang.String playLikeCountViewItemUpdatedAt = null;

        com.linecorp.linetv.common.ui.item.card.ClipLargeLiveItem item = this.item;

        // 0xff is the union of all eight bits.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0x89L) != 0) {


                    if (item != null) {
                        textItemTitle = item.getSpannedTitle();
                    }
            }

            // Any one of three property bits refreshes all three counts, since bindCounts takes
            // them in a single call. For example, with flags 0x20, 0x20 & 0xf1 = 0x20, so play,
            // like and date are re-read, while 0x20 & 0x89 = 0 leaves the title alone.
            if ((dirtyFlags & 0xf1L) != 0) {


                    if (item != null) {
                        playLikeCountViewItemPlayCount = item.getPlayCount();
                        playLikeCountViewItemLikeCount = item.getLikePoint();
                        playLikeCountViewItemUpdatedAt = item.getDateText();
                    }
            }

            if ((dirtyFlags & 0x83L) != 0) {


                    if (item != null) {
                        itemImageUrl = item.getLabel();
                    }
            }

            // The listener is rebound only on a new item or invalidateAll. Its instance is created
            // once and reused.
            if ((dirtyFlags & 0x81L) != 0) {


                    if (item != null) {
                        itemOnClick = (((mListener == null) ? (mListener = new ItemClickListener()) : mListener).bind(item));
                    }
            }

            if ((dirtyFlags & 0x85L) != 0) {


                    if (item != null) {
                        itemBadgeInfo = item.getLabelInfo();
                    }
            }
        }

        // The label from getLabelInfo is applied to titleText, while the spanned title goes to
        // durationText further down.
        if ((dirtyFlags & 0x85L) != 0) {
            com.linecorp.linetv.common.ui.item.BaseItem.bindLabel(this.titleText, itemBadgeInfo, item);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            com.linecorp.linetv.common.ui.item.BaseItem.loadImage(this.thumbnail, itemImageUrl, item);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, textItemTitle);
        }
        // The counts stay null when item is null, and bindCounts receives them together with the
        // null item.
        if ((dirtyFlags & 0xf1L) != 0) {
            com.linecorp.linetv.common.ui.item.BaseItem.bindCounts(this.playLikeCountView, playLikeCountViewItemLikeCount, playLikeCountViewItemPlayCount, playLikeCountViewItemUpdatedAt, item);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // A null item gives a null listener, which removes root click handling.
            this.rootLayout.setOnClickListener(itemOnClick);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private com.linecorp.linetv.common.ui.item.card.ClipLargeLiveItem item;

        /**
         * Stores the item and returns null for a null item, so no listener is installed in that
         * case.
         */
        public ItemClickListener bind(com.linecorp.linetv.common.ui.item.card.ClipLargeLiveItem item) {
            this.item = item;
            return this.item == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Reached only after a non-null bind, because a null bind returns null and is never
            // set on a view.
            this.item.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
