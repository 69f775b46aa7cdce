/*
 * Binds a ChannelPosterItem to a channel poster layout. The item is stored in the inherited
 * channel field and written into the inherited title, thumbnail, subtitle and footer views, plus a
 * local root and Group. setItem or an observed property change sets one bit in mDirtyFlags and
 * requests a rebind; executeBindings then takes and clears the bits and refreshes only views whose
 * mask shares a bit with them. Each view update depends on at most one item property plus the
 * item-reference and full-rebind bits, so a single property change touches a single view.
 */
package com.linecorp.linetv.binding;

import android.text.Spannable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.legacy.widget.Space;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BadgeType.ItemBadges.ItemBadge;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ChannelPosterItem;

public class ChannelPosterBinding extends com.linecorp.linetv.binding.ChannelListItemBinding { 

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 6 to 8 are located by id: two Space views and the ImageView passed to the base class.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static { 
        sViewsWithIds.put(R.id.ChannelPoster_PointSpace, 6);
        sViewsWithIds.put(R.id.ChannelPoster_TextSpace, 7);
        sViewsWithIds.put(R.id.ChannelPoster_NoVideoView, 8);
    } 

    /**
     * Bit 0x1 is the item reference, 0x2 to 0x40 one observed field each (see onItemChanged), and
     * 0x80 a full rebind. Starts at -1 so a binding is reported as pending until invalidateAll
     * narrows it.
     */
    private long mDirtyFlags = -1L;
    /**
     * Slot 5. Because this is a ConstraintLayout Group, setting its visibility shows or hides
     * every view it references.
     */
    private final Group groupView;
    /**
     * Slot 0; it receives the click listener and the width setting that depends on the flagged
     * state.
     */
    private final ConstraintLayout rootLayout;

    public ChannelPosterBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 9 slots: slots 6 to 8 come from sViewsWithIds, and the other slots
        // come from views tagged in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ChannelPosterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) { 
        // Arguments follow the base class's parameter order, not slot order: slots 2, 1, 3, 8, 6,
        // 7 and 4.
        super(bindingComponent, root, 1,
              (TextView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (ImageView) bindings[8]
            , (Space) bindings[6]
            , (Space) bindings[7]
            , (TextView) bindings[4]
            ); 
        // Clears the binding tags on the four tagged inherited views, the root and the group. The
        // views located by id are left as they are.
        this.title.setTag(null); 
        this.thumbnail.setTag(null); 
        this.subtitle.setTag(null); 
        this.footer.setTag(null); 
        this.rootLayout = (ConstraintLayout) bindings[0]; 
        this.rootLayout.setTag(null); 
        this.groupView = (Group) bindings[5]; 
        this.groupView.setTag(null); 
        // Links the root view back to this binding before the first rebind is requested.
        setRootTag(root); 
        invalidateAll();  // trigger re-evaluation of binding
    } 

    /**
     * Overwrites pending bits with 0x80. Every mask in executeBindings contains 0x80, so the next
     * run recomputes every view.
     */
    @Override
    public void invalidateAll() { 
        synchronized(this) { 
            mDirtyFlags = 0x80L; 
        } 
        requestRebind();
    } 

    /**
     * Returns true for any stored bit, including the starting -1, until executeBindings clears the
     * field.
     */
    @Override 
    public boolean hasPendingBindings() { 
        synchronized(this) { 
            if (mDirtyFlags != 0L) { 
                return true; 
            } 
        } 
        return false; 
    } 

    /**
     * Accepts only id 31 and casts the value to ChannelPosterItem. Other ids return false, and a
     * value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {  
        boolean variableSet = true; 
        if (31 == variableId) { 
            setItem((com.linecorp.linetv.common.ui.item.card.ChannelPosterItem) variable); 
        }
        else { 
            variableSet = false; 
        } 
        return variableSet; 
    } 

    /**
     * Observes Item as local field 0, stores it in the inherited channel field and sets bit 0x1,
     * which every mask contains, then notifies id 31 and requests a rebind. A null Item is
     * accepted and leaves the group GONE with no click listener.
     */
    public void setItem(com.linecorp.linetv.common.ui.item.card.ChannelPosterItem Item) { 
        updateRegistration(0, Item);
        this.channel = Item;
        synchronized(this) { 
            mDirtyFlags |= 0x1L; 
        } 
        notifyPropertyChanged(31);
        super.requestRebind(); 
    } 

