/*
 * Builds and binds the rows of the clip end screen on top of EndViewFactory, taking over the view
 * types it knows and passing every other type to the base class. addItems expands each main data
 * item into rows: usually a title row, then content rows (pages of columnCount clips, a horizontal
 * playlist scroller or a recommended-channel strip), and sometimes a more row. createView makes
 * the two views this class owns, and bindView routes first by childType and then by source or view
 * type. The listeners stored by the setters are read only when views are bound or events fire, so
 * a listener set later does not reach views already bound, except where a callback reads the field
 * itself.
 */
package com.linecorp.linetv.end.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.cast.CastManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.PlaylistItem;
import com.linecorp.linetv.clip.response.RecommendChannelModel;
import com.linecorp.linetv.end.common.BaseEventListener;
import com.linecorp.linetv.end.ui.ClipListItem.ClipItemListener;
import com.linecorp.linetv.end.ui.ClipListGridSingleRowView;
import com.linecorp.linetv.end.ui.MoreItemView;
import com.linecorp.linetv.end.ui.MoreView;
import com.linecorp.linetv.end.ui.TitleItemView;
import com.linecorp.linetv.end.ui.adapter.EndRecommendChannelAdapter;
import com.linecorp.linetv.end.ui.viewdata.BaseViewData;
import com.linecorp.linetv.end.ui.viewdata.ClipTitleViewData;
import com.linecorp.linetv.end.ui.viewdata.FlagViewData;
import com.linecorp.linetv.end.ui.viewdata.MoreViewData;
import com.linecorp.linetv.end.ui.viewdata.PagingClipListViewData;
import com.linecorp.linetv.end.ui.viewdata.PlaylistHeaderItem;
import com.linecorp.linetv.end.ui.viewdata.ItemListViewData2;
import com.linecorp.linetv.end.ui.viewdata.StickerList;
import com.linecorp.linetv.end.ui.viewdata.TitleViewData;
import com.linecorp.linetv.ad.ViewType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClipEndViewAdapter extends EndViewFactory {
    /**
     * Receives load-more events from the playlists scroller and from playlist-more rows; the
     * scroller's load-more callback reads this field when it fires, not when it was bound.
     */
    private BaseEventListener moreListener;
    /**
     * Set through setCastMoreListener and used both as the more listener for the current
     * playlist's more row and as the item listener for clip grid rows.
     */
    private ClipItemListener clipListener;
    /**
     * Handed to the playlists scroller adapter as its select listener on every bind of that row.
     */
    private ClipItemListener playlistsClipListener;
    /**
     * Only read when a recommended-channel list gets its adapter for the first time, so a later
     * change does not reach adapters that already exist.
     */
    private Function2<Integer, RecommendChannelModel, Unit> channelClickHandler;

    /**
     * Called when a recommended-channel item is selected, in place of the base selection handling.
     */
    private Function0<Unit> recommendRefreshListener;


    /**
     * Clears only moreListener and clipListener before the base release; the playlist, channel and
     * refresh callbacks keep their values.
     */
    @Override
    public void release() {
        this.moreListener = null;
        clipListener = null;
        super.release();
    }

    public void setMoreListener(BaseEventListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setCastMoreListener(ClipItemListener listener) {
        clipListener = listener;
    }

    public void setPlaylistsClipListener(ClipItemListener listener) {
        playlistsClipListener = listener;
    }

    /**
     * Despite its name, stores the channel click handler that newly created recommended-channel
     * adapters receive.
     */
    public void setClipListener(Function2<Integer, RecommendChannelModel, Unit> channelClickHandler) {
        this.channelClickHandler = channelClickHandler;
    }

    public void setRecommendRefreshListener(Function0<Unit> recommendRefreshListener) {
        this.recommendRefreshListener = recommendRefreshListener;
    }

    @Override
    public View createView(Context context, ViewType viewType, ViewGroup parent) {
        View view = null;
        switch (viewType) {
            case VIEWTYPE_PLAYLISTS_SCROLL:
                RecyclerView rv = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.clip_end_playlist_recyclerview, parent, false);
                rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        // Adds a 10 dp gap to the left of every item after the first; a view whose
                        // adapter position is unknown (-1) gets no gap.
                        if (parent.getChildAdapterPosition(view) > 0) {
                            outRect.left = DimensionUtils.dpToPx(10);
                        }
                    }
                });
                rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                rv.setAdapter(new PlaylistsScrollAdapter());

                view = rv;
                break;
            case VIEWTYPE_RECOMMEND_CHANNEL:
                view = LayoutInflater.from(context).inflate(R.layout.channel_cbf_recyclerview, parent, false);
                view.setTag(new PlaylistHeaderItem.RecommendChannelHolder(view));
                break;
            default:
                view = super.createView(context, viewType, parent);
                break;
        }
        return view;

    }

    @Override
    public void bindView(final BaseViewData originData, int dataPosotion, View view) {
        switch (originData.childType) {
            case VIEWTYPE_PLAYLISTS_SCROLL:
                final ItemListViewData2 listData = (ItemListViewData2) originData;
                RecyclerView rv = (RecyclerView) view;

                final PlaylistsScrollAdapter adapter = (PlaylistsScrollAdapter) rv.getAdapter();

                // reset stays true when the adapter was empty, the first playlist number differs,
                // or the check throws, for example when the new list is empty and get(0) fails.
                boolean reset = true;
                try {
                    if (adapter.items.size() > 0 && listData.items.get(0).playlistNo == adapter.items.get(0).playlistNo) {
                        reset = false;
                    }
                } catch (Throwable e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }

                // Both counts include the trailing load-more row. Going from 10 playlists with
                // load-more (11) to 15 with load-more (16), only the range starting at 10 with
                // length 5 is passed on below.
                int originalCount = adapter.getItemCount();
                int originalSize = adapter.items.size();
                // Replaces the rows and sets whether the trailing load-more row exists, which is
                // what makes getItemCount change.
                adapter.setItems(listData.items, listData.isVisible());
                int count = adapter.getItemCount();

                adapter.setSelectListener(playlistsClipListener);

                // The listener captures this binding's listData, so each bind replaces it; while
                // the row is not visible the listener is removed.
                if (listData.visible) {
                    adapter.setLoadMoreListener(new LVRecyclerView.LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Uses the load-more view the adapter created most recently; a
                            // disabled list shows retry, otherwise the view shows loading and the
                            // fetch is requested only when none is already running.
                            final MoreItemView loadMoreItemView = adapter.getLoadMoreView();

                            loadMoreItemView.setMoreListener(moreListener);

                            loadMoreItemView.setViewData(listData);

                            if (!listData.enabled) {
                                loadMoreItemView.showRetry();
                            } else {
                                loadMoreItemView.showLoading();
                                if (!listData.loading && moreListener != null) {
                                    moreListener.onEvent(listData);
                                }
                            }

                        }
                    });
                } else {
                    adapter.setLoadMoreListener((LVRecyclerView.LoadMoreListener) null);
                }

                // A different list refreshes everything and goes back to the start. The same list
                // refreshes fully when it was empty before, is now disabled, shrank or gained or lost its
                // load-more row, and otherwise reports only the grown tail. An enabled list whose
                // rows did not change is not refreshed.
                if (reset) {
                    rv.getAdapter().notifyDataSetChanged();
                    // A different list starts from its first playlist instead of keeping the
                    // previous scroll offset.
                    rv.scrollToPosition(0);
                } else {
                    if (originalCount == 0) {
                        rv.getAdapter().notifyDataSetChanged();
                    } else if (count > originalCount && adapter.items.size() - originalSize == count - originalCount) {
                        // The range starts at originalSize, the old number of playlists, so the
                        // new rows go in before the existing load-more row.
                        rv.getAdapter().notifyItemRangeInserted(originalSize, count - originalCount);
                    } else if (!listData.enabled || count != originalCount || adapter.items.size() != originalSize) {
                        rv.getAdapter().notifyDataSetChanged();
                    }
                }
                break;
            case VIEWTYPE_RECOMMEND_CHANNEL:
                final PlaylistHeaderItem headerItem = (PlaylistHeaderItem) originData;
                // Picks the expanded or collapsed list; each gets its own adapter, layout manager
                // and decoration the first time it is bound in that state.
                PlaylistHeaderItem.RecommendChannelHolder holder = (PlaylistHeaderItem.RecommendChannelHolder) view.getTag();

                RecyclerView recommendChannelRecyclerView;
                if (headerItem.isExpanded()) {
                    recommendChannelRecyclerView = holder.getExpandedList();
                } else {
                    recommendChannelRecyclerView = holder.getCollapsedList();
                }

                EndRecommendChannelAdapter adapter2 = (EndRecommendChannelAdapter) recommendChannelRecyclerView.getAdapter();
                if (adapter2 == null) {
                    adapter2 = new EndRecommendChannelAdapter(channelClickHandler);

                    recommendChannelRecyclerView.setFocusable(false);
                    recommendChannelRecyclerView.setAdapter(adapter2);
                    recommendChannelRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));


                    recommendChannelRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Here the 9 dp gap goes on any item not at position 0, including one
                            // whose position is unknown.
                            if (parent.getChildAdapterPosition(view) != 0) {
                                outRect.left = DimensionUtils.dpToPx(9);
                            }
                        }
                    });

                }

                // Data and list visibility are refreshed only when the item's data version differs
                // from the one the holder last recorded; an equal version leaves both lists as
                // they are.
                if (headerItem.getDataVersion() != holder.getDataVersion()) {
                    adapter2.setViewData(headerItem.channels);
                    holder.setDataVersion(headerItem.getDataVersion());
                    adapter2.notifyDataSetChanged();
                    if (headerItem.isExpanded()) {
                        holder.getExpandedList().setVisibility(View.VISIBLE);
                        holder.getCollapsedList().setVisibility(View.GONE);
                    } else {
                        holder.getExpandedList().setVisibility(View.GONE);
                        holder.getCollapsedList().setVisibility(View.VISIBLE);
                    }
                }

                break;
            case CHILDTYPE_MORE:
                final MoreViewData moreData = (MoreViewData) originData;
                switch (moreData.sourceViewType) {
                    case VIEWTYPE_PLAYLIST_MORE:
                        // Binding a playlist-more row starts the fetch itself: failed shows retry,
                        // otherwise loading is shown and moreListener fires unless a load is
                        // already running.
                        final FlagViewData moreData2 = (FlagViewData) moreData.sourceData;
                        final MoreView moreView = (MoreView) view;

                        moreView.setMoreListener(moreListener);
                        moreView.setViewData(moreData2);

                        if (moreData2.failed) {
                            moreView.showRetry();
                        } else {
                            moreView.showLoading();
                            if (!moreData2.loading && moreListener != null) {
                                moreListener.onEvent(moreData2);
                            }
                        }
                        break;
                    case VIEWTYPE_PLAYLISTS:
                        // 현재 재생목록
                        final PagingClipListViewData pcData = (PagingClipListViewData) moreData.sourceData;

                        // Uses clipListener as the more listener; a disabled list shows retry,
                        // hasPrevious shows loading, otherwise the more button.
                        MoreView moreView2 = (MoreView) view;
                        moreView2.setMoreListener(clipListener);
                        moreView2.setViewData(pcData);

                        if (!pcData.enabled) {
                            moreView2.showRetry();
                        } else if (pcData.hasPrevious) {
                            moreView2.showLoading();
                        } else {
                            moreView2.showMore();
                        }
                        break;
                    default:
                        super.bindView(originData, dataPosotion, view);
                        break;
                }
                break;
            case CHILDTYPE_TITLE:
                final TitleViewData titleViewData = (TitleViewData) originData;
                switch (titleViewData.sourceViewType) {
                    case VIEWTYPE_PLAYLISTS:
                        // 현재 재생목록
                        final PagingClipListViewData pcData = (PagingClipListViewData) titleViewData.sourceData;

                        TitleItemView titleItemView = (TitleItemView) view;

                        titleItemView.setTitle(pcData.clipList.title);
                        titleItemView.setViewData(titleViewData);

                        // The position indicator and clip-info listener are shown only when the
                        // playing clip's extraInt matches this list's playlistNo; otherwise both
                        // are cleared so a reused view does not keep the previous list's state.
                        if (pcData.clipList.playlistNo == pcData.clipInfo.extraInt) {
                            titleItemView.setPosition(pcData.currentPosition, pcData.clipList.clipCount, titleViewData.expanded);
                            titleItemView.setPlaylistVisible(true);
                            titleItemView.setClipInfoListener(clipInfoListener);
                        } else {
                            titleItemView.setPlaylistVisible(false);
                            titleItemView.setClipInfoListener(null);
                        }
                        break;
                    default:
                        super.bindView(originData, dataPosotion, view);
                        break;
                }
                break;
            case CHILDTYPE_CLIP_LISTITEM:
                switch (originData.viewType) {
                    case VIEWTYPE_PLAYLISTS:
                        try {
                            final ClipListGridSingleRowView gridSingleRowView = (ClipListGridSingleRowView) view;
                            final PagingClipListViewData itemData = (PagingClipListViewData) originData;

                            // At most one cell is marked: the playing clip, matched by clipNo and
                            // by extraInt equal to the playlist number, and none while a cast
                            // session is connected.
                            boolean[] selectedList = new boolean[itemData.getItemCount()];
                            Arrays.fill(selectedList, false);

                            if (!CastManager.INSTANCE.isConnected()) {
                                for (int i = 0; i < itemData.getItemCount(); i++) {
                                    if (itemData.clipInfo.clipNo == itemData.clipList.clipList.get(i).clipNo &&
                                            itemData.clipInfo.extraInt == itemData.clipList.playlistNo) {
                                        selectedList[i] = true;
                                        break;
                                    }
                                }
                            }

                            gridSingleRowView.bindItems(null, dataPosotion, clipListener, itemData.clipList.clipList.toArray(new ClipInfo[0]), selectedList);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                        }
                        break;
                    case VIEWTYPE_TOP_RATED_PLAYLISTS:
                        try {
                            final ClipListGridSingleRowView gridSingleRowView = (ClipListGridSingleRowView) view;
                            final StickerList itemData = (StickerList) originData;

                            // Same single selection as above, but matched only by clipNo against
                            // the selected sticker.
                            boolean[] selectedList = new boolean[itemData.getCount()];
                            Arrays.fill(selectedList, false);

                            if (!CastManager.INSTANCE.isConnected()) {
                                for (int j = 0; j < itemData.getCount(); j++) {
                                    if (itemData.selectedSticker.clipNo == itemData.stickers.get(j).clipNo) {
                                        selectedList[j] = true;
                                        break;
                                    }
                                }
                            }

                            gridSingleRowView.bindItems(null, dataPosotion, clipListener, itemData.stickers.toArray(new ClipInfo[0]), selectedList);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                        }
                        break;
                    default:
                        super.bindView(originData, dataPosotion, view);
                        break;
                }

                break;
            default:
                super.bindView(originData, dataPosotion, view);
                break;
        }
    }

    @Override
    protected void addItems(Context context, BaseViewData mainData, List<Pair<BaseViewData, Integer>> items) {
        switch (mainData.viewType) {
            case VIEWTYPE_PLAYLISTS_SCROLL:
                int originPosition = 0;
                ItemListViewData2 recommend = (ItemListViewData2) mainData;
                items.add(new Pair<>(new TitleViewData<>(recommend, context.getResources().getString(R.string.Clipend_Nextplaylist)), 0));
                // Setting childType to the view type sends this row to the
                // VIEWTYPE_PLAYLISTS_SCROLL case of bindView.
                recommend.childType = recommend.viewType;
                items.add(new Pair<BaseViewData, Integer>(recommend, originPosition));
                break;
            case VIEWTYPE_RECOMMEND_CHANNEL:
                items.add(new Pair<>(new TitleViewData<>(mainData, context.getString(R.string.Clipend_SimilarToThisChannel)), 0));
                items.add(new Pair<>(mainData, 0));
                break;
            case VIEWTYPE_PLAYLIST_MORE:
                items.add(new Pair<>(new MoreViewData<>(mainData), 0));
                break;
            case VIEWTYPE_PLAYLISTS:
                PagingClipListViewData pcData = (PagingClipListViewData) mainData;
                // The title row carries the auto-play preference, which defaults to true when
                // unset.
                boolean autoPlay = PolicyPreferences.getBoolean(context, "AUTO_PLAY", true);
                items.add(new Pair<BaseViewData, Integer>(new TitleViewData<>(pcData, pcData.clipList.title, true, autoPlay), 0));

                int tmpOriginCount = pcData.getItemCount();
                int tmpOriginPosition = 0;
                boolean tmpRemoved = false;

                // A hidden list is cut to five rows: with columnCount 2 and 13 clips it shows 10
                // clips in rows starting at 0, 2, 4, 6 and 8, and the cut forces a more row.
                if (tmpOriginCount > columnCount * 5 && pcData.hidden) {
                    tmpOriginCount = columnCount * 5;
                    tmpRemoved = true;
                }

                // Rounds up so a partial last row is kept: 13 clips in 2 columns give 7 rows when
                // nothing is cut; no clips give no rows.
                int pageCount = (int) Math.ceil((double) tmpOriginCount / (double) columnCount);

                for (int i = 0; i < pageCount; i++) {
                    PagingClipListViewData subItems = pcData.subView(i * columnCount, columnCount);
                    subItems.childType = ViewType.CHILDTYPE_CLIP_LISTITEM;
                    items.add(new Pair<BaseViewData, Integer>(subItems, i * columnCount + tmpOriginPosition));
                }

                // The more row appears when the data reports more to load or when clips were cut
                // above.
                if (pcData.isAvailable() || tmpRemoved == true) {
                    items.add(new Pair<>(new MoreViewData<>(pcData), 0));
                }
                break;
            case VIEWTYPE_TOP_RATED_PLAYLISTS:
                // Top-rated clips are paged into rows of columnCount after a title, with no more
                // row.
                StickerList pcData2 = (StickerList) mainData;

                items.add(new Pair<>(new TitleViewData<>(pcData2, context.getResources().getString(R.string.Clipend_Toprated)), 0));

                int count2 = pcData2.getCount();
                int pageCount2 = (int) Math.ceil((double) count2 / (double) columnCount);
                for (int i = 0; i < pageCount2; i++) {
                    StickerList subItems = pcData2.subList(i * columnCount, columnCount);
                    subItems.childType = ViewType.CHILDTYPE_CLIP_LISTITEM;
                    items.add(new Pair<BaseViewData, Integer>(subItems, i * columnCount));
                }

                break;
            default:
                super.addItems(context, mainData, items);
                break;
        }
    }

    @Override
    public void onItemSelected(BaseViewData itemViewData, int position) {
        if (itemViewData.viewType == ViewType.VIEWTYPE_RECOMMEND_CHANNEL) {
            if (recommendRefreshListener != null) {
                recommendRefreshListener.invoke();
            }

        } else {
            super.onItemSelected(itemViewData, position);
        }
    }

    /**
     * Horizontal list of playlist rows followed, when hasLoadMore is set, by one load-more row;
     * the row type is decided purely by position.
     */
    private class PlaylistsScrollAdapter extends LVRecyclerView.LoadMoreAdapter {
        public final List<PlaylistItem> items = new ArrayList<>();
        private final int itemTypeClip = 0x01;
        private final int itemTypeLoadMore = 0x02;
        /**
         * Holds the most recently created load-more view, which the load-more callback in bindView
         * updates.
         */
        private MoreItemView loadMoreView;
        private ClipItemListener selectListener;

        private boolean hasLoadMore;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((EndViewHolder) holder, position);

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }


        /**
         * Copies the given playlists into this adapter's own list and does not notify; bindView
         * chooses the notification afterwards.
         */
        public void setItems(List<PlaylistItem> items, boolean hasLoadMore) {
            this.items.clear();
            this.items.addAll(items);
            this.hasLoadMore = hasLoadMore;
        }

        public void setSelectListener(ClipItemListener listener) {
            this.selectListener = listener;
        }


        /**
         * Clip rows are inflated through ItemInflater from a new ClipTitleViewData; bindItemHolder
         * expects the root's tag_viewmodel tag to hold that object. Any other view type yields
         * null.
         */
        public EndViewFactory.EndViewHolder createItemHolder(ViewGroup parent, int viewType) {
            if (viewType == itemTypeClip) {
                Context context = parent.getContext();

                final ClipTitleViewData clipTitleViewData = new ClipTitleViewData(context);

                final EndViewHolder itemHolder = new EndViewHolder(ItemInflater.inflate(clipTitleViewData, LayoutInflater.from(context), parent, false).getRoot());

                return itemHolder;
            } else if (viewType == itemTypeLoadMore) {
                loadMoreView = new MoreItemView(parent.getContext());
                return new EndViewHolder(loadMoreView);
            }
            return null;
        }


        /**
         * The click listener captures the position at bind time, and a click on a playlist without
         * a clip is ignored.
         */
        public void bindItemHolder(final EndViewHolder viewHolder, final int position) {

            int viewType = getItemViewType(position);
            if (viewType == itemTypeClip) {
                final PlaylistItem item = items.get(position);

                final ClipTitleViewData vd = (ClipTitleViewData) viewHolder.itemView.getTag(R.id.tag_viewmodel);
                vd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectListener != null && item.clip != null) {
                            selectListener.onItemClicked(position, item.clip);
                        }
                    }
                });
                vd.bind(item);
            }

            super.onBindViewHolder(viewHolder, position);
        }

        public MoreItemView getLoadMoreView() {
            return this.loadMoreView;
        }

        /**
         * Playlists plus one when the load-more row is on: 10 playlists with load-more give 11.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            count += items.size();
            count += hasLoadMore ? 1 : 0;
            return count;
        }

        /**
         * Any position at or past the playlist count is the load-more row, so in the example above
         * position 10 is load-more.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < items.size()) {
                return itemTypeClip;
            }
            return itemTypeLoadMore;
        }
    }

}
