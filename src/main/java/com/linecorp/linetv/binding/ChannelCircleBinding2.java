/*
 * Keeps a card layout in step with a ClipLargeItem. The item's texts, label, images, visibility
 * flags and click handlers are copied onto eight views held by the base class and onto a root
 * ConstraintLayout. setItem and the item's own property notifications only set bits in mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits under the lock, then
 * refreshes only the views whose masks match. Bit 0x1 (a new item or a whole-item change) and bit
 * 0x100 (invalidateAll) sit in every mask, so either refreshes everything; bits 0x2 to 0x80 each
 * refresh one view. Two reusable listener objects forward clicks to the current item.
 */
package com.linecorp.linetv.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.common.ui.ChannelCircleImageView;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ClipLargeItem;
import com.linecorp.linetv.common.util.ImageUtil;

public class ChannelCircleBinding2 extends ChannelItemBaseBinding  {

    /**
     * Null for this layout: mapBindings receives no included layouts and no extra id-to-slot
     * mapping.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // variables
    @Nullable
    private FirstClickListener mFirstClickListener;
    /**
     * Created lazily in executeBindings, then rebound to each new item instead of being allocated
     * again.
     */
    @Nullable
    private SecondClickListener mSecondClickListener;

    /**
     * mapBindings collects the views of root into a 9-slot array, which the private constructor
     * casts into the base fields.
     */
    public ChannelCircleBinding2(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Slot indices must match the layout: slot 0 is the root ConstraintLayout and slots 1 to 8 go
     * to the base constructor. The 1 passed up is the count of observed local fields, and setItem
     * uses that single field as id 0.
     */
    private ChannelCircleBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (ChannelCircleImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Each mapped view has its tag reset to null, and rootLayout is reset the same way once
        // assigned.
        this.categoryText.setTag(null);
        this.circleImage.setTag(null);
        this.badgeImage.setTag(null);
        this.titleText.setTag(null);
        this.liveIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.channelNameText.setTag(null);
        this.countText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Associates this binding with root, so the binding can later be found from the view.
        setRootTag(root);
        // Sets the 0x100 bit and schedules the first bind, replacing the all-ones start value of
        // mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are replaced rather than ORed. Because 0x100 is part of every mask in
        // executeBindings, this one bit forces every view to refresh.
        synchronized(this) {
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }


    /**
     * Only this binding's own flags are checked, since the layout includes no child bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 31 is accepted, and a value of another type for it fails the cast. Any
     * other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setItem((ClipLargeItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The order matters here. updateRegistration first moves the change listener from the old item
     * to the new one as local field 0; then the field is stored, bit 0x1 set and a rebind
     * requested. A null item unregisters, and the next bind clears the texts, hides the three
     * optional views and drops both click listeners.
     */
    public void setItem(@Nullable ClipLargeItem Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable id 31 changed.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    /**
     * Only local field 0, the registered item, is observed. Reports for any other local field id
     * are ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFieldChange((ClipLargeItem) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id of the item to one dirty bit and returns true, so a rebind follows.
     * Unknown ids return false and cause no work. For example, id 9 sets 0x20, which only the
     * title mask 0x121 contains.
     */
    private boolean onFieldChange(ClipLargeItem Item, int fieldId) {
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
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 19: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 9: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 33: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 10: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The flags are snapshotted and cleared in one locked step. A change that arrives while the
     * views are being written therefore sets fresh bits and gets its own pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when item is null: null texts and listeners, and false flags that
        // become View.GONE.
        String itemSubtitle = null;
        int circleImageVisibility = 0;
        int subtitleTextVisibility = 0;
        int countTextVisibility = 0;
        boolean itemChannelImageVisible = false;
        boolean itemSubtitleVisible = false;
        boolean itemCountVisible = false;
        BadgeType.Labels.Label itemLabel = null;
        SecondClickListener itemOnSecondAction = null;
        String itemImageUrl = null;
        String itemChannelImageUrl = null;
        Spanned textItemTitle = null;
        Spanned textItemChannelName = null;
        String itemCountText = null;
        FirstClickListener itemOnClick = null;

        ClipLargeItem item = this.mItem;

        // 0x1ff covers all nine bits, so if no bit is set nothing is read from the item and
        // nothing below is applied.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Visibility and listeners depend only on 0x1 or 0x100, since no property id maps to
            // them. For example, a change under id 9 sets 0x20, and 0x20 & 0x101 = 0, so
            // visibility stays as it was.
            if ((dirtyFlags & 0x101L) != 0) {
                    if (item != null) {
                        itemSubtitleVisible = item.isRankVisible();
                        itemCountVisible = item.isRecorded();
                        // For a non-null item, bind returns the listener itself, now holding that
                        // item.
                        itemOnSecondAction = (((mSecondClickListener == null) ? (mSecondClickListener = new SecondClickListener()) : mSecondClickListener).bind(item));
                        itemChannelImageVisible = item.isLive();
                        itemOnClick = (((mFirstClickListener == null) ? (mFirstClickListener = new FirstClickListener()) : mFirstClickListener).bind(item));
                    }
                    if ((dirtyFlags & 0x101L) != 0) {
                        if (itemSubtitleVisible) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                    if ((dirtyFlags & 0x101L) != 0) {
                        if (itemCountVisible) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                    if ((dirtyFlags & 0x101L) != 0) {
                        if (itemChannelImageVisible) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }

                    // Each flag gives VISIBLE when true and GONE otherwise, so a null item hides
                    // subtitleText, countText and circleImage.
                    subtitleTextVisibility = ((itemSubtitleVisible) ? (View.VISIBLE) : (View.GONE));
                    countTextVisibility = ((itemCountVisible) ? (View.VISIBLE) : (View.GONE));
                    circleImageVisibility = ((itemChannelImageVisible) ? (View.VISIBLE) : (View.GONE));
            }

            // Each block below pairs 0x1 and 0x100 with one property bit: 0x20 for the title, 0x40
            // for the channel name, 0x80 for the count text, 0x8 for the subtitle, 0x10 for the
            // circle image source, 0x2 for the badge image source and 0x4 for the category label.
            if ((dirtyFlags & 0x121L) != 0) {


                    if (item != null) {
                        textItemTitle = item.getSpannedTitle();
                    }
            }

            if ((dirtyFlags & 0x141L) != 0) {


                    if (item != null) {
                        textItemChannelName = item.getSpanned();
                    }
            }

            if ((dirtyFlags & 0x181L) != 0) {


                    if (item != null) {
                        itemCountText = item.getTimeText();
                    }
            }

            if ((dirtyFlags & 0x109L) != 0) {


                    if (item != null) {
                        itemSubtitle = item.getSubtitle();
                    }
            }

            if ((dirtyFlags & 0x111L) != 0) {


                    if (item != null) {
                        itemChannelImageUrl = item.getDescription();
                    }
            }

            if ((dirtyFlags & 0x103L) != 0) {


                    if (item != null) {
                        itemImageUrl = item.getLabel();
                    }
            }

            if ((dirtyFlags & 0x105L) != 0) {


                    if (item != null) {
                        itemLabel = item.getLabelInfo();
                    }
            }
        }

        // The apply phase reuses the same masks, so a view is written only when its value was
        // computed above. With a null item, the texts are set to null and the images are loaded
        // with null sources.
        if ((dirtyFlags & 0x105L) != 0) {
            BaseItem.bindLabel(this.categoryText, itemLabel, item);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            this.circleImage.setVisibility(circleImageVisibility);
            // liveIcon clicks reach the item's onBindAction through SecondClickListener, and root
            // clicks reach its onClick. A null item sets both listeners to null.
            this.liveIcon.setOnClickListener(itemOnSecondAction);
            this.subtitleText.setVisibility(subtitleTextVisibility);
            this.countText.setVisibility(countTextVisibility);
            this.rootLayout.setOnClickListener(itemOnClick);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            // circleImage is loaded with ImageType.QUARTER, while badgeImage uses the overload
            // without a type.
            BaseItem.loadImage(this.circleImage, itemChannelImageUrl, ImageUtil.ImageType.QUARTER, item);
        }
        if ((dirtyFlags & 0x103L) != 0) {
            BaseItem.loadImage(this.badgeImage, itemImageUrl, item);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, textItemTitle);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, itemSubtitle);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            TextViewBindingAdapter.setText(this.channelNameText, textItemChannelName);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            TextViewBindingAdapter.setText(this.countText, itemCountText);
        }
    }

    // Listener Stub Implementations
    public static class SecondClickListener implements android.view.View.OnClickListener{
        /**
         * Holds the item from the latest bind and is replaced on every later bind.
         */
        private ClipLargeItem item;

        /**
         * Returns null for a null item, so the view ends up with no click listener rather than one
         * holding no item.
         */
        public SecondClickListener bind(ClipLargeItem item) {
            this.item = item;
            return this.item == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Reached only after a non-null bind, because a null bind returns null and that null
            // is what gets set on the view.
            this.item.onBindAction(arg0);
        }
    }
    /**
     * Follows the same pattern as SecondClickListener but forwards root clicks to the item's
     * onClick.
     */
    public static class FirstClickListener implements android.view.View.OnClickListener{
        private ClipLargeItem item;

        public FirstClickListener bind(ClipLargeItem item) {
            this.item = item;
            return this.item == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.item.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
