/*
 * Builds and binds the list rows for live comments, live clip grid rows, the clip info view,
 * playlist More and title rows, and channel info, and passes every other type to EndViewFactory.
 * addItems flattens one source view data into (row data, number) pairs and gives each row a
 * childType. createView and bindView then pick their case from that childType. moreListener is
 * shared by the clip grid rows and the playlist More rows. noticeCloseListener reaches only the
 * ClipInfoView instances created after it is set.
 */
package com.linecorp.linetv.end.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.end.ui.ClipInfoView;
import com.linecorp.linetv.end.ui.ClipItemViewModel;
import com.linecorp.linetv.end.ui.ClipListGridSingleRowView2;
import com.linecorp.linetv.end.ui.ClipListItem;
import com.linecorp.linetv.end.ui.FanChannelItem;
import com.linecorp.linetv.end.ui.MoreView;
import com.linecorp.linetv.end.ui.TitleItemView;
import com.linecorp.linetv.end.ui.livecomments.LiveCommentsItemLayout;
import com.linecorp.linetv.end.ui.viewdata.BaseViewData;
import com.linecorp.linetv.end.ui.viewdata.ClipListViewData;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;
import com.linecorp.linetv.end.ui.viewdata.LiveCommentViewData;
import com.linecorp.linetv.end.ui.viewdata.MoreViewData;
import com.linecorp.linetv.end.ui.viewdata.PagingClipListViewData;
import com.linecorp.linetv.end.ui.viewdata.TitleViewData;

import java.util.Arrays;
import java.util.List;

public class ContentListAdapter extends EndViewFactory {
    /**
     * Set through setCastMoreListener and passed both to live clip grid cells and to playlist More
     * rows; release clears it.
     */
    private ClipListItem.ClipItemListener moreListener;
    /**
     * Read only inside createView, so a listener set after a ClipInfoView exists never reaches
     * that view.
     */
    private View.OnClickListener noticeCloseListener;

    /**
     * Drops the more listener before the superclass releases its own state.
     */
    @Override
    public void release() {
        moreListener = null;
        super.release();
    }

    public void setCastMoreListener(ClipListItem.ClipItemListener listener) {
        moreListener = listener;
    }

    public void setNoticeCloseListener(View.OnClickListener listener) {
        this.noticeCloseListener = listener;
    }

    @Override
    public View createView(Context context, ViewType viewType, ViewGroup parent) {
        View view;

        // Types not handled here return the superclass view directly instead of reaching the final
        // return.
        switch (viewType) {
        case CHILDTYPE_LIVECOMMENT_LISTITEM:
            view = new LiveCommentsItemLayout(context);
            ((LiveCommentsItemLayout) view).setCommentListener(commentListener);
            break;
        case CHILDTYPE_LIVECLIP_LISTITEM:

            // One view holder per grid column, each with its own view model, so with a columnCount
            // of 3 the row holds 3 independent cells.
            ItemViewHolder[] viewHolders = new ItemViewHolder[columnCount];

            for (int i = 0; i < viewHolders.length; ++i) {
                ClipItemViewModel viewModel = new ClipItemViewModel(context);
                viewHolders[i] = ItemInflater.createViewHolder(viewModel, LayoutInflater.from(context), parent, false);
            }

            ClipListGridSingleRowView2 v = new ClipListGridSingleRowView2(context, false, viewHolders);
            view = v;
            break;
        case VIEWTYPE_CLIPINFO:
            view = new ClipInfoView(context, clipInfoListener, clipListener);
            ((ClipInfoView) view).setOnNoticeCloseClickListener(noticeCloseListener);
            break;
        default:
            return super.createView(context, viewType, parent);
        }
        return view;
    }


