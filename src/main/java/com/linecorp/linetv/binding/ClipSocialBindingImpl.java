/*
 * Binds a ClipListSocialItem to the views of one clip card and keeps those views current as the
 * item changes. setItem, or a change in an observed item property, ORs a bit into mDirtyFlags.
 * executeBindings later takes a snapshot of those bits, clears them, calls only the item getters
 * whose mask overlaps the snapshot, and writes each result into its view. The view references come
 * from the PlayInfoBaseBinding constructor, which is fed from the array that mapBindings fills.
 * One ItemClickListener is created lazily and pointed at each new item, and it serves as the root
 * layout's click handler.
 */
package com.linecorp.linetv.binding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.BadgeType.Labels.Label;
import com.linecorp.linetv.common.ui.item.card.ClipListSocialItem;

public class ClipSocialBindingImpl extends PlayInfoBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ranking-guide view id to slot 10 of the bindings array, so mapBindings finds that
     * view by its id; the array has 11 slots, numbered 0 to 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ClipListSocial_RankingGuide, 10);
    }

    /**
     * Slot 0 of the bindings array; it is the view that receives the item click listener.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Created on the first bind that has a non-null item and then kept, so each later rebind only
     * changes the item it forwards to.
     */
    private ClipSocialBindingImpl.ItemClickListener clickListener;
    // one bit per observed item property; 0x400 forces a full rebind
    private long mDirtyFlags = -1L;

    public ClipSocialBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // mapBindings walks the inflated view tree and returns 11 views indexed by binding slot,
        // which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ClipSocialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves one observable slot, used for the item at local field id 0;
        // the slots are passed in the order the superclass constructor takes its views.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[4]
                , (com.linecorp.linetv.common.ui.PlayLikeCountEtcView) bindings[9]
                , (android.widget.TextView) bindings[5]
                , (androidx.constraintlayout.widget.Group) bindings[3]
                , (android.widget.Space) bindings[10]
                , (android.widget.TextView) bindings[2]
                , (android.view.View) bindings[1]
                , (android.view.View) bindings[7]
                , (android.widget.TextView) bindings[8]
        );
        // Each mapped view has its tag cleared once mapBindings has used it to find the view.
        this.countText.setTag(null);
        this.thumbImage.setTag(null);
        this.likeCountEtc.setTag(null);
        this.titleText.setTag(null);
        this.infoGroup.setTag(null);
        this.dateText.setTag(null);
        this.dividerTop.setTag(null);
        this.dividerBottom.setTag(null);
        this.subtitleText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Associates this binding with the root view; invalidateAll then queues the first full
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x400 rather than ORing it in, because every mask in executeBindings
            // contains 0x400, so this bit alone makes the next pass refresh every view.
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any dirty bit is set, including the initial -1 that exists before the
            // constructor's invalidateAll replaces it with 0x400.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 31 is the id of the item variable; any other id returns false, so the caller knows the
        // variable was not taken.
        if (31 == variableId) {
            setItem((ClipListSocialItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ClipListSocialItem item) {
        // Registers the new item as observable local field 0 in place of the previous one, so the
        // item's property changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized(this) {
            // Bit 0x1 is part of every mask, so a newly set item refreshes every view.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that variable 31 changed, before the rebind is
        // queued.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the item, is ever registered, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ClipListSocialItem) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each item property id to one dirty bit and returns true so that a rebind is scheduled;
     * fieldId 0 means the whole item changed and sets 0x1, as setItem does. Example: fieldId 27
     * sets 0x2, and in executeBindings only the 0x403 mask overlaps 0x2, so only the divider
     * background is rebuilt. An unmatched id returns false and leaves the flags untouched.
     */
    private boolean onChangeItem(ClipListSocialItem item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the bits in one locked step, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ClipListSocialItem item = this.mItem;
        int infoGroupVisibility = 0;
        Long likeCount;
        Spanned description;
        Drawable dividerTopBackground;
        ClipSocialBindingImpl.ItemClickListener itemClickListener;
        int dividerBottomVisibility;
        Label label;
        Long playCount;
        String etcText;
        String rankText;
        String title;
        String thumbnailUrl;

        // 0x7ff covers bits 0x1 through 0x400; if none is set, nothing is read from the item and
        // the else branch nulls every value. Each mask below is 0x401 plus the bits of the
        // properties that feed it.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // Refreshes on property 9 (bit 0x40); a null item gives null text.
            if ((dirtyFlags & 0x441L) != 0 && item != null) {
                description = item.getSpannedTitle();
            } else {
                description = null;
            }
            if ((dirtyFlags & 0x411L) != 0 && item != null) {
                title = item.getAuthor();
            } else {
                title = null;
            }
            // Property 27 (bit 0x2) chooses the divider drawable; a null item counts as not liked
            // and gets the normal underline shape.
            if ((dirtyFlags & 0x403L) != 0) {
                boolean highlighted = item != null ? item.isLiked() : false;
                if ((dirtyFlags & 0x403L) != 0) {
                    if (highlighted) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if (highlighted) {
                        dividerTopBackground = getDrawableFromResource(dividerTop, R.drawable.shape_rank_underline_highlighted);
                }
                else {
                        dividerTopBackground = getDrawableFromResource(dividerTop, R.drawable.shape_rank_underline_normal);
                }
            } else {
                dividerTopBackground = null;
            }
            // Visibility and the click listener react only to bits 0x401, that is, a new item or a
            // full invalidation, and never to a single property event.
            if ((dirtyFlags & 0x401L) != 0) {
                boolean dividerVisible;
                boolean rankingVisible;
                if (item != null) {
                    dividerVisible = item.isShared();
                    rankingVisible = item.isRankVisible();
                    // The listener is built once and then retargeted with withItem, so there is
                    // one instance per binding.
                    if (this.clickListener == null) {
                        this.clickListener = new ClipSocialBindingImpl.ItemClickListener();
                    }
                    itemClickListener = this.clickListener.withItem(item);
                } else {
                    // With no item, both the group and the bottom divider end up GONE and the root
                    // loses its click listener.
                    itemClickListener = null;
                    dividerVisible = false;
                    rankingVisible = false;
                }
                if ((dirtyFlags & 0x401L) != 0) {
                    if (dividerVisible) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x401L) != 0) {
                    if (rankingVisible) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Example: isShared true and isRankVisible false give dividerBottom VISIBLE and
                // the info group GONE; otherwise infoGroupVisibility keeps its initial 0, which is
                // View.VISIBLE.
                dividerBottomVisibility = dividerVisible ? View.VISIBLE : View.GONE;
                if (!rankingVisible) {
                    infoGroupVisibility = View.GONE;
                }
            } else {
                itemClickListener = null;
                // These are placeholders only; the step that applies them is guarded by the same
                // 0x401 mask, so it does not run when this branch does.
                dividerBottomVisibility = 0;
            }
            // One mask covers three getters: any of bits 0x80, 0x100 or 0x200 (properties 6, 28
            // and 3) reloads all three values, because bindCounts takes them in a single call.
            if ((dirtyFlags & 0x781L) != 0 && item != null) {
                likeCount = item.getLikePoint();
                playCount = item.getPlayCount();
                etcText = item.getDateText();
            } else {
                likeCount = null;
                playCount = null;
                etcText = null;
            }
            // Property 15 (bit 0x8) refreshes the getLabel value that is passed to the image
            // loader.
            if ((dirtyFlags & 0x409L) != 0 && item != null) {
                thumbnailUrl = item.getLabel();
            } else {
                thumbnailUrl = null;
            }
            // Property 23 (bit 0x4) refreshes the getTimeText value shown in dateText.
            if ((dirtyFlags & 0x405L) != 0 && item != null) {
                rankText = item.getTimeText();
            } else {
                rankText = null;
            }
            // Property 11 (bit 0x20) refreshes the label info.
            if ((dirtyFlags & 0x421L) != 0 && item != null) {
                label = item.getLabelInfo();
            } else {
                label = null;
            }
        } else {
            label = null;
            thumbnailUrl = null;
            playCount = null;
            likeCount = null;
            etcText = null;
            title = null;
            itemClickListener = null;
            rankText = null;
            dividerTopBackground = null;
            description = null;
            infoGroupVisibility = 0;
            dividerBottomVisibility = 0;
        }

        // Each view is written only when its mask overlaps the snapshot, matching the guard that
        // computed its value, so unchanged views are not touched; the BaseItem helpers receive the
        // item along with the value.
        if ((dirtyFlags & 0x421L) != 0) {
                BaseItem.bindLabel(this.countText, label, item);
        }
        if ((dirtyFlags & 0x409L) != 0) {
                BaseItem.loadImage(this.thumbImage, thumbnailUrl, item);
        }
        if ((dirtyFlags & 0x781L) != 0) {
                BaseItem.bindCounts(this.likeCountEtc, likeCount, playCount, etcText, item);
        }
        if ((dirtyFlags & 0x411L) != 0) {
                TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x401L) != 0) {
                this.infoGroup.setVisibility(infoGroupVisibility);
                this.dividerBottom.setVisibility(dividerBottomVisibility);
            // A null listener here removes the root's click handling when no item is set.
            this.rootLayout.setOnClickListener(itemClickListener);
        }
        if ((dirtyFlags & 0x405L) != 0) {
                TextViewBindingAdapter.setText(this.dateText, rankText);
        }
        if ((dirtyFlags & 0x403L) != 0) {
                ViewBindingAdapter.setBackground(this.dividerTop, dividerTopBackground);
        }
        if ((dirtyFlags & 0x441L) != 0) {
                TextViewBindingAdapter.setText(this.subtitleText, description);
        }
    }

    /**
     * Forwards a click on the root to the item it currently holds; withItem returns null for a
     * null item, so no listener is installed in that case.
     */
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private ClipListSocialItem item;

        public ItemClickListener withItem(ClipListSocialItem item) {
            this.item = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            item.onClick(view);
        }
    }
}
