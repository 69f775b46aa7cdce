/*
 * Enum singleton that forwards clip and live playback requests (play data, captions, clip-end and
 * on-air panels, recommendations, channel lookups) to a single ClipApi shared by every method. The
 * ClipApi is not built with the enum; each method creates it on first use, stores it in the field
 * and reuses it afterwards. Most methods return the Object that ClipApi gives back and deliver
 * data through a callback, two return RxJava Observables, and the caption download and
 * recommendation log methods return nothing. cancelRequests passes a tag back to the same ClipApi,
 * and the two play-data methods stamp a time into AdTracker before requesting.
 */
package com.linecorp.linetv.network.client.facade;

import android.os.SystemClock;

import com.linecorp.linetv.common.playback.AdTracker;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.badge.DataItem;
import com.linecorp.linetv.badge.LiveStatusInfo;
import com.linecorp.linetv.badge.PlayModel;
import com.linecorp.linetv.clip.response.ChannelDetail;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.clip.response.LiveBroadcast;
import com.linecorp.linetv.clip.response.MorePlayListWrapper;
import com.linecorp.linetv.clip.response.MusicUiSetting;
import com.linecorp.linetv.clip.response.PlayListPaging;
import com.linecorp.linetv.clip.response.RecommendResponse;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.network.client.api.ClipApi;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ModelCallback2;

import io.reactivex.Observable;

public enum PlaybackFacade {

    INSTANCE;

    /**
     * Package-private and null until the first request; shared by all methods, so creating it in
     * any one of them serves the rest.
     */
    ClipApi service;

	/**
	 * Leaves the service unset so constructing INSTANCE creates no ClipApi; cancelRequests checks
	 * for this null to skip cancelling before any request.
	 */
	PlaybackFacade(){
        service = null;
    }
    public Object requestPlayData(PlayerConstants.StreamType streamType, int clipNo, boolean reNew, boolean isPipMode, ModelCallback<PlayModel> playModelModelCallback) {
        // Stamps SystemClock.elapsedRealtime, milliseconds since boot including deep sleep and
        // unaffected by wall-clock changes, before the request and before any ClipApi creation, so
        // the recorded time precedes the whole request path.
        AdTracker.tracker.recordTime(SystemClock.elapsedRealtime());
        if (service == null) {
            service = new ClipApi();
            // Both branches make the same call; the first only creates and stores the ClipApi, so
            // later calls take the second.
            return service.requestPlayData(streamType, clipNo, reNew, isPipMode, playModelModelCallback);
        }
        return service.requestPlayData(streamType, clipNo, reNew, isPipMode, playModelModelCallback);
    }

    public Object requestLivePlayData(int liveNo, boolean isPipMode, ModelCallback<PlayModel> playModelModelCallback) {
        // Same timing stamp as requestPlayData, taken before the live playback request.
        AdTracker.tracker.recordTime(SystemClock.elapsedRealtime());
        if (service == null) {
            service = new ClipApi();
            return service.requestLivePlayback(liveNo, isPipMode, playModelModelCallback);
        }
        return service.requestLivePlayback(liveNo, isPipMode, playModelModelCallback);
    }

    /**
     * Returns nothing, so unlike the Object-returning requests there is no value here to pass to
     * cancelRequests; the result arrives as a DataItem through the callback.
     */
    public void requestCaptionDownload(String url, ModelCallback2<DataItem> dataItemModelCallback2) {
        if (service == null) {
            service = new ClipApi();
        }
        service.requestCaptionDownload(url, dataItemModelCallback2);
    }

    /**
     * Returns the Observable from requestClipEndTopModel instead of a handle, so nothing here ties it
     * to cancelRequests.
     */
    public io.reactivex.Observable<ApiResponse<ChannelDetail>> requestClipEndTopModel(int clipNo, int playlistNo, int tagId, String withInfoType, boolean withInfo) {
        if (service == null) {
            service = new ClipApi();
            return service.requestClipEndTopModel(clipNo, playlistNo, tagId, withInfoType, withInfo);
        }
        return service.requestClipEndTopModel(clipNo, playlistNo, tagId, withInfoType, withInfo);
    }

    /**
     * The clip and on-air variants of the top info request share the ChannelInfo2 callback type;
     * requestOnAirTopInfo takes a live number where this takes a clip number.
     */
    public Object requestClipEndTopInfo(int clipNo, ModelCallback<ChannelInfo2> channelInfo2ModelCallback) {
        if (service == null)
            service = new ClipApi();
        return service.requestClipEndTopInfo(clipNo, channelInfo2ModelCallback);
    }
    public Object requestOnAirTopInfo(int liveNo, ModelCallback<ChannelInfo2> channelInfo2ModelCallback) {
        if (service == null)
            service = new ClipApi();
        return service.requestOnAirTopInfo(liveNo, channelInfo2ModelCallback);
    }

