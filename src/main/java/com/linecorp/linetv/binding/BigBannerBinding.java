/*
 * Binds a ClipImageFlowItem to the big banner views. setItem or a change to an observed item
 * property sets a bit in mDirtyFlags and requests a rebind, and executeBindings later takes and
 * clears those bits and updates only the views whose mask overlaps them. Each observed property
 * owns one bit from 0x2 to 0x40, 0x1 stands for the item reference and 0x80 for invalidateAll, and
 * every mask contains 0x81, so a new item or a full invalidation refreshes every view. Larger bits
 * are added only to a local copy inside executeBindings, to record which way a premium or flagged
 * test went. All flag reads and writes lock on the binding, so a change recorded during a run is
 * not lost when the field is cleared.
 */
package com.linecorp.linetv.binding;

import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BadgeType.Labels.Label;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;

public class BigBannerBinding extends com.linecorp.linetv.binding.BigBannerBaseBinding { 

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag go into slots 7 to 9 of the bindings array; all
     * three are cast to Guideline.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static { 
        sViewsWithIds.put(R.id.innerguide_padding_left, 7);
        sViewsWithIds.put(R.id.bottom_guideline, 8);
        sViewsWithIds.put(R.id.innerguide_text_end, 9);
    } 

    /**
     * Only bits 0x1 to 0x80 are ever stored here. The larger bits tested in executeBindings exist
     * only in its local snapshot.
     */
    private long mDirtyFlags = -1L;
    /**
     * Slot 0 of the bindings array; it receives the item's click listener.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Slot 2; its bottom padding depends on whether the item is flagged.
     */
    private final ConstraintLayout secondaryLayout;

    public BigBannerBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 10-slot array: slots 7 to 9 come from sViewsWithIds, and the other
        // slots come from views tagged in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private BigBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) { 
        // Views are passed in the base class's parameter order, not slot order. For example,
        // posterImage is slot 4 and titleText is slot 3; startGuideline, middleGuideline and
        // endGuideline receive slots 8, 7 and 9.
        super(bindingComponent, root, 1,
              (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (ImageView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (Guideline) bindings[8]
            , (Guideline) bindings[7]
            , (Guideline) bindings[9]
            ); 
        // Clears the binding tags the layout put on each tagged view. The root then gets its own
        // tag from setRootTag.
        this.posterImage.setTag(null); 
        this.titleText.setTag(null); 
        this.badgeImage.setTag(null); 
        this.subtitleText.setTag(null); 
        this.durationText.setTag(null); 
        this.rootLayout = (ConstraintLayout) bindings[0]; 
        this.rootLayout.setTag(null); 
        this.secondaryLayout = (ConstraintLayout) bindings[2]; 
        this.secondaryLayout.setTag(null); 
        setRootTag(root); 
        invalidateAll();  // trigger re-evaluation of binding
    } 

    /**
     * Overwrites any pending bits with 0x80 instead of OR-ing them in. Every mask in
     * executeBindings includes 0x80, so the next run recomputes all views.
     */
    @Override
    public void invalidateAll() { 
        synchronized(this) { 
            mDirtyFlags = 0x80L; 
        } 
        requestRebind();
    } 

    /**
     * Returns true for any stored bit, including the initial -1. It returns false only after
     * executeBindings has cleared the field.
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
     * Accepts only variable id 31 and casts the value to ClipImageFlowItem. Any other id returns
     * false, and a value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {  
        boolean variableSet = true; 
        if (31 == variableId) { 
            setItem((com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem) variable); 
        }
        else { 
            variableSet = false; 
        } 
        return variableSet; 
    } 

    /**
     * Observes Item as local field 0, so its property changes come back through onFieldChange,
     * then stores it and sets bit 0x1 before requesting a rebind. A null Item is accepted:
     * executeBindings then hides the poster, shows subtitle and duration, and removes the click
     * listener.
     */
    public void setItem(com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem Item) { 
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) { 
            mDirtyFlags |= 0x1L; 
        } 
        notifyPropertyChanged(31);
        super.requestRebind(); 
    } 

