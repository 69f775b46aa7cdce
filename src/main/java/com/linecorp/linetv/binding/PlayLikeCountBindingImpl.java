/*
 * Renders a ClipSmallItem into the small clip card through dirty bits. Observed property changes
 * and setViewModel set bits in dirtyFlags, and requestRebind schedules executeBindings. That
 * method takes and clears the bits under the lock, reads only the model values whose bits are set,
 * and writes them to the label, progress bar, count group, counts view, thumbnail, text views,
 * root width and root click listener. Bit 1 stands for a new or wholly changed model, bits 2
 * through 256 for single observed fields, and bit 512 for a full refresh, so every mask below
 * contains 513.
 */
package com.linecorp.linetv.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.legacy.widget.Space;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ClipSmallItem;

public class PlayLikeCountBindingImpl extends PlayLikeCountBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The two Space views are found by id into slots 8 and 9.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    /**
     * Created once and rebound to each new model.
     */
    private PlayLikeCountBindingImpl.OnClickListenerImpl clickListener;
    // bit flags of the bindings that still have to be executed
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ClipSmall_TitleAreaSpace, 8);
        sViewsWithIds.put(R.id.ClipSmall_PlayLikeCountEtcSpace, 9);
    }

    public PlayLikeCountBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots: 0 root, 1 thumbnail, 2 progress bar, 3 count text, 4 duration text, 5 title,
        // 6 counts view, 7 count group, and 8 and 9 the two Space views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PlayLikeCountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView)bindings[4], (ProgressBar)bindings[2], (PlayLikeCountEtcView)bindings[6], (ImageView)bindings[1], (Space)bindings[9], (Group)bindings[7], (TextView)bindings[3], (Space)bindings[8], (TextView)bindings[5]);
        this.dirtyFlags = -1L;
        this.durationText.setTag((Object)null);
        this.progressBar.setTag((Object)null);
        this.playLikeCountEtc.setTag((Object)null);
        this.thumbnail.setTag((Object)null);
        this.countGroup.setTag((Object)null);
        this.countText.setTag((Object)null);
        this.title.setTag((Object)null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        // Starts with bit 512, so the first pass writes every view, hiding the progress bar and
        // count group while no model is set.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 512L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit counts, including the initial 512.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 31 is handled; other ids return false and change nothing.
        if (31 == variableId) {
            this.setViewModel((ClipSmallItem)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(ClipSmallItem ViewModel) {
        // Moves observation in local field 0 to this model, so its property callbacks reach
        // onFieldChange; null stops observing.
        this.updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 1 is in every mask, so a new model refreshes every view and the listener.
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, matching the single slot passed to the superclass.
        switch(localFieldId) {
            case 0:
                return this.onChangeViewModel((ClipSmallItem)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(ClipSmallItem ViewModel, int fieldId) {
        // Field id 0 sets bit 1 and refreshes everything. Ids 26, 15, 4, 11, 9, 6, 28 and 3 set
        // bits 2 up to 256 in that order. Unknown ids return false, so no rebind is scheduled.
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
        } else if (fieldId == 4) {
            synchronized(this) {
                this.dirtyFlags |= 8L;
                return true;
            }
        } else if (fieldId == 11) {
            synchronized(this) {
                this.dirtyFlags |= 16L;
                return true;
            }
        } else if (fieldId == 9) {
            synchronized(this) {
                this.dirtyFlags |= 32L;
                return true;
            }
        } else if (fieldId == 6) {
            synchronized(this) {
                this.dirtyFlags |= 64L;
                return true;
            }
        } else if (fieldId == 28) {
            synchronized(this) {
                this.dirtyFlags |= 128L;
                return true;
            }
        } else if (fieldId == 3) {
            synchronized(this) {
                this.dirtyFlags |= 256L;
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
            // Snapshot and reset inside the lock, so bits marked during this pass trigger another
            // pass instead of being dropped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ClipSmallItem viewModel = this.viewModel;
        BadgeType.Labels.Label badgeLabel = null;
        Long likeCount = null;
        int progressVisible = 0;
        Long playCount = null;
        Spanned titleText = null;
        boolean mtrlTransformOnlyApply = false;
        String thumbnail = null;
        String durationStr = null;
        String countStr = null;
        int countGroupVisible = 0;
        int progressCompat = 0;
        PlayLikeCountBindingImpl.OnClickListenerImpl viewModelOnClickAndroidViewViewOnClickListener = null;
        // 1023 covers every bit from 1 to 512; with none set, nothing is read.
        if ((1023L & dirtyFlags) != 0L) {
            // 545 is bits 512, 32 and 1, so a field 9 change rereads only the spanned title for
            // the title view.
            if ((dirtyFlags & 545L) != 0L && viewModel != null) {
                titleText = viewModel.getSpannedTitle();
            }

            // 513 has no field bit: rank visibility, progress count, clickability and the click
            // listener are reread only for a new model or a full refresh.
            long progressDirty = dirtyFlags & 513L;
            if (progressDirty != 0L) {
                boolean progressShown = false;
                boolean countGroupShown = false;
                // With a null model the progress is 0, both flags stay false and the listener
                // stays null, so the bar and group are hidden and clicks are removed.
                if (viewModel != null) {
                    progressShown = viewModel.isRankVisible();
                    progressCompat = viewModel.getCount();
                    if (this.clickListener == null) {
                        this.clickListener = new PlayLikeCountBindingImpl.OnClickListenerImpl();
                    }

                    viewModelOnClickAndroidViewViewOnClickListener = this.clickListener.bind(viewModel);
                    countGroupShown = viewModel.isClickable();
                }

                if (progressDirty != 0L) {
                    if (progressShown) {
                        dirtyFlags |= 8192L;
                    } else {
                        dirtyFlags |= 4096L;
                    }
                }

                if ((dirtyFlags & 513L) != 0L) {
                    if (countGroupShown) {
                        dirtyFlags |= 2048L;
                    } else {
                        dirtyFlags |= 1024L;
                    }
                }

                // 0 is View.VISIBLE and 8 is View.GONE. For example, isRankVisible true and
                // isClickable false show the bar and hide the count group.
                progressVisible = progressShown ? 0 : 8;
                countGroupVisible = countGroupShown ? 0 : 8;
            }

            // 515 adds bit 2 for field 26, the width flag.
            if ((dirtyFlags & 515L) != 0L && viewModel != null) {
                mtrlTransformOnlyApply = viewModel.isFlagged();
            }

            // 521 adds bit 8 for field 4, whose time text goes to countText.
            if ((dirtyFlags & 521L) != 0L && viewModel != null) {
                countStr = viewModel.getTimeText();
            }

            // 961 joins bits 256, 128 and 64 (fields 3, 28 and 6) because like count, play count
            // and date text feed a single bindCounts call. A field 28 change alone gives 128,
            // which still rereads all three.
            if ((dirtyFlags & 961L) != 0L && viewModel != null) {
                likeCount = viewModel.getLikePoint();
                playCount = viewModel.getPlayCount();
                durationStr = viewModel.getDateText();
            }

            // 517 adds bit 4 for field 15, the thumbnail label.
            if ((dirtyFlags & 517L) != 0L && viewModel != null) {
                thumbnail = viewModel.getLabel();
            }

            // 529 adds bit 16 for field 11, the badge label.
            if ((dirtyFlags & 529L) != 0L && viewModel != null) {
                badgeLabel = viewModel.getLabelInfo();
            }
        }

        if ((dirtyFlags & 529L) != 0L) {
            // The model goes along with the label and is null when none is set.
            BaseItem.bindLabel(this.durationText, badgeLabel, viewModel);
        }

        if ((dirtyFlags & 513L) != 0L) {
            // Progress value, both visibilities and the listener share mask 513, so they always
            // change together.
            this.progressBar.setProgress(progressCompat);
            this.progressBar.setVisibility(progressVisible);
            this.countGroup.setVisibility(countGroupVisible);
            this.rootLayout.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
        }

        if ((dirtyFlags & 961L) != 0L) {
            // likeCount and playCount are boxed Longs and stay null when the model is null.
            BaseItem.bindCounts(this.playLikeCountEtc, likeCount, playCount, durationStr, viewModel);
        }

        if ((dirtyFlags & 517L) != 0L) {
            BaseItem.loadImage(this.thumbnail, thumbnail, viewModel);
        }

        if ((dirtyFlags & 521L) != 0L) {
            TextViewBindingAdapter.setText(this.countText, countStr);
        }

        if ((dirtyFlags & 545L) != 0L) {
            TextViewBindingAdapter.setText(this.title, titleText);
        }

        if ((dirtyFlags & 515L) != 0L) {
            BaseItem.setMatchParentWidth(this.rootLayout, mtrlTransformOnlyApply);
        }

    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private ClipSmallItem viewModel;

        public PlayLikeCountBindingImpl.OnClickListenerImpl bind(ClipSmallItem value) {
            this.viewModel = value;
            // A null model returns null, which removes the root's click handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view to the model.
            this.viewModel.onClick(arg0);
        }
    }
}
