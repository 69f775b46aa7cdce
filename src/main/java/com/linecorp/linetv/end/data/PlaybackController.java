/*
 * Holds the data behind one playing clip and the pages around it: the clip, its detail answer,
 * channel, live broadcast, recommendations, similar channels, playlists, tags and Nielsen labels.
 * prepareReload records a ReloadMode, and the next updateClip reads that mode to decide whether
 * playlist objects are kept and whether needsRefresh is raised, then clears it. updateClip and
 * setLiveInfo also rebuild the seek preview manager and the screen tracking event. The
 * recommendation tracking methods send impression, swipe and click events through PlaybackFacade,
 * using each group's or channel list's timestamp as the sequence. Several listener sets let pages
 * react when visibility, like data, the flag, the channel, recommendations or progress change.
 */
package com.linecorp.linetv.end.data;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clip.response.ChannelDetail;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.clip.response.LiveBroadcast;
import com.linecorp.linetv.clip.response.PlayListPage;
import com.linecorp.linetv.clip.response.PlayListResponse;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.clip.response.ClipGroup;
import com.linecorp.linetv.clip.response.RecommendChannelModel;
import com.linecorp.linetv.clip.response.RecommendChannelListModel;
import com.linecorp.linetv.clip.response.RecommendClipGroupResponse;
import com.linecorp.linetv.clip.response.RecommendResponse;
import com.linecorp.linetv.clip.response.SimilarChannels;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.badge.NoticeMessage;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.sdk.core.player.model.vod.LVPreviewThumbnailInfo;
import com.linecorp.linetv.sdk.ui.util.SeekPreviewManager;
import com.linecorp.linetv.sdk.ui.util.SeekVODPreviewManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 데이터 관리자.
 */
public class PlaybackController {
    public ClipInfo clip;
    /**
     * Replaced by each updateClip. prepareReload clears its playlists and tags unless the playlist
     * is to be kept.
     */
    public ChannelDetail clipEndData;
    public LiveBroadcast liveData;
    public ChannelInfo2 channelInfo;
    public TagResponse tracker;
    public LiveStatus streamType;

    public RecommendClipGroupResponse recommendations;

    /** The number of the clip shown before updateClip took in another one (0 until then). */
    public int beforeClipNo;

    private ViewGroup container;
    public int index;
    public int position;
    public String title;
    /**
     * Sixty seconds expressed in milliseconds.
     */
    public int refreshIntervalMs = 60000;
    /**
     * Reset to 1 by updateClip when the paging playlist answer arrives without a list.
     */
    public int dataVersion = 1;
    public boolean restartRequested = false;
    public RecommendResponse renewPlaylistInfo;
    /**
     * Null when no reload is pending. prepareReload sets it and updateClip sets it back to null
     * after reading it.
     */
    public ReloadMode reloadMode = null;

    /**
     * The channel on show with the fan-request state the end pages keep for it: infoModel is
     * channelInfo, isRequesting is true while a fan request for the channel is under way.
     */
    public static class ChannelState {
        public ChannelInfo2 infoModel;
        public boolean isRequesting;
    }

    /**
     * One shared instance that getChannelInfo hands out, so isRequesting survives repeated calls
     * and channel changes.
     */
    private final ChannelState channelState = new ChannelState();

    /** Null while no channel is known. */
    public ChannelState getChannelInfo() {
        if (channelInfo == null) {
            return null;
        }
        // infoModel is refreshed on every call, so callers always see the current channelInfo.
        channelState.infoModel = channelInfo;
        return channelState;
    }

    public PlaybackController(ClipInfo clip, boolean restartRequested) {
        this.clip = clip;
        this.restartRequested = restartRequested;
    }

    /**
     * Drops the clip, detail, tags, recommendations and similar channels, and releases the preview
     * manager. Channel info, live data and the listener sets are left as they are.
     */
    public void release() {
        clip = null;
        clipEndData = null;
        tracker = null;

        if (recommendations != null) {
            recommendations = null;
        }

        if (similarChannels != null) {
            similarChannels = null;
        }

        SeekPreviewManager overlay = adOverlay;
        if (overlay != null) {
            overlay.release();
        }
    }

