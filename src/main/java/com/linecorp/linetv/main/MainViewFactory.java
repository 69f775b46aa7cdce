/*
 * Turns the items of a page section into flat display rows, builds the Android view for each row
 * type, and binds row data and click listeners onto those views. buildDisplayList expands each
 * section item into rows, often a header entry (LayoutSnapshot or LayoutWrapper) followed by rows
 * sliced to the configured span counts, and pairs each row with an Integer. createView builds an
 * unbound view for a ViewType, and bindView later fills it from the BaseItem, receiving that
 * Integer as position. Span counts and listeners are copied in once by
 * MainViewFactoryBuilder.build, which is also the only place the context is set. Several header
 * and click-log branches switch on ViewType ordinals, so they depend on the enum's declaration
 * order, and the tab views write the chosen tab back into the layout's extra data before starting
 * network loads.
 */
package com.linecorp.linetv.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LazyFragment;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipSummary;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.RecommendChannelModel;
import com.linecorp.linetv.main.response.ClipMainResponse.ClipListType;
import com.linecorp.linetv.main.response.BannerLiveResponse.PlaylistSortOrder;
import com.linecorp.linetv.initinfo.TabType;
import com.linecorp.linetv.end.ui.adapter.EndRecommendChannelAdapter;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.main.adbanner.AdvertisementBannerView;
import com.linecorp.linetv.main.cliplist.ClipListGridSingleRowView;
import com.linecorp.linetv.main.cliplist.ClipListGroupTabView;
import com.linecorp.linetv.main.cliplist.RankingClipGridSingleRowView;
import com.linecorp.linetv.main.cliplist.RankingClipListGridRowView;
import com.linecorp.linetv.main.cliplist.ClipGridRankingItemViewModel;
import com.linecorp.linetv.main.cliplist.ClipListItemViewModel;
import com.linecorp.linetv.main.cliplist.RankingClipListItemViewModel;
import com.linecorp.linetv.main.cliplist.LargeClipItemViewModel;
import com.linecorp.linetv.main.fanchannel.FanChannelGridRowView;
import com.linecorp.linetv.main.gridview.ChannelGridSingleRowView;
import com.linecorp.linetv.main.gridview.ClipGridGroupTabView;
import com.linecorp.linetv.main.gridview.ClipGridSingleRowView;
import com.linecorp.linetv.main.gridview.LADmBannerView;
import com.linecorp.linetv.main.gridview.LADmBigBannerView;
import com.linecorp.linetv.main.gridview.LADmRowView;
import com.linecorp.linetv.main.home2.LoadMoreListener;
import com.linecorp.linetv.main.home.adapter.BaseChannelAdapter;
import com.linecorp.linetv.main.home.adapter.BaseHomeAdapter;
import com.linecorp.linetv.main.home.adapter.ChannelListAdapter;
import com.linecorp.linetv.main.home.adapter.GridChannelAdapter;
import com.linecorp.linetv.main.home.adapter.HotLiveAdapter;
import com.linecorp.linetv.main.home.adapter.LiveChannelAdapter;
import com.linecorp.linetv.main.home.adapter.ScheduleGridAdapter;
import com.linecorp.linetv.main.home.list.data.ItemGroupData;
import com.linecorp.linetv.main.imageFlow.ImageFlowView;
import com.linecorp.linetv.main.liveclip.LiveBannerView;
import com.linecorp.linetv.main.liveclip.LiveClipSingleRowView;
import com.linecorp.linetv.main.liveclip.SingleClipWithTitleView;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.ad.BaseData;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ChannelData;
import com.linecorp.linetv.ad.ClipData;
import com.linecorp.linetv.ad.ContainerData;
import com.linecorp.linetv.ad.DisplayAdViewData;
import com.linecorp.linetv.ad.GridData;
import com.linecorp.linetv.ad.HeaderItem;
import com.linecorp.linetv.ad.LADmAdViewData;
import com.linecorp.linetv.ad.LayoutSnapshot;
import com.linecorp.linetv.ad.LayoutWrapper;
import com.linecorp.linetv.ad.ListData;
import com.linecorp.linetv.ad.ListUtil;
import com.linecorp.linetv.ad.RecommendChannelViewData;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.ad.ShowMoreData;
import com.linecorp.linetv.ad.VerticalGridData;
import com.linecorp.linetv.ad.ViewType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 메인 화면 리스트의 뷰 객체를 생성하고 데이터를 바인딩한다.
 */

public class MainViewFactory {

    /**
     * Log tag for errors reported by createView's default branch and by the bind helpers' catch
     * blocks.
     */
    private static final String TAG = "MAINUI_MainViewFactory";
    final int minColumnCount = 2;
    final int maxColumnCount = 4;
    /**
     * Assigned only by MainViewFactoryBuilder.build; the constructor leaves it null, and
     * createView passes it to most of the views it builds.
     */
    private Context context;

    /**
     * Clip click handler given to image flows, clip grid rows, ranking rows and single clip views
     * each time they are bound.
     */
    private ClipClickListener clickListener = null;
    private StationActionListener musicListener = null;
    private LoadMoreListener musicItemListener = null;
    private MoreViewClickListener loadMoreListener = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private ViewWorkingListener viewWorkingListener = null;
    private ContentClickListener advertiseClickListener = null;
    private LiveClipClickListener liveClipListener = null;
    private LiveBannerClickListener liveBannerViewClickListener = null;
    private MainPagerFragment.MainPagerCallback channelSelectListener = null;
    private PromotionClickListener pageClickListener = null;

    private HeaderClickListener headerClickListener;//라이브 이동을 위한 뱃지뷰 리스너
    private ItemSelectListener itemSelectListener;
    private TypeClickListener typeClickListener;//헤더 뷰에서 더보기를 담당하는 리스너
    private View.OnClickListener showMoreClickListener;//더보기 뷰 클릭 리스너

    private MainAdapter.ClipSelectionListener categoryTabListener;//카테고리 뷰 리스너
    private MainAdapter.ClipChoiceListener singleTabListener;//단일 리스트 탭 리스너

    /**
     * Fragment whose visible and started state decides whether a freshly bound image flow starts
     * auto sliding.
     */
    private LazyFragment uiState;

    /**
     * Items per clip grid row; build raises it to at least 1 because buildDisplayList divides item
     * counts by it.
     */
    private int rowSpanCount = 2;
    /**
     * Items per channel grid row, also raised to at least 1 by build for the same division.
     */
    private int tabletSpanCount = 3;
    /**
     * Caps how many items GRID_RANKING_CLIP_LIST rows cover: with 150 items, a cap of 100 and a
     * span of 2, buildDisplayList emits 50 rows.
     */
    private int maxItemCount = 100;
    /**
     * Items per ranking row; above 1 a SINGLE_RANKING_CLIP_LIST section is laid out as grid rows,
     * at 1 as one row per item. Build copies it without clamping.
     */
    private int rankingSpanCount = 2;

    /**
     * Items per recommend clip row; 1 gives one row per clip, higher values give
     * GRID_RECOMMNED_CLIP_LIST rows. buildDisplayList uses it as an integer divisor, so it must be
     * at least 1.
     */
    private int bannerItemCount = 1;
    /**
     * Number of recommend clips kept before a show-more row is appended in buildDisplayList.
     */
    private int clipListLimit = 6;
    /**
     * Items per row for the selected tab of a SINGLE_CLIP_LIST_GROUP; build fills it from the
     * builder's setClipListLimit value, and above 1 the rows become GRID_CLIP_LIST_GROUP grids.
     */
    private int clipColumnCount = 1;

    /**
     * Channel action handler handed to channel grid rows, the hot channel scroller, the recommend
     * channel scrollers and fan channel rows.
     */
    private ItemActionListener channelListener = null;
    /**
     * Second listener for fan channel rows; bindChannelGridSingleRowView sets it to null on every
     * call, so fan rows bound afterwards receive null.
     */
    private ItemViewListener fanChannelListener = null;

    /**
     * Only stores the fragment; context, listeners and counts keep their initial values unless
     * MainViewFactoryBuilder.build fills them.
     */
    public MainViewFactory(LazyFragment fragment) {
        this.uiState = fragment;
    }

    //행 하나에 몇 개의 콘텐츠 데이터를 보여줘야 하는 지?
    public int getRowSpanCount() {
        return rowSpanCount;
    }

    //채널 그리드 행 하나에 몇 개의 콘텐츠 데이터를 보여줘야 하는지?
    public int getTabletSpanCount() {
        return tabletSpanCount;
    }

    //랭킹 그리드 최대 노출 갯수
    public int getMaxItemCount() {
        return maxItemCount;
    }

    //랭킹 행 하나에 노출될 아이템 갯수
    public int getRankingSpanCount() {
        return rankingSpanCount;
    }

    //추천클립 최대 노출 갯수
    public int getClipListLimit() {
        // buildDisplayList reads this in the RECOMMNED_CLIP_LIST case both to cut the list and to
        // decide whether a show-more row follows.
        return clipListLimit;
    }

