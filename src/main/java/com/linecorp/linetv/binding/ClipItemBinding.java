/*
 * Binds a ClipXsmallPlaylistItem to a small clip card: a title text, a thumbnail, a count text
 * tinted by a colour selector, and a click handler on the root layout. Setting the item, or a
 * change to one of its observed properties, sets a bit in dirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the object lock. It then reads only the
 * item values whose bits are set and writes only the matching views.
 */
package com.linecorp.linetv.binding;

import android.content.res.ColorStateList;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ClipXsmallPlaylistItem;

public class ClipItemBinding extends ClipSmallCountBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Maps the count background view's id to slot 4 of the bindings array, so it is found by id
     * rather than by a binding tag.
     */
    private static final SparseIntArray viewIds;
    private ClipItemClickListener clickListener;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Pending-update bits: 1 the item itself, 2 property 15, 4 property 14, 8 property 9, 16 a
     * full rebind.
     */
    private long dirtyFlags;

    static {
        ViewDataBinding.IncludedLayouts layouts = null;
        includedLayouts = layouts;
        SparseIntArray ids = new SparseIntArray();
        viewIds = ids;
        ids.put(R.id.ClipXSmallPlayList_CountBg, 4);
    }

    public ClipItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIds));
    }

    private ClipItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (View) bindings[4], (TextView) bindings[2], (ImageView) bindings[1], (TextView) bindings[3]);
        // All bits start set, but invalidateAll below narrows them to the full-rebind bit 16.
        this.dirtyFlags = -1L;
        this.titleText.setTag(null);
        this.thumbnail.setTag(null);
        this.countText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is in every mask tested by executeBindings, so the next pass refreshes every
            // view.
            this.dirtyFlags = 16L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        if (31 == variableId) {
            setClipItem((ClipXsmallPlaylistItem) variable);
        } else {
            handled = false;
        }

        return handled;
    }

    public void setClipItem(@Nullable ClipXsmallPlaylistItem clipItem) {
        // Slot 0 registration routes the item's change notifications to onFieldChange with
        // localFieldId 0.
        updateRegistration(0, clipItem);
        this.viewModel = clipItem;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if(localFieldId != 0) {
            return false;
        }

        ClipXsmallPlaylistItem viewModel = (ClipXsmallPlaylistItem) object;
        return onClipItemChanged(viewModel, fieldId);
    }

    /**
     * Maps a property id to one dirty bit and returns true only for ids this card shows. For
     * example, property 14 sets bit 4, which only the title mask 21 contains.
     */
    private boolean onClipItemChanged(ClipXsmallPlaylistItem clipItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        if (fieldId == 15) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        }
        if(fieldId == 14) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        }
        if(fieldId == 9) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Copying and clearing inside the lock means a change arriving during this pass sets
            // fresh bits for the next one.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ClipXsmallPlaylistItem viewModel = this.viewModel;
        String title = null;
        String thumbImage = null;
        ColorStateList textColor = null;
        Spanned count = null;
        boolean darkMode = false;
        ClipItemClickListener listener = null;

        // Each inner mask is bit 16 plus bit 1 plus at most one property bit; for example 25 =
        // 16|8|1 selects the count text.
        if ((flags & 31L) != 0L) {
            if ((flags & 25L) != 0L && viewModel != null) {
                count = viewModel.getSpannedTitle();
            }
            if ((flags & 21L) != 0L && viewModel != null) {
                title = viewModel.getPlaylistName();
            }
            // Mask 17 holds only the item and full-rebind bits, so the colour and listener change
            // only when the item is replaced or everything is rebound.
            if ((flags & 17L) != 0L) {
                if (viewModel != null) {
                    darkMode = viewModel.isFlagged();
                    if (this.clickListener == null) {
                        this.clickListener = new ClipItemClickListener();
                    }
                    listener = this.clickListener;
                    // With no item the listener stays null, and the root's click handler is
                    // removed below.
                    listener = listener.bindTo(viewModel);

                }

                boolean clipType = !darkMode;
                if ((flags & 17L) != 0L) {
                    if (clipType) {
                        flags |= 64L;
                    } else {
                        flags |= 32L;
                    }
                }

                // With no item darkMode stays false, so the light selector is used.
                if (clipType) {
                    textColor = getColorStateListFromResource(this.countText, R.color.selector_clip_title);
                } else {
                    textColor = getColorStateListFromResource(this.countText, R.color.selector_clip_title_dark);
                }


            }
            if ((flags & 19L) != 0L && viewModel != null) {
                thumbImage = viewModel.getLabel();
            }
        }

        // A property 9 change (bit 8) rewrites countText only; title, thumbnail and colour are
        // left alone.
        if((flags & 21L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }

        if((flags & 19L) != 0) {
            BaseItem.loadImage(this.thumbnail, thumbImage, viewModel);
        }

        if((flags & 25L) != 0L) {
            TextViewBindingAdapter.setText(this.countText, count);
        }

        if ((flags & 17L) != 0) {
            this.countText.setTextColor(textColor);
            this.rootLayout.setOnClickListener(listener);
        }
    }

    /**
     * One instance is kept per binding and rebound on each pass; onClick forwards to the item
     * bound last.
     */
    public static class ClipItemClickListener implements View.OnClickListener {
        private ClipXsmallPlaylistItem clipItem;

        public ClipItemClickListener bindTo(ClipXsmallPlaylistItem clipItem) {
            this.clipItem = clipItem;
            return clipItem == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.clipItem.onClick(view);
        }
    }
}
