/*
 * Turns a station page's Section into a flat list of display rows, and creates and fills the
 * Android views that show those rows. buildDisplayItems walks the section's items. It puts title
 * snapshots ahead of some groups and slices clip and channel lists into rows sized by gridSpan or
 * the channel column count. Each row is paired with the offset of its first item in the source
 * list. createView builds an empty view for a ViewType, and bindView later fills a view with one
 * row's data and that offset, so callers must pair each view with data of the type it was created
 * for. Sizes and listeners come from the Builder, but channel-grid binding sets gridItemListener
 * to null.
 */
package com.linecorp.linetv.station.factory;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.GridData;
import com.linecorp.linetv.ad.HeaderItem;
import com.linecorp.linetv.ad.LayoutSnapshot;
import com.linecorp.linetv.ad.ListData;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.ad.VerticalGridData;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.channel.Tab;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.main.StationTitleView;
import com.linecorp.linetv.main.ClipClickListener;
import com.linecorp.linetv.main.ContentClickListener;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.ItemViewListener;
import com.linecorp.linetv.main.LiveClipClickListener;
import com.linecorp.linetv.main.MoreViewClickListener;
import com.linecorp.linetv.main.adbanner.AdvertisementBannerView;
import com.linecorp.linetv.main.cliplist.ClipListGridSingleRowView;
import com.linecorp.linetv.main.cliplist.ClipListItemViewModel;
import com.linecorp.linetv.main.gridview.ChannelGridSingleRowView;
import com.linecorp.linetv.main.home.adapter.HotLiveAdapter;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.station.view.StationViewMarker;

import java.util.ArrayList;
import java.util.List;

public class StationHomeViewFactory {
    private static final String TAG = "STATION_StationHomeViewFactory";

    /**
     * Context used to construct every row view in createView; only the single-clip inflater takes
     * its LayoutInflater from the parent's context instead.
     */
    private Context context;
    /**
     * Click listener given to each HotLiveAdapter created for a live-clip row.
     */
    private LiveClipClickListener dataSource;
    private ClipClickListener clipListener;

    /**
     * Clips per row in the clip grid; at 1 (the value after clamping in build) buildDisplayItems
     * emits one row per clip instead of grid rows.
     */
    private int gridSpan = 1;
    /**
     * Channels per row for both channel grid types, used both to size the row views and as the
     * slice width in buildDisplayItems; set through Builder.setRowCount.
     */
    private int channelGridColumns = 3;
    private int maxItemsPerRow = 6;
    private int maxListSize = 100;
    private int visibleItemLimit = 1;

    /**
     * Passed to every channel row at bind time.
     */
    private ItemActionListener channelClickListener;
    /**
     * Set to null by bindChannelGridView once any non-fan channel grid is bound.
     */
    private ItemViewListener gridItemListener;
    /**
     * Attached to each advertisement banner; the Builder fills it through setGridItemListener.
     */
    private ContentClickListener advertisementClickListener;
    private MoreViewClickListener pageProvider = null;
    private TabSelectListener tabSelectListener = null;
    private StationViewMarker stationView;

    final int titleSpan = 2;
    final int clipSpan = 3;

    /**
     * buildDisplayItems reads the slice width through this getter.
     */
    public int getChannelGridColumns() {
        return channelGridColumns;
    }

    /**
     * Receives a Tab ordinal when the more control of a section title is clicked.
     */
    public interface TabSelectListener {
        void onTabSelected(int pos);
    }

    /**
     * Collects settings, then build copies them into a new factory and replaces non-positive sizes
     * with defaults.
     */
    public static class Builder {
        private Context context = null;
        private ClipClickListener clipListener = null;
        private LiveClipClickListener dataSource = null;
        private int gridSpan = 1;
        private int channelGridColumns = 3;
        private int maxItemsPerRow = 6;
        private int maxListSize = 100;
        private int visibleItemLimit = 1;

