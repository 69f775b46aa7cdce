/*
 * Binds a CircleChannelItem to a small title card: its spanned title into title, its label-driven
 * image into thumbnail, and its isFlagged value plus a click handler onto the root
 * ConstraintLayout. setChannel and observed property changes set bits in mDirtyFlags and request a
 * rebind. executeBindings copies and clears the bits under the lock, then updates only the views
 * whose mask overlaps the copy.
 */
package com.linecorp.linetv.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.CircleChannelItem;

public class ChannelTitleBindingImpl extends ChannelTitleBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The spacer has no binding tag, so it is located by its id and placed at binding index 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ChannelPoster_TextSpace, 3);
    }
    // views
    private final ConstraintLayout cardLayout;
    // variables
    private ChannelTitleClickListener detailListener;
    // 0x1: item, 0x2-0x4: single item properties, 0x8: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChannelTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four views are mapped. Index 0 is the root layout, and indexes 1 to 3 feed the
        // thumbnail, spacer and title slots of the base constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChannelTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.linecorp.linetv.common.ui.ChannelCircleImageView) bindings[1]
            , (androidx.legacy.widget.Space) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Only tagged views have their tag cleared; the spacer is found by id, so it has no tag to
        // clear.
        this.thumbnail.setTag(null);
        this.title.setTag(null);
        this.cardLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.cardLayout.setTag(null);
        setRootTag(root);
        // Starts with the invalidate-all bit 0x8, overwriting the all-ones initial value, so the
        // first pass binds every view.
        invalidateAll();
    }

    public void invalidateAll(){
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
        // Only variable id 31 is handled. A wrong value type throws ClassCastException, and other
        // ids return false.
        if (31 == variableId) {
            setChannel((CircleChannelItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChannel(CircleChannelItem Channel) {
        // Observes the new item in slot 0 and marks 0x1, which every mask includes, so all three
        // bindings refresh; a null item clears the text, image source and click handler.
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
        if (localFieldId == 0) {
            return onChangeChannel((CircleChannelItem) object
                , fieldId);
        }
        return false;
    }

    // field ids are the generated BR ids of the item's properties
    private boolean onChangeChannel(CircleChannelItem Channel, int fieldId) {
        // Property id 15 sets 0x2 and id 9 sets 0x4; id 0 sets 0x1 as if the item were new. Other
        // ids are ignored.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps changes that arrive during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field
        boolean channelFullWidth = false;
        CircleChannelItem channel = this.channel;
        java.lang.String channelImageUrl = null;
        Spanned channelDisplayText = null;
        ChannelTitleClickListener channelClickListener = null;

        // 0xd is title (0x8, 0x4, 0x1), 0xb is image (0x8, 0x2, 0x1), and 0x9 is width plus click
        // (0x8, 0x1). For example, a change to property id 9 sets only 0x4, so only the title text
        // is updated.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if (channel != null) {
                    channelDisplayText = channel.getSpannedTitle();
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (channel != null) {
                    // The full-width flag and the listener have no property bit, so they refresh
                    // only when the item is replaced or everything is invalidated.
                    channelFullWidth = channel.isFlagged();
                    channelClickListener = (((detailListener == null) ? (detailListener = new ChannelTitleClickListener()) : detailListener).setValue(channel));
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (channel != null) {
                    channelImageUrl = channel.getLabel();
                }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            BaseItem.loadImage(this.thumbnail, channelImageUrl, channel);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.title, channelDisplayText);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // isFlagged decides whether the card is stretched to its parent's width; with no item
            // the flag is false and the click handler is removed.
            BaseItem.setMatchParentWidth(this.cardLayout, channelFullWidth);
            this.cardLayout.setOnClickListener(channelClickListener);
        }
    }
    // Listener Stub Implementations
    public static class ChannelTitleClickListener implements View.OnClickListener{
        private CircleChannelItem value;
        /**
         * Returns itself for a non-null item and null otherwise; the listener is reused across
         * rebinds, and onClick forwards to the item's onClick.
         */
        public ChannelTitleClickListener setValue(CircleChannelItem value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
}
