/*
 * Binds a ClipListPlaylistItem into a list row: its playlist name, label image, spanned title and
 * click handler go to the views held by ListItemBaseBinding and to the root ConstraintLayout.
 * setItem and the item's property callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock, re-reads only the getters
 * whose bits are set, and writes the matching views. One reused ClickListener forwards root clicks
 * to the item.
 */
package com.linecorp.linetv.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.card.ClipListPlaylistItem;

public class ClipListPlayCountBinding extends ListItemBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 4 is the only view found by its resource id rather than by a layout tag, so it is
        // the one view whose tag the constructor leaves alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ClipListPlayList_CountBg, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    private ClickListener mClickListener;
    // status bits
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ClipListPlayCountBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the layout once and fills a five-slot array, slot 0 being the root
        // layout; the private constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ClipListPlayCountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.countText.setTag(null);
        this.iconView.setTag(null);
        this.labelText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is the full-refresh bit and every mask in executeBindings includes it,
                // so one pass rewrites all views even before any item is set; the finer bits can
                // be dropped because 0x10 already covers them.
                mDirtyFlags = 0x10L;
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
        if (31 == variableId) {
            setItem((ClipListPlaylistItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ClipListPlaylistItem Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new item, null included, refreshes every view on the
            // next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ClipListPlaylistItem) object, fieldId);
        }
        return false;
    }
    // fieldId values are the generated property ids of the observed item
    private boolean onChangeItem(ClipListPlaylistItem Item, int fieldId) {
        // Each recognised property id sets one bit and returns true, which makes ViewDataBinding
        // schedule a rebind; fieldId 0 marks the same bit as setItem, and unknown ids return false
        // so nothing is rebound. Example: id 14 sets 0x4, which only mask 0x15 tests, so only
        // countText is rewritten with getPlaylistName.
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
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and zero the flags under the lock so that changes arriving while views are
        // being written set fresh bits and cause another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemPlaylistName = null;
        android.text.Spanned itemSpannedTitle = null;
        java.lang.String itemLabel = null;
        com.linecorp.linetv.binding.ClipListPlayCountBinding.ClickListener ItemOnClickAndroidViewViewNull = null;
        com.linecorp.linetv.common.ui.item.card.ClipListPlaylistItem item = this.mItem;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x19 covers a new item (0x1), property id 9 (0x8) and a full refresh (0x10);
            // with a null item the title stays null, which clears labelText.
            if ((dirtyFlags & 0x19L) != 0) {


                    if (item != null) {
                        // read item.spannedTitle
                        itemSpannedTitle = item.getSpannedTitle();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {


                    if (item != null) {
                        // read item.playlistName
                        itemPlaylistName = item.getPlaylistName();
                    }
            }
            if ((dirtyFlags & 0x13L) != 0) {


                    if (item != null) {
                        // read item.label
                        itemLabel = item.getLabel();
                    }
            }
            // The click listener is rebuilt only on a new item or a full refresh; a null item
            // leaves it null, so setOnClickListener(null) removes any earlier handler.
            if ((dirtyFlags & 0x11L) != 0) {


                    if (item != null) {
                        // read ItemOnClick(item)
                        ItemOnClickAndroidViewViewNull = (((mClickListener == null) ? (mClickListener = new com.linecorp.linetv.binding.ClipListPlayCountBinding.ClickListener()) : mClickListener).setItem(item));
                    }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText(this.countText, itemPlaylistName);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            com.linecorp.linetv.common.ui.item.BaseItem.loadImage(this.iconView, itemLabel, item);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.labelText, itemSpannedTitle);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.rootLayout.setOnClickListener(ItemOnClickAndroidViewViewNull);
        }
    }
    // Listener Stub Implementations
    public static class ClickListener implements android.view.View.OnClickListener{
        /**
         * Holds the item last passed to setItem; each binding creates one instance lazily and
         * reuses it for every item.
         */
        private ClipListPlaylistItem item;
        public ClickListener setItem(ClipListPlaylistItem value) {
            this.item = value;
            // Returning null for a null value lets the caller pass the result straight to
            // setOnClickListener to remove the handler.
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onClick(arg0);
        }
    }
}