    @Override
    public void bindView(BaseViewData viewData, int position, View view) {

        // Dispatch is on childType, which addItems assigns while flattening, not on the source
        // viewType.
        switch (viewData.childType) {
        case CHILDTYPE_LIVECOMMENT_LISTITEM:
            LiveCommentViewData commentViewData = (LiveCommentViewData) viewData;
            LiveCommentsItemLayout commentView = (LiveCommentsItemLayout) view;
            // Only the first comment of the entry is bound to the row.
            commentView.setCommentModel(commentViewData.getComment(0));
            break;

        case CHILDTYPE_LIVECLIP_LISTITEM:
            try {
                ClipListGridSingleRowView2 clipGridView = (ClipListGridSingleRowView2) view;
                PagingClipListViewData pagingviewData = (PagingClipListViewData) viewData;
                // The flags are sized by this page's item count, not the whole source list, and
                // every cell is passed as not existing.
                boolean[] checkExist = new boolean[pagingviewData.getItemCount()];
                Arrays.fill(checkExist, false);

                clipGridView.bindCells(null, position, moreListener, pagingviewData.clipList.clipList.toArray(new ClipInfo[0]), checkExist);
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            }
            break;

        case CHILDTYPE_MORE:
            MoreViewData moreViewData = (MoreViewData) viewData;
            if (moreViewData.sourceViewType == ViewType.VIEWTYPE_PLAYLISTS) {
                MoreView moreView = (MoreView) view;
                moreView.setMoreListener(moreListener);
                PagingClipListViewData clipListViewData = (PagingClipListViewData) moreViewData.sourceData;
                moreView.setViewData(clipListViewData);

                // A disabled source shows retry before anything else; otherwise hasPrevious shows
                // loading, and only then the plain More button appears.
                if (!clipListViewData.enabled) {
                    moreView.showRetry();
                } else if (clipListViewData.hasPrevious) {
                    moreView.showLoading();
                } else {
                    moreView.showMore();
                }
            } else {
                super.bindView(viewData, position, view);
            }
            break;
        case VIEWTYPE_CHANNELINFO:
            LikeViewData likeViewData = (LikeViewData) viewData;
            // The FanChannelItem comes from the view's tag, so the view must have been created
            // with that tag set.
            FanChannelItem itemView = (FanChannelItem) view.getTag(R.id.tag_viewmodel);
            itemView.setChannelData(likeViewData);
            itemView.bind(likeViewData.channel);
            // While likeInfo stays null, every bind of this row sends another request through
            // fanListener.
            if (likeViewData.likeInfo == null) {
                fanListener.requestFanInfo(likeViewData, false);
            }
            break;
        case CHILDTYPE_TITLE:
            // Only playlist titles are set here; titles of any other view type go to the
            // superclass.
            if (viewData.viewType == ViewType.VIEWTYPE_PLAYLISTS) {
                TitleViewData<ClipListViewData> titleData = (TitleViewData<ClipListViewData>) viewData;
                ((TitleItemView) view).setTitle(titleData.title);
            } else {
                super.bindView(viewData, position, view);
            }

            break;
        default:
            super.bindView(viewData, position, view);
        }
    }


    @Override
    protected void addItems(Context context, BaseViewData viewData, List<Pair<BaseViewData, Integer>> items) {
        // cases are ViewType ordinals
        switch (viewData.viewType.ordinal()) {

        case 40:
            // The data becomes its own single child row, so the view and bind steps dispatch on
            // its own view type.
            viewData.childType = viewData.viewType;
            items.add(new Pair<>(viewData, 0));
            break;
        case 54:
            ClipListViewData sourceClipListViewData = (ClipListViewData) viewData;

            TitleViewData<ClipListViewData> liveNextTitleData = new TitleViewData<>(sourceClipListViewData, context.getString(R.string.Clipend_Upcominglive));
            items.add(new Pair<>(liveNextTitleData, 0));

            int totalListCount = sourceClipListViewData.getItemCount();
            // Without checkedOnly at most 2 items are paged: with columnCount 2 and 5 items,
            // min(5,2)=2 gives ceil(2/2)=1 page, while with checkedOnly set ceil(5/2)=3 pages
            // start at offsets 0, 2 and 4.
            int pageCount = (int) Math.ceil((double) (sourceClipListViewData.checkedOnly || totalListCount <= 2 ? totalListCount : 2) / columnCount);

            for (int i = 0; i < pageCount; i++) {
                PagingClipListViewData pagingListViewData = sourceClipListViewData.subView(i * columnCount, columnCount);
                pagingListViewData.childType = ViewType.CHILDTYPE_LIVECLIP_LISTITEM;
                // The pair's number is the page's start offset in the source list.
                items.add(new Pair<>((BaseViewData) pagingListViewData, i * columnCount));
            }

            // A More row follows the pages only when the source reports itself available.
            if (sourceClipListViewData.isAvailable()) {
                MoreViewData<ClipListViewData> more = new MoreViewData<>(sourceClipListViewData);
                items.add(new Pair<>((BaseViewData) more, 0));
            }
            break;
        // Falls through, so this type is flattened exactly like the next one.
        case 50:

        case 51:
            LiveCommentViewData liveCommentViewData = (LiveCommentViewData) viewData;
            // Walks from the last index down, so entries are appended in reverse order while each
            // pair keeps its original index.
            for (int i = liveCommentViewData.size() - 1; i >= 0; --i) {
                LiveCommentViewData c = liveCommentViewData.snapshotAt(i);
                c.childType = ViewType.CHILDTYPE_LIVECOMMENT_LISTITEM;
                items.add(new Pair<BaseViewData, Integer>(c, i));
            }

            break;
        default:
            super.addItems(context, viewData, items);
            break;
        }

    }


}