    /**
     * 변경된 비디오 정보로 업데이트한다.
     */
    public void updateClip(ChannelDetail newDetail, boolean isPreviousUserRequest) {
        ChannelInfo2 old = null;

        // The playlist carry-over only runs during a pending reload. prepareReload nulls
        // currentClipPlayList unless the playlist is kept, so a match here in practice needs
        // RELOAD_KEEP_PLAYLIST. Keeping the old objects preserves clips and paging already loaded
        // into them.
        if (reloadMode != null) {
            if (clipEndData != null && newDetail != null) {
                try {
                    if (clipEndData.currentClipPlayList != null && newDetail.currentClipPlayList != null) {
                        if (clipEndData.currentClipPlayList.playlistNo == newDetail.currentClipPlayList.playlistNo) {
                            newDetail.currentClipPlayList = clipEndData.currentClipPlayList;

                            if (clipEndData.pagingThumbnailPlayList != null && newDetail.pagingThumbnailPlayList != null) {
                                newDetail.pagingThumbnailPlayList = clipEndData.pagingThumbnailPlayList;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // A failure while carrying the playlist over is only logged, and the update
                    // goes on with the new detail as it came.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }
            }
        }

        if (newDetail != null && newDetail.info != null && newDetail.currentClip != null) {
            // Built only when the detail has both channel info and a current clip. Otherwise the
            // previous tracking event is kept.
            trackingRequest = new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.VIDEOEND_VOD,
                    newDetail.info.channelId, "" + newDetail.currentClip.clipNo);
        }

        // The old channel info is taken now, before clipEndData is replaced, so that it can be put
        // back into the new detail further down.
        if (isPreviousUserRequest && clipEndData != null && clipEndData.info != null) {
            old = clipEndData.info;
        }

        // The clip shown so far is remembered when another clip comes in.
        if (newDetail.currentClip != null && clip.clipNo != newDetail.currentClip.clipNo) {
            // The comparison uses clip before copyFrom fills it from the incoming clip. For
            // example, showing clip 10 and receiving clip 11 stores 10.
            beforeClipNo = clip.clipNo;
        }

        // The existing clip object is filled in place rather than replaced, so anything holding
        // this reference sees the new values.
        clip.copyFrom(newDetail.currentClip);

        boolean isSameClipDifferentReason = (clipEndData != null &&
                clipEndData.currentClip != null &&
                newDetail != null &&
                newDetail.currentClip != null &&
                clipEndData.currentClip.clipNo == newDetail.currentClip.clipNo);

        // needsRefresh is left untouched for RELOAD_KEEP_PLAYLIST. In every other case it is
        // raised for the same clip, and for a different clip when either playlist is missing or
        // the two playlist numbers differ. A different clip in the same playlist leaves the flag
        // as it was. This class only ever sets it to true.
        if (reloadMode != ReloadMode.RELOAD_KEEP_PLAYLIST) {
            if (!(isSameClipDifferentReason)) {
                if (clipEndData == null
                        || clipEndData.currentClipPlayList == null
                        || newDetail == null ||
                        newDetail.currentClipPlayList == null ||
                        (clipEndData.currentClipPlayList.playlistNo != newDetail.currentClipPlayList.playlistNo)) {
                    needsRefresh = true;
                }
            } else {
                needsRefresh = true;
            }
        }

        // The pending mode is used up here. A later updateClip without a new prepareReload runs as
        // a normal update.
        reloadMode = null;
        clipEndData = newDetail;

        // The three labels are cleared when the metadata is absent, so values from the previous
        // clip do not linger.
        if (clipEndData.nielsenDCRMetadata != null) {
            this.neilsenCategory = clipEndData.nielsenDCRMetadata.crossId2;
            this.neilsenSection = clipEndData.nielsenDCRMetadata.vcid;
            this.neilsenSubsection = clipEndData.nielsenDCRMetadata.segB;
        } else {
            this.neilsenCategory = null;
            this.neilsenSection = null;
            this.neilsenSubsection = null;
            LineLog.debug("Neilsen", "neilson data null !!!");
        }


        // For a previous-user request, the channel info from before wins over the newly received
        // one.
        if (isPreviousUserRequest && old != null) {
            clipEndData.info = old;
        }

        // A detail without channel info falls back to the channel already known from setChannel or
        // setLiveInfo.
        if (clipEndData.info == null && channelInfo != null) {
            clipEndData.info = channelInfo;
        }

        if (clipEndData != null && clipEndData.info != null) {
            this.clip.channelName = clipEndData.info.channelName;
        }

        if (clipEndData != null && clipEndData.info != null) {
            this.genre = clipEndData.info.stationName;
        }

        // response is the same object as clipEndData.pagingPlayList, because clipEndData now is
        // newDetail. Edits below therefore land in the stored detail.
        PlayListResponse response = newDetail.pagingPlayList;
        Playlist currentPlaylist = newDetail.currentClipPlayList;

        if (currentPlaylist != null) {
            // The clip remembers the number of the playlist it is playing from.
            this.clip.extraInt = currentPlaylist.playlistNo;

            if (response != null) {
                if (response.playList != null) {
                    Playlist existing = null;
                    // The current playlist is moved to the front without a duplicate. For example,
                    // paging numbers [5, 9, 12] with current 9 become [9, 5, 12]. With current 3
                    // they become [3, 5, 9, 12].
                    for (Playlist p : response.playList) {
                        if (p.playlistNo == currentPlaylist.playlistNo) {
                            existing = p;
                            break;
                        }
                    }

                    if (existing != null) {
                        response.playList.remove(existing);
                    }
                } else {
                    // An answer without a list gets a new one holding just the current playlist,
                    // marked as having items.
                    response.playList = new JsonModelList<Playlist>();
                    response.hasItems = 1;
                    dataVersion = 1;
                }

                response.playList.add(0, currentPlaylist);
            } else {
                // With no paging answer at all, a one-entry answer is created with nothing more to
                // load, and it is stored in the detail.
                response = new PlayListResponse();
                response.playList = new JsonModelList<Playlist>();
                response.playList.add(currentPlaylist);
                response.hasItems = 1;
                response.moreAvailable = false;
                clipEndData.pagingPlayList = response;
            }
        }

        // Runs after clipEndData is set, so the VOD preview is built from the new detail's preview
        // thumbnail.
        updateAdOverlay();

        // Iterates over a copy, so a listener may remove itself during onProgress.
        for (ProgressListener i : this.progressListeners.toArray(new ProgressListener[0])) {
            i.onProgress(1);
        }
    }

    public void setRecommendResponse(RecommendResponse r) {
        this.renewPlaylistInfo = r;
        // Recommendations are reset to an empty group set and similar channels to null before
        // anything is filled in. A null response therefore leaves no groups and no channels. A
        // group or channel set is added only for a non-empty list.
        this.recommendations = new RecommendClipGroupResponse();
        this.similarChannels = null;

        if (this.renewPlaylistInfo != null) {
            if (this.renewPlaylistInfo.recommendClipList != null) {
                if (this.renewPlaylistInfo.recommendClipList.clipList != null && !this.renewPlaylistInfo.recommendClipList.clipList.isEmpty()) {
                    this.recommendations.getGroups().add(appendRecommendPlayListWithSequence(this.renewPlaylistInfo.recommendClipList));
                }
            }
            if (this.renewPlaylistInfo.recommendChannelList != null) {
                if (this.renewPlaylistInfo.recommendChannelList.getChannelList() != null && !this.renewPlaylistInfo.recommendChannelList.getChannelList().isEmpty()) {
                    this.similarChannels = buildSimilarChannels(this.renewPlaylistInfo.recommendChannelList);
                }
            }
        }
    }

    /** The clip whose recommendations are held, and the recommendation page loaded for it. */
    public int recommendClipNo;
    public int recommendPageNo;

    /**
     * Only records the pair; onRecommendLoaded compares against clip directly, not against these
     * values.
     */
    public void setRecommendPage(int clipNo, int page) {
        this.recommendClipNo = clipNo;
        this.recommendPageNo = page;
    }

    /**
     * Recommendations for clipNo have been set; the pages showing the clip rebuild through their
     * refresh listeners. An answer for a clip no longer shown is ignored.
     */
    public void onRecommendLoaded(int clipNo) {
        if (clip == null || clip.clipNo != clipNo) {
            return;
        }
        // Iterates over a copy of the set and skips null entries.
        for (RefreshListener l : this.refreshListeners.toArray(new RefreshListener[0])) {
            if (l != null) {
                l.onRefresh();
            }
        }
    }

    /**
     * When the detail has a current playlist, oldList's clips are appended to it, its moreYn is
     * taken over, and newList is not used. Otherwise the paging playlist with newList's number is
     * found: mode 1 replaces its clip list and other modes append to it. Returns null when nothing
     * matched.
     */
    public Playlist mergeVideo(Playlist newList, int mode, Playlist oldList) {
        Playlist playList = null;
        if (clipEndData != null && clipEndData.currentClipPlayList != null) {
            clipEndData.currentClipPlayList.clipList.addAll(oldList.clipList);
            clipEndData.currentClipPlayList.moreYn = oldList.moreYn;
            clipEndData.currentClipPlayList.clipListState = mode;
            playList = clipEndData.currentClipPlayList;
        } else {
            for (Playlist playlist : clipEndData.pagingPlayList.playList) {
                if (playlist.playlistNo == newList.playlistNo) {
                    if (mode == 1) {
                        playlist.clipList = oldList.clipList;
                    } else {
                        playlist.clipList.addAll(oldList.clipList);
                    }
                    playlist.clipListState = mode;
                    playlist.moreYn = oldList.moreYn;
                    playList = playlist;
                    break;
                }
            }
        }
        return playList;
    }

    public void setPlaylistDetail(int mode, PlayListPage playListPage) {
        // Mode 1 replaces the whole thumbnail page. Any other mode appends the page's items, which
        // needs a thumbnail page already stored.
        if (mode == 1) {
            clipEndData.pagingThumbnailPlayList = playListPage;
        } else {
            clipEndData.pagingThumbnailPlayList.playList.addAll(playListPage.playList);
        }
        clipEndData.pagingThumbnailPlayList.playListState = mode;
        clipEndData.pagingThumbnailPlayList.moreYn = playListPage.moreYn;
    }

    /**
     * The channel is mirrored into the detail and the clip. A null info clears channelInfo but
     * leaves the clip's channel name and id as they were.
     */
    public void setChannel(ChannelInfo2 info) {
        if (clipEndData != null) {
            clipEndData.info = info;
        }

        this.channelInfo = info;

        if (channelInfo != null) {
            clip.channelName = channelInfo.channelName;
            clip.channelId = channelInfo.channelId;
        }
    }

    public void setLiveInfo(LiveBroadcast liveData) {
        this.liveData = liveData;
        // The live answer's channel becomes the known channel. The preview is rebuilt so a
        // time-machine live thumbnail can replace a VOD one.
        this.channelInfo = this.liveData.info;
        updateAdOverlay();

        if (liveData != null && liveData.info != null) {
            trackingRequest = new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.VIDEOEND_LIVE,
                    liveData.info.channelId, "" + liveData.currentClip.clipNo);
        }
    }

    /**
     * Same as setChannel, but it writes into the live broadcast instead of the clip detail.
     */
    public void setLiveChannel(ChannelInfo2 info) {
        if (liveData != null) {
            liveData.info = info;
        }

        this.channelInfo = info;

        if (channelInfo != null) {
            clip.channelName = channelInfo.channelName;
            clip.channelId = channelInfo.channelId;
        }
    }

    public void appendRecommendations(int listState, ClipPage clipPage) {
        // A first page (listState 1) replaces existing groups with an empty set. When
        // recommendations is null it stays null, and the new group below is dropped.
        if (listState == 1) {
            if (recommendations != null) {
                recommendations = new RecommendClipGroupResponse();
            }
        }

        if (clipPage == null) {
            return;
        }

        ClipGroup g = appendRecommendPlayListWithSequence(clipPage);
        if (recommendations != null) {
            recommendations.getGroups().add(g);
        }

        // The raw clip list in the last recommend response is extended as well, and its hasMore
        // and listState follow the newest page.
        if (renewPlaylistInfo != null && renewPlaylistInfo.recommendClipList != null) {
            if (renewPlaylistInfo.recommendClipList.clipList != null) {
                renewPlaylistInfo.recommendClipList.clipList.addAll(clipPage.clipList);
            } else {
                renewPlaylistInfo.recommendClipList.clipList = clipPage.clipList;
            }
            renewPlaylistInfo.recommendClipList.hasMore = clipPage.hasMore;
            renewPlaylistInfo.recommendClipList.listState = listState;
        }
    }

    public void trackRecommendationsShown(int rowCount) {
        final RecommendClipGroupResponse r = recommendations;
        // Only the first group is reported. Nothing is sent when there are no groups, when the
        // group set reports isComplete, or when the group's sequence is 0.
        if (r == null || r.getGroups().isEmpty() || r.isComplete()) {
            return;
        }
        final ClipGroup group = r.getGroups().get(0);
        final long sequence = group.sequence;

        if (sequence != 0) {
            PlaybackFacade.INSTANCE.logRecommendImpression(sequence, CATEGORY_RECOMMEND_CLIPS, "" + rowCount);
        }
    }

    public void trackRecommendationsSwipe(int cardRank, int row) {
        try {
            // The newest group is the last one. Null or empty recommendations raise an exception
            // here, which is caught and only logged.
            final ClipGroup group = recommendations.getGroups().get(recommendations.getGroups().size()-1);
            final long sequence = group.sequence;

            StringBuilder statTypes = new StringBuilder();
            StringBuilder contentIds = new StringBuilder();
            // Builds two parallel comma lists, with a single space standing in for a missing stats
            // type. For example, clips 10, 11 and 12 with types A, null and B give "A, ,B" and
            // "10,11,12".
            for (int i = 0; i < group.clips.size(); i++) {
                String recommendStatsType = group.clips.get(i).recommendStatsType;
                if (recommendStatsType == null) {
                    recommendStatsType = " ";
                }
                statTypes.append(recommendStatsType);
                contentIds.append(group.clips.get(i).clipNo);
                if (group.clips.size()-1 != i) {
                    statTypes.append(",");
                    contentIds.append(",");
                }
            }
            final String recommendStatsType = statTypes.toString();
            final String recommendContentId = contentIds.toString();

            PlaybackFacade.INSTANCE.logRecommendExposure(sequence, recommendStatsType, CATEGORY_RECOMMEND_CLIPS
                    , row, "" + cardRank, recommendContentId);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
        }
    }

    public void trackRecommendationsClick(int cardRank, ClipInfo clipInfo, int row) {
        final RecommendClipGroupResponse groups = recommendations;
        if (groups == null)
            return;

        final String recommendStatsType = clipInfo.recommendStatsType;
        Long sequence = null;
        // Every group is searched, and when the clip sits in several groups the last match
        // supplies the sequence. contains goes by ClipInfo's equals. No event is sent when no
        // group holds the clip.
        for (ClipGroup recommendClipGroup : groups.getGroups()) {
            if (recommendClipGroup.clips.contains(clipInfo)) {
                sequence = recommendClipGroup.sequence;
            }
        }
        final Long finalSequence = sequence;

        if (finalSequence != null) {
            final String recommendContentId = "" + clipInfo.clipNo;
            PlaybackFacade.INSTANCE.logRecommendClick(finalSequence, recommendStatsType, CATEGORY_RECOMMEND_CLIPS, "" + cardRank, recommendContentId, row);
        }
    }

    public void trackSimilarChannelsShown(int rowCount) {
        final SimilarChannels similarChannels = this.similarChannels;

        if (similarChannels == null || (similarChannels.getChannels() == null || similarChannels.getChannels().isEmpty())) {
            return;
        }

        // Logged once per SimilarChannels instance. setRecommendResponse builds a new instance, so
        // fresh recommendations are reported again.
        if (similarChannels.isTracked()) {
            return;
        }
        final long sequence = similarChannels.getTimestamp();

        PlaybackFacade.INSTANCE.logRecommendImpression(sequence, CATEGORY_SIMILAR_CHANNELS, "" + rowCount);
        this.similarChannels.setTracked(true);
    }

    public void trackSimilarChannelsSwipe(int cardRank) {
        if (similarChannels == null || (similarChannels.getChannels() == null || similarChannels.getChannels().isEmpty())) {
            return;
        }

        try {
            final long sequence = similarChannels.getTimestamp();

            StringBuilder statTypes = new StringBuilder();
            StringBuilder contentIds = new StringBuilder();
            // Each channel entry is cast to RecommendChannelModel. A different element type ends
            // in the catch. The lists are joined the same way as in trackRecommendationsSwipe, and
            // the row is always reported as 1.
            for (int i = 0; i < similarChannels.getChannels().size(); i++) {
                String recommendStatsType = ((RecommendChannelModel)similarChannels.getChannels().get(i)).getRecommendStatsType();
                if (recommendStatsType == null) {
                    recommendStatsType = " ";
                }
                statTypes.append(recommendStatsType);

                contentIds.append(((RecommendChannelModel) similarChannels.getChannels().get(i)).channelId);
                if (similarChannels.getChannels().size()-1 != i) {
                    statTypes.append(",");
                    contentIds.append(",");
                }
            }
            final String recommendStatsType = statTypes.toString();
            final String recommendContentId = contentIds.toString();

            PlaybackFacade.INSTANCE.logRecommendExposure(sequence, recommendStatsType, CATEGORY_SIMILAR_CHANNELS
                    , 1, "" + cardRank, recommendContentId);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
        }
    }

    public void trackSimilarChannelClick(int cardRank, RecommendChannelModel channel) {
        if (similarChannels == null) {
            return;
        }

        // indexOf gives -1 when the channel is not in the current list, and that -1 is sent as the
        // row.
        int row = similarChannels.getChannels().indexOf(channel);

        final String recommendStatsType = channel.getRecommendStatsType();
        final String recommendContentId = channel.channelId;
        PlaybackFacade.INSTANCE.logRecommendClick(similarChannels.getTimestamp(), recommendStatsType, CATEGORY_SIMILAR_CHANNELS, "" + cardRank, recommendContentId, row);
    }

    /**
     * Copies the page's clips into a new group whose sequence is the page timestamp. That sequence
     * is what the tracking methods send.
     */
    private ClipGroup appendRecommendPlayListWithSequence(ClipPage clipPage) {
        int clipCount = clipPage.clipList.size();

        ClipGroup group = new ClipGroup();
        group.sequence = clipPage.timestamp;

        for (int i = 0; i < clipCount; i++) {
            group.clips.add(clipPage.clipList.get(i));
        }

        return group;
    }

    private SimilarChannels buildSimilarChannels(RecommendChannelListModel recommendChannelList) {
        SimilarChannels similarChannels = new SimilarChannels();
        similarChannels.setTimestamp(recommendChannelList.getTimestamp());
        similarChannels.getChannels().addAll(recommendChannelList.getChannelList());

        return similarChannels;
    }


    public void setTagResponse(TagResponse tags) {
        this.tracker = tags;
    }

    /**
     * Example: with current clip 42, reloadClipId 42 gives RELOAD, or RELOAD_KEEP_PLAYLIST when
     * isKeepPlaylist is true. Any other id, or no current clip, gives NEW_CLIP.
     */
    public void prepareReload(int reloadClipId, int autoplayCount, boolean isKeepPlaylist) {
        if (clipEndData != null && clipEndData.currentClip != null && clipEndData.currentClip.clipNo == reloadClipId) {
            if (isKeepPlaylist) {
                reloadMode = ReloadMode.RELOAD_KEEP_PLAYLIST;
            } else {
                reloadMode = ReloadMode.RELOAD;
            }
        } else {
            reloadMode = ReloadMode.NEW_CLIP;
        }

        // Without keeping the playlist, the playlists and tags are cleared so the next detail
        // supplies them. A positive autoplay count also sets restartRequested.
        if (clipEndData != null && !isKeepPlaylist) {
            clipEndData.currentClipPlayList = null;
            clipEndData.pagingThumbnailPlayList = null;
            clipEndData.clipTagList = null;
            if (autoplayCount > 0) {
                restartRequested = true;
            }
        }

        if (renewPlaylistInfo != null) {
            renewPlaylistInfo = null;
        }

        // The stored recommend response and the stream type are dropped on every reload.
        streamType = null;
    }

    /**
     * True from prepareReload until the next updateClip or clearReloadMode.
     */
    public boolean isReloadPending() {
        return reloadMode != null;
    }

    public void clearReloadMode() {
        reloadMode = null;
    }

    public enum ReloadMode {
        NEW_CLIP,
        RELOAD,
        RELOAD_KEEP_PLAYLIST
    }

    /**
     * Null until setAutoPlay is called, so callers can tell "not set" from false.
     */
    private Boolean autoPlay;

    public void setAutoPlay(boolean autoplay) {
        this.autoPlay = autoplay;
    }

    public Boolean getAutoPlay() {
        return autoPlay;
    }

    /**
     * Starts true, so the first detail counts as needing a refresh.
     */
    public boolean needsRefresh = true;

    public AnalyticsTracker.ScreenEvent trackingRequest = null;


    private NoticeMessage source;

    public NoticeMessage getSource() {
        return source;
    }

    public void setSource(NoticeMessage src) {
        this.source = src;
    }

    /**
     * setVisibility, setUiComponent and setFlag iterate their live sets, so a listener must not
     * add or remove listeners from inside its callback.
     */
    public Set<VisibilityListener> visibilityListeners = new HashSet<>();
    /**
     * -1 until setVisibility is first called.
     */
    private int visibilityPercent = -1;
    private boolean visibilityFull = false;

    public void setVisibility(int percent, boolean isFull) {
        this.visibilityPercent = percent;
        this.visibilityFull = isFull;

        for (VisibilityListener l : this.visibilityListeners) {
            l.onVisibilityChanged(percent, isFull);
        }
    }

    public int getVisibilityPercent() {
        return visibilityPercent;
    }

    public boolean isVisibilityFull() {
        return visibilityFull;
    }

    /**
     * The pages store the comment count and the server's comments-off flag through setVisibility;
     * comments are allowed until an answer switches them off.
     */
    public boolean isCommentEnabled() {
        return !visibilityFull;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(int percent, boolean isFull);
    }

    public void addVisibilityListener(VisibilityListener l) {
        visibilityListeners.add(l);
    }

    /**
     * Passing null removes every visibility listener. The other remove methods follow the same
     * rule.
     */
    public void removeVisibilityListener(VisibilityListener l) {
        if (l == null) {
            visibilityListeners.clear();
        } else {
            visibilityListeners.remove(l);
        }
    }

    public Set<UiListener> uiListeners = new HashSet<>();
    private LikeViewData uiComponent;

    public void setUiComponent(LikeViewData uiComponent) {
        this.uiComponent = uiComponent;

        for (UiListener l : this.uiListeners) {
            l.onUiChanged(uiComponent);
        }
    }

    public LikeViewData getUiComponent() {
        return uiComponent;
    }

    public interface UiListener {
        void onUiChanged(LikeViewData controller);
    }

    public void addUiListener(UiListener l) {
        this.uiListeners.add(l);
    }

    public void removeUiListener(UiListener l) {
        if (l == null) {
            uiListeners.clear();
        } else {
            uiListeners.remove(l);
        }
    }

    public Set<FlagListener> flagListeners = new HashSet<>();
    /**
     * Null until setFlag is called. The getter returns the boxed value, so it can be null.
     */
    private Boolean flag = null;

    public void setFlag(boolean flag) {
        this.flag = flag;

        for (FlagListener l : this.flagListeners) {
            l.onFlagChanged(flag);
        }
    }

    public Boolean getFlag() {
        return flag;
    }

    public interface FlagListener {
        void onFlagChanged(boolean flag);
    }

    public void addFlagListener(FlagListener l) {
        this.flagListeners.add(l);
    }

    public void removeFlagListener(FlagListener l) {
        if (l == null) {
            flagListeners.clear();
        } else {
            flagListeners.remove(l);
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public void addRefreshListener(RefreshListener l) {
        this.refreshListeners.add(l);
    }

    public void removeRefreshListener(RefreshListener l) {
        if (l == null) {
            this.refreshListeners.clear();
        } else {
            this.refreshListeners.remove(l);
        }
    }

    public Set<RefreshListener> refreshListeners = new HashSet<>();

    public SeekPreviewManager adOverlay;

    /**
     * Unlike setChannel, this leaves the clip detail and the clip untouched. It only stores the
     * channel and notifies refresh listeners.
     */
    public void setChannelAndRefresh(ChannelInfo2 channelInfo) {
        this.channelInfo = channelInfo;

        for (RefreshListener l : this.refreshListeners.toArray(new RefreshListener[0])) {
            if (l != null) {
                l.onRefresh();
            }
        }
    }

    public Set<ProgressListener> progressListeners = new HashSet<>();

    public interface ProgressListener {
        void onProgress(int pos);
    }

    public void addProgressListener(ProgressListener l) {
        this.progressListeners.add(l);
    }

    public void removeProgressListener(ProgressListener l) {
        if (l == null) {
            this.progressListeners.clear();
        } else {
            this.progressListeners.remove(l);
        }
    }

    public interface ClipChangeListener {
        void onClipChanged(ClipInfo clipInfo);
    }

    public ClipChangeListener callback;

    public void setCallback(ClipChangeListener l) {
        this.callback = l;
    }

    private void updateAdOverlay() {
        // A live preview takes precedence when the broadcast is live, has time machine, and has a
        // thumbnail with a URL template. Otherwise VOD preview data from the detail is used. When
        // neither applies, the current adOverlay is kept. The previous manager is passed to
        // newInstance in both branches.
        if (liveData != null && liveData.liveStatus == LiveStatus.LIVE &&
                liveData.timeMachine && liveData.oliveThumbnail != null && liveData.oliveThumbnail.getUrlTemplate() != null) {
            adOverlay = SeekLivePreviewManager.Companion
                    .newInstance(LineTvApplication.getAppContext(), liveData.oliveThumbnail, adOverlay);
        } else if (clipEndData != null && clipEndData.previewThumbnail != null) {
            adOverlay = SeekVODPreviewManager.Companion
                    .newInstance(LineTvApplication.getAppContext(), new LVPreviewThumbnailInfo(
                            clipEndData.previewThumbnail.previewThumbnailUrl,
                            clipEndData.previewThumbnail.thumbnailWidth,
                            clipEndData.previewThumbnail.thumbnailHeight,
                            clipEndData.previewThumbnail.thumbnailCount,
                            clipEndData.previewThumbnail.panelWidth), adOverlay);
        }
    }

    public SimilarChannels similarChannels;


    /**
     * Category labels sent with every recommendation event, one per recommendation kind.
     */
    private static final String CATEGORY_RECOMMEND_CLIPS = "YouMayLike";
    private static final String CATEGORY_SIMILAR_CHANNELS = "SimilarToChannel";

    public String neilsenCategory;
    public String neilsenSection;
    public String neilsenSubsection;
    public String genre;

    /**
     * Created lazily with the first activity passed in. Later calls return the same view, even
     * when given another activity.
     */
    public ViewGroup getContainer(Activity activity) {
        if(container == null) {
            container = new RelativeLayout(activity);
        }
        return container;
    }

}
