/*
 * Holds one search's results section by section: raw responses for live clips, stations, channels,
 * clips and playlists, plus tags, page numbers, counts and failure flags. Each section also has a
 * live-data holder, registered through setLiveData or setTagLiveData. The section setters point
 * the holder's items at the merged list, so holders must be registered before the first set call.
 * Paged sections replace their data on page 1 and append on later pages. The count getters and
 * isEmpty read these lists with null checks.
 */
package com.linecorp.linetv.search;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clipmodel.ClipResult;
import com.linecorp.linetv.clipmodel.PlaylistPage;
import com.linecorp.linetv.clipmodel.TagInfo;
import com.linecorp.linetv.main.response.LiveListResponse;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.channel.StationHomeList;
import com.linecorp.linetv.search.viewmodel.SearchChannelLiveData;
import com.linecorp.linetv.search.viewmodel.SearchPeopleLiveData;
import com.linecorp.linetv.search.viewmodel.SearchPlaylistLiveData;
import com.linecorp.linetv.search.viewmodel.SearchResultLiveData;
import com.linecorp.linetv.search.viewmodel.SearchTagLiveData;
import com.linecorp.linetv.search.viewmodel.SearchVideoLiveData;

import java.util.List;

public class SearchResultModel extends BaseItem {
	public LiveListResponse liveList;
	public StationHomeList stationList;
	public ChannelListResponse channelList;
	public ClipResult clipResult;
	public PlaylistPage playlistPage;
	public List<TagInfo> tags;
	public boolean hasLive = false;
	public boolean hasStations = false;
	public boolean hasPeople = false;
	public boolean hasPlaylists = false;
	public boolean hasTags = false;

	public int currentPage;
	public int videoCount;
	public int playlistCount;
	public int channelTotal;
	public int totalCount;

	public int liveListPage;
	public int channelListPage;
	public int clipResultPage;
	public int playlistPageIndex;


	public SearchChannelLiveData channelLiveData;
	public SearchPlaylistLiveData playlistLiveData;
	public SearchResultLiveData channelListLiveData;
	public SearchVideoLiveData videoLiveData;
	public SearchPeopleLiveData playlistPageLiveData;
	public SearchTagLiveData tagLiveData;

	public int channelCount;
	public String channelTitle;
	private int pageSize = 2;
	public boolean loading = false;
	public boolean channelLoading;
	public boolean clipLoading;
	public boolean liveFailed;
	public boolean stationFailed;
	public boolean channelFailed;
	public boolean clipFailed;
	public boolean tagFailed;
	public boolean countryExcluded;
	public int tagId;

    /**
     * Dispatches by runtime type, checked in order, so a holder matching several types lands in
     * the first. Other types, including tag holders, are ignored here.
     */
    public void setLiveData(BaseItem item) {
		if (item instanceof SearchChannelLiveData) {
			channelLiveData = (SearchChannelLiveData) item;
		} else if (item instanceof  SearchPlaylistLiveData) {
			playlistLiveData = (SearchPlaylistLiveData) item;
		} else if (item instanceof SearchResultLiveData) {
			channelListLiveData = (SearchResultLiveData) item;
		} else if (item instanceof SearchPeopleLiveData) {
			playlistPageLiveData = (SearchPeopleLiveData) item;
		} else if (item instanceof SearchVideoLiveData) {
			videoLiveData = (SearchVideoLiveData) item;
		}
	}

	/**
	 * Only page 1 stores the response. The page number is recorded either way, and the holder gets
	 * the stored list.
	 */
	public void setLiveList(LiveListResponse response, int page) {
		if (page == 1) {
			liveList = response;
		}
		liveListPage = page;
		channelLiveData.items = liveList.liveList;
	}

	public void setStationList(StationHomeList stations) {
		stationList = stations;
		playlistLiveData.items = stationList.stationHomeList;
	}

	/**
	 * Later pages append onto the stored list and take moreAvailable from the newest response, so
	 * page 1 must come first. For example, 20 channels on page 1 and 15 on page 2 leave 35 items
	 * and channelListPage 2. The holder shares that same list.
	 */
	public void setChannelList(ChannelListResponse response, int page) {
		if (page == 1) {
			channelList = response;
		} else {
			channelList.channelList.addAll(response.channelList);
			channelList.moreAvailable = response.moreAvailable;
		}

		channelListPage = page;
		channelListLiveData.items = channelList.channelList;
	}

