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

/**
 * Enum singleton in front of ClipApi. Whichever method runs first creates the ClipApi, and every
 * later call reuses that one instance.
 */
public enum PlaybackFacade {

    INSTANCE;

    ClipApi service;

	PlaybackFacade(){
        service = null;
    }
    /**
     * The returned handle is what cancelRequests later forwards to ClipApi.cancelRequest.
     */
    public Object requestPlayData(PlayerConstants.StreamType s, int i, boolean b, boolean b1, ModelCallback<PlayModel> playModelModelCallback) {
        // Stamps the request start with elapsedRealtime before sending. That clock is monotonic
        // and unaffected by wall-clock changes.
        AdTracker.tracker.recordTime(SystemClock.elapsedRealtime());
        if (service == null) {
            service = new ClipApi();
            Object o = service.requestPlayData(s, i, b, b1, playModelModelCallback);
            return o;
        }
        Object o = service.requestPlayData(s, i, b, b1, playModelModelCallback);
        return o;
    }

    public Object requestLivePlayData(int i, boolean b, ModelCallback<PlayModel> playModelModelCallback) {
        // Same timing stamp as requestPlayData, taken before the live playback request.
        AdTracker.tracker.recordTime(SystemClock.elapsedRealtime());
        if (service == null) {
            service = new ClipApi();
            Object o = service.requestLivePlayback(i, b, playModelModelCallback);
            return o;
        }
        Object o = service.requestLivePlayback(i, b, playModelModelCallback);
        return o;
    }

    /**
     * Forwards to requestCaptionDownload. No handle is returned, so cancelRequests cannot target
     * this request.
     */
    public void submitTag(String s, ModelCallback2<DataItem> dataItemModelCallback2) {
        if (service == null) {
            service = new ClipApi();
        }
        service.requestCaptionDownload(s, dataItemModelCallback2);
    }

    /**
     * Returns the m value from requestClipEndTopModel instead of a handle, so nothing here ties it
     * to cancelRequests.
     */
    public io.reactivex.Observable<ApiResponse<ChannelDetail>> fetchListPage(int i, int i1, int i2, String s, boolean b) {
        if (service == null) {
            service = new ClipApi();
            io.reactivex.Observable<ApiResponse<ChannelDetail>> observable = service.requestClipEndTopModel(i, i1, i2, s, b);
            return observable;
        }
        io.reactivex.Observable<ApiResponse<ChannelDetail>> observable = service.requestClipEndTopModel(i, i1, i2, s, b);
        return observable;
    }

    public Object fetchDetail(int i, ModelCallback<ChannelInfo2> channelInfo2ModelCallback) {
        if (service == null)
            service = new ClipApi();
        Object o = service.requestClipEndTopInfo(i, channelInfo2ModelCallback);
        return o;
    }
    public Object fetchDetailSummary(int i, ModelCallback<ChannelInfo2> channelInfo2ModelCallback) {
        if (service == null)
            service = new ClipApi();
        Object o = service.requestOnAirTopInfo(i, channelInfo2ModelCallback);
        return o;
    }

    public Object fetchCount(int i, int i1, ModelCallback<ClipPage> clipPageModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestClipEndRelatedModel(i, i1, clipPageModelCallback);
        return o;
    }

    public Object fetchInfoRecentPage(int i, int i1, ModelCallback<PlayListPaging> playListPagingModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestClipEndPlaylistMore(i, i1, playListPagingModelCallback);
        return o;
    }

    public Object fetchSchedule(int i, int i1, ModelCallback<MorePlayListWrapper> morePlayListWrapperModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestClipEndPlaylistClipMore(i, i1, morePlayListWrapperModelCallback);
        return o;
    }

    /**
     * Like fetchListPage, this returns an m value rather than a cancel handle.
     */
    public io.reactivex.Observable<ApiResponse<RecommendResponse>> fetchBanners(int i) {
        if (service == null) {
            service = new ClipApi();
        }
        io.reactivex.Observable<ApiResponse<RecommendResponse>> observable = service.requestRecommend(i);
        return observable;
    }

    /**
     * Logging call that returns nothing. The int sits fourth here but last in reportEventDetail,
     * so check argument order when calling.
     */
    public void reportEvent(long i, String s, String s1, int i1, String s2, String s3) {
        if (service == null) {
            service = new ClipApi();
        }
        service.logRecommendExposure(i, s, s1, i1, s2, s3);
    }
    public void reportEventDetail(long i, String s, String s1, String s2, String s3, int i1) {
        if (service == null) {
            service = new ClipApi();
        }
        service.logRecommendClick(i, s, s1, s2, s3, i1);
    }
    /**
     * Three-argument impression log; no result or handle comes back.
     */
    public void reportSimpleEvent(long i, String s, String s1) {
        if (service == null) {
            service = new ClipApi();
        }
        service.logRecommendImpression(i, s, s1);
    }

    public Object fetchStatus(int i, boolean b, ModelCallback<LiveBroadcast> liveBroadcastModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestOnAirTopModel(i, b, liveBroadcastModelCallback);
        return o;
    }

    public Object fetchItems(int i, int i1, ModelCallback<ClipPage> clipPageModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestOnAirRelatedModel(i, i1, clipPageModelCallback);
        return o;
    }

    public Object fetchChannelItems(int i, int i1, ModelCallback<LiveStatusInfo> liveStatusInfoModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestOnAirStatus(i, i1, liveStatusInfoModelCallback);
        return o;
    }

    public Object fetchSearchResults(int i, int i1, int i2, String s, ModelCallback<TagResponse> tagResponseModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestClipEndMusicUiInfo(i, i1, i2, s, tagResponseModelCallback);
        return o;
    }
    public Object fetchNotice(int i, ModelCallback<MusicUiSetting> musicUiSettingModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestClipEndMusicUiExposure(i, musicUiSettingModelCallback);
        return o;
    }

    public Object fetchTagInfo(String s, ModelCallback<ChannelInfo> channelInfoModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestClipInfoByChannelId(s, channelInfoModelCallback);
        return o;
    }

    public Object fetchMenu(int i, String s, ModelCallback<ClipInfo> clipInfoModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestClipNoByThumbNail(i, s, clipInfoModelCallback);
        return o;
    }

    public Object fetchProfile(String s, ModelCallback<ChannelListResponse> channelListResponseModelCallback) {
        if (service == null) {
            service = new ClipApi();
        }
        Object o = service.requestRelatedChannels(s, channelListResponseModelCallback);
        return o;
    }

    /**
     * If no request has gone through this facade yet, no ClipApi exists and the call does nothing;
     * it does not create one.
     */
    public void cancelRequests(Object o) {
        if (service != null)
            service.cancelRequest(o);
    }

}
