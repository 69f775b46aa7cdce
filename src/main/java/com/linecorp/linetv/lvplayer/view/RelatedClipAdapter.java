/*
 * Feeds a RecyclerView with the clips recommended for the one playing, taken from the controller's
 * renewPlaylistInfo.recommendClipList. buildItems copies that page's clips into a new list, sets
 * showFooter from hasMore and totalCount from listState, and setEndData repeats this for a new
 * controller. Rows and the optional load-more footer work as in PlayListAdapter, but no row is
 * marked as selected and taps report viewType 2 through the shared
 * PlayListAdapter.OnItemClickListener.
 */
package com.linecorp.linetv.lvplayer.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.lvplayer.view.component.LVProgressBar;
import com.linecorp.linetv.main.LoadMoreView;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;

import java.util.ArrayList;

/**
 * Related 클립 어댑터
 */
public class RelatedClipAdapter extends LVRecyclerView.LoadMoreAdapter {
	private final int VIEW_TYPE_CLIP = 0;
	private final int VIEW_TYPE_FOOTER = 1;

    private PlaybackController endData;

	private LVProgressBar progressBar = null;

	private ArrayList<ClipInfo> items;
	/**
	 * Starts at 1 and is replaced by the page's listState on each build that gets past the null
	 * check.
	 */
	public int totalCount = 1;
    public boolean showFooter = false;

	public LoadMoreView footerView;


	public boolean loading = false;

	/**
	 * A null controller makes buildItems throw on data.renewPlaylistInfo; the exception is logged
	 * and items stays null.
	 */
	public RelatedClipAdapter(PlaybackController data) {
        super();

        endData = data;
        items = buildItems(endData);
    }

    private PlayListAdapter.OnItemClickListener itemClickListener = null;

    public void setItemClickListener(PlayListAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_CLIP) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_player_view_item, parent, false);
            return new ClipViewHolder(root);
        } else
        if(viewType == VIEW_TYPE_FOOTER) {
			// Same footer setup as PlayListAdapter: created in its loading state, kept for
			// getFooterView, and taps call onLoadMore only when it is not already loading.
			footerView = new LoadMoreView(parent.getContext());
			footerView.showLoading();
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!footerView.isLoading() && loadMoreListener != null) {
						loadMoreListener.onLoadMore();
					}
				}
			});
			return new FooterViewHolder(footerView);
		}
        return null;
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		if(holder instanceof ClipViewHolder) {
			// position maps straight to items because the footer only ever takes the row after the
			// last clip.
			final ClipInfo clipInfo = items.get(position);
			((ClipViewHolder)holder).titleView.setText(clipInfo.clipTitle);
			ImageUtil.loadImage(((ClipViewHolder)holder).thumbnailImage.getContext(), clipInfo.thumbnailUrl, ((ClipViewHolder)holder).thumbnailImage
					, R.drawable.station_videos_list_no_image, R.drawable.station_videos_list_no_image, ImageUtil.ImageType.HALF, true);
            ((ClipViewHolder)holder).likeCountView.setCounts(clipInfo.playCount, clipInfo.likeitPoint);
            ((ClipViewHolder)holder).badgeView.setVisibility(clipInfo.fullYn ? View.VISIBLE : View.GONE);
            ((ClipViewHolder)holder).playTimeView.setText(StringUtil.formatTimeMillis(clipInfo.playTime));
            ((ClipViewHolder)holder).selectedImage.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // endData is checked for null before reading its clip, and a tap on the clip
                    // already playing is ignored.
                    if(itemClickListener != null && endData != null && clipInfo.clipNo != endData.clip.clipNo) {
                        itemClickListener.onItemClick(clipInfo, position, 2);
                    }
                }
            });
		}		else if(holder instanceof FooterViewHolder) {

		}
	}

	@Override
	public int getItemViewType(int position) {
        // As in PlayListAdapter, the footer is the last row and exists only while showFooter is
        // true.
        if(showFooter && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }

        return VIEW_TYPE_CLIP;
    }

	/**
	 * Returns a fresh copy of the page's clips, so clearItems never touches clipPage.clipList. A
	 * null renewPlaylistInfo returns null with showFooter and totalCount unchanged; a null page
	 * throws before either is set, while a null clipList throws after both are set; each exception
	 * is logged and null returned.
	 */
	private ArrayList<ClipInfo> buildItems(PlaybackController data) {
		try {
            if(data.renewPlaylistInfo == null)
                return null;
			ClipPage clipPage = data.renewPlaylistInfo.recommendClipList;
            showFooter = clipPage.hasMore;
            totalCount = clipPage.listState;
			return new ArrayList<ClipInfo>(clipPage.clipList);
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}
		return null;
	}

	/**
	 * There is no selection to reset here, and showFooter and totalCount keep their values.
	 */
	public void clearItems() {
		if(items != null && items.size() > 0) {
			items.clear();
		}
		items = null;
	}

	/**
	 * items is replaced by a new list, so a list obtained earlier from getItems keeps its old
	 * clips.
	 */
	public void setEndData(PlaybackController data) {
        endData = data;
        items = buildItems(endData);
	}

    @Override
	public int getItemCount() {
		if(items == null || items.size() <= 0)
			return 0;
		// Example: with 3 clips and hasMore true this returns 4; with no clips it returns 0 and no
		// footer is shown.
		return showFooter ? items.size() + 1 : items.size();
	}

    public LoadMoreView getFooterView() {
		return footerView;
	}

    public ArrayList<ClipInfo> getItems(){
		return this.items;
	}

	/**
	 * Same layout, view lookups and FULL badge styling as the holder in PlayListAdapter.
	 */
	private class ClipViewHolder extends RecyclerView.ViewHolder {

		public ImageView selectedImage;
		public TextView titleView;
		public ImageView thumbnailImage;
		public PlayLikeCountEtcView likeCountView;
		public TextView playTimeView;
		public TextView badgeView;

		public ClipViewHolder(View root) {
			super(root);
			selectedImage = (ImageView)root.findViewById(R.id.Player_PlayListCip_SelectedImageView);
			titleView = (TextView)root.findViewById(R.id.Player_PlayListCip_Title);
			thumbnailImage = (ImageView)root.findViewById(R.id.Player_PlayListCip_ImageView);
			likeCountView = (PlayLikeCountEtcView) root.findViewById(R.id.ClipListSocial_play_and_like);
			playTimeView = (TextView)root.findViewById(R.id.Player_PlayListCip_playTime);
			badgeView = (TextView)root.findViewById(R.id.ClipSmall_BadgeView);

			badgeView.setText(BadgeType.Labels.Label.FULL.textRes);
			final int fullLabelColor = badgeView.getResources().getColor(BadgeType.Labels.Label.FULL.colorRes);
			Drawable badgeViewBackground = badgeView.getBackground();
			if(badgeViewBackground == null || badgeViewBackground instanceof ColorDrawable) {
				badgeView.setBackgroundColor(fullLabelColor);
			} else {
				badgeViewBackground.setColorFilter(fullLabelColor, PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	private class FooterViewHolder extends RecyclerView.ViewHolder {
		public FooterViewHolder(View root){
			super(root);
		}
	}
}
