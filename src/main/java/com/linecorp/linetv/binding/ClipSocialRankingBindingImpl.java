/*
 * Binds a ClipListSocialItem to the views declared in ClipSocialRankingBase and keeps those views
 * current as the item changes. setItem and observed property changes OR bits into mDirtyFlags.
 * executeBindings snapshots and clears those bits, calls only the item getters whose masks overlap
 * them, and then writes each result to its view. The views come from the 11-slot array that
 * mapBindings returns. One lazily created ItemClickListenerAlt serves as the root's click handler
 * and is retargeted on each rebind that has an item.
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

public class ClipSocialRankingBindingImpl extends ClipSocialRankingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Puts the ranking-guide id at slot 10, the spacer passed to the base, so mapBindings finds
     * that view by its id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ClipListSocial_RankingGuide, 10);
    }

    /**
     * Slot 0 is the root layout, the view that receives the click listener.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Created on the first bind that has an item, then kept and retargeted on later binds.
     */
    private ClipSocialRankingBindingImpl.ItemClickListenerAlt clickListener;
    // one bit per observed item property; 0x400 forces a full rebind
    private long mDirtyFlags = -1L;

    public ClipSocialRankingBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // mapBindings fills 11 slots, indexes 0 to 10, from the inflated root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ClipSocialRankingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the single observable slot that setItem uses for the item.
        // Slot 6 becomes titleView, 4 thumbnailView, 9 likeCountView, 5 socialCountView, 3
        // rankingGroup, 10 spacer, 2 rankingLabel, 1 underlineView, 7 guideView and 8
        // descriptionView.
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
        // Each mapped view has its tag cleared; spacer is left out because it is located through
        // its id entry in sViewsWithIds.
        this.titleView.setTag(null);
        this.thumbnailView.setTag(null);
        this.likeCountView.setTag(null);
        this.socialCountView.setTag(null);
        this.rankingGroup.setTag(null);
        this.rankingLabel.setTag(null);
        this.underlineView.setTag(null);
        this.guideView.setTag(null);
        this.descriptionView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links this binding to the root view and then queues the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any pending bits with 0x400, the bit that every apply mask includes, so
            // the next pass redraws all views.
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true before the constructor runs invalidateAll, because the field starts at -1.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 31 is the item; any other id returns false and is ignored.
        if (31 == variableId) {
            setItem((ClipListSocialItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ClipListSocialItem item) {
        // Hooks the new item into local field 0 in place of the old one, so its later property
        // events arrive through onFieldChange.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            // 0x1 is part of every mask, so replacing the item redraws every view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The item at local field 0 is the only registered observable.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ClipListSocialItem) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id into one dirty bit: fieldId 0 maps to 0x1, 27 to 0x2, 23 to 0x4, 15 to
     * 0x8, 4 to 0x10, 11 to 0x20, 9 to 0x40, 6 to 0x80, 28 to 0x100 and 3 to 0x200. Returning true
     * asks for a rebind; an unmatched id returns false and sets no bit.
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
        // The read and the reset happen in one locked step, so bits that another thread sets
        // during this pass survive for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ClipListSocialItem item = this.item;
        int rankingGroupVisibility = 0;
        Long likeCount;
        Spanned description;
        Drawable underlineBackground;
        ClipSocialRankingBindingImpl.ItemClickListenerAlt itemClickListener;
        int guideVisibility;
        Label label;
        Long playCount;
        String etcText;
        String rankText;
        String title;
        String thumbnailUrl;

        // If nothing in 0x7ff (bits 0x1 to 0x400) is set, the item is not read; the else branch
        // then nulls all values and no view is written.
        if ((dirtyFlags & 0x7ffL) != 0) {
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
            // Bit 0x2 (property 27) chooses the underline drawable; with no item, isLiked is
            // treated as false and the normal shape is used.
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
                        underlineBackground = getDrawableFromResource(underlineView, R.drawable.shape_rank_underline_highlighted);
                }
                else {
                        underlineBackground = getDrawableFromResource(underlineView, R.drawable.shape_rank_underline_normal);
                }
            } else {
                underlineBackground = null;
            }
            // This block reacts only to 0x401, meaning a new item or a full invalidation, so no
            // single property event changes the group, the guide or the listener.
            if ((dirtyFlags & 0x401L) != 0) {
                boolean dividerVisible;
                boolean rankingVisible;
                if (item != null) {
                    dividerVisible = item.isShared();
                    rankingVisible = item.isRankVisible();
                    if (this.clickListener == null) {
                        this.clickListener = new ClipSocialRankingBindingImpl.ItemClickListenerAlt();
                    }
                    // Reuses the single listener, now pointing at this item.
                    itemClickListener = this.clickListener.withItem(item);
                } else {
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
                // Example: isShared false and isRankVisible true give guideView GONE, while
                // rankingGroup keeps 0, which is View.VISIBLE; a null item makes both GONE.
                guideVisibility = dividerVisible ? View.VISIBLE : View.GONE;
                if (!rankingVisible) {
                    rankingGroupVisibility = View.GONE;
                }
            } else {
                // These values go unused: their apply step checks the same 0x401 mask and is
                // skipped whenever this branch runs.
                itemClickListener = null;
                guideVisibility = 0;
            }
            // Any of bits 0x80, 0x100 or 0x200 reloads all three count values, since bindCounts
            // takes them together in one call.
            if ((dirtyFlags & 0x781L) != 0 && item != null) {
                likeCount = item.getLikePoint();
                playCount = item.getPlayCount();
                etcText = item.getDateText();
            } else {
                likeCount = null;
                playCount = null;
                etcText = null;
            }
            // Bit 0x8 (property 15) refreshes the value passed to loadImage.
            if ((dirtyFlags & 0x409L) != 0 && item != null) {
                thumbnailUrl = item.getLabel();
            } else {
                thumbnailUrl = null;
            }
            // Bit 0x4 (property 23) refreshes the text of rankingLabel.
            if ((dirtyFlags & 0x405L) != 0 && item != null) {
                rankText = item.getTimeText();
            } else {
                rankText = null;
            }
            // Bit 0x20 (property 11) refreshes the label info.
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
            underlineBackground = null;
            description = null;
            rankingGroupVisibility = 0;
            guideVisibility = 0;
        }

        // Each write uses the same mask as the read that computed its value, so a view changes
        // only when its mask overlaps the snapshot; titleView receives the label info through
        // BaseItem.bindLabel.
        if ((dirtyFlags & 0x421L) != 0) {
                BaseItem.bindLabel(this.titleView, label, item);
        }
        if ((dirtyFlags & 0x409L) != 0) {
                BaseItem.loadImage(this.thumbnailView, thumbnailUrl, item);
        }
        if ((0x781L & dirtyFlags) != 0) {
                BaseItem.bindCounts(this.likeCountView, likeCount, playCount, etcText, item);
        }
        if ((0x411L & dirtyFlags) != 0) {
                TextViewBindingAdapter.setText(this.socialCountView, title);
        }
        if ((dirtyFlags & 0x401L) != 0) {
                this.rankingGroup.setVisibility(rankingGroupVisibility);
                this.guideView.setVisibility(guideVisibility);
            // A null listener clears the root's click handling when there is no item.
            this.rootLayout.setOnClickListener(itemClickListener);
        }
        if ((dirtyFlags & 0x405L) != 0) {
                TextViewBindingAdapter.setText(this.rankingLabel, rankText);
        }
        if ((dirtyFlags & 0x403L) != 0) {
                ViewBindingAdapter.setBackground(this.underlineView, underlineBackground);
        }
        if ((dirtyFlags & 0x441L) != 0) {
                TextViewBindingAdapter.setText(this.descriptionView, description);
        }
    }

    /**
     * Each click on the root goes to the item last passed to withItem; for a null item withItem
     * returns null, so no listener is installed.
     */
    public static class ItemClickListenerAlt implements android.view.View.OnClickListener{
        private ClipListSocialItem item;

        public ItemClickListenerAlt withItem(ClipListSocialItem item) {
            this.item = item;
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            item.onClick(view);
        }
    }
}
