/*
 * Binds a ChannelListFanItem to a channel card layout, pushing the item's name, spanned title,
 * label-driven image, checked and highlighted states, visibility flags and three click handlers
 * into the inherited views and the card's own views. Setters and property-change callbacks only
 * record what changed as bits in mDirtyFlags and then request a rebind. executeBindings later
 * copies those bits under the lock, clears them, and updates only the views whose mask overlaps
 * the copy. Clicks reach the bound item through three listener objects that are kept in fields and
 * reused.
 */
package com.linecorp.linetv.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ChannelListFanItem;

public class ChannelCardBindingImpl extends ChannelCircleBinding  {

    /**
     * Both null: the layout has no included layouts and no views mapped by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ConstraintLayout cardLayout;
    /**
     * The views at binding indexes 6 and 7, shown or hidden together according to the item's
     * isClickable value.
     */
    private final android.view.View divider2;
    private final android.view.View mboundView7;
    // variables
    private ChannelCardDetailListener detailListener;
    private ChannelCardMenuListener menuListener;
    private ChannelCardPlayListener playListener;
    // 0x1: item, 0x2-0x20: single item properties, 0x40: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChannelCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The layout must yield eight views. Index 0 is the root ConstraintLayout, indexes 1 to 5
        // go to the inherited fields in the order the super constructor expects, and indexes 6 and
        // 7 are kept here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ChannelCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (com.linecorp.linetv.common.ui.ChannelCircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag that mapBindings used to locate each view.
        this.divider.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.channelImage.setTag(null);
        this.countText.setTag(null);
        this.cardLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.cardLayout.setTag(null);
        this.divider2 = (android.view.View) bindings[6];
        this.divider2.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Starts with the invalidate-all bit so that the first executeBindings fills every view;
        // the all-ones initial value of mDirtyFlags is replaced here.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x40 alone. Every mask in executeBindings includes 0x40, so
     * the next pass rewrites every bound view.
     */
    public void invalidateAll(){
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setChannel((ChannelListFanItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Observes the new item in local slot 0 (the base was told there is one slot), so its property
     * notifications arrive in onFieldChange. Bit 0x1 is in every mask, so a new item refreshes all
     * views. A null item leaves every view at its default on the next pass.
     */
    public void setChannel(ChannelListFanItem Channel) {
        updateRegistration(0, Channel);
        this.viewModel = Channel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered on this binding that variable 31 changed, before the rebind
        // is scheduled.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object; changes reported for any other slot are ignored and
        // return false.
        if (localFieldId == 0) {
            return onChangeChannel((ChannelListFanItem) object
                , fieldId);
        }
        return false;
    }

    // field ids are the generated BR ids of the item's properties
    private boolean onChangeChannel(ChannelListFanItem Channel, int fieldId) {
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
        else if (fieldId == 9) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 16) {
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
        // Copying and clearing inside the lock means a change arriving during this pass sets fresh
        // bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field
        ChannelListFanItem viewModel = this.viewModel;
        java.lang.String viewModelInfoText = null;
        boolean viewModelMenuSelected = false;
        java.lang.String viewModelImageUrl = null;
        Spanned viewModelDisplayText = null;
        boolean viewModelDetailSelected = false;
        ChannelCardDetailListener viewModelDetailListener = null;
        ChannelCardMenuListener viewModelMenuListener = null;
        ChannelCardPlayListener viewModelPlayListener = null;
        int viewModelDividerVisibleViewVISIBLEViewGONE = 0;
        int viewModelDetailVisibleViewVISIBLEViewGONE = 0;
        int viewModelMenuVisibleViewVISIBLEViewGONE = 0;

        // 0x7f covers the item bit, the five property bits and invalidate-all, and each inner mask
        // is 0x41 plus one property bit. For example, a change to property id 9 sets only 0x4, so
        // only the 0x45 blocks run and only countText is updated from getSpannedTitle.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x49L) != 0) {
                // With a null item, every value keeps its default: null text, false flags, GONE
                // visibility and null listeners, which removes the click handlers.
                if (viewModel != null) {
                    viewModelInfoText = viewModel.getName();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (viewModel != null) {
                    viewModelMenuSelected = viewModel.isChecked();
                }
            }
            // Visibility and listeners have no property bit of their own, so they refresh only
            // when the item is replaced or everything is invalidated.
            if ((dirtyFlags & 0x41L) != 0) {
                boolean viewModelDividerVisible = false;
                boolean viewModelDetailVisible = false;
                boolean viewModelMenuVisible = false;
                if (viewModel != null) {
                    viewModelDividerVisible = viewModel.isClickable();
                    // Reuses the stored listener and points it at the current item, so the same
                    // instance is handed to the view on every rebind.
                    viewModelDetailListener = (((detailListener == null) ? (detailListener = new ChannelCardDetailListener()) : detailListener).setValue(viewModel));
                    viewModelDetailVisible = viewModel.isBadgeVisible();
                    viewModelMenuListener = (((menuListener == null) ? (menuListener = new ChannelCardMenuListener()) : menuListener).setValue(viewModel));
                    viewModelMenuVisible = viewModel.isClickable();
                    viewModelPlayListener = (((playListener == null) ? (playListener = new ChannelCardPlayListener()) : playListener).setValue(viewModel));
                }

                if((dirtyFlags & 0x41L) != 0) {
                    if(viewModelDividerVisible) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x41L) != 0) {
                    if(viewModelDetailVisible) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x41L) != 0) {
                    if(viewModelMenuVisible) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // A false flag maps to GONE, which removes the view from layout rather than
                    // just hiding it.
                    viewModelDividerVisibleViewVISIBLEViewGONE = viewModelDividerVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                    viewModelDetailVisibleViewVISIBLEViewGONE = viewModelDetailVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                    viewModelMenuVisibleViewVISIBLEViewGONE = viewModelMenuVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x45L) != 0) {
                if (viewModel != null) {
                    viewModelDisplayText = viewModel.getSpannedTitle();
                }
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (viewModel != null) {
                    viewModelDetailSelected = viewModel.isHighlighted();
                }
            }
            if ((dirtyFlags & 0x43L) != 0) {
                if (viewModel != null) {
                    viewModelImageUrl = viewModel.getLabel();
                }
            }
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // divider follows isBadgeVisible and gets the detail handler. subtitleText follows
            // isClickable and gets the menu handler. The whole card gets the play handler.
            this.divider.setVisibility(viewModelDetailVisibleViewVISIBLEViewGONE);
            this.divider.setOnClickListener(viewModelDetailListener);
            this.subtitleText.setOnClickListener(viewModelMenuListener);
            this.subtitleText.setVisibility(viewModelMenuVisibleViewVISIBLEViewGONE);
            this.cardLayout.setOnClickListener(viewModelPlayListener);
            this.divider2.setVisibility(viewModelDividerVisibleViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(viewModelDividerVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            BaseItem.setSelected(this.divider, viewModelDetailSelected);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelInfoText);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            BaseItem.setSelected(this.subtitleText, viewModelMenuSelected);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            // loadImage receives the item's getLabel value as its source together with the item
            // itself; both are null when no item is bound.
            BaseItem.loadImage(this.channelImage, viewModelImageUrl, viewModel);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.countText, viewModelDisplayText);
        }
    }
    // Listener Stub Implementations
    public static class ChannelCardDetailListener implements View.OnClickListener{
        private ChannelListFanItem value;
        /**
         * Returns itself for a non-null item and null otherwise, so the result can go straight to
         * setOnClickListener.
         */
        public ChannelCardDetailListener setValue(ChannelListFanItem value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards a click on divider to the bound item's onBindView.
            this.value.onBindView(arg0);
        }
    }
    public static class ChannelCardMenuListener implements View.OnClickListener{
        private ChannelListFanItem value;
        public ChannelCardMenuListener setValue(ChannelListFanItem value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards a click on subtitleText to the bound item's onAction.
            this.value.onAction(arg0);
        }
    }
    public static class ChannelCardPlayListener implements View.OnClickListener{
        private ChannelListFanItem value;
        public ChannelCardPlayListener setValue(ChannelListFanItem value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards a click anywhere on the card layout to the bound item's onClick.
            this.value.onClick(arg0);
        }
    }
}