        private ItemActionListener channelClickListener = null;
        private ItemViewListener gridItemListener = null;
        private ContentClickListener advertisementClickListener = null;
        private MoreViewClickListener pageProvider = null;
        private TabSelectListener tabSelectListener = null;
        private StationViewMarker stationView = null;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setGridSpan(int gridSpan) {
            this.gridSpan = gridSpan;
            return this;
        }

        /**
         * Despite the name, the value becomes the number of channel columns per row.
         */
        public Builder setRowCount(int rowCount) {
            this.channelGridColumns = rowCount;
            return this;
        }

        public Builder setMaxListSize(int maxListSize) {
            this.maxListSize = maxListSize;
            return this;
        }

        public Builder setClipListener(ClipClickListener clipListener) {
            this.clipListener = clipListener;
            return this;
        }

        public Builder setChannelClickListener(ItemActionListener channelClickListener) {
            this.channelClickListener = channelClickListener;
            return this;
        }

        /**
         * Stored as the advertisement click listener, not the grid item listener.
         */
        public Builder setGridItemListener(ContentClickListener gridItemListener) {
            this.advertisementClickListener = gridItemListener;
            return this;
        }

        public Builder setDataSource(LiveClipClickListener dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setStationView(StationViewMarker stationView) {
            this.stationView = stationView;
            return this;
        }

        public Builder setTabSelectListener(TabSelectListener tabSelectListener) {
            this.tabSelectListener = tabSelectListener;
            return this;
        }

        /**
         * Example: gridSpan 0 becomes 1 (list mode), channelGridColumns -2 becomes 1, and
         * maxListSize 0 becomes 100 rather than 1.
         */
        public StationHomeViewFactory build() {
            StationHomeViewFactory home = new StationHomeViewFactory();
            home.context = this.context;
            home.dataSource = this.dataSource;
            home.clipListener = this.clipListener;
            home.gridSpan = (this.gridSpan <= 0) ? 1 : this.gridSpan;
            home.channelGridColumns = (this.channelGridColumns <= 0) ? 1 : this.channelGridColumns;
            home.maxItemsPerRow = (this.maxItemsPerRow <= 0) ? 1 : this.maxItemsPerRow;
            home.maxListSize = (this.maxListSize <= 0) ? 100 : this.maxListSize;
            home.visibleItemLimit = (this.visibleItemLimit <= 0) ? 1 : this.visibleItemLimit;

            home.channelClickListener = this.channelClickListener;
            home.gridItemListener = this.gridItemListener;
            home.advertisementClickListener = this.advertisementClickListener;
            home.pageProvider = this.pageProvider;
            home.tabSelectListener = this.tabSelectListener;
            home.stationView = this.stationView;
            return home;
        }
    }

