/*
 * Renders a ClipListUpcomingItem into the image-and-text card. Model changes and setViewModel set
 * bits in dirtyFlags, and requestRebind schedules executeBindings. That method clears the bits
 * under the lock and refreshes only the views whose bits were set. Bit 1 stands for a new or
 * wholly changed model, bits 2, 4 and 8 for fields 15, 9 and 5, and bit 16 for a full refresh.
 */
package com.linecorp.linetv.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ClipListUpcomingItem;

public class ImageTextBindingImpl extends ImageTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id map: all child views and the root are located through their layout tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    private ImageTextBindingImpl.OnClickListenerImpl clickListener;
    // bit flags of the bindings that still have to be executed
    private long dirtyFlags;

    public ImageTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 is the root ConstraintLayout, 1 the thumbnail, 2 the info text and 3 the
        // title text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ImageTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 goes to titleText and slot 2 to infoText, matching the order above; one local
        // field is reserved for the model.
        super(bindingComponent, root, 1, (ImageView)bindings[1], (TextView)bindings[3], (TextView)bindings[2]);
        this.dirtyFlags = -1L;
        this.thumbnail.setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.infoText.setTag((Object)null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        // Forces a first pass with bit 16, so the views are written even if no model is ever set.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 16 is included in every mask of executeBindings.
            this.dirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 31 is the only accepted one; other ids return false without changing
        // anything.
        if (31 == variableId) {
            this.setViewModel((ClipListUpcomingItem)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(ClipListUpcomingItem ViewModel) {
        // Switches observation in local field 0 to this model, so callbacks for its property
        // changes reach onFieldChange.
        this.updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 1 belongs to every mask, so a new model rewrites all views and rebinds the click
            // listener.
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeViewModel((ClipListUpcomingItem)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(ClipListUpcomingItem ViewModel, int fieldId) {
        // Id 0 marks everything, while field ids 15, 9 and 5 each feed one view. Other ids return
        // false, which schedules no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        } else if (fieldId == 15) {
            synchronized(this) {
                this.dirtyFlags |= 2L;
                return true;
            }
        } else if (fieldId == 9) {
            synchronized(this) {
                this.dirtyFlags |= 4L;
                return true;
            }
        } else if (fieldId == 5) {
            synchronized(this) {
                this.dirtyFlags |= 8L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copy, then reset, inside the lock, so concurrent marks land in the next pass rather
            // than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ClipListUpcomingItem viewModel = this.viewModel;
        Spanned publishDate = null;
        String title = null;
        String imageUrl = null;
        ImageTextBindingImpl.OnClickListenerImpl viewModelOnClickAndroidViewViewOnClickListener = null;
        // 31 is the union of all bits; with none set, nothing is read from the model.
        if ((31L & dirtyFlags) != 0L) {
            // 21 is bits 16, 4 and 1, so a field 9 change refreshes only infoText; a null model
            // leaves the value null.
            if ((dirtyFlags & 21L) != 0L && viewModel != null) {
                publishDate = viewModel.getSpannedTitle();
            }

            // 25 adds bit 8, so a field 5 change rewrites titleText alone: dirtyFlags 8 passes
            // only this test and the 25 check below.
            if ((dirtyFlags & 25L) != 0L && viewModel != null) {
                title = viewModel.getScheduleText();
            }

            // 19 adds bit 2 for field 15, which drives the thumbnail load.
            if ((dirtyFlags & 19L) != 0L && viewModel != null) {
                imageUrl = viewModel.getLabel();
            }

            // 17 carries no field bit, so the listener changes only with a new model or a full
            // refresh.
            if ((dirtyFlags & 17L) != 0L && viewModel != null) {
                if (this.clickListener == null) {
                    this.clickListener = new ImageTextBindingImpl.OnClickListenerImpl();
                }

                viewModelOnClickAndroidViewViewOnClickListener = this.clickListener.bind(viewModel);
            }
        }

        if ((19L & dirtyFlags) != 0L) {
            // The model is passed along with the URL and is null when none is set.
            BaseItem.loadImage(this.thumbnail, imageUrl, viewModel);
        }

        if ((25L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }

        if ((21L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.infoText, publishDate);
        }

        if ((17L & dirtyFlags) != 0L) {
            this.rootLayout.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
        }

    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private ClipListUpcomingItem viewModel;

        public ImageTextBindingImpl.OnClickListenerImpl bind(ClipListUpcomingItem value) {
            this.viewModel = value;
            // A null model yields a null listener, which clears the root's click handling.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Delegates the click and its view to the model.
            this.viewModel.onClick(arg0);
        }
    }
}
