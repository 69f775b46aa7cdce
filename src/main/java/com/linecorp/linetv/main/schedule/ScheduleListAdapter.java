/*
 * Flattens a ScheduleViewData's dates and per-date schedule lists into a RecyclerView list of date
 * headers and schedule rows, plus an optional last footer that a subclass supplies. buildItems
 * must run after data changes and before notifyDataSetChanged, because view types and binding read
 * only the built items list. On tablets each row holds two schedules in a ScheduleClipRowView;
 * otherwise each row binds one schedule to a ScheduleClipViewModel. Item taps go out through
 * OnItemClickListener and push taps through OnPushToggleListener.
 */
package com.linecorp.linetv.main.schedule;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ScheduleViewData;
import com.linecorp.linetv.binding.ControlBarBaseBinding;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.TimeUtil;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.schedule.ScheduleModel;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ScheduleListAdapter extends LVRecyclerView.LoadMoreAdapter {

    /**
     * GROUP is a date header, ITEM a single-column row, ROW a multi-column row and FOOTER any
     * position past the built items. The activity's item decoration checks for GROUP.
     */
    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;
    public static final int VIEW_TYPE_ROW = 3;

    public interface OnPushToggleListener {
        void onPushToggle(View view, ScheduleModel data);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ScheduleModel data);
    }

    private ScheduleViewData pageInfo;
    private Context context;

    private boolean showLoadMore;

    /**
     * Fixed at construction: 2 on tablets, 1 otherwise.
     */
    private int columnCount;

    /**
     * Each pair is either a header (DateItem, 0) or a slot (ScheduleSlotItem, index of the slot's
     * first schedule within its date).
     */
    private List<Pair<DateItem, Integer>> items = new ArrayList<>();
    /**
     * Dates in this set get a header but no rows in buildItems.
     */
    private Set<Date> expandedDates = new HashSet<>();

    private OnPushToggleListener pushListener = null;
    private OnItemClickListener clickListener = null;

    public ScheduleListAdapter(Context context) {
        showLoadMore = false;

        this.context = context;

        columnCount = ScreenUtils.getTablet() ? 2 : 1;
    }

    /**
     * Only a SCHEDULE section whose header is a ScheduleViewData is kept. Anything else sets
     * pageInfo to null, and buildItems then yields an empty list.
     */
    public void setPageInfo(Section sectionInfo) {
        if (sectionInfo.type != SectionType.SCHEDULE || !(sectionInfo.header instanceof ScheduleViewData)) {
            LineLog.debug("ScheduleListAdapter", "setPageInfo: invalid pageInfo");

            this.pageInfo = null;
        } else {
            this.pageInfo = (ScheduleViewData) sectionInfo.header;
        }
    }

    public void setShowLoadMore(boolean show) {
        showLoadMore = show;
    }

    public void clearExpandedDates() {
        expandedDates.clear();
    }

    /**
     * Example: with columnCount 2 and five schedules on a date, rows is ceil(5/2) = 3. The
     * sublists are [0,2), [2,4) and [4,5), with the pair indexes 0, 2 and 4. Null dates and dates
     * with no or empty lists add nothing, not even a header.
     */
    public void buildItems() {
        items.clear();

        if (pageInfo == null) {
            return;
        }

        for (Date date : pageInfo.dates) {
            if (date == null) {
                continue;
            }

            List<ScheduleModel> clips = pageInfo.itemsByDate.get(date);
            if (clips == null || clips.isEmpty()) {
                continue;
            }

            items.add(new Pair<DateItem, Integer>(new DateItem(date), 0));

            // set에 포함된 날짜는 헤더만 표시
            if (expandedDates.contains(date)) {
                continue;
            }

            int rows = (int) Math.ceil((double) clips.size() / (double) columnCount);

            for (int i = 0; i < rows; i++) {
                try {
                    // Math.min clamps the last slice, so a date's last row may hold fewer than
                    // columnCount schedules.
                    List<ScheduleModel> rowClips = clips.subList(i * columnCount, Math.min(clips.size(), i * columnCount + columnCount));

                    ScheduleSlotItem item = new ScheduleSlotItem(date, rowClips);

                    int firstNo = i * columnCount;

                    items.add(new Pair<DateItem, Integer>(item, firstNo));
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Listeners are read here at creation, so setOnPushListener and setOnItemClickListener must be
     * called before holders are made. An unknown view type returns null.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = null;
        View viewItem = null;

        LayoutInflater inflater;

        switch (viewType) {
            case VIEW_TYPE_GROUP:
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewItem = inflater.inflate(R.layout.view_schedule_groupview, parent, false);
                itemViewHolder = new DateHeaderHolder(viewItem);
                break;
            case VIEW_TYPE_ITEM:
                itemViewHolder = ItemInflater.createViewHolder(new ScheduleClipViewModel(context), LayoutInflater.from(context), parent, false);
                itemViewHolder.item.setOnClickListener(itemClickHandler);
                ((ScheduleClipViewModel)itemViewHolder.item).setClickListener(pushListener);

                ViewUtil.expandTouchArea(((ControlBarBaseBinding) itemViewHolder.binding).actionButton);
                break;
            case VIEW_TYPE_FOOTER:
                itemViewHolder = new ItemViewHolder<>(createFooterView(parent));
                break;
            case VIEW_TYPE_ROW:
                ScheduleClipRowView rowView = new ScheduleClipRowView(context, columnCount);
                itemViewHolder = new GridRowHolder(rowView);
                break;
        }

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder)holder, position);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        int viewType = getItemViewType(position);

        Pair<DateItem, Integer> pair;

        switch (viewType) {
            case VIEW_TYPE_GROUP:
                DateHeaderHolder dateHeaderHolder = (DateHeaderHolder) holder;

                pair = items.get(position);
                DateItem dateItem = pair.first;

                Date d = dateItem.date;

                // Uses the Today string when the date falls on the device's current day, and a
                // month-day-weekday format otherwise.
                if (DateUtils.isToday(d.getTime())) {
                    dateHeaderHolder.dateText.setText(R.string.Time_Today);
                } else {
                    dateHeaderHolder.dateText.setText(TimeUtil.formatMonthDayWeek(context, d));
                }

                dateHeaderHolder.itemView.setTag(d);
                break;

            case VIEW_TYPE_ITEM:
                pair = items.get(position);
                ScheduleSlotItem itemSlot = (ScheduleSlotItem) pair.first;
                List<ScheduleModel> clips = itemSlot.clips;

                // ITEM is used only when columnCount is 1, so each slot holds exactly one
                // schedule.
                ScheduleModel clip = clips.get(0);
                holder.item.bind(clip);

                break;
            case VIEW_TYPE_FOOTER:
                // do nothing
                break;
            case VIEW_TYPE_ROW:
                ScheduleClipRowView rowView = (ScheduleClipRowView) holder.itemView;
                pair = items.get(position);

                // pair.second passes the row's starting index within its date along with the row's
                // schedules.
                ScheduleModel[] clipArray = ((ScheduleSlotItem) pair.first).clips.toArray(new ScheduleModel[0]);
                rowView.bindClips(null, pair.second, itemClickHandler, pushListener, clipArray);

                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (showLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the built items are the footer. Slots map to ITEM or ROW by column count,
        // and all other entries are date headers.
        if (position >= items.size()) {
            return VIEW_TYPE_FOOTER;
        } else if (items.get(position).first instanceof ScheduleSlotItem) {
            return columnCount == 1 ? VIEW_TYPE_ITEM : VIEW_TYPE_ROW;
        }

        return VIEW_TYPE_GROUP;
    }

    public void setOnPushListener(OnPushToggleListener listener) {
        this.pushListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    abstract View createFooterView(ViewGroup parent);

    static class DateItem {
        public final Date date;

        public DateItem(Date date) {
            this.date = date;
        }
    }

    static class ScheduleSlotItem extends DateItem {
        public final List<ScheduleModel> clips;

        public ScheduleSlotItem(Date date, List<ScheduleModel> clips) {
            super(date);
            this.clips = clips;
        }
    }

    class GridRowHolder extends ItemViewHolder {
        public GridRowHolder(View view) {
            super(view);
        }
    }

    class DateHeaderHolder extends ItemViewHolder {
        public final TextView dateText;

        DateHeaderHolder(View view) {
            super(view);

            dateText = (TextView) view.findViewById(R.id.schedule_groupview_date);
        }
    }

    /**
     * Reads the view model stored under tag_viewmodel on the tapped view and forwards its item;
     * the tap is ignored when no listener is set.
     */
    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ScheduleClipViewModel tag = (ScheduleClipViewModel) v.getTag(R.id.tag_viewmodel);

            if (clickListener != null) {
                clickListener.onItemClick(v, tag.getItem());
            }
        }
    };
}
