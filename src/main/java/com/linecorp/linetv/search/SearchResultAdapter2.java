/*
 * Turns a SearchResultModel into an ordered list of (item, int) pairs for a search results list,
 * then creates and fills the row view for each item. buildItems picks sections by result tab and
 * by whether the search came from a tag, cuts each section's data into row-sized slices and stamps
 * each slice with a ViewType. createView maps that ViewType to a new, empty view, and bindView
 * casts the view and the item back by the same ViewType and attaches the stored click listeners.
 * Column widths and listeners are written once by the nested Builder. The three methods must agree
 * on which class goes with each ViewType, or the casts in bindView throw ClassCastException.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.card.ClipListPlaylistItem;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.main.ClipClickListener;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.LiveClipClickListener;
import com.linecorp.linetv.main.LoadMoreView;
import com.linecorp.linetv.main.SearchResultClickListener;
import com.linecorp.linetv.main.cliplist.ClipListItemViewModel;
import com.linecorp.linetv.main.gridview.ChannelGridSingleRowView;
import com.linecorp.linetv.main.liveclip.LiveClipSingleRowView;
import com.linecorp.linetv.main.liveclip.SingleClipWithTitleView;
import com.linecorp.linetv.search.viewmodel.SearchChannelLiveData;
import com.linecorp.linetv.search.viewmodel.SearchExpansionState;
import com.linecorp.linetv.search.viewmodel.SearchPeopleLiveData;
import com.linecorp.linetv.search.viewmodel.SearchPlaylistLiveData;
import com.linecorp.linetv.search.viewmodel.SearchResultLiveData;
import com.linecorp.linetv.search.viewmodel.SearchSelectionState;
import com.linecorp.linetv.search.viewmodel.SearchTagLiveData;
import com.linecorp.linetv.search.viewmodel.SearchVideoLiveData;
import com.linecorp.linetv.search.viewmodel.TitleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds row widths, a context and click listeners that Builder.build writes and that createView,
 * bindView and buildItems only read.
 */
public class SearchResultAdapter2 {

    /**
     * Used to build the item objects in createView; LoadMoreView, RelatedTagsView and
     * NoSearchResultView take the parent's context instead.
     */
    private Context context;

    /**
     * Items per row for the station, playlist, clip and recommended-clip sections; 1 selects the
     * one-item list types (SEARCH_STATION, SEARCH_PLAYLIST, SEARCH_CLIP), anything larger the
     * matching *_GRID row views.
     */
    private int gridColumns = 1;
    /**
     * Width of each SEARCH_LIVE_ROW slice and the divisor when buildItems counts live rows.
     */
    private int liveRowColumns = 2;
    /**
     * Width of each SEARCH_CHANNEL slice and of the ChannelGridSingleRowView that shows it.
     */
    private int channelColumns = 3;

    /**
     * bindView hands these to the views of the matching section at each bind, so a listener
     * replaced or cleared later affects only views bound afterwards.
     */
    private LiveClipClickListener liveSingleListener;
    private SearchResultClickListener stationListener;
    private ItemActionListener channelListener;
    private TagClickListener playlistListener;
    private ClipClickListener clipListener;
    private SearchTitleView.OnTitleItemClickListener titleClickListener;
    private RelatedTagsView.OnTagClickListener tagClickListener;
    private View.OnClickListener moreClickListener;


