/*
 * Binds a ClipSmallPlaylistItem to the small playlist card. Each observed change of the model sets
 * a bit in dirtyFlags. executeBindings later reads and clears those bits, fetches only the model
 * values whose bits are set, and writes them into the title, count text, thumbnail, root width and
 * root click listener. setViewModel and invalidateAll mark work and call requestRebind, which
 * makes ViewDataBinding schedule executeBindings. dirtyFlags is read and written under the
 * instance lock, so marking from observer callbacks and clearing during execution don't
 * interleave.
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
import androidx.legacy.widget.Space;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ClipSmallPlaylistItem;

public class ClipSmallPlayListBindingImpl extends ClipSmallPlayListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the count background and title space view ids to binding slots 4 and 5, so mapBindings
     * finds those two by id.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    /**
     * Created on first need in executeBindings and rebound to the current model on each pass that
     * touches it.
     */
    private ClipSmallPlayListBindingImpl.OnClickListenerImpl clickListener;
    // bit flags of the bindings that still have to be executed
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ClipSmallPlayList_CountBg, 4);
        sViewsWithIds.put(R.id.ClipSmallPlayList_TitleSpace, 5);
    }

    public ClipSmallPlayListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills six slots: 0 is the root ConstraintLayout, then thumbnail, title,
        // count text, count background and title space.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ClipSmallPlayListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field, slot 0, is reserved for the view model; the view casts
        // follow the slot order above.
        super(bindingComponent, root, 1, (View)bindings[4], (TextView)bindings[2], (ImageView)bindings[1], (Space)bindings[5], (TextView)bindings[3]);
        this.dirtyFlags = -1L;
        // The tags served only to locate these views during mapping and are cleared afterwards.
        this.titleText.setTag((Object)null);
        this.thumbnail.setTag((Object)null);
        this.countText.setTag((Object)null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        // Sets bit 32 so the first executeBindings writes every view even before a model is set;
        // with a null model the texts are set to null and the listener is removed.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 32 is the full-refresh bit; every mask in executeBindings includes it, so all
            // five bindings run.
            this.dirtyFlags = 32L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including right after construction.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 31 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (31 == variableId) {
            this.setViewModel((ClipSmallPlaylistItem)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(ClipSmallPlaylistItem ViewModel) {
        // Moves observation of local field 0 to the new model, so its property changes now arrive
        // through onFieldChange; passing null stops observing.
        this.updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 1 is part of every mask, so a new model refreshes all five bindings, the click
            // listener included.
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed object; unknown slots report no change.
        switch(localFieldId) {
            case 0:
                return this.onChangeViewModel((ClipSmallPlaylistItem)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(ClipSmallPlaylistItem ViewModel, int fieldId) {
        // Field id 0 means all properties changed and maps to bit 1, which refreshes everything.
        // Ids 26, 15, 14 and 9 map to bits 2, 4, 8 and 16, each feeding one binding. Returning
        // false for other ids keeps the binding from scheduling a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        } else if (fieldId == 26) {
            synchronized(this) {
                this.dirtyFlags |= 2L;
                return true;
            }
        } else if (fieldId == 15) {
            synchronized(this) {
                this.dirtyFlags |= 4L;
                return true;
            }
        } else if (fieldId == 14) {
            synchronized(this) {
                this.dirtyFlags |= 8L;
                return true;
            }
        } else if (fieldId == 9) {
            synchronized(this) {
                this.dirtyFlags |= 16L;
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
            // Snapshot and clear under the lock, so a change marked while the views are being
            // updated sets a fresh bit and gets its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ClipSmallPlaylistItem viewModel = this.viewModel;
        Spanned countText = null;
        String title = null;
        String iconUrl = null;
        ClipSmallPlayListBindingImpl.OnClickListenerImpl viewModelOnClickAndroidViewViewOnClickListener = null;
        boolean mtrlTransformOnlyApply = false;
        // Values are fetched only when a relevant bit is set and the model is non-null; otherwise
        // they stay null or false, and that is what gets written.
        if ((63L & dirtyFlags) != 0L) {
            // 49 is bits 32, 16 and 1: a full refresh, a new model, or field 9. For example, a
            // field 9 change gives dirtyFlags 16, so only getSpannedTitle is read and only
            // countText is updated.
            if ((dirtyFlags & 49L) != 0L && viewModel != null) {
                countText = viewModel.getSpannedTitle();
            }

            // 35 covers field 26 through bit 2.
            if ((dirtyFlags & 35L) != 0L && viewModel != null) {
                mtrlTransformOnlyApply = viewModel.isFlagged();
            }

            // 41 covers field 14 through bit 8.
            if ((dirtyFlags & 41L) != 0L && viewModel != null) {
                title = viewModel.getPlaylistName();
            }

            // 37 covers field 15 through bit 4.
            if ((dirtyFlags & 37L) != 0L && viewModel != null) {
                iconUrl = viewModel.getLabel();
            }

            // 33 has no property bit, so the listener is rebound only on a full refresh or a new
            // model.
            if ((dirtyFlags & 33L) != 0L && viewModel != null) {
                if (this.clickListener == null) {
                    this.clickListener = new ClipSmallPlayListBindingImpl.OnClickListenerImpl();
                }

                viewModelOnClickAndroidViewViewOnClickListener = this.clickListener.bind(viewModel);
            }
        }

        if ((dirtyFlags & 41L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }

        if ((dirtyFlags & 37L) != 0L) {
            BaseItem.loadImage(this.thumbnail, iconUrl, viewModel);
        }

        if ((dirtyFlags & 49L) != 0L) {
            TextViewBindingAdapter.setText(this.countText, countText);
        }

        if ((dirtyFlags & 35L) != 0L) {
            BaseItem.setMatchParentWidth(this.rootLayout, mtrlTransformOnlyApply);
        }

        if ((dirtyFlags & 33L) != 0L) {
            this.rootLayout.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
        }

    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private ClipSmallPlaylistItem viewModel;

        public ClipSmallPlayListBindingImpl.OnClickListenerImpl bind(ClipSmallPlaylistItem value) {
            this.viewModel = value;
            // Returning null for a null model makes setOnClickListener remove the click handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the bound model.
            this.viewModel.onClick(arg0);
        }
    }
}