    /**
     * Local field 0, registered in setItem, is the only observed object, so other ids return
     * false.
     */
    @Override 
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { 
        switch (localFieldId) { 
            case 0: { 
                return onItemChanged((ChannelPosterItem) object, fieldId); 
            } 
        } 
        return false; 
    } 
    /**
     * Maps each observed property id to one dirty bit. For example, id 30 sets 0x40, which only
     * mask 0xc1 contains, so only the badge check and group visibility are redone. Unknown ids
     * return false and trigger no rebind.
     */
    private boolean onItemChanged(ChannelPosterItem channel, int fieldId) { 
        switch (fieldId) { 
            case 0: {
                synchronized(this) { 
                    mDirtyFlags |= 0x1L; 
                } 
                return true; 
            } 

            case 26: {
                synchronized(this) { 
                    mDirtyFlags |= 0x2L; 
                } 
                return true; 
            } 

            case 15: {
                synchronized(this) { 
                    mDirtyFlags |= 0x4L; 
                } 
                return true; 
            } 

            case 11: {
                synchronized(this) { 
                    mDirtyFlags |= 0x8L; 
                } 
                return true; 
            } 

            case 18: {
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

            case 30: {
                synchronized(this) { 
                    mDirtyFlags |= 0x40L; 
                } 
                return true; 
            } 
        } 
        return false; 
    } 

    /**
     * Takes and clears the flags under the lock, then reads only the item values the snapshot
     * needs, skipping every read when channel is null. The values are applied to the views in a
     * second pass.
     */
    @Override 
    protected void executeBindings() { 
        long dirtyFlags = 0; 
        synchronized(this) { 
            dirtyFlags = mDirtyFlags; 
            mDirtyFlags = 0; 
        } 
        java.lang.String channelLabel = null;
        int channelHasBadgeViewVISIBLEViewGONE = 0;
        // Read once, so the whole pass uses the same item even if setItem replaces the field
        // meanwhile.
        ChannelPosterItem channel = this.channel;
        Spanned channelSpannedTitle = null;
        boolean channelFlagged = false;
        PosterClickListener channelOnClick = null;
        Spannable channelStyledTitle = null;
        boolean channelHasBadge = false;
        ItemBadge channelBadge = null;

        if ((dirtyFlags & 0xffL) != 0) {
            if((dirtyFlags & 0xa1L) != 0) {
                if (channel != null) {
                    channelSpannedTitle = channel.getSpannedTitle();
                }
            }
            // hasBadge decides the group's visibility: VISIBLE with a badge, GONE without one or
            // without an item.
            if ((dirtyFlags & 0xc1L) != 0) {
                if (channel != null) {
                    channelHasBadge = channel.hasBadge();
                }
                if((dirtyFlags & 0xc1L) != 0) {
                    if(channelHasBadge) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if(channelHasBadge) {
                    channelHasBadgeViewVISIBLEViewGONE = View.VISIBLE;
                }
                else {
                    channelHasBadgeViewVISIBLEViewGONE = View.GONE;
                }
            }
            if((dirtyFlags & 0x83L) != 0) {
                if (channel != null) {
                    channelFlagged = channel.isFlagged();
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                if (channel != null) {
                    channelStyledTitle = channel.getStyledTitle();
                }
            }
            if((dirtyFlags & 0x85L) != 0) {
                if (channel != null) {
                    channelLabel = channel.getLabel();
                }
            }
            // A single listener is created lazily and rebound to each new item instead of being
            // allocated on every run.
            if ((dirtyFlags & 0x81L) != 0) {
                if (channel != null) {
                    if (mclickListener == null) {
                        mclickListener = new PosterClickListener();
                    }
                    channelOnClick = mclickListener.bind(channel);
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (channel != null) {
                    channelBadge = channel.getBadge();
                }
            }
        }
        // title receives the badge through bindBadge (bit 0x8). The spanned title goes to footer
        // (mask 0xa1) and the styled title to subtitle (mask 0x91).
        if ((dirtyFlags & 0x89L) != 0) {
            BaseItem.bindBadge(this.title, channelBadge);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            BaseItem.loadImage(this.thumbnail, channelLabel, channel);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, channelStyledTitle);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            TextViewBindingAdapter.setText(this.footer, channelSpannedTitle);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            // The width setting follows the flagged state (bit 0x2); flagged is false when there
            // is no item.
            BaseItem.setMatchParentWidth(this.rootLayout, channelFlagged);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // With a null item, channelOnClick stays null and the root's listener is cleared.
            this.rootLayout.setOnClickListener(channelOnClick);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.groupView.setVisibility(channelHasBadgeViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class PosterClickListener implements android.view.View.OnClickListener{
        /**
         * The item from the latest bind call; clicks are forwarded to it.
         */
        private ChannelPosterItem item;
        /**
         * Returns null for a null value, so the view gets no listener instead of one that would
         * call onClick on null.
         */
        public PosterClickListener bind(ChannelPosterItem value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The item is looked up at click time, so a rebind redirects clicks without setting a
            // new listener on the view.
            item.onClick(arg0);
        }
    }
    /**
     * Created on the first binding pass with a non-null item and reused for the lifetime of the
     * binding.
     */
    private PosterClickListener mclickListener;
}