    /**
     * Builds an unbound view for a display-row ViewType; bindView fills it later. Views made from
     * a view model go through ItemInflater and return its root, and the bind helpers read the
     * model back from tag R.id.tag_viewmodel, so those roots must carry it there. Horizontal
     * scroller types get their layout manager, spacing and an empty adapter here, so binding only
     * has to swap data. Types without a case are logged and return null, which callers must
     * handle.
     */
    public View createView(Activity activity, ViewType viewType, ViewGroup parent) {
        switch (viewType) {

            // Every header row that buildDisplayList emits as a LayoutSnapshot uses this view;
            // bindGroupTitleView decides which title and action views it shows.
            case META_GROUP_TITLE:
                return new ExpandableGroupView(parent.getContext(), parent);

            case HOME_TAB_CATEGORY:
                return new ClipGridGroupTabView(parent.getContext());

            case HOME_TAB_LIVE:
                return new ClipListGroupTabView(parent.getContext());

            // Both image flow types share one view class and differ only in the section type
            // passed here; buildDisplayList retags ChannelData flows as IMAGE_FLOW_LIVE.
            case IMAGE_FLOW:
                return new ImageFlowView(context, SectionType.HIGHLIGHT);

            case IMAGE_FLOW_LIVE:
                return new ImageFlowView(context, SectionType.LIVE_HIGHLIGHT);

            // The row ad takes the clip grid span so its width matches the clip rows around it,
            // while the banner ad takes bannerItemCount.
            case DISPLAY_AD_LADM_ROW:
                return new LADmRowView(context, rowSpanCount);

            case DISPLAY_AD_LADM_BANNER:
                return new LADmBannerView(context, bannerItemCount);

            case DISPLAY_AD_LADM_BIGBANNER:
                return new LADmBigBannerView(context);

            // An empty container; bindView hands it to DisplayAdViewData, which attaches the ad
            // into it as its parent.
            case DISPLAY_AD_BANNER:
                return new RelativeLayout(context);

            case ADVERTISEMENT_BANNER:
                return new AdvertisementBannerView(context);

            // Theme clip grids and plain grids share one row class; CONTINUE_WATCHING_GRID uses
            // the same class and differs only in the boolean flag.
            case THEME_CLIP_GRID:
            case GRID:
                return new ClipGridSingleRowView(context, rowSpanCount, false);

            case CONTINUE_WATCHING_GRID:
                return new ClipGridSingleRowView(context, rowSpanCount, true);

            case THEME_PLAYLIST_GRID:
                // Fully qualified because a different class with the same simple name is imported
                // from the gridview package.
                return new com.linecorp.linetv.main.playlist.ClipGridSingleRowView(context, rowSpanCount);

            case GRID_RANKING_CLIP_LIST:
                return new RankingClipGridSingleRowView(context, rankingSpanCount);

            case SINGLE_RANKING_CLIP_LIST:
                // The model set on the inflated root is what bindSingleRankingClipItemView fetches
                // from tag R.id.tag_viewmodel.
                return ItemInflater.inflate(new RankingClipListItemViewModel(context), LayoutInflater.from(parent.getContext()), parent, false).getRoot();

            case SINGLE_VIDEO:
                return ItemInflater.inflate(new LargeClipItemViewModel(context), LayoutInflater.from(parent.getContext()), parent, false).getRoot();

            case CHANNEL_GRID_GROUP:
            Log.d("CCC_d", "new ChannelGridSingleRowView - CHANNEL_GRID_GROUP");
                return new ChannelGridSingleRowView(context, viewType, tabletSpanCount);

            case CLIP_GRID_GROUP:
                return new ClipGridSingleRowView(context, rowSpanCount, false);

            case SINGLE_CLIP_LIST_GROUP:
                return ItemInflater.inflate(new ClipListItemViewModel(context), LayoutInflater.from(parent.getContext()), parent, false).getRoot();

            case GRID_CLIP_LIST_GROUP:
                // Row width comes from clipColumnCount, the same count buildDisplayList uses to
                // slice GRID_CLIP_LIST_GROUP rows.
                return new ClipListGridSingleRowView(context, clipColumnCount);

            case GRID_RECOMMNED_CLIP_LIST:
                return new RankingClipListGridRowView(context, rankingSpanCount);

            case RECOMMNED_CLIP_LIST:
                return ItemInflater.inflate(new ClipGridRankingItemViewModel(context), LayoutInflater.from(parent.getContext()), parent, false).getRoot();

            case CHANNEL_GRID:
            case HOT_CHANNEL_GRID:
            Log.d("CCC_d", "new ChannelGridSingleRowView - HOT_CHANNEL_GRID");
                return new ChannelGridSingleRowView(context, viewType, tabletSpanCount);

            // Both scroller variants start with an empty ScheduleGridAdapter;
            // bindRecommendChannelView casts the adapter back to that class and fills it, so the
            // adapter class must stay in step.
            case RECOMMEND_CHANNEL_SCROLL_A:
            case RECOMMEND_CHANNEL_SCROLL_B: {
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recommend_channel_recyclerview, parent, false);
                LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                // Adds a 19dp left gap to every item whose adapter position is not 0, so space
                // appears between items but not before the first one.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int position = parent.getChildAdapterPosition(view) ;

                        if(position != 0){
                            outRect.left = DimensionUtils.dpToPx(19.0F);
                        }
                    }
                });
                recyclerView.setLayoutManager(layout);
                recyclerView.setAdapter(new ScheduleGridAdapter());
                return recyclerView;
            }

            // Variant C is inflated from the activity and keeps its ViewHolder as the view's plain
            // tag; bindRecommendChannelView reads that tag and builds the inner adapters on first
            // bind.
            case RECOMMEND_CHANNEL_SCROLL_C: {
                View view = LayoutInflater.from(activity).inflate(R.layout.channel_cbf_recyclerview, parent, false);
                view.setTag(new RecommendChannelViewData.ViewHolder(view));
                return view;
            }

            // Same pattern as the recommend scrollers but with a 9dp gap between items and a
            // GridChannelAdapter that bindHotChannelScrollView fills.
            case HOT_CHANNEL_SCROLL: {
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.main_channel_recyclerview, parent, false);
                LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        int position = parent.getChildAdapterPosition(view) ;

                        if(position != 0){
                            outRect.left = DimensionUtils.dpToPx(9.0F);
                        }

                    }
                });
                recyclerView.setLayoutManager(layout);
                recyclerView.setAdapter(new GridChannelAdapter());
                return recyclerView;
            }

            case FAN_CHANNEL_GRID:
                // Fan channel rows are built with a single column; bindFanChannelGridView supplies
                // the channels and offset.
                return new FanChannelGridRowView(context, viewType, 1);

            // The live click listener is set on the adapter at creation; bindLiveTagRowView later
            // only replaces the adapter's data.
            case LIVE_SINGLE_CLIP: {
                LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.main_live_recyclerview, parent, false);

                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        int position = parent.getChildAdapterPosition(view) ;

                        if(position != 0){
                            outRect.left = DimensionUtils.dpToPx(10.0F);
                        }


                    }
                });

                HotLiveAdapter adapter = new HotLiveAdapter();
                adapter.setClickListener(liveClipListener);

                recyclerView.setLayoutManager(layout);
                recyclerView.setAdapter(adapter);
                return recyclerView;
            }

            case LIVE_SINGLE_COLUMN:
                return ItemInflater.inflate(new SingleClipWithTitleView(context), LayoutInflater.from(parent.getContext()), parent, false).getRoot();

            case LIVE_MULTI_COLUMN:
                // Column count follows the device: 2 on phones and 4 on tablets, the same numbers
                // buildDisplayList uses when it chooses LIVE_MULTI_COLUMN.
                return new LiveClipSingleRowView(context, ScreenUtils.getTablet() == false ? 2 : 4, ViewType.LIVE_CLIP);

            // Returns the inflated wrapper, not the list itself; bindLiveMultiListView expects the
            // RecyclerView as child 0 of that wrapper, so both phone and tablet layouts must keep
            // it first.
            case LIVE_MULTI_LIST: {
                LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ViewGroup vg = (ViewGroup) LayoutInflater.from(context).inflate(ScreenUtils.getTablet() == false ? R.layout.main_spot_live_recyclerview : R.layout.main_spot_live_recyclerview_tablet, parent, false);

                RecyclerView recyclerView = (RecyclerView) vg.getChildAt(0);
                recyclerView.setLayoutManager(layout);

                // The decoration is stored under tag_decoration so code holding this view can
                // reach the same instance that was added to the list.
                HorizontalSpacingDecoration decoration = new HorizontalSpacingDecoration();
                recyclerView.setTag(R.id.tag_decoration, decoration);
                recyclerView.addItemDecoration(decoration);

                HotLiveAdapter adapter = new HotLiveAdapter();
                adapter.setClickListener(liveClipListener);
                recyclerView.setAdapter(adapter);

                return vg;
            }

            case LIVE_BANNER:
                return new LiveBannerView(context);

            // Clip and playlist music scrollers differ only in adapter class; both adapters get
            // the station and load-more listeners here, and bindMusicScrollView only swaps their
            // data later.
            case MUSIC_CLIP_SCROLL: {
                LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.main_music_recyclerview, parent, false);

                recyclerView.setLayoutManager(layout);

                HorizontalSpacingDecoration decoration = new HorizontalSpacingDecoration();
                recyclerView.setTag(R.id.tag_decoration, decoration);
                recyclerView.addItemDecoration(decoration);

                BaseChannelAdapter adapter = new ChannelListAdapter(activity, recyclerView);
                adapter.setItemListener(musicListener);
                adapter.setLoadMoreListener(musicItemListener);
                recyclerView.setAdapter(adapter);

                return recyclerView;
            }

            case MUSIC_PLAYLIST_SCROLL: {
                LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.main_music_recyclerview, parent, false);

                recyclerView.setLayoutManager(layout);

                HorizontalSpacingDecoration decoration = new HorizontalSpacingDecoration();
                recyclerView.setTag(R.id.tag_decoration, decoration);
                recyclerView.addItemDecoration(decoration);

                BaseChannelAdapter adapter = new LiveChannelAdapter(activity, recyclerView);
                adapter.setItemListener(musicListener);
                adapter.setLoadMoreListener(musicItemListener);
                recyclerView.setAdapter(adapter);

                return recyclerView;
            }

            // Load-more rows carry no data; bindView has no case for this type, so the view is
            // used as created.
            case META_LOAD_MORE: {
                return new LoadMoreView(parent.getContext());
            }
            case META_SHOW_MORE: {
                // The show-more row follows a cut recommend clip list; its click listener is fixed
                // here, because bindView does nothing for this type.
                View view = LayoutInflater.from(context).inflate(R.layout.show_more_view, parent, false);
                if (showMoreClickListener != null) {
                    view.setOnClickListener(showMoreClickListener);
                }
                return view;
            }
            default: {
                LineLog.error(TAG, "getView: return null while viewType = " + viewType, null);
                return null;
            }
        }
    }

    /**
     * Fills a view made by createView according to item.viewType. position is the Integer paired
     * with the item in buildDisplayList: a row's starting offset, a single item's index, or 0.
     * Some cases check the item class first and skip binding on a mismatch; others cast directly,
     * and a wrong class throws here, outside the helper's try block. Types without a case, such as
     * the load-more and show-more rows, are left untouched.
     */
    public void bindView(BaseItem item, int position, View view) {
        switch (item.viewType) {

            // Header rows built by buildDisplayList are LayoutSnapshot entries, so this cast holds
            // for every META_GROUP_TITLE item it emits.
            case META_GROUP_TITLE:
                bindGroupTitleView((LayoutSnapshot)item, view);
                break;

            // Tab headers are LayoutWrapper entries built for GRID_GROUP and
            // SINGLE_CLIP_LIST_GROUP sections.
            case HOME_TAB_CATEGORY:
                bindCategoryTabView((LayoutWrapper) item, view);
                break;

            case HOME_TAB_LIVE:
                bindSingleClipTabView((LayoutWrapper) item, view);
                break;

            case IMAGE_FLOW:
            case IMAGE_FLOW_LIVE:
                bindImageFlowView(item, view);
                break;

            // The three LADm ad types bind through the data object, which applies itself to a view
            // that must implement LADmViewInterface.
            case DISPLAY_AD_LADM_ROW:
            case DISPLAY_AD_LADM_BANNER:
            case DISPLAY_AD_LADM_BIGBANNER:
                ((LADmAdViewData) item).applyToView((LADmAdViewData.LADmViewInterface) view);
                break;

            // The view was created as an empty RelativeLayout; the ad data uses it as the parent
            // for its own content.
            case DISPLAY_AD_BANNER:
                ((DisplayAdViewData) item).setAdParent((ViewGroup) view);
                break;

            case ADVERTISEMENT_BANNER:
                if (item instanceof HeaderItem) {
                    bindAdvertisementBannerView((HeaderItem) item, view);
                }
                break;

            case SINGLE_RANKING_CLIP_LIST:
                if (item instanceof GridData) {
                    bindSingleRankingClipItemView((GridData) item, view, position);
                }
                break;

            case RECOMMNED_CLIP_LIST:
                if (item instanceof GridData) {
                    bindRecommendClipItemView((GridData) item, view, position);
                }
                break;

            case GRID_RECOMMNED_CLIP_LIST:
                if (item instanceof GridData) {
                    bindRankingClipGridRowView((GridData) item, view, position);
                }
                break;

            case GRID_RANKING_CLIP_LIST:
                if (item instanceof GridData) {
                    bindRankingClipGridView((GridData) item, view, position);
                }
                break;

            case CHANNEL_GRID:
            case HOT_CHANNEL_GRID:
                bindChannelGridSingleRowView((VerticalGridData) item, view, position);
                break;

            // CHANNEL_GRID_GROUP rows come from GRID_GROUP and TAG_GRID_GROUP slicing and bind the
            // same way as plain channel grids.
            case CHANNEL_GRID_GROUP:
                bindChannelGridSingleRowView((VerticalGridData) item, view, position);
                break;

            case RECOMMEND_CHANNEL_SCROLL_A:
            case RECOMMEND_CHANNEL_SCROLL_B:
            case RECOMMEND_CHANNEL_SCROLL_C:
                bindRecommendChannelView((RecommendChannelViewData) item, view);
                break;

            case HOT_CHANNEL_SCROLL:
                bindHotChannelScrollView((VerticalGridData) item, view);
                break;

            case THEME_CLIP_GRID:
            case GRID:
            case CONTINUE_WATCHING_GRID:
                if (item instanceof GridData) {
                    bindClipGridSingleRowView((GridData) item, view, position);
                }
                break;

            // CLIP_GRID_GROUP rows are GridData slices made in buildDisplayList's GRID_GROUP case,
            // so this cast is unchecked.
            case CLIP_GRID_GROUP:
                bindClipGridSingleRowView((GridData) item, view, position);
                break;

            case THEME_PLAYLIST_GRID:
                if (item instanceof ClipData) {
                    bindThemePlaylistGridView((ClipData) item, view, position);
                }
                break;

            case GRID_CLIP_LIST_GROUP:
                bindGridClipListGroupView((GridData) item, view, position);
                break;

            case FAN_CHANNEL_GRID:
                if (item instanceof VerticalGridData) {
                    bindFanChannelGridView((VerticalGridData) item, view, position);
                }
                break;

            case LIVE_SINGLE_CLIP:
                if (item instanceof ListData) {
                    bindLiveTagRowView(item, view);
                }
                break;

            case LIVE_SINGLE_COLUMN:
                bindSingleLiveClipWithTitleView((ListData) item, view, position);
                break;

            // Always passes 1 as the position, so bindLiveClipSingleRowView binds only when
            // item.columns is greater than 1.
            case LIVE_MULTI_COLUMN:
                bindLiveClipSingleRowView((ListData) item, view, 1);
                break;

            case LIVE_MULTI_LIST:
                bindLiveMultiListView(item, view);
                break;

            case SINGLE_VIDEO:
                if (item instanceof GridData) {
                    bindSingleClipWithTitleView((GridData) item, view);
                }
                break;

            case SINGLE_CLIP_LIST_GROUP:
                bindSingleClipListView((GridData) item, view, position);
                break;

            case LIVE_BANNER:
                if (item instanceof ListData) {
                    bindLiveBannerView((ListData) item, view);
                }
                break;

            case MUSIC_CLIP_SCROLL:
            case MUSIC_PLAYLIST_SCROLL:
                bindMusicScrollView(item, view);
                break;

            default:
                break;
        }
    }

    /**
     * Sends a recommend channel item's impression log once; the impressed flag stops repeats when
     * the same item is prepared again. Other item types are ignored.
     */
    public void prepareItem(BaseItem item) {
        if (item instanceof RecommendChannelViewData) {
            RecommendChannelViewData viewData = (RecommendChannelViewData) item;
            if (viewData.isImpressed() == false) {
                //노출 로그 전송 후 노출 처리
                RecommendChannelViewData.sendImpressionLog(viewData.getTimestamp());
                viewData.markImpressed();
            }
        }
    }

    /**
     * Picks the feed by data class: ChannelData supplies live banners, ListUtil supplies flow
     * items plus sub items, and any other item is cast to GridData with no sub items. Listeners
     * are set again on each bind because the same view may be rebound to another item.
     */
    private void bindImageFlowView(BaseItem viewType, View itemView) {
        ImageFlowView imageFlowView = (ImageFlowView) itemView;
        if (viewType instanceof ChannelData) {
            ChannelData channelData = (ChannelData) viewType;
            imageFlowView.setPageTypeCode(channelData.layoutType.name);
            imageFlowView.setLiveBannerList(channelData.items);
        } else if (viewType instanceof ListUtil) {
            ListUtil listData = (ListUtil) viewType;
            imageFlowView.setPageTypeCode(listData.designType.name);
            imageFlowView.setFlowItems(listData.items, listData.getSubItems());
        } else {
            GridData gridData = (GridData) viewType;
            imageFlowView.setPageTypeCode(gridData.designType.name);
            imageFlowView.setFlowItems(gridData.items, null);
        }
        imageFlowView.setOnClickListener(clickListener);
        imageFlowView.setOnViewWorkingListener(viewWorkingListener);
        imageFlowView.setOnAdvertiseViewClickListener(advertiseClickListener);
        imageFlowView.setOnLiveBannerViewClickListener(liveBannerViewClickListener);
        // Auto slide starts only when the fragment is both visible and started, so a bind while
        // hidden or stopped leaves the flow still.
        if (uiState.isVisible() && uiState.isStarted()) {
            imageFlowView.startAutoSlide();
        }
    }

    /**
     * Hands the row's whole item list to the view as an array along with position, and skips
     * binding when position is not below data.columns. Exceptions are logged and not rethrown, so
     * a failed row does not stop the list from binding.
     */
    private void bindClipGridSingleRowView(GridData viewType, View itemView, int position) {
        try {
            GridData data = viewType;
            ClipGridSingleRowView rowView = (ClipGridSingleRowView) itemView;
            if (position < data.columns) {
                ClipInfo[] clips = data.items.toArray(new ClipInfo[0]);
                rowView.bindContents(data.sectionType, position, clickListener, clips);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getClipGridSingleRowView(" + viewType + ", " + itemView + ") : Exception!", e);
        }
    }

    /**
     * Shows the header item's channel as the advertisement and routes its clicks to the advertise
     * listener; failures are logged only.
     */
    private void bindAdvertisementBannerView(HeaderItem item, View view){

        try {
            AdvertisementBannerView itemView = (AdvertisementBannerView) view;
            itemView.setAdvertisement(item.channel);
            itemView.setOnClickListener(advertiseClickListener);

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getAdvertisementBannerView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * The banner is visible and marked active only when the item's showMore flag is set; otherwise
     * it is hidden but still bound with a null list and index 0.
     */
    private void bindLiveBannerView(ListData item, View view){

        try {
            LiveBannerView itemView = (LiveBannerView)view;
            itemView.setVisibility(item.showMore ? View.VISIBLE : View.GONE);
            itemView.bind(item.sectionType, null, 0);
            itemView.active = item.showMore;
            itemView.setOnClickListener(liveClipListener);

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getLiveBannerView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Binds only the first clip, and only when the list has at least one item; the click listener
     * is set even when the list is empty.
     */
    private void bindSingleClipWithTitleView(GridData item, View view){

        LargeClipItemViewModel itemView = null;

        try {
            itemView = (LargeClipItemViewModel)view.getTag(R.id.tag_viewmodel);
            if (item.items.size() > 0) {
                itemView.bindData(item.sectionType, 0);
                itemView.bind(item.items.get(0));
            }
            itemView.setOnClickListener(clickListener);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getSingleClipWithTitleView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Rows of this type come from pickItem(i) paired with index i, so position is the clip's index
     * in the tab list and is checked against item.columns; the clip shown is the first element of
     * the row item's list.
     */
    private void bindSingleClipListView(GridData item, View view, int position){

        ClipListItemViewModel itemView = null;

        try {
            itemView = (ClipListItemViewModel)view.getTag(R.id.tag_viewmodel);
            if (position < item.columns) {
                itemView.bindData(item.sectionType, position);
                itemView.bind(item.items.get(0));
                itemView.setOnClickListener(clickListener);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getImageFlowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * No column check here: position is the row's offset and the row's items go to the view as one
     * array.
     */
    private void bindGridClipListGroupView(GridData item, View view, int position){

        ClipListGridSingleRowView itemView = null;

        try {
            itemView = (ClipListGridSingleRowView)view;
            itemView.bindClips(item.sectionType, position, clickListener, item.items.toArray(new ClipInfo[0]));
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getImageFlowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * bindView always calls this with position 1, so the row binds only when item.columns is
     * greater than 1.
     */
    private void bindLiveClipSingleRowView(ListData item, View view, int position){

        LiveClipSingleRowView itemView = null;

        try {
            itemView = (LiveClipSingleRowView)view;
            if (position < item.columns) {
                itemView.bind(position, liveClipListener, item.items.toArray(new LiveItemModel[0]));
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getLiveClipSingleRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Indexes the live list by position and always uses the HOT_LIVE section type; as
     * LIVE_SINGLE_COLUMN rows come from a one-item list paired with 0, the first clip is the one
     * shown.
     */
    private void bindSingleLiveClipWithTitleView(ListData item, View view, int position){

        SingleClipWithTitleView itemView = null;

        try {
             itemView = (SingleClipWithTitleView)view.getTag(R.id.tag_viewmodel);
            if (position < item.items.size()) {
                itemView.bindData(SectionType.HOT_LIVE, position);
                itemView.bind(item.items.get(position));
            }
            itemView.setOnClickListener(liveClipListener);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getSingleLiveClipWithTitleView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Re-applies the click listener on every bind but refreshes the list only when the adapter
     * holds a different object than item (a reference comparison), so rebinding the same item
     * skips notifyDataSetChanged and the relayout.
     */
    private void bindLiveMultiListView(BaseItem item, View view){

        try {
            ViewGroup parent = (ViewGroup)view;
            RecyclerView recyclerView = (RecyclerView)parent.getChildAt(0);

            if (item.viewType == ViewType.LIVE_MULTI_LIST && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof HotLiveAdapter) {
                HotLiveAdapter adapter = ((HotLiveAdapter) recyclerView.getAdapter());
                adapter.setClickListener(liveClipListener);
                if (adapter.getData() == null || adapter.getData() != item) {
                    adapter.setData((ListData) item);
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
            }

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getMusicTagRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Binds the row's channels starting from offset position. Every caller in bindView passes a
     * non-fan grid type, so each call also sets fanChannelListener to null, which fan channel rows
     * bound later then receive.
     */
    private void bindChannelGridSingleRowView(VerticalGridData item, View view, int position){

        ChannelGridSingleRowView itemView = null;

        try {
            itemView = (ChannelGridSingleRowView)view;
            itemView.bindChannels(position, channelListener, item.items.toArray(new ChannelInfo[0]));
            if (item.viewType != ViewType.FAN_CHANNEL_GRID) {
                fanChannelListener = null;
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getChannelGridSingleRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Binds only when position lies inside the item list, and passes both the channel listener and
     * the fan channel listener to the row.
     */
    private void bindFanChannelGridView(VerticalGridData item, View view, int position){

        FanChannelGridRowView itemView = null;

        try {
            itemView = (FanChannelGridRowView)view;
            if (position < item.items.size()) {
                itemView.setChannels(position, channelListener, fanChannelListener, item.items.toArray(new ChannelInfo[0]));
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getChannelGridSingleRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Theme playlist rows use the promotion page listener rather than the clip listener, bind
     * ClipSummary entries, and skip positions not below item.columns.
     */
    private void bindThemePlaylistGridView(ClipData item, View view, int position){

        com.linecorp.linetv.main.playlist.ClipGridSingleRowView itemView = null;

        try {
            itemView = (com.linecorp.linetv.main.playlist.ClipGridSingleRowView)view;
            if (position < item.columns) {
                itemView.bindClips(item.sectionType, position, pageClickListener, item.items.toArray(new ClipSummary[0]));
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getClipGridSingleRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Position is passed through as the row's index while the clip shown is the first element of
     * the item list; unlike the single clip list, no column check is made.
     */
    private void bindSingleRankingClipItemView(GridData item, View view, int position){

        RankingClipListItemViewModel itemView = null;

        try {
            itemView = (RankingClipListItemViewModel)view.getTag(R.id.tag_viewmodel);
            itemView.bindData(item.sectionType, position);
            itemView.bind(item.items.get(0));
            itemView.setOnClickListener(clickListener);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getSingleRankingClipListItemView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Same shape as the ranking item binder: position goes to the view model and the first clip of
     * the item is shown.
     */
    private void bindRecommendClipItemView(GridData item, View view, int position){

        ClipGridRankingItemViewModel itemView = null;

        try {
            itemView = (ClipGridRankingItemViewModel)view.getTag(R.id.tag_viewmodel);
            itemView.bindData(item.sectionType, position);
            itemView.bind(item.items.get(0));
            itemView.setOnClickListener(clickListener);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getSingleRankingClipListItemView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Skips binding when position is not below item.columns; otherwise the whole list goes to the
     * view with the offset.
     */
    private void bindRankingClipGridView(GridData item, View view, int position){

        RankingClipGridSingleRowView itemView = null;

        try {
            itemView = (RankingClipGridSingleRowView)view;
            if (position < item.columns) {
                itemView.bindClips(item.sectionType, position, clickListener, item.items.toArray(new ClipInfo[0]));
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getRankingClipGridSingleRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Rows of this type are sliced by bannerItemCount in buildDisplayList; the slice and its
     * offset go to the view without a column check.
     */
    private void bindRankingClipGridRowView(GridData item, View view, int position){

        RankingClipListGridRowView itemView = null;

        try {
            itemView = (RankingClipListGridRowView)view;
            itemView.bindClips(item.sectionType, position, clickListener, item.items.toArray(new ClipInfo[0]));

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getRankingClipGridSingleRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Both music scroller types refresh the same way: new data only when the adapter's data is a
     * different object from item. The cast to ListData means these items must be ListData for the
     * swap to succeed; otherwise the exception is logged and the adapter keeps its old data.
     */
    private void bindMusicScrollView(BaseItem item, View view){

        try {

            RecyclerView recyclerView = (RecyclerView)view;

            if ((item.viewType == ViewType.MUSIC_CLIP_SCROLL || item.viewType == ViewType.MUSIC_PLAYLIST_SCROLL)
                    && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof BaseHomeAdapter) {

                boolean hasMore = ((BaseData) item).hasMore;
                int totalItemCount = ((BaseData) item).items.size();

                BaseHomeAdapter adapter = ((BaseHomeAdapter) recyclerView.getAdapter());
                if (adapter.getData() == null || adapter.getData() != item) {
                    adapter.setData((ListData) item);
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getMusicTagRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Replaces the data and notifies on every bind with no identity check, unlike the other
     * scroller binders.
     */
    private void bindLiveTagRowView(BaseItem item, View view){

        try {
            RecyclerView recyclerView = (RecyclerView)view;
            HotLiveAdapter adapter = ((HotLiveAdapter)recyclerView.getAdapter());
            adapter.setData((ListData)item);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getMusicTagRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Variants A and B swap ScheduleGridAdapter data when the item object changes. Variant C keeps
     * two inner lists, one for items that display points and one for items that don't, picks one
     * by getDisplayPoint, builds its adapter and spacing the first time that list is bound, and
     * refreshes only when the item's timestamp differs from the one stored in the ViewHolder.
     */
    private void bindRecommendChannelView(final RecommendChannelViewData channelData, View view){

        try {
            if (channelData.viewType != ViewType.RECOMMEND_CHANNEL_SCROLL_C) {
                RecyclerView recyclerView = (RecyclerView) view;

                ScheduleGridAdapter adapter = (ScheduleGridAdapter) recyclerView.getAdapter();
                if (adapter.getData() == null || adapter.getData() != channelData) {
                    adapter.setData(channelData, channelListener);
                    adapter.notifyDataSetChanged();
                }
            }
            else {
                RecommendChannelViewData.ViewHolder vh = (RecommendChannelViewData.ViewHolder) view.getTag();
                RecyclerView rcv;
                if (channelData.getDisplayPoint()) {
                    rcv = vh.getRecyclerPoint();
                } else {
                    rcv = vh.getRecyclerNoPoint();
                }

                EndRecommendChannelAdapter adapter = (EndRecommendChannelAdapter) rcv.getAdapter();
                if (adapter == null) {
                    // Clicks report the row's view type, the tapped model and its index to
                    // channelListener.
                    adapter = new EndRecommendChannelAdapter(new Function2<Integer, RecommendChannelModel, Unit>() {
                        @Override
                        public Unit invoke(Integer index, RecommendChannelModel model) {
                            channelListener.onTypedItemAction(channelData.viewType, model, index.intValue());
                            return Unit.INSTANCE;
                        }
                    });
                    // The layout manager and the 9dp decoration are set only inside this
                    // null-adapter branch, so each inner list gets them once however often it is
                    // rebound.
                    rcv.setFocusable(false);
                    rcv.setAdapter(adapter);
                    rcv.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    rcv.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);

                            int position = parent.getChildAdapterPosition(view);
                            if (position != 0) {
                                outRect.left = DimensionUtils.dpToPx(9.0F);
                            }
                        }
                    });
                }
                //adapter 데이터가 수정되었을때 타임스태프가 변경되어 셋데이터호출.
                if (channelData.getTimestamp() != vh.getTimestamp()) {
                    adapter.setViewData(channelData);
                    vh.setTimestamp(channelData.getTimestamp());
                    adapter.notifyDataSetChanged();
                    // Only the chosen inner list stays visible; the other is hidden so a view
                    // rebound from a different variant does not show both.
                    if (channelData.getDisplayPoint()) {
                        vh.getRecyclerPoint().setVisibility(View.VISIBLE);
                        vh.getRecyclerNoPoint().setVisibility(View.GONE);
                    } else {
                        vh.getRecyclerPoint().setVisibility(View.GONE);
                        vh.getRecyclerNoPoint().setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getMusicTagRowView(" + channelData + " , " + view + ") : Exception!", e);
        }

    }

    /**
     * Same identity check as the other scrollers; channelListener is passed together with the data
     * so channel taps in the scroller reach it.
     */
    private void bindHotChannelScrollView(VerticalGridData item, View view){

        try {
            RecyclerView recyclerView = (RecyclerView)view;
            if (((GridChannelAdapter) recyclerView.getAdapter()).getData() == null || ((GridChannelAdapter) recyclerView.getAdapter()).getData() != item) {
                ((GridChannelAdapter) recyclerView.getAdapter()).setData(item, channelListener);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.error(TAG, "getMusicTagRowView(" + item + " , " + view + ") : Exception!", e);
        }

    }

    //그룹 타이틀의 뷰 타입에 따라 더보기 버튼 등 헤더 처리를 분기한다.
    private void bindGroupTitleView(final LayoutSnapshot snapshot, View view){

        // Action views are hidden first because the header view may be rebound to another group;
        // each branch then turns on only what its group needs.
        ExpandableGroupView expandableGroupView = ((ExpandableGroupView)view);
        expandableGroupView.hideActionViews();
        //ViewType 의 ordinal 값으로 분기한다.
        switch (snapshot.sourceViewType.ordinal()){
            // These case labels are ViewType ordinals, so adding or reordering enum constants
            // changes which groups reach each branch.
            case 15:
            case 16:
                // The live schedule button appears when the list hides its title or the source is
                // LIVE_SINGLE_CLIP; its click reaches headerClickListener only if one was set.
                if (((ListData) snapshot.data).hideTitle || snapshot.sourceViewType == ViewType.LIVE_SINGLE_CLIP) {
                    expandableGroupView.getContext();
                    expandableGroupView.showLiveSchedule(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (headerClickListener != null) {
                                headerClickListener.onHeaderClick();
                            }
                        }
                    });
                } else {
                    expandableGroupView.hideActionViews();
                }
                expandableGroupView.setTitle(snapshot.title);
                break;
            // These groups show a title with a subtitle and no action views.
            case 24:
            case 25:
            case 39:
                expandableGroupView.setTitleWithSub(snapshot.title, snapshot.subtitle);
                break;
            case 35:
            case 36:
            case 37:
                expandableGroupView.setTitleWithSub(snapshot.title, snapshot.subtitle);
                break;
            // These groups show a title only.
            case 9:
            case 11:
            case 12:
            case 31:
                expandableGroupView.setTitle(snapshot.title);
                break;
            case 32:
                // The ItemGroupData cast sits inside the try, so other data classes are only
                // logged and the title is still set; the more view appears only when the group has
                // at least one item.
                if (expandableGroupView != null) {
                    try {
                        final ItemGroupData groupData = (ItemGroupData) snapshot.data;
                        if (groupData.items != null && groupData.items.size() > 0) {
                            expandableGroupView.showMoreView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (itemSelectListener != null) {
                                        itemSelectListener.onItemSelected(groupData);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    }
                }
                expandableGroupView.setTitle(snapshot.title);
                break;
            case 2:
            case 26:
            case 28:
            case 30:
                // The more button appears only for continue watching, the hot channel scroller, or
                // a channel grid on the SPOTLIGHT page layout; its click reports the source view
                // type to typeClickListener.
                if (snapshot.sourceViewType == ViewType.CONTINUE_WATCHING_GRID
                        || snapshot.sourceViewType == ViewType.HOT_CHANNEL_SCROLL
                        || (snapshot.layoutType == com.linecorp.linetv.page.SectionType.SPOTLIGHT && snapshot.sourceViewType == ViewType.CHANNEL_GRID)) {
                    expandableGroupView.showMoreView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (typeClickListener != null) {
                                typeClickListener.onTypeClick(snapshot.sourceViewType);
                            }
                        }
                    });
                }
                expandableGroupView.setTitle(snapshot.title);
                break;
            // Other source types get neither a title nor actions here and keep the hidden state
            // set at the start.
            default:
                break;

        }

    }

    /**
     * Sets the fixed popular-category title, then returns early unless the source view type
     * ordinal is one of the listed values; for those it enables tabs from the data, restores the
     * selection and installs the tab listener.
     */
    private void bindCategoryTabView(final LayoutWrapper layout, View view){

        ClipGridGroupTabView categoryTabView = (ClipGridGroupTabView)view;
        categoryTabView.setTitle(R.string.Category_Popular);

        //ViewType 의 ordinal 값으로 탭 표시 대상인지 판단한다.
        switch (layout.sourceViewType.ordinal()) {
            // These case labels are ViewType ordinals and follow the enum's declaration order.
            case 2:
            case 20:
            case 21:
            case 23:
                break;
            default:
                return;
        }

        // Children are indexed by ClipListType ordinal; the size check keeps a short list from
        // throwing, and a tab is enabled only when its child holds at least one item.
        if (layout.extra.children.size() > ClipListType.RANK.ordinal()) {
            GridData gridData = (GridData) layout.extra.children.get(ClipListType.RANK.ordinal());
            boolean enable = gridData != null && gridData.items != null && gridData.items.size() > 0;
            categoryTabView.enableTab(ClipListType.RANK, enable);
        }
        if (layout.extra.children.size() > ClipListType.CHANNELS.ordinal()) {
            VerticalGridData gridData = (VerticalGridData) layout.extra.children.get(ClipListType.CHANNELS.ordinal());
            boolean enable = gridData == null || gridData.items == null || gridData.items.size() <= 0 ? false : true;
            categoryTabView.enableTab(ClipListType.CHANNELS, enable);
        }
        // Restores the index kept in layout.extra so a rebound view shows the tab chosen last.
        categoryTabView.setCurrentSelectedIndex(layout.extra.index);
        categoryTabView.setOnGridTabClickListener(new ClipGridGroupTabView.OnTabClickListener() {
            @Override
            public void onTabSelected(int tabIndex) {
                //현재 선택된 탭 상태 값을 저장한다.
                if (layout.extra.index != tabIndex) {
                    layout.extra.index = tabIndex;
                } else {
                    return;
                }
                // tabIndex maps to ClipListType by ordinal, so the tab order on screen must match
                // the enum order.
                ClipListType tabType = ClipListType.values()[tabIndex];

                if (tabType == null) {
                    return;
                }

                // The category listener hears of the change before the request for the new tab's
                // data starts.
                if (categoryTabListener != null) {
                    categoryTabListener.onAction(tabType);
                }

                switch (tabType) {
                    case RANK:
                        // Only RANK and CHANNELS start a load, each for the channel named by
                        // layout.label; other tabs change only the stored index.
                        NetworkManager.api.channel(layout.label).clipApi().new RankRequest().load();
                        break;
                    case CHANNELS:
                        NetworkManager.api.channel(layout.label).clipApi().new ChannelsRequest().load();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    //단일 클립 리스트 그룹의 탭 뷰
    private void bindSingleClipTabView(final LayoutWrapper layout, View itemView){


        // Only SINGLE_CLIP_LIST_GROUP sources get a title, selection and listener; other sources
        // leave the tab view as it was.
        ClipListGroupTabView singleClipTabView = (ClipListGroupTabView)itemView;

        switch (layout.sourceViewType) {
            case SINGLE_CLIP_LIST_GROUP:
                singleClipTabView.setTitle(layout.extra.title);
                singleClipTabView.setCurrentSelectedIndex(layout.extra.index);
                singleClipTabView.setOnSingleListTabClickListener(new ClipListGroupTabView.OnSingleListTabClickListener() {
                    @Override
                    public void onTabSelected(int tabIndex) {
                        // Reselecting the current tab does nothing; a new index is stored and
                        // reported to singleTabListener before any request starts.
                        if (layout.extra.index != tabIndex) {
                            layout.extra.index = tabIndex;
                            if (singleTabListener != null) {
                                singleTabListener.onClipSelected(layout.extra, tabIndex);
                            }
                        } else {
                            return;
                        }
                        // The tab index is read as a sort order; RECENT and RANK start their
                        // playlist list requests, and any other or null value starts none.
                        PlaylistSortOrder orderType = PlaylistSortOrder.fromOrdinal(tabIndex);
                        if (orderType == null) {
                            return;
                        } else {
                            switch (orderType) {
                                case RECENT:
                                    NetworkManager.api.playlist().requestList().new RecentRequest().load();
                                    break;
                                case RANK:
                                    NetworkManager.api.playlist().requestList().new PlaylistRankRequest().load();
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                });
                break;
            default:
                break;
        }

    }

    //섹션의 데이터를 화면에 표시할 행 단위 아이템 목록으로 변환한다.
    public List<Pair<BaseItem, Integer>> buildDisplayList(Section section) {
        // Each pair holds a row item and the Integer that bindView receives as position: a row's
        // starting offset in its source list, a single item's index, or 0 for headers and
        // whole-list rows. Item types without a case add no rows.
        List<Pair<BaseItem, Integer>> simplifiedList = new ArrayList<>();
        // One loop counter is shared by every case; each loop sets it to 0 before use.
        int i;
        for (BaseItem viewType : section.items) {
            switch (viewType.viewType) {

                case IMAGE_FLOW: {
                    if (viewType instanceof ChannelData) {
                        ChannelData channelData = ((ChannelData) viewType);
                        // ChannelData is sliced across its full length and the slice is retagged
                        // IMAGE_FLOW_LIVE, so createView builds the live flow and
                        // bindImageFlowView takes its ChannelData branch; other image flow data is
                        // added as it is.
                        ChannelData liveBannerData = (ChannelData)channelData.sliceItems(0, channelData.items.size());
                        liveBannerData.viewType = ViewType.IMAGE_FLOW_LIVE;
                        simplifiedList.add(new Pair<>(liveBannerData, 0));
                        break;
                    } else {
                        simplifiedList.add(new Pair<>(viewType, 0));
                        break;
                    }
                }

                case DISPLAY_AD_LADM_ROW:
                case DISPLAY_AD_LADM_BANNER:
                case DISPLAY_AD_LADM_BIGBANNER:
                case DISPLAY_AD_BANNER:
                case ADVERTISEMENT_BANNER: //광고 배너 뷰타입
                // Ads and the live banner are single rows with no header.
                case LIVE_BANNER: {
                    simplifiedList.add(new Pair<>(viewType, 0));
                    break;
                }

                case THEME_CLIP_GRID:
                case GRID:
                case CONTINUE_WATCHING_GRID: { //그리드 뷰타입
                    GridData data = (GridData) viewType;
                    if (data.items != null) {
                        int DATA_SPAN_COUNT = getRowSpanCount();
                        // A header is followed by ceil(size / rowSpanCount) rows. Example: 5 items
                        // with span 2 give rows at offsets 0, 2 and 4, the last holding one item;
                        // an empty list gives the header alone.
                        int rowCount = (int) Math.ceil((double) data.items.size() / DATA_SPAN_COUNT);
                        simplifiedList.add(new Pair<>(new LayoutSnapshot<>(data), 0));
                        for (i = 0; i < rowCount; i++) {
                            int offset = i * DATA_SPAN_COUNT;
                            simplifiedList.add(new Pair<>(data.sliceItems(offset, DATA_SPAN_COUNT), offset));
                        }
                    }
                    break;
                }

                case THEME_PLAYLIST_GRID: {
                    ClipData clipData = (ClipData) viewType;
                    if (clipData.items != null) {
                        simplifiedList.add(new Pair<>(new LayoutSnapshot<>(clipData), 0));
                        int DATA_SPAN_COUNT = getRowSpanCount();
                        // Same slicing as the clip grids, keyed by rowSpanCount, with the header
                        // added first.
                        int rowCount = (int) Math.ceil((double) clipData.items.size() / DATA_SPAN_COUNT);
                        for (i = 0; i < rowCount; i++) {
                            int offset = i * DATA_SPAN_COUNT;
                            simplifiedList.add(new Pair<>(clipData.sliceItems(offset, DATA_SPAN_COUNT), offset));
                        }
                    }
                    break;
                }

                case GRID_RANKING_CLIP_LIST: { //데이터 랭킹 그리드 뷰타입
                    GridData data = (GridData) viewType;
                    if (data.items != null && data.items.size() > 0) {
                        simplifiedList.add(new Pair<>(new LayoutSnapshot<>(data), 0));
                        int DATA_SPAN_COUNT = getRankingSpanCount();
                        // Only the first maxItemCount items are covered: 150 items, a cap of 100
                        // and span 2 give 50 rows at offsets 0 to 98.
                        int rowCount = (int) Math.ceil((double) Math.min(data.items.size(), getMaxItemCount()) / DATA_SPAN_COUNT);
                        for (i = 0; i < rowCount; i++) {
                            int offset = i * DATA_SPAN_COUNT;
                            simplifiedList.add(new Pair<>(data.sliceItems(offset, DATA_SPAN_COUNT), offset));
                        }
                    }
                    break;
                }

                case SINGLE_RANKING_CLIP_LIST: { //그리드 타입 표시를 위해 1줄 이상 로직
                    GridData data = (GridData) viewType;
                    if (data.items != null && data.items.size() > 0) {
                        simplifiedList.add(new Pair<>(new LayoutSnapshot<>(data), 0));
                        // With a span above 1 the list becomes ranking grid rows, each slice
                        // retagged GRID_RANKING_CLIP_LIST so bindView routes it to the grid
                        // binder; 5 items with span 2 give rows at offsets 0, 2 and 4.
                        if (rankingSpanCount > 1) {//그리드 형태의 일렬 배열형 데이터셋 출력요구 작업
                            int DATA_SPAN_COUNT = getRankingSpanCount();
                            int rowCount = (int) Math.ceil((double) data.items.size() / DATA_SPAN_COUNT);
                            for (i = 0; i < rowCount; i++) {

                                int offset = i * DATA_SPAN_COUNT;
                                GridData slicedGridData = (GridData)data.sliceItems(offset, DATA_SPAN_COUNT);
                                slicedGridData.viewType = ViewType.GRID_RANKING_CLIP_LIST;
                                simplifiedList.add(new Pair<>(slicedGridData, offset));
                            }
                        } else {//단일 컬럼 데이터셋 처리
                            // With a span of 1 each item becomes its own row, paired with its
                            // index in the list.
                            for (i = 0; i < data.items.size(); i++) {
                                simplifiedList.add(new Pair<>(data.pickItem(i), i));
                            }
                        }
                    }
                    break;

                }

                case SINGLE_VIDEO: { //단일 비디오 타입
                    // A header followed by the whole item as one row.
                    simplifiedList.add(new Pair<>(new LayoutSnapshot<>((BaseData)viewType), 0));
                    simplifiedList.add(new Pair<>(viewType, 0));
                    break;
                }

                case SINGLE_CLIP_LIST_GROUP: {
                    //선택된 탭의 클립 리스트를 행 단위로 나눈다.
                    ContainerData containerData = (ContainerData) viewType;
                    if (containerData.children.size() > 0) {
                        // Only the child chosen by containerData.index is expanded; the header is
                        // a LayoutWrapper of type HOME_TAB_LIVE that carries the container, so the
                        // tab view can store a new selection in it.
                        GridData data = (GridData) containerData.children.get(containerData.index);
                        if (data.items != null) {
                            simplifiedList.add(new Pair<>(new LayoutWrapper(ViewType.HOME_TAB_LIVE, data, containerData, section.title), 0));

                            // With clipColumnCount 3 and 7 clips, rows start at offsets 0, 3 and 6
                            // and are retagged GRID_CLIP_LIST_GROUP; with 1, each clip becomes its
                            // own row through pickItem and is paired with its index.
                            int DATA_SPAN_COUNT = clipColumnCount;
                            if (DATA_SPAN_COUNT > 1) {//그리드 형태의 일렬 배열형 데이터셋 출력요구 작업
                                int rowCount = (int) Math.ceil((double) data.items.size() / DATA_SPAN_COUNT);
                                for (i = 0; i < rowCount; i++) {
                                    int offset = i * DATA_SPAN_COUNT;
                                    GridData slicedGridData = (GridData)data.sliceItems(offset, DATA_SPAN_COUNT);
                                    slicedGridData.viewType = ViewType.GRID_CLIP_LIST_GROUP;
                                    simplifiedList.add(new Pair<>(slicedGridData, offset));
                                }
                            } else {//단일 컬럼 데이터셋 처리
                                int size = data.items.size();
                                for (i = 0; i < size; i++) {
                                    simplifiedList.add(new Pair<>(data.pickItem(i), i));
                                }
                            }
                        }
                    }
                    break;
                }

                case RECOMMNED_CLIP_LIST: { //데이터 추천 리스트 뷰타입
                    GridData data = (GridData) viewType;
                    if (data.items != null && data.items.size() > 0) {
                        simplifiedList.add(new Pair<>(new LayoutSnapshot<>(data), 0));
                        // The list is cut only when the section is not loading and holds more
                        // items than getClipListLimit. Example with a limit of 6: 10 items, not
                        // loading, keeps 6 and appends a ShowMoreData row; while loading, all 10
                        // are kept and no show-more row is added.
                        boolean hasMore = section.loading == false && data.items.size() > getClipListLimit() ? true : false;
                        int DATA_RANK_SPAN_COUNT = hasMore ? getClipListLimit() : data.items.size();
                        int i2 = 0;
                        // rowCount is an integer division: 6 kept items with bannerItemCount 2
                        // give 3 grid rows at offsets 0, 2 and 4; with 1, each item is its own row
                        // paired with its index.
                        int rowCount = DATA_RANK_SPAN_COUNT / bannerItemCount;
                        for (; i2 < rowCount; i2 ++) {
                            if (bannerItemCount == 1) { //1열 형태.
                                simplifiedList.add(new Pair<>(data.pickItem(i2), i2));
                            } else {//그리드 처리타입임으로
                                int offset = i2 * bannerItemCount;
                                GridData slicedGridData = (GridData)data.sliceItems(offset, bannerItemCount);
                                slicedGridData.viewType = ViewType.GRID_RECOMMNED_CLIP_LIST;
                                simplifiedList.add(new Pair<>(slicedGridData, offset));
                            }
                        }
                        if (hasMore) {
                            ShowMoreData viewData = new ShowMoreData(data);
                            simplifiedList.add(new Pair<>(viewData, 0));
                        }
                    }
                    break;
                }

                case CHANNEL_GRID: {
                    VerticalGridData data = (VerticalGridData) viewType;
                    if (data.items != null) {
                        // Hot channels skip row slicing: a full-length slice retagged
                        // HOT_CHANNEL_SCROLL supplies both the header and one scroller row, and
                        // the break leaves the switch without adding grid rows.
                        if (data.sectionType == SectionType.HOT_CHANNELS) {
                            VerticalGridData slicedData = (VerticalGridData) data.sliceItems(0, data.items.size());
                            slicedData.viewType = ViewType.HOT_CHANNEL_SCROLL;
                            simplifiedList.add(new Pair<>(new LayoutSnapshot<>(slicedData), 0));
                            simplifiedList.add(new Pair<>(slicedData, 0));
                            break;
                        }
                        simplifiedList.add(new Pair<>(new LayoutSnapshot<>(data), 0));
                        // Other channel grids get ceil(size / tabletSpanCount) rows; 7 channels
                        // with span 3 give rows at offsets 0, 3 and 6.
                        int DATA_SPAN_COUNT = getTabletSpanCount();
                        int rowDataCount = data.items.size();
                        int rowCount = (int) Math.ceil((double) rowDataCount / DATA_SPAN_COUNT);
                        for (i = 0; i < rowCount; i++) {
                            int offset = i * DATA_SPAN_COUNT;
                            simplifiedList.add(new Pair<>(data.sliceItems(offset, DATA_SPAN_COUNT), offset));
                        }
                    }
                    break;
                }
                case RECOMMEND_CHANNEL_SCROLL_A:
                case RECOMMEND_CHANNEL_SCROLL_B:
                case RECOMMEND_CHANNEL_SCROLL_C: {

                    RecommendChannelViewData data = ((RecommendChannelViewData) viewType);
                    simplifiedList.add(new Pair<>(new LayoutSnapshot<>(data), 0));
                    simplifiedList.add(new Pair<>(viewType, 0));
                    break;
                }
                case HOT_CHANNEL_GRID:
                {
                    VerticalGridData data = (VerticalGridData) viewType;
                    if (data.items != null) {
                        // Unlike CHANNEL_GRID, no header is added here, only the rows sliced by
                        // tabletSpanCount.
                        int DATA_SPAN_COUNT = getTabletSpanCount();
                        int rowDataCount = data.items.size();
                        int rowCount = (int) Math.ceil((double) rowDataCount / DATA_SPAN_COUNT);
                        for (i = 0; i < rowCount; i++) {
                            int offset = i * DATA_SPAN_COUNT;
                            simplifiedList.add(new Pair<>(data.sliceItems(offset, DATA_SPAN_COUNT), offset));
                        }
                    }
                    break;
                }

                case LIVE_SINGLE_CLIP: {
                    ListData listData = (ListData)viewType;
                    // A header and the whole list as one scroller row; a null list adds nothing.
                    if (listData.items != null) {
                        simplifiedList.add(new Pair<>(new LayoutSnapshot<>(listData), 0));
                        simplifiedList.add(new Pair<>(listData, 0));
                    }
                    break;
                }

                case MUSIC_CLIP_SCROLL:
                case MUSIC_PLAYLIST_SCROLL: {
                    // Music scrollers get a header and one row holding the whole item, which
                    // bindMusicScrollView hands to the adapter.
                    simplifiedList.add(new Pair<>(new LayoutSnapshot<>((BaseData)viewType), 0));
                    simplifiedList.add(new Pair<>(viewType, 0));
                    break;
                }

                case LIVE_CLIP: {
                    ListData data = (ListData) viewType;
                    if (data.items != null) {
                        simplifiedList.add(new Pair<>(new LayoutSnapshot<>(data), 0));
                        // Phones use a span of 2 and tablets 4, the same column counts
                        // LIVE_MULTI_COLUMN views are built with.
                        boolean device = ScreenUtils.getTablet() == false ? false : true;
                        final int LIVE_SPAN_COUNT = !device ? 2 : 4;
                        int rowDataCount = data.items.size();
                        //1줄 모드의 라이브 노출인지 결정
                        ListData copy = ((ListData) data.copy());
                        // Example on a phone: 1 live item gives LIVE_SINGLE_COLUMN, 2 give
                        // LIVE_MULTI_COLUMN, 3 or more give the horizontal LIVE_MULTI_LIST. The
                        // row is the result of data.copy() with the new type, while the header is
                        // built from data.
                        if (rowDataCount == 1) {
                            copy.viewType = ViewType.LIVE_SINGLE_COLUMN;
                        } else if (rowDataCount <= LIVE_SPAN_COUNT) {
                            copy.viewType = ViewType.LIVE_MULTI_COLUMN;
                        } else {
                            copy.viewType = ViewType.LIVE_MULTI_LIST;
                        }
                        simplifiedList.add(new Pair<>(copy, 0));
                    }
                    break;
                }

                case GRID_GROUP: {
                    ContainerData containerData = (ContainerData) viewType;
                    int tabIndex = containerData.index;
                    int tabSize = containerData.children.size();
                    // An index of -1, or one past the children list, adds nothing for this
                    // container.
                    if (tabIndex != -1 && tabSize > containerData.index) {

                        // The CHANNELS tab becomes channel grid rows sliced by tabletSpanCount,
                        // and every other tab becomes clip grid rows sliced by rowSpanCount. Both
                        // cap the items at data.columns: 20 items, columns 12 and span 3 give 4
                        // rows at offsets 0, 3, 6 and 9.
                        if (containerData.index == ClipListType.CHANNELS.ordinal()) {
                            VerticalGridData data = (VerticalGridData) containerData.children.get(containerData.index);
                            if (data.items != null) {
                                LayoutWrapper wrapper = new LayoutWrapper(ViewType.HOME_TAB_CATEGORY, data, containerData, section.title);
                                simplifiedList.add(new Pair<>(wrapper, 0));
                                int DATA_SPAN_COUNT = getTabletSpanCount();
                                int rowDataCount = Math.min(data.items.size(), data.columns);
                                int rowCount = (int) Math.ceil((double) rowDataCount / DATA_SPAN_COUNT);
                                for (i = 0; i < rowCount; i++) {
                                    int offset = i * DATA_SPAN_COUNT;
                                    BaseData slicedData = data.sliceItems(offset, DATA_SPAN_COUNT);
                                    slicedData.viewType = ViewType.CHANNEL_GRID_GROUP;
                                    simplifiedList.add(new Pair<>(slicedData, offset));
                                }
                            }
                        } else {
                            GridData data = (GridData) containerData.children.get(containerData.index);

                            if (data.items != null) {
                                LayoutWrapper wrapper = new LayoutWrapper(ViewType.HOME_TAB_CATEGORY, data, containerData, section.title);
                                simplifiedList.add(new Pair<>(wrapper, 0));
                                int DATA_SPAN_COUNT = getRowSpanCount();
                                int rowDataCount = Math.min(data.items.size(), data.columns);
                                int rowCount = (int) Math.ceil((double) rowDataCount / DATA_SPAN_COUNT);
                                for (i = 0; i < rowCount; i++) {
                                    int offset = i * DATA_SPAN_COUNT;
                                    BaseData slicedData = data.sliceItems(offset, DATA_SPAN_COUNT);
                                    slicedData.viewType = ViewType.CLIP_GRID_GROUP;
                                    simplifiedList.add(new Pair<>(slicedData, offset));
                                }
                            }
                        }
                    }
                    break;
                }

                case TAG_GRID_GROUP: {
                    ContainerData containerData = (ContainerData) viewType;
                    // Only the first child is used, with a plain LayoutSnapshot header instead of
                    // a tab wrapper; rows are capped by columns, sliced by tabletSpanCount and
                    // retagged CHANNEL_GRID_GROUP.
                    VerticalGridData data = (VerticalGridData) containerData.children.get(0);
                    if (data.items != null) {
                        simplifiedList.add(new Pair<>(new LayoutSnapshot<>(data), 0));
                        int DATA_SPAN_COUNT = getTabletSpanCount();
                        int rowDataCount = Math.min(data.items.size(), data.columns);
                        int rowCount = (int) Math.ceil((double) rowDataCount / DATA_SPAN_COUNT);
                        for (i = 0; i < rowCount; i++) {
                            int offset = i * DATA_SPAN_COUNT;
                            BaseData slicedData = data.sliceItems(offset, DATA_SPAN_COUNT);
                            slicedData.viewType = ViewType.CHANNEL_GRID_GROUP;
                            simplifiedList.add(new Pair<>(slicedData, offset));
                        }
                    }
                    break;
            }

                default:
                    break;
            }
        }
        return simplifiedList;

    }

    /**
     * Returns the click log keys for a row, possibly none. On SPOTLIGHT some view type ordinals
     * map straight to one key, a few go on to a key chosen by the GridData section type, and the
     * rest return an empty list; on CATEGORY and TAG, channel grid group rows get one key per
     * channel by its rank in the whole list.
     */
    public List<String> getClickLogKeys(BaseItem viewType, int position, TabType selectedTab) {

        List<String> result = new ArrayList<>();

        if (selectedTab == TabType.SPOTLIGHT) {
            //ViewType 의 ordinal 값으로 분기한다.
            switch (viewType.viewType.ordinal()) {
                // These case labels are ViewType ordinals, so they track the enum's declaration
                // order just like the header switch.
                case 9:
                    result.add("ltvspecial_end");
                    return result;
                case 28:
                    result.add("hotchannel_end");
                    return result;
                case 3:
                    result.add("da_banner");
                    return result;
                case 7:
                    result.add("promo_banner");
                    return result;
                case 25:
                    result.add("theme3_end");
                    return result;
                case 2:
                case 24:
                case 30:
                case 39:
                    break;
                default:
                    return result;
            }
            // Items reaching here are cast to GridData; a section type not listed adds no key.
            switch (((GridData)viewType).sectionType) {
                case EDITORS:
                    result.add("editor_end"); break;
                case THEME_CLIP_TOP:
                    result.add("theme1_end"); break;
                case THEME_CLIP_BOTTOM:
                    result.add("theme2_end"); break;
                case CONTINUE_WATCH:
                    result.add("continue_end"); break;
                case RECOMMEND_CLIP:
                    result.add("recommend_end"); break;
                case HOTCLIP:
                    result.add("hotclip_end"); break;
                default: break;
            }
        } else if (selectedTab == TabType.CATEGORY) {
            if (viewType.viewType == ViewType.CHANNEL_GRID_GROUP) {
                VerticalGridData data = ((VerticalGridData)viewType);
                // index is the channel's zero-based rank in the whole list, row offset plus slot.
                // Example: a row at offset 8 with 3 channels gives indices 8, 9 and 10; 8 adds
                // nothing, while 9 and 10 add channel_10. Every index from 49 up adds
                // channel_50below.
                for (int i = 0; i < data.items.size(); i++) {
                    int index = position + i;
                    if (index >= 49) {
                        result.add("channel_50below");
                    } else if (index >= 39) {
                        result.add("channel_40");
                    } else if (index >= 29) {
                        result.add("channel_30");
                    } else if (index >= 19) {
                        result.add("channel_20");
                    } else if (index >= 9) {
                        result.add("channel_10");
                    }
                }
            }
        } else if (selectedTab == TabType.TAG && viewType.viewType == ViewType.CHANNEL_GRID_GROUP) {
            // Same banding as the CATEGORY branch, applied to channel grid group rows on the TAG
            // tab.
            VerticalGridData data = ((VerticalGridData)viewType);
            for (int i = 0; i < data.items.size(); i++) {
                int index = position + i;
                if (index >= 49) {
                    result.add("channel_50below");
                } else if (index >= 39) {
                    result.add("channel_40");
                } else if (index >= 29) {
                    result.add("channel_30");
                } else if (index >= 19) {
                    result.add("channel_20");
                } else if (index >= 9) {
                    result.add("channel_10");
                }
            }
        }
        return result;

    }

    /**
     * Collects settings through chained setters and copies them into a new factory in build. Its
     * clipListLimit defaults to 1 and ends up as the factory's clipColumnCount.
     */
    public static class MainViewFactoryBuilder {
        private Context context;
        private ClipClickListener clickListener = null;
        private StationActionListener musicListener = null;
        private LoadMoreListener musicItemListener = null;
        private MoreViewClickListener loadMoreListener = null;
        private ViewWorkingListener viewWorkingListener = null;
        private ContentClickListener advertiseClickListener = null;
        private LiveClipClickListener liveClipListener = null;
        private LiveBannerClickListener liveBannerViewClickListener = null;

        private HeaderClickListener headerClickListener;//라이브 이동을 위한 뱃지뷰 리스너
        private TypeClickListener typeClickListener;//헤더 뷰에서 더보기를 담당하는 리스너
        private ItemSelectListener itemSelectListener;
        private View.OnClickListener showMoreClickListener;//더보기 버튼 인터페이스 항목

        private MainAdapter.ClipSelectionListener categoryTabListener;//카테고리 뷰 리스너
        private MainAdapter.ClipChoiceListener singleTabListener;//싱글리스트 뷰 리스너

        private int rowSpanCount = 2;
        private int tabletSpanCount = 3;
        private int maxItemCount = 100;
        private int rankingSpanCount = 2;
        private int bannerItemCount = 1;
        /**
         * Passed to the factory's clipColumnCount by build; the default 1 gives one clip per row
         * in clip list groups.
         */
        private int clipListLimit = 1;

        private ItemActionListener channelListener = null;
        private ItemViewListener fanChannelListener = null;
        private PromotionClickListener pageClickListener = null;


        /**
         * Needed before build, because the factory's createView builds most views with this
         * context.
         */
        public MainViewFactoryBuilder setContext(Context context){
            this.context = context;
            return this;
        }

        //행 하나에 몇 개의 콘텐츠 데이터를 보여줘야 하는 지?
        public MainViewFactoryBuilder setRowSpanCount(int rowSpanCount) {
            this.rowSpanCount = rowSpanCount;
            return this;
        }

        //채널 그리드 행 하나에 몇 개의 콘텐츠 데이터를 보여줘야 하는 지?
        public MainViewFactoryBuilder setTabletSpanCount(int tabletSpanCount) {
            this.tabletSpanCount = tabletSpanCount;
            return this;
        }

        //최대 노출 제한건수
        public MainViewFactoryBuilder setMaxItemCount(int maxItemCount) {
            this.maxItemCount = maxItemCount;
            return this;
        }

        //랭킹 행 하나에 노출될 아이템 갯수
        public MainViewFactoryBuilder setRankingSpanCount(int rankingCount) {
            this.rankingSpanCount = rankingCount;
            return this;
        }

        /**
         * Items per recommend clip row; build copies it unchanged, and it must be at least 1
         * because buildDisplayList divides by it.
         */
        public MainViewFactoryBuilder setBannerItemCount(int bannerItemCount) {
            this.bannerItemCount = bannerItemCount;
            return this;
        }


        //클립 리스트 그룹 행 하나의 아이템 갯수
        public MainViewFactoryBuilder setClipListLimit(int clipListLimit) {
            this.clipListLimit = clipListLimit;
            return this;
        }

        public MainViewFactoryBuilder setViewWorkingListener(ViewWorkingListener viewWorkingListener) {
            this.viewWorkingListener = viewWorkingListener;
            return this;
        }

        public MainViewFactoryBuilder setMusicItemListener(LoadMoreListener musicItemListener) {
            this.musicItemListener = musicItemListener;
            return this;
        }

        public MainViewFactoryBuilder setClickListener(ClipClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public MainViewFactoryBuilder setMusicListener(StationActionListener musicListener) {
            this.musicListener = musicListener;
            return this;
        }

        public MainViewFactoryBuilder setAdvertiseClickListener(ContentClickListener advertiseClickListener) {
            this.advertiseClickListener = advertiseClickListener;
            return this;
        }

        public MainViewFactoryBuilder setChannelListener(ItemActionListener channelListener) {
            this.channelListener = channelListener;
            return this;
        }

        public MainViewFactoryBuilder setLiveClipListener(LiveClipClickListener liveClipListener) {
            this.liveClipListener = liveClipListener;
            return this;
        }

        public MainViewFactoryBuilder setLiveBannerViewClickListener(LiveBannerClickListener liveBannerViewClickListener) {
            this.liveBannerViewClickListener = liveBannerViewClickListener;
            return this;
        }

        public MainViewFactoryBuilder setPageClickListener(PromotionClickListener pageClickListener) {
            this.pageClickListener = pageClickListener;
            return this;
        }

        public MainViewFactoryBuilder setTypeClickListener(TypeClickListener listener) {
            this.typeClickListener = listener;
            return this;
        }
        public MainViewFactoryBuilder setCategoryTabListener(MainAdapter.ClipSelectionListener listener) {
            this.categoryTabListener = listener;
            return this;
        }

        public MainViewFactoryBuilder setHeaderClickListener(HeaderClickListener headerClickListener) {
            this.headerClickListener = headerClickListener;
            return this;
        }

        public MainViewFactoryBuilder setItemSelectListener(ItemSelectListener itemSelectListener) {
            this.itemSelectListener = itemSelectListener;
            return this;
        }
        public MainViewFactoryBuilder setSingleTabListener(MainAdapter.ClipChoiceListener listener) {
            this.singleTabListener = listener;
            return this;
        }
        public MainViewFactoryBuilder setShowMoreClickListener(View.OnClickListener listener) {
            this.showMoreClickListener = listener;
            return this;
        }

        /**
         * Creates the factory for the given fragment and copies each setting across; rowSpanCount
         * and tabletSpanCount are raised to at least 1, while maxItemCount, rankingSpanCount and
         * bannerItemCount are copied as given.
         */
        public MainViewFactory build(LazyFragment uiState) {
            MainViewFactory factory = new MainViewFactory(uiState);

            factory.context = context;
            factory.advertiseClickListener = advertiseClickListener;
            factory.liveClipListener = liveClipListener;
            factory.liveBannerViewClickListener = liveBannerViewClickListener;
            factory.clickListener = clickListener;
            factory.musicListener = musicListener;
            factory.musicItemListener = musicItemListener;
            factory.loadMoreListener = loadMoreListener;
            factory.viewWorkingListener = viewWorkingListener;
            // A span of 0 would make buildDisplayList's ceil of size / 0.0 infinite for any
            // non-empty list, which the int cast turns into Integer.MAX_VALUE rows; raising it to
            // 1 keeps row counts finite.
            factory.rowSpanCount = rowSpanCount > 0 ? rowSpanCount : 1;
            factory.tabletSpanCount = Math.max(tabletSpanCount, 1);
            factory.channelListener = channelListener;
            factory.fanChannelListener = fanChannelListener;
            factory.pageClickListener = pageClickListener;
            factory.maxItemCount = maxItemCount;
            factory.rankingSpanCount = rankingSpanCount;
            factory.bannerItemCount = bannerItemCount;
            // The builder's clipListLimit feeds clipColumnCount; the factory's own clipListLimit
            // field is not assigned here.
            factory.clipColumnCount = clipListLimit;
            factory.typeClickListener = typeClickListener;
            factory.headerClickListener = headerClickListener;
            factory.itemSelectListener = itemSelectListener;

            factory.showMoreClickListener = showMoreClickListener;

            factory.categoryTabListener = categoryTabListener;
            factory.singleTabListener = singleTabListener;

            return factory;
        }
    }

    /**
     * Receives the working flag that an image flow view reports; bindImageFlowView hands it to
     * that view.
     */
    public interface ViewWorkingListener{
        void onViewWorkingChanged(boolean working);
    }


    /**
     * Receives the source view type when a group header's more button is tapped.
     */
    public interface TypeClickListener {
        void onTypeClick(ViewType type);
    }

    /**
     * Called when the live schedule button of a group header is tapped.
     */
    public interface HeaderClickListener {

        void onHeaderClick();
    }

    /**
     * Receives the group data when the more button of an ItemGroupData header is tapped.
     */
    public interface ItemSelectListener {
        void onItemSelected(ItemGroupData data);
    }
}