	/**
	 * Same merge as setChannelList, using hasMore. A failure while merging is logged and leaves
	 * clipResultPage unchanged, and the holder assignment still runs afterward.
	 */
	public void setClipResult(ClipResult result, int page) {
		try {
			if (page == 1) {
				clipResult = result;
			} else {
				clipResult.clips.addAll(result.clips);
				clipResult.hasMore = result.hasMore;
			}
			clipResultPage = page;
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}

		videoLiveData.items = clipResult.clips;
	}

	/**
	 * Merges playlist pages like setClipResult and hands the list to the holder registered as
	 * SearchPeopleLiveData.
	 */
	public void setPlaylistPage(PlaylistPage result, int page) {
		try {
			if (page == 1) {
				playlistPage = result;
			} else {
				playlistPage.playlists.addAll(result.playlists);
				playlistPage.hasMore = result.hasMore;
			}
			playlistPageIndex = page;
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}

		playlistPageLiveData.items = playlistPage.playlists;
	}

	/**
	 * A null or empty list is stored as null with hasTags false.
	 */
	public void setTags(List<TagInfo> tag){
		try{
			if (tag != null && tag.size() != 0){
				tags = tag;
				hasTags = true;
			} else {
				tags = null;
				hasTags = false;
			}
		}catch (Exception e){
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}
	}

	public void setTagLiveData(SearchTagLiveData data){
		tagLiveData = data;
	}
	public SearchTagLiveData getTagLiveData(){
		return tagLiveData;
	}

	/**
	 * Only channels, clips, live items and stations count here; playlists and tags don't affect
	 * the result.
	 */
	public boolean isEmpty() {
		boolean isEmpty = (channelList == null || channelList.channelList == null || channelList.channelList.size() == 0)
						&& (clipResult == null || clipResult.clips == null || clipResult.clips.size() == 0)
						&& (liveList == null || liveList.liveList == null || liveList.liveList.size() == 0)
						&& (stationList == null || stationList.stationHomeList == null || stationList.stationHomeList.size() == 0);

		return isEmpty;
	}

	/**
	 * Each count getter returns 0 when its response or list is null. In order, they read the
	 * station, live, channel, clip and playlist lists.
	 */
	public int getChannelItemCount() {
		return (stationList != null && stationList.stationHomeList != null)
				? stationList.stationHomeList.size()
				: 0;
	}

	public int getVideoItemCount() {
		return (liveList != null && liveList.liveList != null)
				? liveList.liveList.size()
				: 0;
	}

	public int getPlaylistItemCount() {
		return (channelList != null && channelList.channelList != null)
				? channelList.channelList.size()
				: 0;
	}

	public int getRelatedItemCount() {
		return (clipResult != null && clipResult.clips != null)
				? clipResult.clips.size()
				: 0;
	}

	public int getTagItemCount() {
		return (playlistPage != null && playlistPage.playlists != null)
				? playlistPage.playlists.size()
				: 0;
	}

	/**
	 * True only when all four sections of a keyword search have failed.
	 */
	public boolean hasAllResults() {
		return liveFailed && stationFailed && channelFailed && clipFailed;
	}

	/**
	 * No results means every count is zero and not every section failed.
	 */
	public boolean hasNoResults() {
		// Example: all five counts zero with only liveFailed set gives true; with all four failure
		// flags set, it gives false.
		return  getRelatedItemCount() == 0
				&& getPlaylistItemCount() == 0
				&& getVideoItemCount() == 0
				&& getTagItemCount() == 0
				&& getChannelItemCount() == 0
				&& !hasAllResults();
	}

	public void setVideoCount(int count){
		videoCount = count;
	}
	public void setPlaylistCount(int count){
		playlistCount = count;
	}
	/**
	 * Writes channelTotal; the separate channelCount field is left unchanged.
	 */
	public void setChannelCount(int count){
		channelTotal = count;
	}
	public void setTotalCount(int count){
		totalCount = count;
	}
	public void setCurrentPage(int page){
		currentPage = page;
	}
}
