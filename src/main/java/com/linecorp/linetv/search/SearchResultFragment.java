/*
 * Shows one tab of search results. onCreate reads the tab's type label and tag flag from the
 * arguments. onCreateView builds a vertical RecyclerView with a SearchResultAdapter, whose view
 * factory gets this fragment's click listeners, then pulls the current result from the host
 * through SearchResultCallback. Item clicks send a click log chosen by tab type and tag flag, then
 * open another screen; title clicks, tag clicks and paging requests go back to the host, whose new
 * data arrives through updateResult. Screen views are logged on resume and when the visibility
 * hint changes.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ContentSection;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.main.ClipClickListener;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.LiveClipClickListener;
import com.linecorp.linetv.main.LoadMoreView;
import com.linecorp.linetv.main.SearchResultClickListener;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.NetworkManager;

public class SearchResultFragment extends Fragment {
    private static final String TAG = "g";

    /**
     * type must be a SearchResultType label, since onCreate maps it back with fromString. A string
     * that matches no label leaves searchType null.
     */
    public static SearchResultFragment newInstance(String type, boolean isTagSearch) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("pageType", type);
        args.putBoolean("isTagSearch", isTagSearch);

        fragment.setArguments(args);
        return fragment;
    }

    private SearchResultType searchType;
    /**
     * Read from the arguments in onCreate; it selects between the tag search and keyword search
     * logs in the handlers below.
     */
    private boolean isTagSearch = false;
    RecyclerView resultRecyclerView = null;
    SearchResultAdapter resultAdapter = null;
    private SearchResultCallback searchCallback;
    private SearchResultModel searchResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Matched against the localized labels, not the enum constant names.
            searchType = SearchResultType.fromString(getArguments().getString("pageType"));
            isTagSearch = getArguments().getBoolean("isTagSearch");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        resultRecyclerView = (RecyclerView)view.findViewById(R.id.SearchActivity_result_recyclerview);

        // Column counts are 2, 4 and 6 on tablets and 1, 2 and 3 otherwise. Listeners are paired
        // by type, not by field name: for example, setStationListener gets the
        // SearchResultClickListener that opens a station home, and setPlaylistListener gets the
        // TagClickListener that opens a playlist's first clip.
        resultAdapter = new SearchResultAdapter(new SearchResultAdapter2.Builder()
                .setContext(getContext())
                .setGridColumns(ScreenUtils.getTablet() ? 2 : 1)
                .setLiveRowColumns(ScreenUtils.getTablet() ? 4 : 2)
                .setChannelColumns(ScreenUtils.getTablet() ? 6 : 3)
                .setLiveSingleListener(itemClickListener)
                .setStationListener(playlistClickListener)
                .setChannelListener(itemMoreListener)
                .setPlaylistListener(channelClickListener)
                .setClipListener(videoClickListener)
                .setTitleClickListener(loadMoreListener)
                .setTagClickListener(retryListener)
                .setMoreClickListener(refreshClickListener)
                .build());

        // The adapter's load-more signal is routed into loadMore, which asks the host for the next
        // page only when the current tab has more.
        resultAdapter.setLoadMoreListener(new LVRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        resultRecyclerView.setAdapter(resultAdapter);

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        resultRecyclerView.addItemDecoration(new SearchItemDecoration(resultAdapter));
        // Needs searchCallback, which onAttach sets only when the host context implements
        // SearchResultCallback.
        searchResult = searchCallback.getSearchResult();
        resultAdapter.setSearchResult(searchResult, searchType, isTagSearch);

        return view;
    }

    /**
     * Implemented by the host context. The fragment reads the current result from it and forwards
     * title clicks, related-tag clicks and per-section load-more requests to it.
     */
    public interface SearchResultCallback {
        void onTitleClick(int type);
        SearchResultModel getSearchResult();
        void onTagClick(int type);
        void loadMoreVideos(SearchResultModel result);
        void loadMoreChannels(SearchResultModel result);
        void loadMorePlaylists(SearchResultModel result);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchResultCallback) {
            searchCallback = (SearchResultCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to its former host.
        searchCallback = null;
    }

    LiveClipClickListener itemClickListener = new LiveClipClickListener() {

        @Override
        public void onLiveClipClick(LiveItemModel liveItem, int position) {
            // Live clicks are logged under the keyword search all-tab log, whatever the tab type
            // or tag flag.
            NetworkManager.ClickLog.search().allTab().new ItemClick(position).send();
            ActivityLaunchUtil.launchEndActivity(
                    getContext()
                    , false
                    , liveItem.toPlayItem()
                    , EntryPoint.SEARCH_ACTIVITY
                    , 5000);
        }

        @Override
        public void onLiveClipToggled(LiveItemModel liveItem, boolean isCheck) {

        }
    };
    ItemActionListener itemMoreListener = new ItemActionListener() {
        @Override
        public void onItemAction(ChannelInfo channelInfo, int position) {

        }

        @Override
        public void onTypedItemAction(ViewType type, ChannelInfo item, int position) {
            // Builds the clip to open from the channel: its representative clip number, the emblem
            // as thumbnail with the representative image as fallback, and its navigation and music
            // flag. The music flag is also passed to launchEndActivity as the mode.
            ClipInfo.ClipInfoBuilder information = new ClipInfo.ClipInfoBuilder();
            information.setClipNo(item.representClipNo);
            information.setThumbnailUrl(item.channelEmblem != null ? item.channelEmblem : item.channelRepresentImageUrl);
            information.setNavigation(item.navigation);

            information.setMusicUiExposure(item.musicUIExposure);

            boolean musicMode = item.musicUIExposure;
            // Every navigation other than ON_AIR_TOP opens on the INFO tab.
            if (item.navigation != NavigationType.ON_AIR_TOP){
                information.setNavigationTab(ContentSection.INFO);
            }

            // There are four log variants. The all tab uses ChannelClick under tagSearch or
            // search, and any other tab uses the channel tab's Click; for example, a keyword
            // search on the channel tab sends search().channelTab().Click.
            if(searchType == SearchResultType.ALL ) {
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().allTab().new ChannelClick(position).send();
                }else{
                    NetworkManager.ClickLog.search().allTab().new ChannelClick(position).send();
                }
            }else{
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().channelTab().new Click(position).send();
                }else{
                    NetworkManager.ClickLog.search().channelTab().new Click(position).send();
                }
            }

            ClipInfo info = information.build();
            // Uses the same entry point and request value as the live and video clip launches in
            // this fragment.
            ActivityLaunchUtil.launchEndActivity(getContext(), musicMode, info, EntryPoint.SEARCH_ACTIVITY, 5000);
        }
    };

    TagClickListener channelClickListener = new TagClickListener() {
        @Override
        public void onTagClick(Playlist item, int position) {
            if (item != null){
                // A null playlist is ignored. Logging happens only for a position above -1 and
                // always goes under the tag search log; the playlist opens either way.
                if(position > -1) {
                    if(searchType == SearchResultType.ALL) {
                        NetworkManager.ClickLog.tagSearch().allTab().new ItemClick(position).send();
                    }else{
                        NetworkManager.ClickLog.tagSearch().playlistTab().new Click(position).send();
                    }
                }
                // 0. and 0번째 클립이 반드시 있다는 가정이 있습니다.
                ActivityLaunchUtil.launchEndTopActivity(getActivity(), item.clipList.get(0), EntryPoint.MAIN_ACTIVITY, 1000);
            }
        }
    };

    SearchResultClickListener playlistClickListener = new SearchResultClickListener() {
        @Override
        public void onSearchResultClick(StationInfo item, int position) {
            // Nothing happens unless the item has a positive homeNo. The station click is logged
            // only when stationId is non-empty, but the station home opens either way.
            if (item != null && item.homeNo > 0) {
                if(!TextUtils.isEmpty(item.stationId)){
                    NetworkManager.ClickLog.search().allTab().new StationClick(position).send();
                }
                ActivityLaunchUtil.startStationHomeActivity(
                        getActivity()
                        , item.homeNo
                        , null
                        , EntryPoint.SEARCH_ACTIVITY
                        , 5000);
            }
        }
    };

    ClipClickListener videoClickListener = new ClipClickListener() {
        @Override
        public void onMainClipClick(SectionType type, ClipInfo item, int position) {
            // Picks one of four click logs from the tab type and tag flag; for example, a tag
            // search on the video tab sends tagSearch().videoTab().Click. The clip then opens the
            // same way in all cases.
            if(searchType == SearchResultType.ALL ){
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().allTab().new TagVideoClick(position).send();
                }else{
                    NetworkManager.ClickLog.search().allTab().new VideoClick(position).send();
                }
            }else{
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().videoTab().new Click(position).send();
                }else{
                    NetworkManager.ClickLog.search().videoTab().new Click(position).send();
                }

            }
            ActivityLaunchUtil.launchEndActivity(getContext(), false, item, EntryPoint.SEARCH_ACTIVITY, 5000);
        }
    };

    SearchTitleView.OnTitleItemClickListener loadMoreListener = new SearchTitleView.OnTitleItemClickListener() {
        @Override
        public void onTitleClick(int type) {
            // Title and tag clicks are handed to the host unchanged, so the fragment must be
            // attached when they fire.
            searchCallback.onTitleClick(type);
        }
    };

    RelatedTagsView.OnTagClickListener retryListener = new RelatedTagsView.OnTagClickListener() {
        @Override
        public void onTagClick(int position) {
            searchCallback.onTagClick(position);
        }
    };

    /**
     * v must be a LoadMoreView, as the cast assumes. The loading state is shown before loadMore
     * runs, even when loadMore ends up requesting nothing.
     */
    View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((LoadMoreView) v).showLoading();
            loadMore();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Passes null so that sendScreenLog falls back to getUserVisibleHint() for visibility.
        sendScreenLog(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the explicit visibility so that the hint wins over getUserVisibleHint().
        sendScreenLog(isVisibleToUser);
    }

    /**
     * Drops this fragment's result, list view and adapter; the pager adapter's destroy calls this.
     * The fields stay null until onCreateView runs again.
     */
    public void clearViews() {
        searchResult = null;
        if (resultRecyclerView != null) {
            // The adapter is detached from the RecyclerView before release, so the list no longer
            // holds it while its factory is cleared.
            resultRecyclerView.setAdapter(null);
            resultRecyclerView = null;
        }

        if (resultAdapter != null) {
            resultAdapter.release();
            resultAdapter = null;
        }
    }

    public void updateResult(SearchResultModel result, boolean fromPaging) {
        // Results that arrive after getActivity() is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.searchResult = result;
        // setSearchResult rebuilds the rows from the new result.
        resultAdapter.setSearchResult(searchResult, searchType, isTagSearch);
        // A fresh search scrolls back to the top row; a page appended by paging keeps the scroll
        // position.
        if (!fromPaging) {
            ((LinearLayoutManager)resultRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0,0);
        }
    }

    /**
     * Logs which page tab was chosen. Tag search has four tabs, each with its own log. Keyword
     * search has three: position 2 is its video tab and position 3 logs nothing, matching the tab
     * counts in SearchResultPagerAdapter.
     */
    public void loadPage(int position) {
        switch (position) {
            case 0:
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().pageTabs().new FirstTab().send();
                }else{
                    NetworkManager.ClickLog.search().pageTabs().new FirstTab().send();
                }
                break;
            case 1:
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().pageTabs().new SecondTab().send();
                }else{
                    NetworkManager.ClickLog.search().pageTabs().new SecondTab().send();
                }
                break;
            case 2:
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().pageTabs().new ThirdTab().send();
                }else{
                    NetworkManager.ClickLog.search().pageTabs().new VideoTab().send();
                }
                break;
            case 3:
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().pageTabs().new FourthTab().send();
                }
                break;
        }
    }

    /**
     * Same tab mapping as loadPage, but sent under the extra page tab logs; here keyword position
     * 2 uses ThirdTab.
     */
    public void loadExtraPage(int position) {
        switch (position) {
            case 0:
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().extraPageTabs().new FirstTab().send();
                }else{
                    NetworkManager.ClickLog.search().extraPageTabs().new FirstTab().send();
                }
                break;
            case 1:
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().extraPageTabs().new SecondTab().send();
                }else{
                    NetworkManager.ClickLog.search().extraPageTabs().new SecondTab().send();
                }
                break;
            case 2:
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().extraPageTabs().new ThirdTab().send();
                }else{
                    NetworkManager.ClickLog.search().extraPageTabs().new ThirdTab().send();
                }
                break;
            case 3:
                if(isTagSearch){
                    NetworkManager.ClickLog.tagSearch().extraPageTabs().new FourthTab().send();
                }
                break;
        }
    }

    /**
     * Only the channel, video and playlist tabs page. Each asks the host for more only when the
     * stored result says another page exists, such as moreAvailable on the channel list or hasMore
     * on clips. The all tab never pages.
     */
    public void loadMore() {
        switch (searchType) {
            case CHANNEL:
                if (searchResult != null && searchResult.channelList != null && searchResult.channelList.moreAvailable) {
                    searchCallback.loadMoreChannels(searchResult);
                }
                break;
            case VIDEO:
                if (searchResult != null && searchResult.clipResult != null && searchResult.clipResult.hasMore) {
                    searchCallback.loadMoreVideos(searchResult);
                }
                break;
            case PLAYLIST:
                if (searchResult != null && searchResult.playlistPage != null && searchResult.playlistPage.hasMore) {
                    searchCallback.loadMorePlaylists(searchResult);
                }
            // PLAYLIST continues into this case's break.
            case ALL:
            default:
                break;
        }
    }

    private void sendScreenLog(Boolean isVisibleHint) {
        // A null hint means getUserVisibleHint() is used instead.
        Boolean isVisibleToUser = isVisibleHint == null ? getUserVisibleHint() : isVisibleHint;
        // A tab whose label matched no type logs nothing.
        if (searchType == null) {
            return;
        }

        // Logging needs the hint true, isResumed() true, and getView() non-null and shown. If any of these
        // fails, nothing is logged.
        boolean isPip = getView() != null ? getView().isShown() : false;
        if(!isVisibleToUser || !isResumed() || !isPip){
            return;
        }

        // Tag search logs all four tab types. Keyword search logs only all, channel and video,
        // which are the three tabs the pager builds for it.
        if ( isTagSearch ) {
            switch (searchType) {
                case ALL:
                    AnalyticsTracker.INSTANCE.track(
                            new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.TAG_RESULT_ALL)
                    );
                    break;
                case CHANNEL:
                    AnalyticsTracker.INSTANCE.track(
                            new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.TAG_RESULT_CHANNELS)
                    );
                    break;
                case PLAYLIST:
                    AnalyticsTracker.INSTANCE.track(
                            new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.TAG_RESULT_PLAYLISTS)
                    );
                    break;
                case VIDEO:
                    AnalyticsTracker.INSTANCE.track(
                            new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.TAG_RESULT_VIDEOS)
                    );
                    break;
            }
        }else{
            switch (searchType) {
                case ALL:
                    AnalyticsTracker.INSTANCE.track(
                            new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.SEARCH_RESULT_ALL)
                    );
                    break;
                case CHANNEL:
                    AnalyticsTracker.INSTANCE.track(
                            new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.SEARCH_RESULT_CHANNELS)
                    );
                    break;
                case VIDEO:
                    AnalyticsTracker.INSTANCE.track(
                            new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.SEARCH_RESULT_VIDEOS)
                    );
                    break;
            }
        }
    }
}
