/*
 * Builds the end page's list rows: addItems flattens each section model into title, content and
 * More rows, and createView and bindView build and fill their views. Each row is tagged with a
 * childType that both switches read. The Integer of each row pair is that row's start index in its
 * source list. Listeners come in through the setters and are handed to views when those views are
 * created or bound, so they must be set first. release clears them and the expanded flag.
 * columnCount sets both how many clip cells a grid row view holds and how many clips addItems puts
 * in a row, so both must see the same value.
 */
package com.linecorp.linetv.end.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.end.common.ItemActionListener;
import com.linecorp.linetv.end.common.PlayerActionListener;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.end.ui.ChannelInfoView;
import com.linecorp.linetv.end.ui.ChannelInfoView2;
import com.linecorp.linetv.end.ui.ClipInfoView;
import com.linecorp.linetv.end.ui.ClipListGridSingleRowView;
import com.linecorp.linetv.end.ui.ClipListItem;
import com.linecorp.linetv.end.ui.FanChannelItem;
import com.linecorp.linetv.end.ui.FanListener;
import com.linecorp.linetv.end.ui.MoreView;
import com.linecorp.linetv.end.ui.ProgramAboutDescView;
import com.linecorp.linetv.end.ui.ProgramAboutLinkView;
import com.linecorp.linetv.end.ui.ProgramAboutView;
import com.linecorp.linetv.end.ui.ProgramCastItemView;
import com.linecorp.linetv.end.ui.StickerGroupView;
import com.linecorp.linetv.end.ui.TitleItemView;
import com.linecorp.linetv.end.ui.comment.CommentItemView;
import com.linecorp.linetv.end.ui.viewdata.BaseViewData;
import com.linecorp.linetv.end.ui.viewdata.CommentListViewData;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.end.ui.viewdata.ItemListViewData;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;
import com.linecorp.linetv.end.ui.viewdata.MoreViewData;
import com.linecorp.linetv.end.ui.viewdata.PagingClipViewData;
import com.linecorp.linetv.end.ui.viewdata.PlaylistViewData;
import com.linecorp.linetv.end.ui.viewdata.SinglePageClipViewData;
import com.linecorp.linetv.end.ui.viewdata.StickerItem;
import com.linecorp.linetv.end.ui.viewdata.TitleViewData;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.clipmodel.ClipInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EndViewFactory extends ItemViewAdapter {
    public boolean visible = false;
    public boolean expanded = false;

    /**
     * Must be at least 1 before rows are built, since addItems divides the clip count by it and
     * createView sizes each grid row's cells with it.
     */
    protected int columnCount = 1;

    protected ChannelInfoView2.ChannelPushListener channelPushListener;
    protected ClipInfoView.ClipInfoListener clipInfoListener;
    protected ItemActionListener clipListener;

    protected ProgramCastItemView.OnCastItemClickListener castMoreListener;
    protected StickerGroupView.OnStickerClickListener stickerListener;
    /** Clicks on the recommended clips, and the request for their next page from the More row. */
    public interface RecommendedClipListener extends ClipListItem.ClipItemListener {
        void onMoreRequested(SinglePageClipViewData viewData);

        void onItemSelected(int position);
    }

    protected RecommendedClipListener recommendedListener;

    protected FanListener fanListener;
    protected PlayerActionListener commentListener;

    protected ProgramAboutView.ProgramAboutListener programAboutListener;

    @Override // com.linecorp.linetv.end.adapter.ItemViewAdapter
    public void release() {
        this.clipInfoListener = null;
        this.clipListener = null;
        this.fanListener = null;
        this.programAboutListener = null;
        this.castMoreListener = null;
        this.stickerListener = null;
        this.recommendedListener = null;
        this.commentListener = null;
        this.channelPushListener = null;
        this.expanded = false;
    }

    public void setFanListener(FanListener fanListener) {
        this.fanListener = fanListener;
    }

    public void setChannelPushListener(ChannelInfoView2.ChannelPushListener channelPushListener) {
        this.channelPushListener = channelPushListener;
    }

    public void setCastMoreListener(ProgramCastItemView.OnCastItemClickListener castMoreListener) {
        this.castMoreListener = castMoreListener;
    }

    public void setStickerListener(StickerGroupView.OnStickerClickListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    public void setRecommendedListener(RecommendedClipListener recommendedListener) {
        this.recommendedListener = recommendedListener;
    }

    public void setCommentListener(PlayerActionListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setClipListener(ItemActionListener clipListener) {
        this.clipListener = clipListener;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setProgramAboutListener(ProgramAboutView.ProgramAboutListener programAboutListener) {
        this.programAboutListener = programAboutListener;
    }

    public void setClipInfoListener(ClipInfoView.ClipInfoListener listener) {
        this.clipInfoListener = listener;
    }

    @Override // com.linecorp.linetv.end.adapter.ItemViewAdapter
    public View createView(Context context, ViewType viewType, ViewGroup anchor) {
        // Switches on the row's childType, which EndContentAdapter recovers from the view type
        // int. Listeners are read here, so one set later reaches only views created after it.
        switch (viewType) {
            case VIEWTYPE_CLIPINFO:
                return new ClipInfoView(context, this.clipInfoListener, this.clipListener);
            case VIEWTYPE_CHANNELINFO:
                FanChannelItem channelItem = new FanChannelItem(context);
                channelItem.setActionListener(this.fanListener);
                channelItem.setFanListener(this.channelPushListener);
                // The view comes from a FanChannelItem through ItemInflater; bindView reads that
                // item back from the view's tag_viewmodel tag to fill it.
                ItemViewHolder<?, ?> channelHolder = ItemInflater.createViewHolder(channelItem, LayoutInflater.from(context), anchor, false);
                return channelHolder.view;
            case VIEWTYPE_CHANNEL_INFO:
                // The flag is true only when this factory is a ContentListAdapter.
                return new ChannelInfoView(context, this instanceof ContentListAdapter);
            case VIEWTYPE_FAN_INFO:
                ChannelInfoView2 channelInfoView = new ChannelInfoView2(context);
                channelInfoView.setOnFanListener(this.fanListener);
                channelInfoView.setOnChannelPushListener(this.channelPushListener);
                return channelInfoView;
            case VIEWTYPE_ABOUT:
                return new ProgramAboutView(context);
            case VIEWTYPE_ABOUT_LINK:
                return new ProgramAboutLinkView(context, this instanceof ContentListAdapter);
            case VIEWTYPE_ABOUT_DESC:
                return new ProgramAboutDescView(context);
            case VIEWTYPE_COMPANION:
                // Each companion view gets its own listener, and that listener keeps its own
                // measured height and pending check.
                ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_companion, anchor, false);
                // Scrolls the list back to the top on layout and reports companion heights far from the expected size.
                v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    private float companionHeight = 0.0f;
                    Runnable heightCheck = new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            // The height is in dp: 48 is logged, while 70 is not, since it lies
                            // within 10 of 65. A height of 1 or less is not checked.
                            if (companionHeight > 1.0f && Math.abs(companionHeight - 65.0f) > 10.0f) {
                                LineLog.logCategory(LogCategory.LAYOUT, "wrong companion height - " + companionHeight, new IllegalStateException("wrong companion height - " + companionHeight));
                            }
                        }
                    };

                    @Override // android.view.View.OnLayoutChangeListener
                    public void onLayoutChange(final View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        try {
                            if ((view != null || view.getParent() != null) && (bottom >= 0 || bottom - top > 1)) {
                                ViewParent parent = view.getParent();
                                if (parent != null && (parent instanceof RecyclerView)) {
                                    final RecyclerView recyclerView = (RecyclerView) parent;
                                    // Each qualifying layout posts a scroll to the first row 100
                                    // ms later, so the list returns to the top whenever the
                                    // companion lays out again.
                                    recyclerView.postDelayed(new Runnable() {
                                        @Override // java.lang.Runnable
                                        public void run() {
                                            recyclerView.scrollToPosition(0);
                                        }
                                    }, 100L);
                                    this.companionHeight = DimensionUtils.pxToDp(bottom - top);
                                    // Removing the pending check first means that layouts less
                                    // than a second apart lead to a single check, using the height
                                    // from the last one.
                                    view.removeCallbacks(this.heightCheck);
                                    view.postDelayed(this.heightCheck, 1000L);
                                    return;
                                }
                                return;
                            }
                            this.companionHeight = 0.0f;
                        } catch (Throwable th) {
                            LineLog.logCategory(LogCategory.LAYOUT, "wrong companion layouting", th);
                        }
                    }
                });
                return v;
            case CHILDTYPE_MORE:
                return new MoreView(context);
            case CHILDTYPE_TITLE:
                return new TitleItemView(context);
            case CHILDTYPE_CAST_LISTITEM:
                return new ProgramCastItemView(context, this.castMoreListener);
            case CHILDTYPE_STICKER_LISTITEM:
                return new StickerGroupView(context, this.stickerListener);
            case CHILDTYPE_CLIP_LISTITEM:
                // One ClipListItem holder per column: with columnCount 3, each grid row view holds
                // three cells that bindView fills from one row's clips.
                ItemViewHolder[] viewHolders = new ItemViewHolder[this.columnCount];
                for (int idx = 0; idx < viewHolders.length; idx++) {
                    ClipListItem clipItem = new ClipListItem(context);
                    viewHolders[idx] = ItemInflater.createViewHolder(clipItem, LayoutInflater.from(context), anchor, false);
                }
                return new ClipListGridSingleRowView(context, false, viewHolders);
            case CHILDTYPE_COMMENT_LISTITEM:
                CommentItemView commentItemView = new CommentItemView(context);
                commentItemView.setCommentListener(this.commentListener);
                return commentItemView;
            default:
                return null;
        }
    }

    @Override // com.linecorp.linetv.end.adapter.ItemViewAdapter
    public void bindView(BaseViewData viewData, int idx, View view) {
        // Switches on childType again. Each branch casts the data and the view to the classes that
        // addItems and createView pair with that type, so the three switches must change together.
        switch (viewData.childType) {
            case VIEWTYPE_CLIPINFO:
                EndClipViewData clipViewData = (EndClipViewData) viewData;
                // likeItBusy mirrors the factory's expanded flag at bind time; the live page sets
                // it, as its clip info has no watch-later button.
                clipViewData.likeItBusy = this.expanded;
                ((ClipInfoView) view).setViewData(clipViewData);
                // Binding itself reports the clip to clipInfoListener, on every bind, so that
                // listener must be set before clip info rows are bound.
                this.clipInfoListener.onItemClicked(clipViewData);
                return;
            case VIEWTYPE_CHANNELINFO:
                LikeViewData channelViewData = (LikeViewData) viewData;
                FanChannelItem fanChannelItem = (FanChannelItem) view.getTag(R.id.tag_viewmodel);
                fanChannelItem.setChannelData(channelViewData);
                // setChannelData takes the whole like data and bind takes only its channel; both
                // run on each bind because the view may be reused for another channel.
                fanChannelItem.bind(channelViewData.channel);
                return;
            case VIEWTYPE_CHANNEL_INFO:
                LineLog.debug("END_EndTopViewFactory", "fillGroupView type:" + viewData.viewType.name());
                LikeViewData channelViewData2 = (LikeViewData) viewData;
                ChannelInfoView channelInfoView = (ChannelInfoView) view;
                channelInfoView.setInfoModel(channelViewData2.channel);
                channelInfoView.setFanModel(channelViewData2.likeInfo);
                return;
            case VIEWTYPE_FAN_INFO:
                LineLog.debug("END_EndTopViewFactory", "fillGroupView type:" + viewData.viewType.name());
                LikeViewData likeViewData = (LikeViewData) viewData;
                ChannelInfoView2 channelInfoView2 = (ChannelInfoView2) view;
                channelInfoView2.setFanModel(likeViewData);
                // Fan info missing from the row data is asked for at bind time; once likeInfo is
                // filled, later binds do not ask again.
                if (likeViewData != null && likeViewData.likeInfo == null) {
                    this.fanListener.requestFanInfo(likeViewData, false);
                }
                // Logged-in users see the saved alarm state and get the push listener on this
                // channel.
                if (LoginManager.isLoggedIn()) {
                    channelInfoView2.setAlarmState(likeViewData.getLiked(), likeViewData.isLikeChecked());
                    channelInfoView2.setPushListenerForTag(likeViewData.channel.channelId, this.channelPushListener);
                    return;
                }
                // Logged out, the alarm shows off and the channel's tag gets a null listener, so
                // no push action is wired.
                channelInfoView2.setAlarmState(false, false);
                channelInfoView2.setPushListenerForTag(likeViewData.channel.channelId, null);
                return;
            case VIEWTYPE_ABOUT:
                LineLog.debug("END_EndTopViewFactory", "fillGroupView type:" + viewData.viewType.name());
                LikeViewData aboutViewData = (LikeViewData) viewData;
                ProgramAboutView programAboutView = (ProgramAboutView) view;
                programAboutView.setViewData(aboutViewData);
                programAboutView.setProgramAboutListener(this.programAboutListener);
                return;
            case VIEWTYPE_ABOUT_LINK:
                LineLog.debug("END_EndTopViewFactory", "fillGroupView type:" + viewData.viewType.name());
                PlaylistViewData linkViewData = (PlaylistViewData) viewData;
                ProgramAboutLinkView programAboutLinkView = (ProgramAboutLinkView) view;
                programAboutLinkView.setViewData(linkViewData);
                programAboutLinkView.setProgramAboutListener(this.programAboutListener);
                return;
            case VIEWTYPE_ABOUT_DESC:
                LineLog.debug("END_EndTopViewFactory", "fillGroupView type:" + viewData.viewType.name());
                PlaylistViewData descViewData = (PlaylistViewData) viewData;
                ProgramAboutDescView programAboutDescView = (ProgramAboutDescView) view;
                programAboutDescView.setViewData(descViewData);
                return;
            case VIEWTYPE_COMPANION:
                // Binding the companion row opens it through EndNavigator each time, with the
                // view's context cast to Activity, so the view must be inflated from an Activity
                // context.
                EndNavigator.open((Activity) view.getContext(), view);
                return;
            case CHILDTYPE_MORE:
                MoreView moreView = (MoreView) view;
                MoreViewData moreViewData = (MoreViewData) viewData;
                // sourceViewType names the section the More row belongs to and decides which listener
                // and label it gets.
                switch (moreViewData.sourceViewType) {
                    // Comment More rows point up (arrow at 180) and read as loading earlier
                    // comments, without the icon.
                    case VIEWTYPE_COMMENTS:
                        moreView.setMoreListener(this.commentListener);
                        moreView.setViewData(moreViewData.sourceData);
                        moreView.setIconVisible(false);
                        moreView.setArrowDegree(180);
                        moreView.showText(R.string.Time_LoadPrevious);
                        return;
                    case VIEWTYPE_CAST:
                        moreView.setMoreListener(this.castMoreListener);
                        moreView.setViewData(moreViewData.sourceData);
                        moreView.setArrowDegree(0);
                        moreView.showMore();
                        return;
                    case VIEWTYPE_STICKER:
                        moreView.setMoreListener(this.stickerListener);
                        moreView.setViewData(moreViewData.sourceData);
                        moreView.setArrowDegree(0);
                        moreView.showMore();
                        return;
                    case VIEWTYPE_RECOMMENDED_PLAYLISTS:
                        moreView.setViewData(moreViewData.sourceData);
                        moreView.setMoreListener(this.recommendedListener);
                        SinglePageClipViewData sinilgeModel = (SinglePageClipViewData) moreViewData.sourceData;
                        // For recommended clips, an ended flag makes the row show loading and ask
                        // for the next page while it is being bound. Without that flag it shows
                        // the retry state.
                        if (sinilgeModel.ended) {
                            moreView.showLoading();
                            this.recommendedListener.onMoreRequested(sinilgeModel);
                            return;
                        }
                        moreView.showRetry();
                        return;
                    default:
                        return;
                }
            case CHILDTYPE_STICKER_LISTITEM:
                StickerItem item = (StickerItem) viewData;
                StickerGroupView stickerGroup = (StickerGroupView) view;
                // Each sticker row shows three stickers from idx times 3, clamped to the list. For
                // example, idx 2 with 7 stickers gives 6 to 7, that is, one sticker. from is
                // passed along as the first sticker's position.
                int from = idx * 3;
                int to = from + 3;
                if (item.items.size() < to) {
                    to = item.items.size();
                }
                stickerGroup.setStickers(new ArrayList(item.items.subList(from, to)), from);
                return;
            case CHILDTYPE_TITLE:
                LineLog.debug("END_EndTopViewFactory", "fillGroupView type:" + viewData.viewType.name());
                TitleViewData titleViewData = (TitleViewData) viewData;
                TitleItemView titleItemView = (TitleItemView) view;
                titleItemView.setTitle(titleViewData.title);
                titleItemView.setViewData(titleViewData);
                titleItemView.setPlaylistVisible(false);
                titleItemView.setClipInfoListener(null);
                return;
            case CHILDTYPE_CLIP_LISTITEM:
                // Two sections share the clip grid row type, so the source viewType picks the data
                // class to cast to.
                ViewType viewItemType = viewData.viewType;
                switch (viewItemType) {
                    case VIEWTYPE_PLAYLISTS:
                        try {
                            PagingClipViewData clipViewData2 = (PagingClipViewData) viewData;
                            ClipListGridSingleRowView clippedRow = (ClipListGridSingleRowView) view;
                            // Every cell starts unselected; the array is sized to the row's clips.
                            boolean[] selected = new boolean[clipViewData2.pagingInfo.clipList.size()];
                            Arrays.fill(selected, false);
                            clippedRow.setViewType(viewItemType);
                            clippedRow.bindItems(null, idx, this.recommendedListener, (ClipInfo[]) clipViewData2.pagingInfo.clipList.toArray(new ClipInfo[0]), selected);
                            return;
                        } catch (Exception e) {
                            LineLog.logException(LogCategory.LAYOUT, e);
                            return;
                        }
                    case VIEWTYPE_RECOMMENDED_PLAYLISTS:
                        try {
                            ClipListGridSingleRowView clippedRow2 = (ClipListGridSingleRowView) view;
                            SinglePageClipViewData clipViewData3 = (SinglePageClipViewData) viewData;
                            boolean[] selected2 = new boolean[clipViewData3.pagingInfo.clipList.size()];
                            Arrays.fill(selected2, false);
                            clippedRow2.setViewType(viewItemType);
                            clippedRow2.bindItems(null, idx, this.recommendedListener, (ClipInfo[]) clipViewData3.pagingInfo.clipList.toArray(new ClipInfo[0]), selected2);
                            return;
                        } catch (Exception e2) {
                            LineLog.logException(LogCategory.LAYOUT, e2);
                            return;
                        }
                    default:
                        return;
                }
            case CHILDTYPE_CAST_LISTITEM:
                ItemListViewData castViewData = (ItemListViewData) viewData;
                ((ProgramCastItemView) view).bind(castViewData.items.get(0), idx);
                return;
            case CHILDTYPE_COMMENT_LISTITEM:
                CommentListViewData commentViewData = (CommentListViewData) viewData;
                ((CommentItemView) view).setCommentModel(commentViewData.getComment(0));
                return;
            case CHILDTYPE_COMMENT_NOTICE:
                CommentListViewData noticeViewData = (CommentListViewData) viewData;
                // Binding a notice row forwards its data to onNoticeClosed.
                this.commentListener.onNoticeClosed(noticeViewData);
                return;
            default:
                return;
        }
    }

    @Override // com.linecorp.linetv.end.adapter.ItemViewAdapter
    protected void addItems(Context context, BaseViewData viewData, List<Pair<BaseViewData, Integer>> output) {
        ViewType type = viewData.viewType;
        switch (type) {
            case VIEWTYPE_CLIPINFO:
            case VIEWTYPE_CHANNELINFO:
            case VIEWTYPE_CHANNEL_INFO:
            case VIEWTYPE_FAN_INFO:
                // These sections are a single row: the view data itself, with childType copied
                // from viewType and index 0.
                viewData.childType = viewData.viewType;
                output.add(new Pair<>(viewData, 0));
                return;
            case VIEWTYPE_ABOUT:
                viewData.childType = viewData.viewType;
                output.add(new Pair<>(viewData, 0));
                LikeViewData likeViewData = (LikeViewData) viewData;
                if (likeViewData.channel != null) {
                    // The About row is followed by one link row per channel link, with the link's
                    // position as index, and then by a description row when the description is not
                    // empty. Without a channel only the About row is added.
                    PlaylistViewData playlistData = new PlaylistViewData(likeViewData.viewType, likeViewData.channel);
                    if (playlistData.data.linkInfoList != null && !playlistData.data.linkInfoList.isEmpty()) {
                        for (int idx = 0; idx < likeViewData.channel.linkInfoList.size(); idx++) {
                            PlaylistViewData linkRow = playlistData.copyWithItemAt(idx);
                            linkRow.childType = ViewType.VIEWTYPE_ABOUT_LINK;
                            output.add(new Pair<>(linkRow, Integer.valueOf(idx)));
                        }
                    }
                    if (!TextUtils.isEmpty(likeViewData.channel.description)) {
                        PlaylistViewData desc = playlistData.duplicate();
                        desc.childType = ViewType.VIEWTYPE_ABOUT_DESC;
                        output.add(new Pair<>(desc, 0));
                        return;
                    }
                    return;
                }
                return;
            case VIEWTYPE_CAST:
                ItemListViewData castViewData = (ItemListViewData) viewData;
                output.add(new Pair<>(new TitleViewData(castViewData, context.getString(R.string.Info_Cast)), 0));
                int count = castViewData.size();
                // The cast list is cut to three rows only when more can be loaded. For example, 5
                // members with canLoadMore give a title, three rows and a More row, while 5
                // members without it give five rows.
                if (castViewData.canLoadMore && count > 3) {
                    count = 3;
                }
                for (int idx = 0; idx < count; idx++) {
                    ItemListViewData castRow = castViewData.copyWithItemAt(idx);
                    castRow.childType = ViewType.CHILDTYPE_CAST_LISTITEM;
                    output.add(new Pair<>(castRow, Integer.valueOf(idx)));
                }
                if (castViewData.canLoadMore) {
                    output.add(new Pair<>(new MoreViewData(castViewData), 0));
                    return;
                }
                return;
            case VIEWTYPE_RECOMMENDED_PLAYLISTS:
                SinglePageClipViewData clipViewData = (SinglePageClipViewData) viewData;
                if (clipViewData.pagingInfo != null && clipViewData.pagingInfo.clipList != null && !clipViewData.pagingInfo.clipList.isEmpty()) {
                    output.add(new Pair<>(new TitleViewData(clipViewData, context.getResources().getString(R.string.Clipend_Youmaylike)), 0));
                    // For example, 7 clips in 3 columns give 3 rows starting at clips 0, 3 and 6;
                    // the last row holds one clip.
                    int rows = (int) Math.ceil((double) clipViewData.getClipCount() / this.columnCount);
                    for (int idx = 0; idx < rows; idx++) {
                        SinglePageClipViewData clipRow = clipViewData.subViewAsSinglePage(this.columnCount * idx, this.columnCount);
                        clipRow.childType = ViewType.CHILDTYPE_CLIP_LISTITEM;
                        output.add(new Pair<>(clipRow, Integer.valueOf(this.columnCount * idx)));
                    }
                }
                // The More row is added whenever hasMore holds, even when no clips were there, in
                // which case it comes without a title.
                if (clipViewData.hasMore()) {
                    output.add(new Pair<>(new MoreViewData(clipViewData), 0));
                    return;
                }
                return;
            case VIEWTYPE_STICKER:
                StickerItem stickerItem = (StickerItem) viewData;
                output.add(new Pair<>(new TitleViewData(stickerItem, context.getString(R.string.Info_Sticker)), 0));
                stickerItem.childType = ViewType.CHILDTYPE_STICKER_LISTITEM;
                // The sticker model itself is the single sticker row, with index 0, so bindView
                // shows at most its first three stickers.
                output.add(new Pair<>(stickerItem, 0));
                return;
            case VIEWTYPE_COMMENTS:
                CommentListViewData commentViewData = (CommentListViewData) viewData;
                // Comment rows go in reverse of the model's order, last comment first, each
                // keeping its own index for bindView.
                for (int idx = commentViewData.getCommentCount() - 1; idx >= 0; idx--) {
                    CommentListViewData commentRow = commentViewData.copyWithCommentAt(idx);
                    commentRow.childType = ViewType.CHILDTYPE_COMMENT_LISTITEM;
                    output.add(new Pair<>(commentRow, Integer.valueOf(idx)));
                }
                // The More row for loading earlier comments goes after the comment rows.
                if (commentViewData.hasMore) {
                    output.add(new Pair<>(new MoreViewData(commentViewData), 0));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // com.linecorp.linetv.end.adapter.ItemViewAdapter
    public void onItemSelected(BaseViewData viewData, int idx) {
        if (viewData.viewType == ViewType.VIEWTYPE_RECOMMENDED_PLAYLISTS) {
            if (this.recommendedListener != null) {
                this.recommendedListener.onItemSelected(idx);
            }
        }
    }

    public static class EndViewHolder extends RecyclerView.ViewHolder {
        public EndViewHolder(View item) {
            super(item);
        }
    }
}
