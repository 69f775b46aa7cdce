/*
 * Fills a channel card overlay from a ChannelListFanItem: name into primaryText, spanned title
 * into badge, the label-driven image into thumbnail, checked and highlighted states onto
 * secondaryText and divider, visibility onto four views, and three click handlers. setChannel and
 * observed property changes only set bits in mDirtyFlags and request a rebind. executeBindings
 * copies and clears those bits under the lock, then touches only the views whose mask overlaps the
 * copy. Click handlers are three stored listener objects that are re-pointed at the current item
 * on each rebind.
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

public class ChannelCardOverlayBindingImpl extends ChannelCardOverlayBinding  {

    /**
     * Both null: nothing is included and no view is mapped by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ConstraintLayout cardLayout;
    /**
     * The views at binding indexes 6 and 7, which take the same visibility from the item's
     * isClickable.
     */
    private final android.view.View divider3;
    private final android.view.View mboundView7;
    // variables
    private ChannelCardOverlayDetailListener detailListener;
    private ChannelCardOverlayMenuListener menuListener;
    private ChannelCardOverlayPlayListener playListener;
    // 0x1: item, 0x2-0x20: single item properties, 0x40: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChannelCardOverlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Eight views are mapped. Index 0 is the root ConstraintLayout, indexes 1 to 5 are passed
        // up in the order the base constructor declares, and indexes 6 and 7 stay in this class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ChannelCardOverlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (com.linecorp.linetv.common.ui.ChannelCircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Removes the tag mapBindings relied on to find each view.
        this.divider.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        this.thumbnail.setTag(null);
        this.badge.setTag(null);
        this.cardLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.cardLayout.setTag(null);
        this.divider3 = (android.view.View) bindings[6];
        this.divider3.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Sets only the invalidate-all bit, overwriting the all-ones starting value, so the first
        // pass binds every view.
        invalidateAll();
    }

    /**
     * Discards pending per-property bits in favour of 0x40, which every mask in executeBindings
     * contains.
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
     * Registers the item in observed slot 0 so its changes reach onFieldChange, then marks 0x1,
     * which is part of every mask, so all views refresh. With null, every view falls back to its
     * default.
     */
    public void setChannel(ChannelListFanItem Channel) {
        updateRegistration(0, Channel);
        this.channel = Channel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists; anything else is reported as not handled.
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
        // The copy-and-clear happens under the same lock the setters use, so bits added mid-pass
        // survive for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field
        ChannelListFanItem channel = this.channel;
        java.lang.String channelInfoText = null;
        boolean channelMenuSelected = false;
        java.lang.String channelImageUrl = null;
        Spanned channelDisplayText = null;
        boolean channelDetailSelected = false;
        ChannelCardOverlayDetailListener channelDetailListener = null;
        ChannelCardOverlayMenuListener channelMenuListener = null;
        ChannelCardOverlayPlayListener channelPlayListener = null;
        int channelDividerVisibleViewVISIBLEViewGONE = 0;
        int channelDetailVisibleViewVISIBLEViewGONE = 0;
        int channelMenuVisibleViewVISIBLEViewGONE = 0;

        // Each inner mask is 0x41 plus the one property bit its value depends on. For example, a
        // change to property id 15 sets 0x2, so only the 0x43 blocks run and only thumbnail is
        // reloaded from getLabel.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x49L) != 0) {
                // A null channel leaves every local at its default: null text and URL, false
                // flags, GONE visibility and null listeners.
                if (channel != null) {
                    channelInfoText = channel.getName();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (channel != null) {
                    channelMenuSelected = channel.isChecked();
                }
            }
            // Listeners and visibility change only with a new item or a full invalidate, never for
            // a single property bit.
            if ((dirtyFlags & 0x41L) != 0) {
                boolean channelDividerVisible = false;
                boolean channelDetailVisible = false;
                boolean channelMenuVisible = false;
                if (channel != null) {
                    channelDividerVisible = channel.isClickable();
                    // The stored listener is reused and re-pointed at the current channel rather
                    // than allocated again.
                    channelDetailListener = (((detailListener == null) ? (detailListener = new ChannelCardOverlayDetailListener()) : detailListener).setValue(channel));
                    channelDetailVisible = channel.isBadgeVisible();
                    channelMenuListener = (((menuListener == null) ? (menuListener = new ChannelCardOverlayMenuListener()) : menuListener).setValue(channel));
                    channelMenuVisible = channel.isClickable();
                    channelPlayListener = (((playListener == null) ? (playListener = new ChannelCardOverlayPlayListener()) : playListener).setValue(channel));
                }

                if((dirtyFlags & 0x41L) != 0) {
                    if(channelDividerVisible) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x41L) != 0) {
                    if(channelDetailVisible) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x41L) != 0) {
                    if(channelMenuVisible) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // A false flag becomes GONE, so the view takes no space in the layout.
                    channelDividerVisibleViewVISIBLEViewGONE = channelDividerVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                    channelDetailVisibleViewVISIBLEViewGONE = channelDetailVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                    channelMenuVisibleViewVISIBLEViewGONE = channelMenuVisible ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x45L) != 0) {
                if (channel != null) {
                    channelDisplayText = channel.getSpannedTitle();
                }
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (channel != null) {
                    channelDetailSelected = channel.isHighlighted();
                }
            }
            if ((dirtyFlags & 0x43L) != 0) {
                if (channel != null) {
                    channelImageUrl = channel.getLabel();
                }
            }
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // divider uses isBadgeVisible and the detail handler. secondaryText uses isClickable
            // and the menu handler. divider3 and mboundView7 use isClickable. The card layout gets
            // the play handler.
            this.divider.setVisibility(channelDetailVisibleViewVISIBLEViewGONE);
            this.divider.setOnClickListener(channelDetailListener);
            this.secondaryText.setOnClickListener(channelMenuListener);
            this.secondaryText.setVisibility(channelMenuVisibleViewVISIBLEViewGONE);
            this.cardLayout.setOnClickListener(channelPlayListener);
            this.divider3.setVisibility(channelDividerVisibleViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(channelDividerVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            BaseItem.setSelected(this.divider, channelDetailSelected);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, channelInfoText);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            BaseItem.setSelected(this.secondaryText, channelMenuSelected);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            // Passes getLabel as the image source along with the channel; both are null when
            // nothing is bound.
            BaseItem.loadImage(this.thumbnail, channelImageUrl, channel);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.badge, channelDisplayText);
        }
    }
    // Listener Stub Implementations
    public static class ChannelCardOverlayDetailListener implements View.OnClickListener{
        private ChannelListFanItem value;
        /**
         * A null item yields null, so the view ends up with no handler.
         */
        public ChannelCardOverlayDetailListener setValue(ChannelListFanItem value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // A click on divider goes to the item's onBindView.
            this.value.onBindView(arg0);
        }
    }
    public static class ChannelCardOverlayMenuListener implements View.OnClickListener{
        private ChannelListFanItem value;
        public ChannelCardOverlayMenuListener setValue(ChannelListFanItem value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // A click on secondaryText goes to the item's onAction.
            this.value.onAction(arg0);
        }
    }
    public static class ChannelCardOverlayPlayListener implements View.OnClickListener{
        private ChannelListFanItem value;
        public ChannelCardOverlayPlayListener setValue(ChannelListFanItem value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // A click on the card layout goes to the item's onClick.
            this.value.onClick(arg0);
        }
    }
}
