/*
 * Binds a ClipListAlarmItem into the schedule mini bar: title, date, time text, badge label,
 * image, repeat state, progress and alarm state go to the views held by ControlBarBaseBinding and
 * to the root ConstraintLayout. setItem and the item's property callbacks only OR bits into
 * mDirtyFlags and request a rebind. executeBindings snapshots and clears the bits under the lock,
 * re-reads only the getters those bits select, and then writes the matching views. Two reused
 * listeners send root clicks to item.onClick and actionButton clicks to item.onBindAction.
 */
package com.linecorp.linetv.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.card.ClipListAlarmItem;

public class ScheduleMiniBarBinding extends ControlBarBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 7 is located by the schedule_mini_bar id instead of a layout tag, so it is the one
        // slot whose tag the constructor does not clear.
        sViewsWithIds.put(R.id.schedule_mini_bar, 7);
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

    public ScheduleMiniBarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: slot 0 is the root layout, and slots 1 to 7 go to the base constructor in
        // its parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ScheduleMiniBarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.actionButton.setTag(null);
        this.countText.setTag(null);
        this.labelText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.icon.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x100 is the full-refresh bit; every mask in executeBindings includes it, so
                // the first pass writes every view even with no item set.
                mDirtyFlags = 0x100L;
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
            setItem((ClipListAlarmItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ClipListAlarmItem Item) {
        // Registering in slot 0 delivers the item's property callbacks to onFieldChange with
        // localFieldId 0; the item is then stored in the inherited item field that executeBindings
        // reads.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new item, or null, refreshes all views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ClipListAlarmItem) object, fieldId);
        }
        return false;
    }
    // fieldId values are the generated property ids of the observed item
    private boolean onChangeItem(ClipListAlarmItem Item, int fieldId) {
        // Property id 0 sets 0x1 like setItem, 15 sets 0x2, 11 sets 0x4, 9 sets 0x8, 8 sets 0x10,
        // 33 sets 0x20, 20 sets 0x40 and 34 sets 0x80. Returning true lets ViewDataBinding
        // schedule a rebind, and unknown ids return false. Example: id 20 sets 0x40, matched only
        // by mask 0x141, so the next pass re-reads getProgress and updates just the alpha of
        // actionButton.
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
        else if (fieldId == 11) {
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
        else if (fieldId == 8) {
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
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and zero the flags under the lock, so changes arriving while views are written
        // set fresh bits and cause another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float itemProgress = 0;
        java.lang.String itemLabel = null;
        com.linecorp.linetv.binding.ScheduleMiniBarBinding.SecondaryClickListener itemOnBindActionJavaLangObjectAndroidViewView = null;
        android.text.Spanned itemSpannedTitle = null;
        com.linecorp.linetv.common.ui.item.card.ClipListAlarmItem item = this.item;
        java.lang.String itemTimeText = null;
        boolean itemIsAlarmOn = false;
        com.linecorp.linetv.binding.ScheduleMiniBarBinding.PrimaryClickListener ItemOnClickAndroidViewView = null;
        boolean itemRepeat = false;
        java.lang.String itemDateText = null;
        com.linecorp.linetv.common.ui.item.BadgeType.Labels.Label itemBadgeLabel = null;
        int actionButtonViewVISIBLEViewINVISIBLEItemIsAlarmOn = 0;

        // 0x1ff is the union of all nine bits. Each inner mask is 0x101 plus at most one property
        // bit, so a getter is re-read only for a new item, a full refresh or its own property.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Mask 0x181 re-reads isRepeat when property 34 fires, and the result goes to
            // BaseItem.bindRepeat for actionButton.
            if ((dirtyFlags & 0x181L) != 0) {
                    if (item != null) {
                        // read item.repeat
                        itemRepeat = item.isRepeat();
                    }
            }
            if ((dirtyFlags & 0x109L) != 0) {


                    if (item != null) {
                        // read item.spannedTitle
                        itemSpannedTitle = item.getSpannedTitle();
                    }
            }
            // getProgress becomes the alpha of actionButton, where 0 is fully transparent and 1
            // opaque; with a null item it stays 0.
            if ((dirtyFlags & 0x141L) != 0) {


                    if (item != null) {
                        // read item.progress
                        itemProgress = item.getProgress();
                    }
            }
            if ((dirtyFlags & 0x121L) != 0) {


                    if (item != null) {
                        // read item.timeText
                        itemTimeText = item.getTimeText();
                    }
            }
            if ((dirtyFlags & 0x111L) != 0) {


                    if (item != null) {
                        // read item.dateText
                        itemDateText = item.getDateText();
                    }
            }
            if ((dirtyFlags & 0x103L) != 0) {


                    if (item != null) {
                        // read item.label
                        itemLabel = item.getLabel();
                    }
            }
            if ((dirtyFlags & 0x105L) != 0) {


                    if (item != null) {
                        // read item.badgeLabel
                        itemBadgeLabel = item.getLabelInfo();
                    }
            }
            // Listeners and alarm state depend only on bits 0x1 and 0x100, so isAlarmOn() is
            // re-read only after setItem, a property-0 callback or invalidateAll, never on another
            // property callback alone.
            if ((dirtyFlags & 0x101L) != 0) {


                    // With a null item both listener locals stay null, which removes both click
                    // handlers, and the alarm flag stays false.
                    if (item != null) {
                        // read item.onBindAction(item)
                        itemOnBindActionJavaLangObjectAndroidViewView = ((this.mSecondaryListener == null) ? (this.mSecondaryListener = new SecondaryClickListener()) : this.mSecondaryListener).setItem(item);
                        // read item.isAlarmOn()
                        itemIsAlarmOn = item.isAlarmOn();
                        // read ItemOnClick(item)
                        ItemOnClickAndroidViewView = (((mPrimaryListener == null) ? (mPrimaryListener = new com.linecorp.linetv.binding.ScheduleMiniBarBinding.PrimaryClickListener()) : mPrimaryListener).setItem(item));
                    }
                if((dirtyFlags & 0x101L) != 0) {
                    if(itemIsAlarmOn) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read itemIsAlarmOn ? View.VISIBLE : View.INVISIBLE
                    actionButtonViewVISIBLEViewINVISIBLEItemIsAlarmOn = itemIsAlarmOn ? View.VISIBLE : View.INVISIBLE;
            }
        }
        if ((dirtyFlags & 0x141L) != 0 && getBuildSdkInt() >= 11) {
            // View alpha needs API 11

            this.actionButton.setAlpha(itemProgress);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            this.actionButton.setOnClickListener(itemOnBindActionJavaLangObjectAndroidViewView);
            // INVISIBLE rather than GONE keeps the space of actionButton in the layout while the
            // alarm is off.
            this.actionButton.setVisibility(actionButtonViewVISIBLEViewINVISIBLEItemIsAlarmOn);
            this.rootLayout.setOnClickListener(ItemOnClickAndroidViewView);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            com.linecorp.linetv.common.ui.item.BaseItem.bindRepeat(this.actionButton, itemRepeat);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            TextViewBindingAdapter.setText(this.countText, itemTimeText);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            com.linecorp.linetv.common.ui.item.BaseItem.bindLabel(this.labelText, itemBadgeLabel, item);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            com.linecorp.linetv.common.ui.item.BaseItem.loadImage(this.icon, itemLabel, item);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, itemDateText);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, itemSpannedTitle);
        }
    }
    // Listener Stub Implementations
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        /**
         * Holds the item last passed to setItem; each binding creates one instance lazily and
         * reuses it across items.
         */
        private ClipListAlarmItem item;
        public SecondaryClickListener setItem(ClipListAlarmItem value) {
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
        private ClipListAlarmItem item;
        public PrimaryClickListener setItem(ClipListAlarmItem value) {
            this.item = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.item.onClick(arg0);
        }
    }
}