    /**
     * The page is passed through as given; this facade keeps no paging state, so callers track the
     * next page themselves.
     */
    public Object requestClipEndRelatedModel(int clipNo, int page, ModelCallback<ClipPage> clipPageModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestClipEndRelatedModel(clipNo, page, clipPageModelCallback);
    }

    /**
     * Paged by clip number, while requestClipEndPlaylistClipMore below pages by playlist number;
     * the two return different models.
     */
    public Object requestClipEndPlaylistMore(int clipNo, int page, ModelCallback<PlayListPaging> playListPagingModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestClipEndPlaylistMore(clipNo, page, playListPagingModelCallback);
    }

    public Object requestClipEndPlaylistClipMore(int playlistNo, int page, ModelCallback<MorePlayListWrapper> morePlayListWrapperModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestClipEndPlaylistClipMore(playlistNo, page, morePlayListWrapperModelCallback);
    }

    /**
     * Like requestClipEndTopModel, this returns an Observable rather than a cancel handle.
     */
    public io.reactivex.Observable<ApiResponse<RecommendResponse>> requestRecommend(int clipNo) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestRecommend(clipNo);
    }

    /**
     * Logging call that returns nothing. The int sits fourth here but last in logRecommendClick,
     * so check argument order when calling.
     */
    public void logRecommendExposure(long timestamp, String types, String area, int page, String contentId, String exposures) {
        if (service == null) {
            service = new ClipApi();
        }
        service.logRecommendExposure(timestamp, types, area, page, contentId, exposures);
    }
    /**
     * Takes type (singular) where logRecommendExposure takes types, and ends with the target's
     * index; no value comes back for cancelling.
     */
    public void logRecommendClick(long timestamp, String type, String area, String contentId, String targetContentId, int targetIndex) {
        if (service == null) {
            service = new ClipApi();
        }
        service.logRecommendClick(timestamp, type, area, contentId, targetContentId, targetIndex);
    }
    /**
     * The shortest of the three logging calls: only timestamp, area and content id, with no page
     * or target.
     */
    public void logRecommendImpression(long timestamp, String area, String contentId) {
        if (service == null) {
            service = new ClipApi();
        }
        service.logRecommendImpression(timestamp, area, contentId);
    }

    public Object requestOnAirTopModel(int liveNo, boolean currationOnly, ModelCallback<LiveBroadcast> liveBroadcastModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestOnAirTopModel(liveNo, currationOnly, liveBroadcastModelCallback);
    }

    public Object requestOnAirRelatedModel(int liveNo, int page, ModelCallback<ClipPage> clipPageModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestOnAirRelatedModel(liveNo, page, clipPageModelCallback);
    }

    /**
     * Both liveNo and quality go to ClipApi unchanged; this facade neither checks nor limits their
     * values.
     */
    public Object requestOnAirStatus(int liveNo, int quality, ModelCallback<LiveStatusInfo> liveStatusInfoModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestOnAirStatus(liveNo, quality, liveStatusInfoModelCallback);
    }

    /**
     * Takes the same clipNo, playlistNo, tagId and withInfoType as requestClipEndTopModel but not
     * its withInfo flag, and answers through a TagResponse callback instead of an Observable.
     */
    public Object requestClipEndMusicUiInfo(int clipNo, int playlistNo, int tagId, String withInfoType, ModelCallback<TagResponse> tagResponseModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestClipEndMusicUiInfo(clipNo, playlistNo, tagId, withInfoType, tagResponseModelCallback);
    }
    public Object requestClipEndMusicUiExposure(int clipNo, ModelCallback<MusicUiSetting> musicUiSettingModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestClipEndMusicUiExposure(clipNo, musicUiSettingModelCallback);
    }

    /**
     * The channel-id lookups here and in requestRelatedChannels take a String channel id, while
     * most other requests key on an int clip or live number.
     */
    public Object requestClipInfoByChannelId(String channelId, ModelCallback<ChannelInfo> channelInfoModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestClipInfoByChannelId(channelId, channelInfoModelCallback);
    }

    public Object requestClipNoByThumbNail(int liveNo, String type, ModelCallback<ClipInfo> clipInfoModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestClipNoByThumbNail(liveNo, type, clipInfoModelCallback);
    }

    public Object requestRelatedChannels(String channelId, ModelCallback<ChannelListResponse> channelListResponseModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        return service.requestRelatedChannels(channelId, channelListResponseModelCallback);
    }

    /**
     * The null check means cancelling before any request neither creates a ClipApi nor throws; the
     * tag is handed to ClipApi.cancelRequest unchanged.
     */
    public void cancelRequests(Object requestTag) {
        if (service != null)
            service.cancelRequest(requestTag);
    }

}
