/*
 * Builds a horizontal row holding a fixed number of schedule clip cells and fills them from
 * schedule entries. The constructor creates one view holder per slot, with a fixed-width spacer
 * between neighbouring cells. bindClips later binds one ScheduleModel to each slot and blanks the
 * slots that get no data. The holders array only exists after buildRows, which the constructor
 * runs, so bindClips depends on that order.
 */
package com.linecorp.linetv.main.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.binding.BaseMiniBarBinding;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.schedule.ScheduleModel;

public class ScheduleClipRowView extends LinearLayout {
    /**
     * Holds exactly count entries once buildRows has run; each holder's item is the
     * ScheduleClipViewModel created for that slot, and the holder is reused on every bindClips
     * call.
     */
    private ItemViewHolder<BaseMiniBarBinding, ScheduleClipViewModel>[] holders = null;
    // number of clips shown side by side in one row
    private int count = 1;

    public ScheduleClipRowView(Context context, int count) {
        super(context);
        this.count = count;
        buildRows();
    }

    private void buildRows() {
        setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Java cannot create an array of a generic type, so the raw ItemViewHolder array is
        // allocated and assigned to the typed field.
        holders = new ItemViewHolder[count];

        for (int i = 0; i < count; i++) {
            final ScheduleClipViewModel model = new ScheduleClipViewModel(getContext());
            holders[i] = ItemInflater.createViewHolder(model, inflater, this, false);
            final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every cell gets weight 1, so the cells split the width left after the spacers
            // equally.
            lparams.weight = 1;
            // A spacer goes before every cell except the first, so count cells get count - 1
            // spacers; for count 3 the order is cell, spacer, cell, spacer, cell.
            if (i != 0) {
                View emptyView = new View(getContext());
                emptyView.setLayoutParams(
                        new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.SingleRankingClipListItem_layout_interval), 1)
                );
                addView(emptyView);
            }
            addView(holders[i].itemView, lparams);
        }
    }

    public void bindClips(SectionType sectionType, int startSequence, View.OnClickListener listener, ScheduleListAdapter.OnPushToggleListener addLiveListener, ScheduleModel... data) {

        for (int i = 0; i < count; i++) {
            ScheduleClipViewModel model = holders[i].item;

            // A slot is filled only when data has an entry at that index and the entry is not
            // null. For count 2 and one ScheduleModel, slot 0 is bound with sequence startSequence
            // and slot 1 is hidden.
            if (i < data.length && data[i] != null) {
                // startSequence + i gives each cell its position across the whole list rather than
                // within this row.
                model.bindData(sectionType, startSequence + i);
                model.setOnClickListener(listener);
                model.setClickListener(addLiveListener);
                model.bind(data[i]);
                holders[i].itemView.setClickable(true);
                holders[i].itemView.setVisibility(VISIBLE);

            } else {
                model.bindData(null, -1);
                model.setOnClickListener(null);
                model.bind(null);
                holders[i].itemView.setClickable(false);
                // INVISIBLE rather than GONE keeps the empty slot's weighted width, so a partly
                // filled row lines up with full rows.
                holders[i].itemView.setVisibility(INVISIBLE);
            }
        }
    }
}