    /**
     * Local field 0, registered in setItem, is the only observed object; any other id is ignored
     * and returns false.
     */
    @Override 
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { 
        switch (localFieldId) { 
            case 0: { 
                return onItemChanged((ClipImageFlowItem) object, fieldId); 
            } 
        } 
        return false; 
    } 
    /**
     * Turns an item property id into its dirty bit; true means a rebind is needed, and unknown ids
     * return false. Id 0 sets the same bit as setItem. Example: id 22 sets 0x10, which only masks
     * 0xf1, 0xb1 and 0x91 contain, so just the poster, subtitle and duration visibility are
     * recomputed.
     */
    private boolean onItemChanged(ClipImageFlowItem Item, int fieldId) { 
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

            case 25: {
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

            case 22: {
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

            case 12: {
                synchronized(this) { 
                    mDirtyFlags |= 0x40L; 
                } 
                return true; 
            } 
        } 
        return false; 
    } 

    /**
     * Snapshots and clears the shared flags under the lock, then reads only the item values the
     * snapshot needs, and writes views in a final pass. A change that arrives mid-run sets a new
     * bit that waits for the next run.
     */
    @Override 
    protected void executeBindings() { 
        long dirtyFlags = 0; 
        synchronized(this) { 
            dirtyFlags = mDirtyFlags; 
            mDirtyFlags = 0; 
        } 
        Label itemLabelInfo = null;
        java.lang.String itemLabel = null;
        Spanned itemSpannedTitle = null;
        Spanned itemSpanned = null;
        boolean itemFlagged = false;
        int itemPremiumViewGONEViewVISIBLE = 0;
        float itemFlagged1dimen_big_banner_margin_bottomdimen_big_banner_margin_bottom = 0;
        boolean itemPremium = false;
        // Read once, so every step of this pass sees the same item even if setItem replaces mItem
        // meanwhile.
        ClipImageFlowItem item = mItem;
        boolean itemPremiumSpanned = false;
        int itemPremiumViewGONEViewVISIBLE2 = 0;
        boolean itemPremiumSpannedTitle = false;
        boolean itemPremiumHideSubtitle = false;
        boolean itemPremiumHideDuration = true;
        int itemPremiumViewVISIBLEViewGONE = 0;
        BigBannerClickListener itemOnClick = null;

        // 0xff covers every stored bit, so this block runs for any recorded change. Each item read
        // is null-checked, which leaves the defaults in place when no item is set.
        if ((dirtyFlags & 0xffL) != 0) {
            if((dirtyFlags & 0xc1L) != 0) {
                if (item != null) {
                    itemSpanned = item.getSpannedText();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                if (item != null) {
                    itemSpannedTitle = item.getSpannedTitle();
                }
            }
            // isPremium feeds the poster, subtitle and duration visibility. It is therefore read
            // when the item reference, bits 0x10, 0x20 or 0x40, or a full rebind is pending.
            if((dirtyFlags & 0xf1L) != 0) {
                if (item != null) {
                    itemPremium = item.isPremium();
                }
                if ((dirtyFlags & 0xf1L) != 0) {
                    // Local bit 0x200 records a premium result, so the empty-text test further
                    // down runs only for premium items.
                    if(itemPremium) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if ((dirtyFlags & 0xb1L) != 0) {
                    if(itemPremium) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x91L) != 0) {
                    if(itemPremium) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                // The poster is VISIBLE only for premium items; with no item, isPremium stays
                // false and the poster is GONE.
                if((dirtyFlags & 0x91L) != 0) {
                    if(itemPremium) {
                        itemPremiumViewVISIBLEViewGONE = View.VISIBLE;
                    }
                    else {
                        itemPremiumViewVISIBLEViewGONE = View.GONE;
                    }
                }
            }
            // Chooses the bottom padding of secondaryLayout: the pageable dimension when flagged,
            // the plain one otherwise, including when the item is null.
            if((dirtyFlags & 0x85L) != 0) {
                if (item != null) {
                    itemFlagged = item.isFlagged();
                }
                if((dirtyFlags & 0x85L) != 0) {
                    if(itemFlagged) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if(itemFlagged) {
                    itemFlagged1dimen_big_banner_margin_bottomdimen_big_banner_margin_bottom = this.secondaryLayout.getResources().getDimension(R.dimen.dimen_big_banner_margin_bottom_pageable);
                }
                else {
                    itemFlagged1dimen_big_banner_margin_bottomdimen_big_banner_margin_bottom = this.secondaryLayout.getResources().getDimension(R.dimen.dimen_big_banner_margin_bottom);
                }
            }
            if((dirtyFlags & 0x83L) != 0) {
                if (item != null) {
                    itemLabel = item.getLabel();
                }
            }
            // One listener is created lazily and rebound to each new item. With a null item,
            // itemOnClick stays null and the root loses its listener.
            if ((dirtyFlags & 0x81L) != 0) {
                if (item != null) {
                    if (mclickListener == null) {
                        mclickListener = new BigBannerClickListener();
                    }
                    itemOnClick = mclickListener.bind(item);
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (item != null) {
                    itemLabelInfo = item.getLabelInfo();
                }
            }
        }
        // Premium only: itemPremiumSpanned becomes true when the spanned text is null or empty.
        // The text is read again here because the first read happens only under mask 0xc1.
        if((dirtyFlags & 0x200L) != 0) {
            if (item != null) {
                itemSpanned = item.getSpannedText();
            }
            itemPremiumSpanned = TextUtils.isEmpty(itemSpanned);
        }
        // Premium only: records whether the spanned title is empty. The title is re-read because
        // the earlier read needs mask 0xa1, which lacks bit 0x10.
        if((dirtyFlags & 0x80000L) != 0) {
            if (item != null) {
                itemSpannedTitle = item.getSpannedTitle();
            }
            itemPremiumSpannedTitle = TextUtils.isEmpty(itemSpannedTitle);
        }
        // Forces itemPremiumSpanned to false for non-premium items. The result goes into local bit
        // 0x20000, which the duration logic reads.
        if((dirtyFlags & 0xf1L) != 0) {
            if(!itemPremium) {
                itemPremiumSpanned = false;
            }
            if ((dirtyFlags & 0xf1L) != 0) {
                if(itemPremiumSpanned) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        // The subtitle is hidden only when the item is premium and its spanned title is empty. A
        // premium item with title "" gives GONE, while a non-premium item with an empty title
        // stays VISIBLE.
        if((dirtyFlags & 0xb1L) != 0) {
            if(itemPremium) {
                itemPremiumHideSubtitle = itemPremiumSpannedTitle;
            }
            if ((dirtyFlags & 0xb1L) != 0) {
                if(itemPremiumHideSubtitle) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if(itemPremiumHideSubtitle) {
                itemPremiumViewGONEViewVISIBLE = View.GONE;
            }
            else {
                itemPremiumViewGONEViewVISIBLE = View.VISIBLE;
            }
        }
        // Bit 0x20000 means premium with empty spanned text. In that case the title is read again,
        // and hiding stays true only if the title is empty too. Otherwise the value copied from
        // itemPremiumSpannedTitle is reset by the next block, because itemPremiumSpanned is false
        // there.
        if((dirtyFlags & 0x20000L) != 0) {
            if (item != null) {
                itemSpannedTitle = item.getSpannedTitle();
            }
            if (!TextUtils.isEmpty(itemSpannedTitle)) {
                itemPremiumHideDuration = false;
            }
        }
        else {
            itemPremiumHideDuration = itemPremiumSpannedTitle;
        }
        // Net rule: duration is GONE only when the item is premium and both its spanned text and
        // spanned title are empty. Premium with text "" and title "Ep 1" gives VISIBLE; premium
        // with both empty gives GONE.
        if((dirtyFlags & 0xf1L) != 0) {
            if(!itemPremiumSpanned) {
                itemPremiumHideDuration = false;
            }
            if ((dirtyFlags & 0xf1L) != 0) {
                if(itemPremiumHideDuration) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if(itemPremiumHideDuration) {
                itemPremiumViewGONEViewVISIBLE2 = View.GONE;
            }
            else {
                itemPremiumViewGONEViewVISIBLE2 = View.VISIBLE;
            }
        }
        // Views are written only after every value is computed. Each write is guarded by the mask
        // of its inputs, so an unrelated property change leaves the view untouched.
        if ((dirtyFlags & 0x91L) != 0) {
            this.posterImage.setVisibility(itemPremiumViewVISIBLEViewGONE);
        }
        // titleText is filled from the label info through bindLabel (bit 0x8), not from the
        // spanned title.
        if ((dirtyFlags & 0x89L) != 0) {
            BaseItem.bindLabel(this.titleText, itemLabelInfo, item);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            // badgeImage follows the item's label string (bit 0x2).
            BaseItem.loadImage(this.badgeImage, itemLabel, item);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            // The spanned title goes to subtitleText, and the spanned text goes to durationText
            // two steps below.
            TextViewBindingAdapter.setText(this.subtitleText, itemSpannedTitle);
        }
        if ((dirtyFlags & 0xb1L) != 0) {
            this.subtitleText.setVisibility(itemPremiumViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.durationText, itemSpanned);
        }
        if ((dirtyFlags & 0xf1L) != 0) {
            this.durationText.setVisibility(itemPremiumViewGONEViewVISIBLE2);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            this.rootLayout.setOnClickListener(itemOnClick);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            // Applies the bottom padding dimension chosen from the flagged state (bit 0x4).
            ViewBindingAdapter.setPaddingBottom(this.secondaryLayout, itemFlagged1dimen_big_banner_margin_bottomdimen_big_banner_margin_bottom);
        }
    }
    // Listener Stub Implementations
    public static class BigBannerClickListener implements android.view.View.OnClickListener{
        /**
         * The item from the most recent bind call; onClick forwards to it.
         */
        private ClipImageFlowItem item;
        /**
         * Returns null for a null value, so the view gets no listener instead of one that would
         * call onClick on null.
         */
        public BigBannerClickListener bind(ClipImageFlowItem value) {
            this.item = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The item is looked up at click time, so rebinding to a new item redirects later
            // clicks without replacing the listener on the view.
            item.onClick(arg0);
        }
    }
    /**
     * Created on the first binding pass that has a non-null item, and reused afterwards.
     */
    private BigBannerClickListener mclickListener;
}
