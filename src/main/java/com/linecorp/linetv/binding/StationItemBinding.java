/*
 * Binds a ListItems entry to a station card made of a masked image, a title, a status text, a
 * subtitle, a mask overlay view and a root click handler. Setting the item, or a change to one of
 * four observed properties, sets a bit in dirtyFlags and requests a rebind. executeBindings clears
 * the bits under the lock. It then reads only the values whose masks match and writes only the
 * matching views.
 */
package com.linecorp.linetv.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.common.ui.StationMaskImageView;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ListItems;

public class StationItemBinding extends StationBaseBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * With no id table, all six views are found by their binding tags.
     */
    private static final SparseIntArray viewIds;
    private StationItemClickListener clickListener;

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final View maskView;

    /**
     * Pending-update bits: 1 the item, 2 property 15, 4 property 9, 8 property 24, 16 property 36,
     * 32 a full rebind.
     */
    private long dirtyFlags;

    static {
        ViewDataBinding.IncludedLayouts layouts = null;
        includedLayouts = layouts;
        viewIds = null;
    }

    public StationItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIds));
    }

    private StationItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 0 root layout, 1 station image, 2 title, 3 status, 4 mask view, 5 subtitle.
        super(bindingComponent, root, 1, (TextView) bindings[3], (TextView) bindings[5], (StationMaskImageView) bindings[1], (TextView) bindings[2]);
        // All bits start set until invalidateAll narrows them to bit 32.
        this.dirtyFlags = -1L;
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.stationImage.setTag(null);
        this.statusText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.maskView = (View) bindings[4];
        this.maskView.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 is in every mask tested by executeBindings, so the next pass refreshes every
            // view.
            this.dirtyFlags = 32L;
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
            setStationItem((ListItems) variable);
        } else {
            handled = false;
        }

        return handled;
    }

    public void setStationItem(@Nullable ListItems stationItem) {
        // Slot 0 registration routes the item's change notifications to onFieldChange with
        // localFieldId 0.
        updateRegistration(0, stationItem);
        this.viewModel = stationItem;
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

        ListItems viewModel = (ListItems) object;
        return onStationItemChanged(viewModel, fieldId);
    }

    /**
     * Maps a property id to one dirty bit and returns true only for ids shown here. For example,
     * property 36 sets bit 16, which only the subtitle mask 49 contains, so only the subtitle is
     * rewritten.
     */
    private boolean onStationItemChanged(ListItems stationItem, int fieldId) {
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
        if(fieldId == 9) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        }
        if(fieldId == 24) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        }
        if(fieldId == 36) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
            }

            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            // Taking and clearing the bits inside the lock keeps a change made during this pass
            // for the next one.
            this.dirtyFlags = 0L;
        }

        ListItems viewModel = this.viewModel;
        String title = null;
        String subTitle = null;
        String thumbImage = null;
        Spanned sectionText = null;
        int maskVisibility = 0;
        StationItemClickListener listener = null;
        boolean hasMask = false;
        // Each inner mask is 32|1 plus at most one property bit: 37 for the spanned text, 41
        // title, 49 subtitle, 35 image, 33 mask and listener.
        if ((flags & 63L) != 0L) {
            if ((flags & 37L) != 0L && viewModel != null) {
                sectionText = viewModel.getSpannedTitle();
            }

            // Mask 33 holds only the item and full-rebind bits, so the mask overlay and listener
            // change only on a new item or a full rebind.
            if ((flags & 33L) != 0L) {
                if (viewModel != null) {
                    hasMask = viewModel.isSelectable();
                    if (this.clickListener == null) {
                        this.clickListener = new StationItemClickListener();
                    }

                    listener = this.clickListener;
                    listener = listener.bindTo(viewModel);
                }

                boolean showMask = hasMask;
                if ((flags & 33L) != 0L) {
                    if (showMask) {
                        flags |= 128L;
                    } else {
                        flags |= 64L;
                    }
                }

                // 0 is View.VISIBLE and 8 is View.GONE. A selectable item shows the mask view;
                // with no item hasMask stays false and the mask is hidden.
                maskVisibility = showMask?0:8;
            }

            if ((flags & 41L) != 0L && viewModel != null) {
                title = viewModel.getTitle();
            }

            if ((flags & 49L) != 0L && viewModel != null) {
                subTitle = viewModel.getSubtitle();
            }
            if ((flags & 35L) != 0L && viewModel != null) {
                thumbImage = viewModel.getLabel();
            }
        }

        // statusText shows getTitle() and titleText shows getSpannedTitle(), each written only
        // when its own mask matches.
        if((flags & 41L) != 0L) {
            TextViewBindingAdapter.setText(this.statusText, title);
        }

        if((flags & 49L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subTitle);
        }

        if((flags & 35L) != 0) {
            BaseItem.loadImage(this.stationImage, thumbImage, viewModel);
        }

        if((flags & 37L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, sectionText);
        }

        if ((flags & 33L) != 0L) {
            // With no item the listener stays null, so the root's click handler is removed.
            this.rootLayout.setOnClickListener(listener);
            this.maskView.setVisibility(maskVisibility);
        }
    }

    /**
     * One instance is kept per binding and rebound on each pass; onClick forwards to the item
     * bound last.
     */
    public static class StationItemClickListener implements View.OnClickListener {
        private ListItems stationItem;

        public StationItemClickListener bindTo(ListItems stationItem) {
            this.stationItem = stationItem;
            return stationItem == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.stationItem.onClick(view);
        }
    }
}
