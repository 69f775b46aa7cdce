/*
 * Feeds a RecyclerView with the clip list shown beside the player and marks the clip now playing.
 * buildItems reads the PlaybackController: when the current clip belongs to a playlist it copies
 * that playlist's clips and takes the footer flag from its moreYn; otherwise it copies the
 * channel's top-rated clips and shows no footer. Both paths set selectedIndex and the static click
 * tag exposed through getClickTag. getItemCount and getItemViewType share showFooter so one footer
 * row can follow the clips; tapping it asks loadMoreListener for more, while tapping a clip other
 * than the playing one calls itemClickListener.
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
import com.linecorp.linetv.main.LoadMoreView;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.ChannelDetail;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.model.JsonModelList;

import java.util.ArrayList;

public class PlayListAdapter extends LVRecyclerView.LoadMoreAdapter {

	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	private final int VIEW_TYPE_CLIP = 0;
	private final int VIEW_TYPE_FOOTER = 1;

	private ArrayList<ClipInfo> items = null;

	/**
	 * Position in items of the playing clip, or -1 when it is not in the list; onBindViewHolder
	 * shows the selection mark only at this position.
	 */
	public int selectedIndex = -1;
	public int pendingIndex;

	private PlaybackController endData = null;
	public LoadMoreView footerView;
	/**
	 * When true, getItemCount reports one row more than items holds and getItemViewType turns that
	 * last row into the load-more footer.
	 */
	public boolean showFooter = false;

	/*
		플레이 리스트에 대한 클릭 정보를 해당 클릭 태그로 보이게한다.
	 */
	private static String clickTag = "currentplaylist_click";

	public boolean flagUnused = true;

	/**
	 * The tag is static, so every instance of the adapter shares it; buildItems overwrites it on
	 * each build that reaches a return of items.
	 */
	static void setClickTag(String tag){
		clickTag = tag;
	}

	static String getClickTag(){
		return clickTag;
	}

	/**
	 * This adapter passes viewType 1 and RelatedClipAdapter passes 2, so one listener can tell
	 * which list was tapped.
	 */
	public interface OnItemClickListener {
		/**
		 * ViewHolder 를 클릭했을경우
		 */
		public void onItemClick(ClipInfo clipModel, int position, int viewType);
	}

	public OnItemClickListener itemClickListener;

	/**
	 * A null controller leaves items null and the adapter empty until setEndData supplies one.
	 */
	public PlayListAdapter(PlaybackController endData) {
		super();
		this.endData = endData;
		this.items = buildItems(this.endData);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == VIEW_TYPE_CLIP) {
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_player_view_item, parent, false);
            return new ClipViewHolder(root);
		}
		else if(viewType == VIEW_TYPE_FOOTER) {
			// The footer is kept in footerView so getFooterView can reach it, and it starts in its
			// loading state.
			footerView = new LoadMoreView(parent.getContext());
			footerView.showLoading();

			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps while the footer is still loading are ignored, so one tap cannot start
					// a second load.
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
            try {
                // position indexes items directly because the footer, when shown, only ever takes
                // the row after the last clip.
                final ClipInfo clipInfo = items.get(position);
                ((ClipViewHolder) holder).titleView.setText(clipInfo.clipTitle);
                ImageUtil.loadImage(((ClipViewHolder) holder).thumbnailImage.getContext(), clipInfo.thumbnailUrl, ((ClipViewHolder) holder).thumbnailImage
                        , R.drawable.station_videos_list_no_image, R.drawable.station_videos_list_no_image, ImageUtil.ImageType.HALF, true);
                ((ClipViewHolder) holder).likeCountView.setCounts(clipInfo.playCount, clipInfo.likeitPoint);
                ((ClipViewHolder) holder).playTimeView.setText(StringUtil.formatTimeMillis(clipInfo.playTime));
                ((ClipViewHolder) holder).badgeView.setVisibility(clipInfo.fullYn ? View.VISIBLE : View.GONE);
				// The mark is cleared in the else branch because holders are recycled and may
				// still show it from an earlier row.
				if(position == selectedIndex && selectedIndex > -1) {
                    ((ClipViewHolder) holder).selectedImage.setVisibility(View.VISIBLE);
                }else{
                    ((ClipViewHolder) holder).selectedImage.setVisibility(View.GONE);
                }
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LineLog.debug("LVPlayListAdapter", "mItemViewClickListener :"+itemClickListener +" clipModel.clipNo :"+ clipInfo.clipNo + " mEndStoreageData.clip.clipNo :"+endData.clip.clipNo);
						// A tap on the clip already playing does nothing; endData is read at tap
						// time, so a later setEndData changes which clip counts as playing.
						if(itemClickListener != null && clipInfo.clipNo != endData.clip.clipNo) {
							itemClickListener.onItemClick(clipInfo, position, 1);
						}
					}
				});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }		else if(holder instanceof FooterViewHolder) {

		}
	}

	// 플레이 중인 클립의 리스트 재생목록은 채널,클립/플레이리스트,클립으로 구성되는데 각각에 대한 핸들링을 필요로한다.
	// [채널,클립] - mPlaybackController.currentClip.currentClipPlayList null
	// [플레이리스트,클립] - mPlaybackController.currentClip.currentClipPlayList 가 존재한다.
	public ArrayList<ClipInfo> buildItems(PlaybackController activityEndData) {
		// A null result is treated by getItemCount as an empty list.
		if(activityEndData == null)
			return null;

		// Any exception, for example from a null clipEndData, is logged and the method returns
		// null instead of throwing.
		try {
			ClipInfo playingClipModel = activityEndData.clip;// 플레이 중인 클립영상 정보
			ChannelDetail currentClip = activityEndData.clipEndData;
			Playlist currentClipPlayList = currentClip.currentClipPlayList;// 플레이 중인 클립이 포함된 리스트 정보

			// 일반 재생목록의 경우에 null이 아닐 수 있다.
			if(currentClip.currentClipPlayList != null) {

				// Example: with the playing clip at clipNo 42 and the playlist holding clips 10,
				// 42, 77, selectedIndex becomes 1.
				selectedIndex = indexOfClip(playingClipModel, currentClipPlayList);
				// 일반 재생목록
				JsonModelList<ClipInfo> sourceClipList = currentClipPlayList.clipList;// 재생목록의 클립정보
				// items is refilled in place rather than replaced, so the list object returned by
				// getItems stays the same across rebuilds.
				if(items == null) {
					items = new ArrayList<ClipInfo>();
				} else {
					items.clear();
				}

				// A null or empty clip list leaves items empty, and getItemCount then reports 0
				// even if showFooter is true.
				if(sourceClipList != null && sourceClipList.size() > 0) {
					for(int i = 0, nSize = sourceClipList.size(); i < nSize; ++i) {
						items.add(sourceClipList.get(i));
					}
				}
				// The playlist branch takes showFooter from moreYn. The top-rated branch shows no
				// footer.
				showFooter = currentClipPlayList.moreYn;

				// The tag records which source the list came from; the top-rated branch sets its
				// own tag.
				setClickTag("currentplaylist_click");
				return items;
			} else {
				// 채널/클립의 경우에는 인기영상이 재생목록의 리스트가 된다.
				if(items == null) {
					items = new ArrayList<ClipInfo>();
				} else {
					items.clear();
				}

				// Top Rated
				showFooter = false;
				// Reset before the scan so an index from an earlier playlist cannot survive.
				selectedIndex = -1;
				ArrayList<ClipInfo> sourceTopRateClipList = currentClip.channelTopRateClipList;
				if(sourceTopRateClipList != null && sourceTopRateClipList.size() > 0) {
					for(int i = 0, nSize = sourceTopRateClipList.size(); i < nSize; ++i) {
						// selectedIndex changes only on a match. With no match it stays
						// -1.
						if(playingClipModel != null && playingClipModel.clipNo == sourceTopRateClipList.get(i).clipNo) {
							// The loop does not stop at a match, so if the playing clip appears
							// twice the later position wins.
							selectedIndex = i;
						}
						items.add(sourceTopRateClipList.get(i));
					}
				}
				// A null top-rated list falls through to return null, while an empty one returns
				// the empty items list and sets the tag.
				if(sourceTopRateClipList != null) {
					setClickTag("toprated_click");
					return items;
				}
			}
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}
		return null;
	}

	/**
	 * Linear scan by clipNo that returns the first match or -1; unlike the top-rated scan, the
	 * earliest duplicate wins.
	 */
	private int indexOfClip(ClipInfo clipModel, Playlist playList) {
		int clipNo = clipModel.clipNo;
		for(int i = 0, nSize = playList.clipList.size(); i < nSize; ++i) {
			if(clipNo == playList.clipList.get(i).clipNo) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		// An empty list returns 0, so the footer never appears on its own.
		if(items == null || items.size() <= 0)
			return 0;
		// Example: with 5 clips and showFooter true this returns 6, and row 5 is the footer.
		return showFooter ? items.size() + 1 : items.size();
	}

	/**
	 * Empties and then drops the list, so getItems returns null afterwards and the adapter reports
	 * no rows; showFooter is left unchanged.
	 */
	public void clearItems() {
		if(items != null && items.size() > 0) {
			items.clear();
		}
		this.selectedIndex = -1;
		items = null;
	}

	/**
	 * Null until the RecyclerView has asked for a footer row at least once.
	 */
	public LoadMoreView getFooterView() {
		return footerView;
	}

	/**
	 * Returns the live list, which buildItems later clears and refills in place.
	 */
	public ArrayList<ClipInfo> getItems(){
        return this.items;
    }

	/**
	 * The list is emptied before rebuilding, so a failed build leaves items null rather than
	 * holding the old clips.
	 */
	public void setEndData(PlaybackController activityEndData){
		this.endData = activityEndData;
		if(this.items != null && this.items.size() > 0){
			this.items.clear();
		}
		this.items = buildItems(this.endData);
	}

	public void setItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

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

			// The badge is always styled as the FULL label; onBindViewHolder only toggles its
			// visibility from fullYn.
			badgeView.setText(BadgeType.Labels.Label.FULL.textRes);
			final int fullLabelColor = badgeView.getResources().getColor(BadgeType.Labels.Label.FULL.colorRes);
			Drawable badgeViewBackground = badgeView.getBackground();
			// A missing or plain color background is replaced by the label color; any other
			// drawable keeps its shape and is tinted with SRC_ATOP, which paints only over its
			// opaque pixels.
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

	@Override
	public int getItemViewType(int position) {
		// The footer takes the last position counted by getItemCount, one past the last entry
		// of items. getItemCount adds an extra row for it.
		if(showFooter && position == getItemCount() - 1) {
			return VIEW_TYPE_FOOTER;
		}

		return VIEW_TYPE_CLIP;
	}
}
