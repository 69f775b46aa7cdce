/*
 * Binds a ClipListItem into the mini play bar: its badge label, image, spanned title, time text
 * and spanned duration text go to the six views held by BaseMiniBarBinding, and its playable state
 * decides whether likeIcon shows. setItem and the item's property callbacks only OR bits into
 * mDirtyFlags. executeBindings takes and clears those bits under the lock, re-reads just the
 * getters whose bits are set, and then writes the matching views. Two reused listener objects
 * route root clicks to item.onClick and likeIcon clicks to item.onBindAction.
 */
package com.linecorp.linetv.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.common.ui.item.card.ClipListItem;

public class MiniPlayBarBinding extends BaseMiniBarBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no id map, every one of the seven views is found by its layout tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    private PrimaryClickListener mPrimaryListener;
    @Nullable
    private SecondaryClickListener mSecondaryListener;
    // status bits
    private long mDirtyFlags = 0xffffffffffffffffL;

    public MiniPlayBarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root ConstraintLayout; slots 1 to 6 are cast to the base-class views in
        // the order the super call lists them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MiniPlayBarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.playCountText.setTag(null);
        this.playIcon.setTag(null);
        this.titleText.setTag(null);
        this.likeIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.durationText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is the full-refresh bit; all six masks in executeBindings include it,
                // so the first pass writes every view, leaving texts empty and likeIcon GONE while
                // no item is set.
                mDirtyFlags = 0x40L;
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
        // Only variable id 31, the item, is accepted; any other id returns false.
        if (31 == variableId) {
            setItem((ClipListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ClipListItem Item) {
        // Registering in slot 0 sends the item's property-change callbacks to onFieldChange with
        // localFieldId 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 appears in every mask, so swapping the item, or clearing it with null,
            // refreshes all views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ClipListItem) object, fieldId);
        }
        return false;
    }
    // fieldId values are the generated property ids of the observed item
    private boolean onChangeItem(ClipListItem Item, int fieldId) {
        // Property id 0 sets 0x1 like setItem, 15 sets 0x2, 4 sets 0x4, 11 sets 0x8, 9 sets 0x10
        // and 33 sets 0x20, while 0x40 stays with invalidateAll. Returning true makes
        // ViewDataBinding schedule a rebind. Example: id 33 sets 0x20, which only mask 0x61 tests,
        // so only durationText is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes made during this pass set fresh bits and
        // trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.Spanned itemSpannedTitle = null;
        com.linecorp.linetv.binding.MiniPlayBarBinding.SecondaryClickListener ItemIsLikedAndroidViewViewOnClickListenerItemAndroidViewViewOnClickListenerNull = null;
        java.lang.String itemLabel = null;
        android.text.Spanned itemSpanned = null;
        int ItemIsLikedViewVISIBLEViewGONE = 0;
        com.linecorp.linetv.binding.MiniPlayBarBinding.PrimaryClickListener ItemOnClickAndroidViewViewNull = null;
        com.linecorp.linetv.common.ui.item.BadgeType.Labels.Label itemBadgeLabel = null;
        boolean ItemIsLiked = false;
        java.lang.String itemSubtitle = null;
        com.linecorp.linetv.common.ui.item.card.ClipListItem item = this.mItem;

        // 0x7f is the union of all seven bits. Each inner mask is 0x41 plus at most one property
        // bit, so a getter is re-read only for a new item, a full refresh or its own property. For
        // example, 0x45 adds 0x4 (property 4) to re-read getTimeText for subtitleText.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x51L) != 0) {


                    if (item != null) {
                        // read item.spannedTitle
                        itemSpannedTitle = item.getSpannedTitle();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {


                    if (item != null) {
                        // read item.spanned
                        itemSpanned = item.getSpanned();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {


                    if (item != null) {
                        // read item.subtitle
                        itemSubtitle = item.getTimeText();
                    }
            }
            // Listeners and likeIcon visibility depend only on bits 0x1 and 0x40, so isPlayable()
            // is re-read only after setItem, a property-0 callback or invalidateAll, never on
            // another property callback alone.
            if ((dirtyFlags & 0x41L) != 0) {


                    if (item != null) {
                        // read item.onBindAction(item)
                        ItemIsLikedAndroidViewViewOnClickListenerItemAndroidViewViewOnClickListenerNull = ((this.mSecondaryListener == null) ? (this.mSecondaryListener = new SecondaryClickListener()) : this.mSecondaryListener).setItem(item);
                        // read ItemOnClick(item)
                        ItemOnClickAndroidViewViewNull = (((mPrimaryListener == null) ? (mPrimaryListener = new com.linecorp.linetv.binding.MiniPlayBarBinding.PrimaryClickListener()) : mPrimaryListener).setItem(item));
                    }
                    // With a null item both listener locals stay null and the playable flag stays
                    // false, so both click handlers are removed and likeIcon becomes GONE.
                    if (item != null) {
                        // read item.isPlayable()
                        ItemIsLiked = item.isPlayable();
                    }
                if((dirtyFlags & 0x41L) != 0) {
                    if(ItemIsLiked) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read ItemIsLiked ? View.VISIBLE : View.GONE
                    ItemIsLikedViewVISIBLEViewGONE = ItemIsLiked ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x43L) != 0) {


                    if (item != null) {
                        // read item.label
                        itemLabel = item.getLabel();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {


                    if (item != null) {
                        // read item.badgeLabel
                        itemBadgeLabel = item.getLabelInfo();
                    }
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {

            com.linecorp.linetv.common.ui.item.BaseItem.bindLabel(this.playCountText, itemBadgeLabel, item);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            com.linecorp.linetv.common.ui.item.BaseItem.loadImage(this.playIcon, itemLabel, item);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, itemSpannedTitle);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            this.likeIcon.setOnClickListener(ItemIsLikedAndroidViewViewOnClickListenerItemAndroidViewViewOnClickListenerNull);
            this.likeIcon.setVisibility(ItemIsLikedViewVISIBLEViewGONE);
            this.rootLayout.setOnClickListener(ItemOnClickAndroidViewViewNull);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, itemSubtitle);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.durationText, itemSpanned);
        }
    }
    // Listener Stub Implementations
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        /**
         * Holds the item last passed to setItem; each binding creates one instance lazily and
         * reuses it for every item.
         */
        private ClipListItem item;
        public SecondaryClickListener setItem(ClipListItem value) {
            this.item = value;
            // Null in, null out, so the result can go straight into setOnClickListener to remove
            // the handler.
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This listener is attached only after setItem with a non-null item, because
            // executeBindings calls setItem only inside its null check.
            this.item.onBindAction(arg0);
        }
    }
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        /**
         * Same pattern as SecondaryClickListener, but root layout clicks go to item.onClick.
         */
        private ClipListItem item;
        public PrimaryClickListener setItem(ClipListItem value) {
            this.item = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onClick(arg0);
        }
    }
}