    /**
     * Returns an unbound view for the given type, or null after logging an error for any type not
     * listed.
     */
    public View createView(ViewType viewType, ViewGroup parent) {
        View view = null;
        switch (viewType) {
            case META_GROUP_TITLE:
                view = new StationTitleView(context, parent);
                break;
            case SINGLE_CLIP_LIST:
                ClipListItemViewModel itemViewModel = new ClipListItemViewModel(context);
                itemViewModel.setViewType(viewType);
                // bindSingleClipListItemView later reads the view model back from the root's
                // R.id.tag_viewmodel tag, so the inflated root must carry it there.
                view = ItemInflater.inflate(itemViewModel, LayoutInflater.from(parent.getContext()), parent, false).getRoot();
                break;
            case GRID_CLIP_LIST_GROUP:
                // The clip count per row is fixed when the row view is created, so it must match
                // the gridSpan that buildDisplayItems used to slice the rows.
                view = new ClipListGridSingleRowView(context, gridSpan);
                break;
            case ADVERTISEMENT_BANNER:
                view = new AdvertisementBannerView(context);
                break;
            case HOT_CHANNEL_GRID:
            case CHANNEL_GRID:
                // Hot and plain channel grids share one row view class and column count, and
                // differ only in the viewType handed to it.
                view = new ChannelGridSingleRowView(context, viewType, channelGridColumns, parent);
                break;
            case LIVE_CLIP:
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.main_live_recyclerview, parent, false);
                // Turned off so the horizontal list does not pass nested scroll events up to the
                // page's vertical scrolling parent.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Every item except the one at adapter position 0 gets a 10dp left inset,
                        // which leaves gaps between items but none before the first.
                        int pos = parent.getChildAdapterPosition(view);
                        if (pos != 0) {
                            outRect.left = DimensionUtils.dpToPx(10f);
                        }
                    }
                });

                // The adapter starts empty; bindHotLiveView supplies its data.
                HotLiveAdapter adapter = new HotLiveAdapter();
                adapter.setClickListener(dataSource);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                view = recyclerView;
                break;
            default:
                LineLog.error(TAG, "getView: return null while viewType = " + viewType, null);
                break;
        }

        return view;
    }

    /**
     * Dispatches on the data's own viewType, not on the view, so the view must have been created
     * by createView for that same type; index is the row's start offset from buildDisplayItems.
     */
    public void bindView(BaseItem viewData, View view, int index) {
        switch (viewData.viewType) {
            case META_GROUP_TITLE:
                // Each branch checks the data class first; a mismatch is skipped without logging
                // and the view keeps whatever it last showed.
                if (viewData instanceof LayoutSnapshot) {
                    bindTitleView((LayoutSnapshot) viewData, view);
                }
                break;
            case SINGLE_CLIP_LIST:
                if (viewData instanceof GridData) {
                    bindSingleClipListItemView((GridData) viewData, view, index);
                }
                break;
            case GRID_CLIP_LIST_GROUP:
                if (viewData instanceof GridData) {
                    bindGridClipListRowView((GridData) viewData, view, index);
                }
                break;
            case ADVERTISEMENT_BANNER:
                if (viewData instanceof HeaderItem) {
                    bindAdvertisementView((HeaderItem) viewData, view);
                }
                break;
            case HOT_CHANNEL_GRID:
            case CHANNEL_GRID:
                if (viewData instanceof VerticalGridData) {
                    bindChannelGridView((VerticalGridData) viewData, view, index);
                }
                break;
            case LIVE_CLIP:
                // No class check here; bindHotLiveView does the cast inside its try block.
                bindHotLiveView(viewData, view);
                break;
            default:
                LineLog.error(TAG, "getView: return null while viewData = " + viewData.viewType + ", convertView is null = " + (view == null), null);
                break;
        }
    }

    /**
     * Sets the title text and more action according to which kind of group the snapshot was made
     * from, using the same ordinals that buildDisplayItems switches on.
     */
    private void bindTitleView(LayoutSnapshot layoutSnapshot, View view) {
        StationTitleView titleView = (StationTitleView) view;
        // Called for every title before the branch, so a reused view does not keep the more state
        // from its previous binding.
        titleView.hideMore();
        // cases are ordinals of the snapshot's view type
        switch (layoutSnapshot.sourceViewType.ordinal()) {
            // Clip groups: home sections get the title and a more action that opens the videos
            // tab, video sections get a blank title, and other section types keep the text left
            // from the view's last binding.
            case 10:
                if (titleView != null) {
                    if (layoutSnapshot.sectionType == SectionType.STATION_HOME) {
                        titleView.setTitle(layoutSnapshot.title);
                        titleView.setMoreClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dereferences tabSelectListener, so one must have been given to
                                // the Builder before such a title can be clicked.
                                tabSelectListener.onTabSelected(Tab.VIDEOS.ordinal());
                            }
                        });
                    } else if (layoutSnapshot.sectionType == SectionType.STATION_VIDEOS) {
                        titleView.setTitle("");
                    }
                }
                break;
            case 7:
                titleView.setTitle("");
                break;
            case 27:
                // Channel grid titles open the channels tab from their more control.
                titleView.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabSelectListener.onTabSelected(Tab.CHANNELS.ordinal());
                    }
                });
                titleView.setTitle(layoutSnapshot.title);
                break;
            case 26:
                titleView.setTitle("");
                break;
            case 15:
                // List groups show the title but no more listener is set.
                titleView.setTitle(layoutSnapshot.title);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the live row's data and refreshes the whole adapter; a wrong view or data class is
     * caught and logged, leaving the row as it was.
     */
    private void bindHotLiveView(BaseItem viewData, View view) {
        try {
            RecyclerView recyclerView = (RecyclerView) view;
            HotLiveAdapter adapter = (HotLiveAdapter) recyclerView.getAdapter();
            adapter.setData((ListData) viewData);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getHotLive(" + viewData + " , " + view + ") : Exception!", e);
        }
    }

    private void bindChannelGridView(VerticalGridData viewData, View view, int index) {
        ChannelGridSingleRowView channelGridRow = (ChannelGridSingleRowView) view;
        try {
            // index is the position of the row's first channel in the full channel list.
            channelGridRow.bindChannels(index
                    , channelClickListener
                    , viewData.items.toArray(new ChannelInfo[]{}));

            // Only hot and plain channel grids reach this method through bindView, so the first
            // successful bind sets the field to null for every later call.
            if (viewData.viewType != ViewType.FAN_CHANNEL_GRID && gridItemListener != null) {
                gridItemListener = null;
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getChannelGridSingleRowView(" + viewData + " , " + view + ") : Exception!", e);
        }
    }

    /**
     * The view model is read from the tag before the try block, so a view without it fails there
     * rather than being logged.
     */
    private void bindSingleClipListItemView(GridData viewData, View view, int index) {
        ClipListItemViewModel itemViewModel = (ClipListItemViewModel) view.getTag(R.id.tag_viewmodel);
        try {
            itemViewModel.bindData(viewData.sectionType, index);
            // Only the first item is bound, since buildDisplayItems gives each list row its own
            // picked item; an empty list throws and the exception is logged.
            itemViewModel.bind(viewData.items.get(0));
            itemViewModel.setOnClickListener(clipListener);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getSingleClipListItemView(" + viewData + " , " + view + ") : Exception!", e);
        }
    }

    /**
     * The clip row receives its section type and start offset along with the listener and the
     * clips as an array.
     */
    private void bindGridClipListRowView(GridData viewData, View view, int index) {
        try {
            ClipListGridSingleRowView clipListGridRow = (ClipListGridSingleRowView) view;
            clipListGridRow.bindClips(viewData.sectionType, index, clipListener, viewData.items.toArray(new ClipInfo[]{}));
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getGridClipListRowView(" + viewData + " , " + view + ") : Exception!", e);
        }
    }

    private void bindAdvertisementView(HeaderItem viewData, View view) {
        AdvertisementBannerView advertisementBanner = (AdvertisementBannerView) view;
        try {
            // The banner content comes from the item's channel field.
            advertisementBanner.setAdvertisement(viewData.channel);
            advertisementBanner.setOnClickListener(advertisementClickListener);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getAdvertisementBannerView(" + viewData + " , " + view + ") : Exception!", e);
        }
    }

    /**
     * Returns rows in display order, each paired with the offset of its first item in its source
     * list, or 0 for titles and whole items.
     */
    public List<Pair<BaseItem, Integer>> buildDisplayItems(Section section) {
        List<BaseItem> viewDataList = section.items;
        List<Pair<BaseItem, Integer>> components = new ArrayList<>();
        for (BaseItem viewData : viewDataList) {
            // cases are ordinals of the item's view type
            switch (viewData.viewType.ordinal()) {
                case 10:
                    // Items with this ordinal are assumed to be GridData; any other class throws
                    // here, since this loop does not catch exceptions.
                    GridData clipData = (GridData) viewData;
                    if (clipData.items != null) {
                        if (clipData.sectionType == SectionType.STATION_HOME) {
                            int count = clipData.items.size();
                            if (count > 0) {
                                // Only home sections with at least one clip get a title row ahead
                                // of the clips.
                                components.add(new Pair<>(new LayoutSnapshot<>(clipData), 0));
                            }
                            int listLimit = maxListSize;
                        }

                        if (gridSpan > 1) { //In case of Grid View
                            // Example: 7 clips with gridSpan 3 gives ceil(7/3)=3 rows starting at
                            // offsets 0, 3 and 6; each slice is retyped so bindView sends it to
                            // the grid row binder.
                            int loopSize = (int) Math.ceil((double) clipData.items.size() / (double) gridSpan);
                            for (int i = 0; i < loopSize; i++) {
                                GridData gridData = (GridData) clipData
                                        .sliceItems(i * gridSpan, gridSpan);
                                gridData.viewType = ViewType.GRID_CLIP_LIST_GROUP;
                                components.add(new Pair<BaseItem, Integer>(gridData, i * gridSpan));
                            }
                        } else { //In case of View List
                            // List mode: one row per clip, with the clip's own index as its
                            // offset.
                            int loopSize = clipData.items.size();
                            for (int i = 0; i < loopSize; i++) {
                                components.add(new Pair<BaseItem, Integer>(clipData.pickItem(i), i));
                            }
                        }
                    }
                    break;
                case 7:
                    // Passed through unchanged as a single row.
                    components.add(new Pair<>(viewData, 0));
                    break;
                case 27:
                    VerticalGridData channelData = (VerticalGridData) viewData;
                    if (channelData.items != null) {
                        // The channel column count is the width of each row slice.
                        int rowCount = getChannelGridColumns();
                        int groups = 0;
                        // Only the first min(size, columns) channels are shown. Example: 10
                        // channels, columns 8, width 3 gives ceil(8/3)=3 rows.
                        if (channelData.items.size() <= channelData.columns) {
                            groups = (int) Math.ceil((double) channelData.items.size() / (double) rowCount);
                        } else {
                            groups = (int) Math.ceil((double) channelData.columns / (double) rowCount);
                        }

                        // No title is added when no rows result, such as an empty list, or columns
                        // of 0 with channels present.
                        if (groups > 0) {
                            components.add(new Pair<>(new LayoutSnapshot<>(channelData), 0));
                        }

                        for (int i = 0; i < groups; i++) {
                            VerticalGridData gridChannel = (VerticalGridData) channelData
                                    .sliceItems(i * rowCount, Math.min(rowCount, Math.min(channelData.items.size(), channelData.columns) - i * rowCount));
                            components.add(new Pair<BaseItem, Integer>(gridChannel, i * rowCount));
                        }
                    }
                    break;
                case 26:
                    VerticalGridData fanData = (VerticalGridData) viewData;
                    if (fanData.items != null) {
                        int rowCount = getChannelGridColumns();
                        // Fan grids have no title and no limit on how many channels are shown.
                        // Example: 5 channels with width 3 gives 2 rows at offsets 0 and 3, each
                        // asking for 3 channels.
                        int groups = (int) Math.ceil((double) fanData.items.size() / (double) rowCount);
                        for (int i = 0; i < groups; i++) {
                            VerticalGridData gridChannel = (VerticalGridData) fanData
                                    .sliceItems(i * rowCount, rowCount);
                            components.add(new Pair<BaseItem, Integer>(gridChannel, i * rowCount));
                        }
                    }
                    break;
                case 15:
                    ListData listData = (ListData) viewData;
                    // A non-empty list adds a title row and then the whole list as one row, both
                    // with offset 0.
                    if (listData.items != null && !listData.items.isEmpty()) {
                        components.add(new Pair<>(new LayoutSnapshot<>(listData), 0));
                        components.add(new Pair<>(listData, 0));
                    }
                    break;
                // Items with any other ordinal produce no rows.
                default:
                    break;
            }
        }
        return components;
    }
}