    /**
     * Returns a new, unbound view for a type buildItems produces, or null for any type not listed
     * here, such as RECOMMNED_CLIP_LIST; buildItems re-types recommended slices to SEARCH_CLIP or
     * SEARCH_CLIP_GRID before adding them for that reason.
     */
    public View createView(ViewType viewType, ViewGroup parent) {
        View result = null;

        switch (viewType) {
            case SEARCH_TITLE:
            case SEARCH_TITLE_NO_RESULT:
                result = new SearchTitleView(context);
                break;
            case SEARCH_LIVE_SINGLE: {
                SingleClipWithTitleView singleClipWithTitleView = new SingleClipWithTitleView(context);
                // For the types built through ItemInflater the list holds the inflated root, and
                // bindView reads the item object back from that root's tag under
                // R.id.tag_viewmodel instead of casting the view itself.
                result = ItemInflater.inflate(singleClipWithTitleView, LayoutInflater.from(parent.getContext()), parent, false).getRoot();
                break;
            }
            case SEARCH_LIVE_ROW:
                // Built with liveRowColumns, 2 by default, so the row has as many cells as the
                // slices buildItems cuts for SEARCH_LIVE_ROW.
                LiveClipSingleRowView row = new LiveClipSingleRowView(context, liveRowColumns, viewType, parent);
                result = row;
                break;
            case SEARCH_STATION:
                SearchStationItemView stationItemView = new SearchStationItemView(context);
                result = ItemInflater.inflate(stationItemView, LayoutInflater.from(parent.getContext()), parent, false).getRoot();
                break;
            case SEARCH_STATION_GRID:
                // Grid rows get gridColumns cells to match the slice width; buildItems only emits
                // the *_GRID types when gridColumns is above 1.
                SingleStationGridRowView stationView = new SingleStationGridRowView(context, gridColumns);
                result = stationView;
                break;
            case SEARCH_CHANNEL:
                // Sized by channelColumns, the same width buildItems uses to slice channel rows.
                result = new ChannelGridSingleRowView(context, viewType, channelColumns, parent);
                break;
            case SEARCH_PLAYLIST:
                SearchItemViewModel playlistItemView = new SearchItemViewModel(context);
                result = ItemInflater.inflate(playlistItemView, LayoutInflater.from(parent.getContext()), parent, false).getRoot();
                break;
            case SEARCH_PLAYLIST_GRID:
                SinglePlaylistGridRowView playlistView = new SinglePlaylistGridRowView(context, gridColumns);
                result = playlistView;
                break;
            case SEARCH_CLIP:
                ClipListItemViewModel clipListItemViewModel = new ClipListItemViewModel(context);
                result = ItemInflater.inflate(clipListItemViewModel, LayoutInflater.from(parent.getContext()), parent, false).getRoot();
                break;
            case SEARCH_CLIP_GRID:
                SingleClipGridRowView clipView = new SingleClipGridRowView(context, gridColumns);
                result = clipView;
                break;
            case SEARCH_MORE:
                result = new LoadMoreView(parent.getContext());
                break;
            case SEARCH_RELATED_TAG:
                result = new RelatedTagsView(parent.getContext());
                break;
            case SEARCH_NO_RESULT:
                result = new NoSearchResultView(parent.getContext());
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Casts both v and data by data.viewType, so v must be the view createView returned for that
     * same type. position is passed through to the row views unchanged. Some branches catch only
     * ClassCastException, others any Exception, and the grid branches catch nothing, so failures
     * there reach the caller.
     */
    public void bindView(BaseItem data, int position, View v) {
        ViewType type = data.viewType;

        switch (type) {
            case SEARCH_TITLE: {
                SearchTitleView title = (SearchTitleView) v;
                TitleItem titleItem = (TitleItem) data;
                // The title, count and see-all flag come from the TitleItem filled in buildItems;
                // a count of 0 or less hides the count text.
                title.bind(titleItem.getTitleRes(), titleItem.getTotalCount(), titleItem.isSeeAllVisible());
                title.setOnTitleItemClickListener(titleClickListener);
                break;
            }
            case SEARCH_TITLE_NO_RESULT: {
                ((SearchTitleView) v).showTitleOnly(R.string.SearchResult_OtherVideo);
                break;
            }
            case SEARCH_LIVE_SINGLE: {
                // Shows only the first item of the slice; for the single live row that buildItems
                // builds from pickItem(0) that item is the whole slice. An empty list makes get(0)
                // throw, which is logged like any other exception here.
                SingleClipWithTitleView clipView = (SingleClipWithTitleView) v.getTag(R.id.tag_viewmodel);
                SearchChannelLiveData channelData = (SearchChannelLiveData) data;
                try {
                    clipView.setOnClickListener(liveSingleListener);
                    clipView.bindData((SectionType) null, position);
                    clipView.bind(channelData.items.get(0));
                } catch (Exception e) {
                    LineLog.e(LineLog.LogCategory.LAYOUT, e);
                }
                break;
            }
            case SEARCH_LIVE_ROW: {
                LiveClipSingleRowView clipView = (LiveClipSingleRowView) v;
                SearchChannelLiveData channelData = (SearchChannelLiveData) data;
                try {
                    // The whole slice goes in as an array, and the first argument is 0 whatever
                    // offset the row had in buildItems.
                    clipView.bind(0, liveSingleListener, channelData.items.toArray(new LiveItemModel[0]));
                } catch (Exception e) {
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, "getCLiveClipSingleRowView(" + data + " , " + v + ") : Exception!", e);
                }
                break;
            }
            case SEARCH_STATION: {
                SearchStationItemView stationView = (SearchStationItemView) v.getTag(R.id.tag_viewmodel);
                SearchPlaylistLiveData playlistLiveData = (SearchPlaylistLiveData) data;
                try {
                    stationView.setOnClickListener(stationListener);
                    stationView.bindData((SectionType) null, position);
                    stationView.bind(playlistLiveData.items.get(0));
                } catch (Exception e) {
                    LineLog.e(LineLog.LogCategory.LAYOUT, e);
                }
                break;
            }
            case SEARCH_STATION_GRID: {
                SingleStationGridRowView stationView = (SingleStationGridRowView) v;
                SearchPlaylistLiveData playlistLiveData = (SearchPlaylistLiveData) data;
                // Not wrapped in try, so a cast or bind failure in the station grid row propagates
                // to the caller.
                stationView.bindStations(null, position, stationListener, playlistLiveData.items.toArray(new StationInfo[0]));
                break;
            }
            case SEARCH_CHANNEL: {
                ChannelGridSingleRowView channelView = (ChannelGridSingleRowView) v;
                SearchResultLiveData channelLiveData = (SearchResultLiveData) data;
                try {
                    // The slice holds up to channelColumns channels; any exception during the bind
                    // is logged with the item and view.
                    channelView.bindChannels(position, channelListener, channelLiveData.items.toArray(new ChannelInfo[0]));
                } catch (Exception e) {
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, "getChannelGridSingleRowView(" + data + " , " + v + ") : Exception!", e);
                }
                break;
            }
            case SEARCH_PLAYLIST: {
                // Only ClassCastException is caught here, so an IndexOutOfBoundsException from
                // get(0) on an empty slice propagates.
                ClipListPlaylistItem searchItemView = (ClipListPlaylistItem) v.getTag(R.id.tag_viewmodel);
                SearchPeopleLiveData searchPeopleLiveData = (SearchPeopleLiveData) data;
                try {
                    searchItemView.setOnClickListener(playlistListener);
                    searchItemView.bindData((SectionType) null, position);
                    searchItemView.bind(searchPeopleLiveData.items.get(0));
                } catch (ClassCastException e) {
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, "SearchClipListItemView getView( , " + v + ") : Exception!", e);
                }
                break;
            }
            case SEARCH_PLAYLIST_GRID: {
                SinglePlaylistGridRowView playlistView = (SinglePlaylistGridRowView) v;
                SearchPeopleLiveData playlistLiveData = (SearchPeopleLiveData) data;
                playlistView.bindPlaylists(null, position, playlistListener, playlistLiveData.items.toArray(new Playlist[0]));
                break;
            }
            case SEARCH_CLIP: {
                ClipListItemViewModel searchClipListItemView = (ClipListItemViewModel) v.getTag(R.id.tag_viewmodel);
                SearchVideoLiveData searchVideoLiveData = (SearchVideoLiveData) data;
                try {
                    // As in the playlist branch, the listener and position are set before the
                    // first item of the slice is bound, and only a failed cast is caught.
                    searchClipListItemView.setOnClickListener(clipListener);
                    searchClipListItemView.bindData((SectionType) null, position);
                    searchClipListItemView.bind(searchVideoLiveData.items.get(0));
                } catch (ClassCastException e) {
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, "SearchClipListItemView getView( , " + v + ") : Exception!", e);
                }
                break;
            }
            case SEARCH_CLIP_GRID: {
                SingleClipGridRowView clipView = (SingleClipGridRowView) v;
                SearchVideoLiveData videoLiveData = (SearchVideoLiveData) data;
                // Grid clip rows receive every clip in the slice, up to gridColumns of them, with
                // no try around the bind.
                clipView.bindClips(null, position, clipListener, videoLiveData.items.toArray(new ClipInfo[0]));
                break;
            }
            case SEARCH_MORE: {
                LoadMoreView moreView = (LoadMoreView) v;
                // isSelected carries the load-failure flag that buildItems set: true shows retry,
                // false shows loading, and moreClickListener is attached in both states.
                moreView.setOnClickListener(moreClickListener);
                if (((SearchSelectionState) data).isSelected()) {
                    moreView.showRetry();
                } else {
                    moreView.showLoading();
                }
                break;
            }
            case SEARCH_RELATED_TAG: {
                RelatedTagsView tagsView = (RelatedTagsView) v;
                SearchTagLiveData tagLiveData = (SearchTagLiveData) data;
                // The tag list and the query come from the SearchTagLiveData that buildItems
                // appends last on a tag search.
                tagsView.setTags(tagLiveData.getItems(), tagLiveData.getQuery());
                tagsView.setTagClickListener(tagClickListener);
                break;
            }
            case SEARCH_NO_RESULT: {
                NoSearchResultView noResultView = (NoSearchResultView) v;
                // buildItems sets expanded to true only for a search with no results that did not
                // come from a tag, where a title and recommended clips follow; every other
                // no-result item is built with false.
                noResultView.setCompact(((SearchExpansionState) data).isExpanded());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Nulls the live, station, channel, clip, title and tag listeners; bindView passes whatever is
     * held at bind time, so views bound after this call get null for those listeners.
     */
    public void clearListeners() {
        liveSingleListener = null;
        stationListener = null;
        channelListener = null;
        clipListener = null;
        titleClickListener = null;
        tagClickListener = null;
    }

    /**
     * Returns rows in display order: live, station, channel, playlist, clip, then related tags.
     * The int in each pair is the slice's start offset in its source list for most sliced rows and
     * 0 for titles, load-more and no-result rows. A null model gives an empty list.
     */
    public List<Pair<BaseItem, Integer>> buildItems(SearchResultModel searchResultModel,
                                                    SearchResultType resultType,
                                                    boolean isFromTag) {
        ArrayList<Pair<BaseItem, Integer>> result = new ArrayList<>();

        if (searchResultModel == null) {
            return result;
        }

        // The live and station sections appear only for ALL. Channel appears for ALL or CHANNEL,
        // playlist only when isFromTag and ALL or PLAYLIST, and clip for ALL or VIDEO. Tags appear
        // only for ALL from a tag with hasTags.
        boolean hasVideo = searchResultModel.getVideoItemCount() != 0 && resultType == SearchResultType.ALL;
        boolean hasStation = searchResultModel.getChannelItemCount() != 0 && resultType == SearchResultType.ALL;
        boolean hasChannel = searchResultModel.getPlaylistItemCount() != 0 && (resultType == SearchResultType.ALL || resultType == SearchResultType.CHANNEL);
        boolean hasPlaylist = searchResultModel.getTagItemCount() != 0 && isFromTag && (resultType == SearchResultType.ALL || resultType == SearchResultType.PLAYLIST);
        boolean hasClip = searchResultModel.getRelatedItemCount() != 0 && (resultType == SearchResultType.ALL || resultType == SearchResultType.VIDEO);
        boolean hasTags = searchResultModel.hasTags && isFromTag && resultType == SearchResultType.ALL;

        // When the model reports no results at all, the section flags above are ignored. A search
        // typed by the user gets the expanded no-result view, a fixed title and any recommended
        // clips; a search from a tag gets only the compact no-result view.
        if (searchResultModel.hasNoResults()) {
            if (!isFromTag) {
                SearchExpansionState expansionState = new SearchExpansionState(ViewType.SEARCH_NO_RESULT);
                expansionState.setExpanded(true);
                result.add(new Pair<>((BaseItem) expansionState, 0));
                TitleItem recommendedTitleItem = new TitleItem();
                recommendedTitleItem.setData(R.string.SearchResult_OtherVideo, 0, false);
                result.add(new Pair<>((BaseItem) recommendedTitleItem, 0));
                // 영상검색 결과에 추천 클립이 있을 경우에만 추가
                if (searchResultModel.clipResult != null && searchResultModel.clipResult.recommendedClips != null) {
                    SearchVideoLiveData recommendedData = new SearchVideoLiveData(ViewType.RECOMMNED_CLIP_LIST);
                    recommendedData.items = searchResultModel.clipResult.recommendedClips.clipList;
                    int gridColumns = getGridColumns();
                    // With 5 recommended clips and gridColumns 2, ceil(5/2) gives 3 rows cut at
                    // items 0, 2 and 4; the int stored with each row is i % gridColumns, which
                    // here is 0, 1 and 0.
                    for (int i = 0, iMax = (int) Math.ceil((double) recommendedData.items.size() / gridColumns); i < iMax; i++) {
                        SearchVideoLiveData vm = (SearchVideoLiveData) recommendedData.sliceItems(i * gridColumns, gridColumns);
                        if (gridColumns == 1) {
                            vm.viewType = ViewType.SEARCH_CLIP;
                        } else {
                            vm.viewType = ViewType.SEARCH_CLIP_GRID;
                        }
                        int position = i % gridColumns;
                        result.add(new Pair<>((BaseItem) vm, position));
                    }
                }
            } else {
                SearchExpansionState expansionState = new SearchExpansionState(ViewType.SEARCH_NO_RESULT);
                expansionState.setExpanded(false);
                result.add(new Pair<>((BaseItem) expansionState, 0));
            }
        } else {
            if (hasVideo) {
                TitleItem titleItem = new TitleItem();
                boolean hasSeeAll = false;
                titleItem.setData(R.string.Search_LIVE, searchResultModel.videoCount, hasSeeAll);
                result.add(new Pair<>((BaseItem) titleItem, 0));
                boolean singleRow = false;
                // An odd live count on a phone puts the first live item alone in a
                // SEARCH_LIVE_SINGLE row; on a tablet, or with an even count, every live item goes
                // into the paired rows.
                if (searchResultModel.getVideoItemCount() % 2 == 1 && !ScreenUtils.getTablet()) {
                    singleRow = true;
                }
                int singleRowCount = 0;
                if (singleRow) {
                    // The single row takes item 0 of channelLiveData, so the paired rows below
                    // start at offset 1 through singleRowCount.
                    SearchChannelLiveData singleLive = (SearchChannelLiveData) searchResultModel.channelLiveData.pickItem(0);
                    singleLive.viewType = ViewType.SEARCH_LIVE_SINGLE;
                    result.add(new Pair<>((BaseItem) singleLive, 0));
                    singleRowCount = 1;
                }
                int liveRowColumns = getLiveRowColumns();
                // 라이브가 짝수개일 경우 두개씩, 홀수개일 경우 1개씩 ListView를 채우고 그 이후로 2개씩 표시한다.
                for (int i = 0, iMax = (int) Math.ceil((double) (searchResultModel.liveList.liveList.size() - singleRowCount) / liveRowColumns); i < iMax; i++) {
                    SearchChannelLiveData liveData = searchResultModel.channelLiveData;
                    int offset = i * liveRowColumns + singleRowCount;
                    SearchChannelLiveData vm = (SearchChannelLiveData) liveData.sliceItems(offset, liveRowColumns);
                    vm.viewType = ViewType.SEARCH_LIVE_ROW;
                    result.add(new Pair<>((BaseItem) vm, offset));
                }
            }
            if (hasStation) {
                TitleItem stationTitle = new TitleItem();
                boolean hasSeeAll = false;
                stationTitle.setData(R.string.Info_Station, searchResultModel.playlistCount, hasSeeAll);
                result.add(new Pair<>((BaseItem) stationTitle, 0));
                int gridColumns = getGridColumns();
                // With 7 stations and gridColumns 3 this gives ceil(7/3) = 3 grid rows at offsets
                // 0, 3 and 6; with gridColumns 1 every station gets its own SEARCH_STATION row.
                for (int i = 0, iMax = (int) Math.ceil((double) searchResultModel.stationList.stationHomeList.size() / gridColumns); i < iMax; i++) {
                    SearchPlaylistLiveData liveData = searchResultModel.playlistLiveData;
                    int offset = i * gridColumns;
                    SearchPlaylistLiveData vm = (SearchPlaylistLiveData) liveData.sliceItems(offset, gridColumns);
                    if (gridColumns == 1) {
                        vm.viewType = ViewType.SEARCH_STATION;
                    } else {
                        vm.viewType = ViewType.SEARCH_STATION_GRID;
                    }
                    result.add(new Pair<>((BaseItem) vm, offset));
                }
            }
            if (hasChannel) {
                boolean hasSeeAll;
                int channelCount = searchResultModel.getPlaylistItemCount();
                // On the ALL tab the section gets a title with a see-all link and shows at most 6
                // channels; on the CHANNEL tab it has no title, no cap and may end in a load-more
                // row.
                if (resultType == SearchResultType.ALL) {
                    TitleItem channelTitle = new TitleItem();
                    hasSeeAll = resultType == SearchResultType.ALL;
                    channelTitle.setData(R.string.Search_Channel, searchResultModel.channelTotal, hasSeeAll);
                    result.add(new Pair<>((BaseItem) channelTitle, 0));
                    channelCount = channelCount <= 6 ? channelCount : 6;
                }

                int channelsPerRow = getChannelColumns();
                // With 10 channels and 3 per row, ALL caps the count at 6 and gives 2 rows at
                // offsets 0 and 3; CHANNEL gives ceil(10/3) = 4 rows at 0, 3, 6 and 9.
                int rows = (int) Math.ceil((double) channelCount / channelsPerRow);
                for (int i = 0; i < rows; i++) {
                    SearchResultLiveData liveData = searchResultModel.channelListLiveData;
                    int offset = i * channelsPerRow;
                    SearchResultLiveData vm = (SearchResultLiveData) liveData.sliceItems(offset, channelsPerRow);
                    vm.viewType = ViewType.SEARCH_CHANNEL;
                    result.add(new Pair<>((BaseItem) vm, offset));
                }
                // The load-more row exists only on the CHANNEL tab. Its selected state, shown as
                // retry, comes from tagFailed when the search came from a tag, otherwise from
                // channelFailed.
                if (searchResultModel.channelList.moreAvailable && resultType == SearchResultType.CHANNEL) {
                    SearchSelectionState moreState = new SearchSelectionState(ViewType.SEARCH_MORE);
                    if (isFromTag) {
                        if (searchResultModel.tagFailed) {
                            moreState.setSelected(true);
                        } else {
                            moreState.setSelected(false);
                        }
                    } else if (searchResultModel.channelFailed) {
                        moreState.setSelected(true);
                    } else {
                        moreState.setSelected(false);
                    }
                    result.add(new Pair<>((BaseItem) moreState, 0));
                }
            } else if (resultType == SearchResultType.CHANNEL) {
                // An empty channel section on the CHANNEL tab turns the list into the single
                // compact no-result item and returns at once; on ALL the section is simply
                // skipped. The PLAYLIST and VIDEO checks below do the same for their tabs, and on
                // any single tab the other sections' flags are false, so each tab lists only its
                // own section.
                result.clear();
                SearchExpansionState expansionState = new SearchExpansionState(ViewType.SEARCH_NO_RESULT);
                expansionState.setExpanded(false);
                result.add(new Pair<>((BaseItem) expansionState, 0));
                return result;
            }

            if (hasPlaylist) {
                boolean hasSeeAll;
                int playlistCount = searchResultModel.getTagItemCount();
                // On ALL the playlist section shows at most 4 items under a title with a see-all
                // link, whose count is currentPage; on the PLAYLIST tab every loaded item is shown
                // with no title.
                if (resultType == SearchResultType.ALL) {
                    TitleItem playlistTitle = new TitleItem();
                    hasSeeAll = resultType == SearchResultType.ALL;
                    playlistTitle.setData(R.string.Search_Playlist, searchResultModel.currentPage, hasSeeAll);
                    result.add(new Pair<>((BaseItem) playlistTitle, 0));
                    playlistCount = playlistCount <= 4 ? playlistCount : 4;
                }

                int playlistsPerRow = getGridColumns();
                // With 4 capped playlists and gridColumns 2 this gives 2 SEARCH_PLAYLIST_GRID rows
                // at offsets 0 and 2; with gridColumns 1, 4 SEARCH_PLAYLIST rows.
                int rows = (int) Math.ceil((double) playlistCount / playlistsPerRow);
                for (int i = 0; i < rows; i++) {
                    SearchPeopleLiveData playlistLiveData = searchResultModel.playlistPageLiveData;
                    int offset = i * playlistsPerRow;
                    SearchPeopleLiveData vm = (SearchPeopleLiveData) playlistLiveData.sliceItems(offset, playlistsPerRow);
                    if (playlistsPerRow == 1) {
                        vm.viewType = ViewType.SEARCH_PLAYLIST;
                    } else {
                        vm.viewType = ViewType.SEARCH_PLAYLIST_GRID;
                    }
                    result.add(new Pair<>((BaseItem) vm, offset));
                }
                // The retry state here depends only on tagFailed, since hasPlaylist is true only
                // for searches that came from a tag.
                if (searchResultModel.playlistPage.hasMore && resultType == SearchResultType.PLAYLIST) {
                    SearchSelectionState moreState = new SearchSelectionState(ViewType.SEARCH_MORE);
                    if (searchResultModel.tagFailed) {
                        moreState.setSelected(true);
                    } else {
                        moreState.setSelected(false);
                    }
                    result.add(new Pair<>((BaseItem) moreState, 0));
                }
            } else if (resultType == SearchResultType.PLAYLIST) {
                result.clear();
                SearchExpansionState expansionState = new SearchExpansionState(ViewType.SEARCH_NO_RESULT);
                expansionState.setExpanded(false);
                result.add(new Pair<>((BaseItem) expansionState, 0));
                return result;
            }

            if (hasClip) {
                boolean hasSeeAll;
                int relatedCount = searchResultModel.getRelatedItemCount();
                // On ALL at most 20 clips are shown under a title counting totalCount; the VIDEO
                // tab shows every loaded clip and may add a load-more row.
                if (resultType == SearchResultType.ALL) {
                    TitleItem clipTitle = new TitleItem();
                    hasSeeAll = resultType == SearchResultType.ALL;
                    clipTitle.setData(R.string.Search_Video, searchResultModel.totalCount, hasSeeAll);
                    result.add(new Pair<>((BaseItem) clipTitle, 0));
                    relatedCount = relatedCount <= 20 ? relatedCount : 20;
                }

                int clipsPerRow = getGridColumns();
                // With 20 clips and gridColumns 2 this gives 10 SEARCH_CLIP_GRID rows at offsets
                // 0, 2, up to 18.
                int rows = (int) Math.ceil((double) relatedCount / clipsPerRow);
                for (int i = 0; i < rows; i++) {
                    SearchVideoLiveData videoLiveData = searchResultModel.videoLiveData;
                    int offset = i * clipsPerRow;
                    SearchVideoLiveData vm = (SearchVideoLiveData) videoLiveData.sliceItems(offset, clipsPerRow);
                    if (clipsPerRow == 1) {
                        vm.viewType = ViewType.SEARCH_CLIP;
                    } else {
                        vm.viewType = ViewType.SEARCH_CLIP_GRID;
                    }
                    result.add(new Pair<>((BaseItem) vm, offset));
                }
                // The load-more row exists only on the VIDEO tab. It uses tagFailed when the
                // search came from a tag, otherwise clipFailed.
                if (searchResultModel.clipResult.hasMore && resultType == SearchResultType.VIDEO) {
                    SearchSelectionState moreState = new SearchSelectionState(ViewType.SEARCH_MORE);
                    if (isFromTag) {
                        if (searchResultModel.tagFailed) {
                            moreState.setSelected(true);
                        } else {
                            moreState.setSelected(false);
                        }
                    } else if (searchResultModel.clipFailed) {
                        moreState.setSelected(true);
                    } else {
                        moreState.setSelected(false);
                    }
                    result.add(new Pair<>((BaseItem) moreState, 0));
                }
            } else if (resultType == SearchResultType.VIDEO) {
                result.clear();
                SearchExpansionState expansionState = new SearchExpansionState(ViewType.SEARCH_NO_RESULT);
                expansionState.setExpanded(false);
                result.add(new Pair<>((BaseItem) expansionState, 0));
                return result;
            }

            // The related-tags item goes after every other section at offset 0, only on the ALL
            // tab of a tag search whose model has tags.
            if (hasTags) {
                SearchTagLiveData tagLiveData = searchResultModel.getTagLiveData();
                result.add(new Pair<>((BaseItem) tagLiveData, 0));
            }
        }

        return result;
    }

    // ====================================================================================================================
    // Getter
    // ====================================================================================================================

    private int getGridColumns() {
        return gridColumns;
    }

    private int getLiveRowColumns() {
        return liveRowColumns;
    }

    private int getChannelColumns() {
        return channelColumns;
    }

    /**
     * Collects the context, widths and listeners; every setter returns the builder for chaining,
     * and nothing is checked until build.
     */
    public static class Builder {

        private Context context = null;

        /**
         * Same defaults as the adapter's own fields; build also falls back to them when a width of
         * zero or less was set.
         */
        private int gridColumns = 1;
        private int liveRowColumns = 2;
        private int channelColumns = 3;

        private LiveClipClickListener liveSingleListener;
        private SearchResultClickListener stationListener;
        private ItemActionListener channelListener;
        private TagClickListener playlistListener;
        private ClipClickListener clipListener;
        private SearchTitleView.OnTitleItemClickListener titleClickListener;
        private RelatedTagsView.OnTagClickListener tagClickListener;
        private View.OnClickListener moreClickListener;

        public Builder() {

        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setGridColumns(int gridColumns) {
            this.gridColumns = gridColumns;
            return this;
        }

        public Builder setLiveRowColumns(int liveRowColumns) {
            this.liveRowColumns = liveRowColumns;
            return this;
        }

        public Builder setChannelColumns(int channelColumns) {
            this.channelColumns = channelColumns;
            return this;
        }

        public Builder setLiveSingleListener(LiveClipClickListener liveSingleListener) {
            this.liveSingleListener = liveSingleListener;
            return this;
        }

        public Builder setStationListener(SearchResultClickListener stationListener) {
            this.stationListener = stationListener;
            return this;
        }

        public Builder setChannelListener(ItemActionListener channelListener) {
            this.channelListener = channelListener;
            return this;
        }

        public Builder setPlaylistListener(TagClickListener playlistListener) {
            this.playlistListener = playlistListener;
            return this;
        }

        public Builder setClipListener(ClipClickListener clipListener) {
            this.clipListener = clipListener;
            return this;
        }

        public Builder setTitleClickListener(SearchTitleView.OnTitleItemClickListener titleClickListener) {
            this.titleClickListener = titleClickListener;
            return this;
        }

        public Builder setTagClickListener(RelatedTagsView.OnTagClickListener tagClickListener) {
            this.tagClickListener = tagClickListener;
            return this;
        }

        public Builder setMoreClickListener(View.OnClickListener moreClickListener) {
            this.moreClickListener = moreClickListener;
            return this;
        }

        /**
         * Copies every setting into a new adapter, replacing any width of zero or less with its
         * default, so setGridColumns(0) yields 1 and setChannelColumns(-2) yields 3; the row
         * counts in buildItems therefore never divide by zero. Each call returns a separate
         * adapter.
         */
        public SearchResultAdapter2 build() {
            SearchResultAdapter2 adapter = new SearchResultAdapter2();

            adapter.context = this.context;
            adapter.gridColumns = this.gridColumns <= 0 ? 1 : this.gridColumns;
            adapter.liveRowColumns = this.liveRowColumns <= 0 ? 2 : this.liveRowColumns;
            adapter.channelColumns = this.channelColumns <= 0 ? 3 : this.channelColumns;

            adapter.liveSingleListener = this.liveSingleListener;
            adapter.stationListener = this.stationListener;
            adapter.channelListener = this.channelListener;
            adapter.playlistListener = this.playlistListener;
            adapter.clipListener = this.clipListener;
            adapter.titleClickListener = this.titleClickListener;
            adapter.tagClickListener = this.tagClickListener;
            adapter.moreClickListener = this.moreClickListener;

            return adapter;
        }
    }
}
