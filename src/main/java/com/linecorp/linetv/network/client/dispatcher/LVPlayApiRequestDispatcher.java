/*
 * Process-wide singleton (enum INSTANCE) that forwards VOD and live playback, on-air status,
 * continuous-play, live detail, channel recommendation, history and watch-mark requests to one
 * PlayApiRequestor. Every method first creates that requestor if it is still null, so any request
 * can be the first call. The callback-style methods return an opaque Object from the requestor,
 * which a caller can later pass to cancelPlayRequest. The history and watch-mark calls return an
 * RxJava Single instead.
 */
package com.linecorp.linetv.network.client.dispatcher;

import com.linecorp.linetv.model.player.TVContinuousPlayBack;
import com.linecorp.linetv.model.player.TVLIVEDetailModel;
import com.linecorp.linetv.model.player.TVLiveStatusModel;
import com.linecorp.linetv.model.player.TVPlayModel;
import com.linecorp.linetv.model.player.TVRecommendChannelList;
import com.linecorp.linetv.network.client.api.PlayApiRequestor;
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener;
import com.linecorp.linetv.sdk.core.player.type.LVType;

import io.reactivex.Single;

public enum LVPlayApiRequestDispatcher {
    INSTANCE;

    /**
     * Shared by every method in this enum. It stays null until the first request and is then
     * reused for the life of the process.
     */
    PlayApiRequestor mPlayApiRequestor = null;

    /**
     * Both branches make the same call; the null branch only builds the requestor first. The
     * returned Object comes straight from the requestor and is the handle that cancelPlayRequest
     * accepts.
     */
    public Object requestVODPlayBack(LVType.StreamingType streamingType, long vodId, long liveTimeStamp, int cc, int audio, boolean isVrMode, LVApiResponseModelListener<TVPlayModel> requestListener) {
        Object returnObject = null;

        if (mPlayApiRequestor == null) {
            mPlayApiRequestor = new PlayApiRequestor();
            returnObject = mPlayApiRequestor.requestVODPlayBack(streamingType, vodId, liveTimeStamp, cc, audio, isVrMode, requestListener);
        } else {
            returnObject = mPlayApiRequestor.requestVODPlayBack(streamingType, vodId, liveTimeStamp, cc, audio, isVrMode, requestListener);
        }

        return returnObject;
    }

    /**
     * Same create-then-forward pattern as requestVODPlayBack, here for a live channel identified
     * by channelSeq.
     */
    public Object requestLIVEPlayBack(LVType.StreamingType streamingType, int channelSeq, LVApiResponseModelListener<TVPlayModel> requestListener) {
        Object returnObject = null;
        if (mPlayApiRequestor == null) {
            mPlayApiRequestor = new PlayApiRequestor();
            returnObject = mPlayApiRequestor.requestLIVEPlayBack(streamingType, channelSeq, requestListener);
        } else {
            returnObject = mPlayApiRequestor.requestLIVEPlayBack(streamingType, channelSeq, requestListener);
        }

        return returnObject;
    }

    /**
     * liveType and page pass through unchanged, and the returned handle can be given to
     * cancelPlayRequest.
     */
    public Object requestOnAirLiveStatusModel(int liveType, int page, LVApiResponseModelListener<TVLiveStatusModel> requestListener) {
        Object returnObject = null;
        if (mPlayApiRequestor == null) {
            mPlayApiRequestor = new PlayApiRequestor();
            returnObject = mPlayApiRequestor.requestOnAirLiveStatusModel(liveType, page, requestListener);
        } else {
            returnObject = mPlayApiRequestor.requestOnAirLiveStatusModel(liveType, page, requestListener);
        }

        return returnObject;
    }

    /**
     * Continuous playback is keyed by clipSeq, and cc and audio reach the requestor unchanged.
     */
    public Object requestContinuousPlayback(long clipSeq, int cc, int audio, LVApiResponseModelListener<TVContinuousPlayBack> requestListener) {
        Object returnObject = null;
        if (mPlayApiRequestor == null) {
            mPlayApiRequestor = new PlayApiRequestor();
            returnObject = mPlayApiRequestor.requestContinuousPlayback(clipSeq, cc, audio, requestListener);
        } else {
            returnObject = mPlayApiRequestor.requestContinuousPlayback(clipSeq, cc, audio, requestListener);
        }

        return returnObject;
    }

    /**
     * Uses an int channelSeq; requestRecommendChannelList below takes the same name as a String.
     */
    public Object requestLiveDetail(int channelSeq, LVApiResponseModelListener<TVLIVEDetailModel> requestListener) {
        Object returnObject = null;
        if (mPlayApiRequestor == null) {
            mPlayApiRequestor = new PlayApiRequestor();
            returnObject = mPlayApiRequestor.requestLiveDetail(channelSeq, requestListener);
        } else {
            returnObject = mPlayApiRequestor.requestLiveDetail(channelSeq, requestListener);
        }
        return returnObject;
    }

    /**
     * channelSeq is a String here and is passed through as given.
     */
    public Object requestRecommendChannelList(String channelSeq, LVApiResponseModelListener<TVRecommendChannelList> requestListener) {
        Object returnObject = null;
        if (mPlayApiRequestor == null) {
            mPlayApiRequestor = new PlayApiRequestor();
            returnObject = mPlayApiRequestor.requestRecommendChannelList(channelSeq, requestListener);
        } else {
            returnObject = mPlayApiRequestor.requestRecommendChannelList(channelSeq, requestListener);
        }
        return returnObject;
    }

    /**
     * Delegates to the requestor's requestHistoryAddModel and returns its Single without
     * subscribing. Subscription and disposal are left to the caller, because cancelPlayRequest
     * takes no Single.
     */
    public Single<String> requestAddHistory(long vodId) {
        Single<String> returnSingle = null;
        if (mPlayApiRequestor == null) {
            mPlayApiRequestor = new PlayApiRequestor();
            returnSingle = mPlayApiRequestor.requestHistoryAddModel(vodId);
        } else {
            returnSingle = mPlayApiRequestor.requestHistoryAddModel(vodId);
        }

        return returnSingle;
    }

    /**
     * Delegates to the requestor's requestWatchingMarking with vodId and action unchanged. As with
     * history, the caller subscribes to and disposes of the Single.
     */
    public Single<String> requestWatchMarking(long vodId, int action) {
        Single<String> returnSingle = null;
        if (mPlayApiRequestor == null) {
            mPlayApiRequestor = new PlayApiRequestor();
            returnSingle = mPlayApiRequestor.requestWatchingMarking(vodId, action);
        } else {
            returnSingle = mPlayApiRequestor.requestWatchingMarking(vodId, action);
        }

        return returnSingle;
    }

    /**
     * If no request has created the requestor yet, cancelling is a silent no-op. Otherwise the
     * handle is passed on to the requestor's cancelRequest.
     */
    public void cancelPlayRequest(Object requestObj) {
        if (mPlayApiRequestor != null) {
            mPlayApiRequestor.cancelRequest(requestObj);
        }
    }

}
