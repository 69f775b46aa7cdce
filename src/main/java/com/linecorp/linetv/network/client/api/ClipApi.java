/*
 * Sends clip, live and recommendation requests and reports each reply to the caller as a parsed
 * model and a ResultCode. Most methods put their parameters into a JSONObject and send it
 * url-encoded as the json query parameter of an ApiEndpoints URL. They go through a FormGetApi
 * service from one of four factory methods, and the reply is parsed with ModelBuilder and
 * ResultCodeResolver for a ModelCallback. Two methods return RxJava Observables, and three logging
 * methods send and forget. Under the SDK_PLAYER debug mode, HLS and live play replies pass through
 * parseHlsSegments, which fetches the master playlist and rebuilds the quality list. authKeyTime
 * carries state from one live status reply to the next request.
 */
package com.linecorp.linetv.network.client.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.common.abtest.AbTestManager;
import com.linecorp.linetv.common.abtest.RecommendABTestConstant;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.log.LogLevel;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.quality.DebugFlags;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.crypto.LiveAuthKeyGenerator;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.ChannelDetail;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.clip.response.LiveBroadcast;
import com.linecorp.linetv.clip.response.MorePlayListWrapper;
import com.linecorp.linetv.clip.response.MusicUiSetting;
import com.linecorp.linetv.clip.response.PlayListPaging;
import com.linecorp.linetv.clip.response.RecommendResponse;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.badge.DataItem;
import com.linecorp.linetv.badge.LiveStatusInfo;
import com.linecorp.linetv.badge.PlayInfo;
import com.linecorp.linetv.badge.PlayModel;
import com.linecorp.linetv.badge.ProfileInfo;
import com.linecorp.linetv.badge.VideoAudioBitrate;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.form.FormGetApi;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback2;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.support.QualityFilter;
import com.linecorp.linetv.push.PushRegistrar;
import com.linecorp.linetv.sdk.core.player.util.HlsMasterParser;
import com.linecorp.linetv.sdk.player.type.PlaybackTypes;
import com.linecorp.linetv.sdk.logging.util.NetworkUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Every request builds its FormGetApi service anew through the factories below, so
 * LoginManager.getAccessToken() is read again for each request and a changed token is picked up
 * without recreating ClipApi. logLine, called on the failure paths, is inherited, since ClipApi
 * itself does not declare it.
 */
public class ClipApi extends AccessLogger {
    /**
     * secure, retry and cacheable are set only here and are never reassigned in this class, so
     * they act as fixed settings for the services the factories create. getUncachedApi,
     * getDefaultApi and getSecondaryApi override some of them with literal values.
     */
    private boolean secure = false;
    private boolean retry = true;
    private boolean cacheable = true;
    /**
     * Timestamp taken from the last successful live status reply and fed to LiveAuthKeyGenerator
     * on the next requestOnAirStatus call. It starts at 0, which requestOnAirStatus treats as
     * having no key yet, so the first status request of an instance goes out without an authKey.
     */
    private long authKeyTime = 0;

    /**
     * Service on the main base URL, getBaseUrl(false), using the field values for secure,
     * cacheable and retry; isPost is forwarded to ApiClient.createService unchanged. Most
     * clip-end, live-top, recommendation and logging calls in this class go through here.
     */
    public FormGetApi getHlsApi(boolean isPost) {
        return ApiClient.INSTANCE.createService(FormGetApi.class,
                ApiEndpoints.INSTANCE.getBaseUrl(false),
                secure,
                cacheable,
                retry,
                isPost,
                LoginManager.getAccessToken());
    }

    /**
     * Same base URL and retry setting as getHlsApi, but with cacheable forced to false. Only the
     * three play-data requests (HLS, PD and play-all) use it, so their replies are never requested
     * with caching enabled.
     */
    public FormGetApi getUncachedApi(boolean isPost) {
        return ApiClient.INSTANCE.createService(FormGetApi.class,
                ApiEndpoints.INSTANCE.getBaseUrl(false),
                secure,
                false,
                retry,
                isPost,
                LoginManager.getAccessToken());
    }

    /**
     * Service on the default base URL with retry and isPost both passed as false, whatever the
     * fields hold. Only requestCaptionDownload uses it.
     */
    public FormGetApi getDefaultApi() {
        return ApiClient.INSTANCE.createService(FormGetApi.class,
                ApiEndpoints.INSTANCE.getDefaultBaseUrl(),
                secure,
                cacheable,
                false,
                false,
                LoginManager.getAccessToken());
    }

    /**
     * Service on the secondary base URL with cacheable passed as false and the retry field as is.
     * Only requestOnAirStatus uses it, which keeps live status requests on a separate host from
     * the rest of this class.
     */
    public FormGetApi getSecondaryApi(boolean isPost) {
        return ApiClient.INSTANCE.createService(FormGetApi.class,
                ApiEndpoints.INSTANCE.getSecondaryBaseUrl(),
                secure,
                false,
                retry,
                isPost,
                LoginManager.getAccessToken());
    }

    /**
     * Entry point for clip play data. It picks one of three endpoints by stream type and returns
     * the enqueued retrofit2.Call, which the caller can later hand to cancelRequest. It returns
     * null, and sends nothing, when listener is null, because none of the three paths below checks
     * the listener again before calling it.
     */
    public Object requestPlayData(final PlayerConstants.StreamType streamType, final int clipNo, final boolean reNew, final boolean isPipMode, final ModelCallback<PlayModel> listener) {
        if (listener == null) {
            return null;
        }

        // ABS and TRAILER go to the HLS play endpoint, PD goes to the PD endpoint, and every other
        // StreamType value falls through to the play-all endpoint. Only the HLS branch can later
        // take the SDK_PLAYER manifest path, so moving a type between cases changes whether its
        // quality list comes from the server or from the playlist.
        switch (streamType) {
            case ABS:
            case TRAILER:
                LineLog.debugTagged("requestHLSPlayData", "requestVODPlayData()", ",streamingType : " + streamType + ",clipNo : " + clipNo + ",reNew :" + reNew + ",listener" + listener);
                return requestHlsPlayData(clipNo, reNew, isPipMode, listener);
            case PD:
                return requestPdPlayData(clipNo, reNew, isPipMode, listener);
            default: {
                return requestPlayAllData(clipNo, reNew, isPipMode, listener);
            }
        }
    }

    /**
     * Requests HLS play data for clipNo and parses the reply into a PlayModel. On a success code
     * the quality list is filtered before the listener sees it, and in SDK_PLAYER mode
     * parseHlsSegments then replaces it with qualities read from the master playlist. The method
     * returns as soon as the call is enqueued.
     */
    private Object requestHlsPlayData(final int clipNo, final boolean reNew, final boolean isPipMode, final ModelCallback<PlayModel> listener) {
        final RequestTag tag = new RequestTag("requestHLSPlayData");
        String endPoint = ApiEndpoints.INSTANCE.getHlsPlayApiUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isHlsPlayApiEnabled();
        // The advertising id and the block flag come from PolicyPreferences on every request, so a
        // change to either takes effect on the next play request. With nothing stored, the
        // defaults given in these two calls are sent.
        String dvid = PolicyPreferences.getString(LineTvApplication.getAppContext(), "advertising_id", "");
        boolean status = PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "advertising_block", false);

        JSONObject params = RequestUtil.buildBaseParams(3);
        RequestUtil.putParam(params, "clipNo", clipNo);
        // reNew goes out as the string "true" or "false" rather than as a JSON boolean. The live
        // playback and status requests send no reNew at all.
        RequestUtil.putParam(params, "reNew", Boolean.toString(reNew));
        RequestUtil.putParam(params, "dvid", dvid);
        // dnt is 1 when advertising_block is true and 0 otherwise. For example, a user who blocked
        // ad tracking sends dnt=1 together with whatever dvid is stored.
        RequestUtil.putParam(params, "dnt", status ? 1 : 0);
        RequestUtil.putParam(params, "appVersion", PushRegistrar.getAppVersionName(LineTvApplication.getAppContext()));
        RequestUtil.putParam(params, "deviceType", "ANDROID");

        // adPlayEnv is present only in picture-in-picture mode; otherwise the key is left out
        // entirely rather than sent empty.
        if (isPipMode) {
            RequestUtil.putParam(params, "adPlayEnv", "PIP");
        }

        // Any state other than a WiFi connection, including no connection at all, is reported as
        // CELLULAR.
        if (com.linecorp.linetv.common.util.NetworkUtil.isWifiConnected()) {
            RequestUtil.putParam(params, "networkStatus", "WIFI");
        } else {
            RequestUtil.putParam(params, "networkStatus", "CELLULAR");
        }

        // All parameters travel as one JSON document inside the json query parameter. For example,
        // clipNo 123 appears in the encoded text as "clipNo":123 next to "reNew":"false", so
        // adding a parameter only needs another putParam call before this line.
        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getUncachedApi(isCached).requestHlsPlay(url);

        // enqueue returns at once, and the listener is only called from the callbacks below or
        // from parseHlsSegments. requestPlayData's caller therefore holds the Call before any
        // result arrives.
        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response.body() != null ? response.body().toString() : "");

                tag.remove(android.R.attr.tag);

                // Retrofit leaves body() null for a non-2xx reply, so an HTTP error status lands
                // here as E_API_EMPTY_RESPONSE, the same as a truly empty body.
                // notifyApiRequestSuccess is still called because the server did answer.
                if(response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                    com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                    listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                } else {
                    ApiResponseModel<PlayModel> res = ModelBuilder.INSTANCE.parsePlayModel(response.body().toString());
                    ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);

                    // Only a success code leads to filtering. A failure code goes straight to the
                    // listener together with the parsed res, not null, so the caller can still
                    // inspect what the server sent.
                    if (ret.isSuccess()) {
                        // The live flag given to filterQualities is decided solely by whether the
                        // reply carries a liveStatus object, so any reply with one is filtered as
                        // live.
                        res.body.playInfoList = QualityFilter.filterQualities(res.body.playInfoList, clipNo, res.body.liveStatus != null ? true : false);
                        res.body.qualityLevel = clipNo;

                        // Only the SDK_PLAYER debug mode triggers the manifest fetch; VISUAL_ON
                        // and every other mode hand over the filtered result at once. In
                        // SDK_PLAYER mode the listener is called either at once, when there are no
                        // usable streams, or later from a Runnable posted to the main looper.
                        int debugFlagMode = DebugFlags.getMode();
                        if (debugFlagMode == R.id.VISUAL_ON) {
                            /**
                             * VISUAL ON 이고, SDK PLAYER 가 아니면 이전 로직데로 동작
                             *
                             */
                            listener.onResponse(ret, res);
                        } else {
                            if (debugFlagMode == R.id.SDK_PLAYER) {
                                /**
                                 * SDK_PLAYER 이고, VISUAL ON 가 아닐때의 경우
                                 *
                                 */
                                parseHlsSegments(ret, res, listener);
                            } else {
                                listener.onResponse(ret, res);
                            }
                        }
                    } else {
                        listener.onResponse(ret, res);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", error + "");

                if (tag != null) {
                    tag.remove(android.R.attr.tag);
                }

                com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                // logLine records E_API_VOLLEY_ERROR here even when the code sent to the listener
                // below turns out to be E_FAIL.
                ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                // Only an UnknownHostException while NetworkUtil reports "NO_NETWORK" maps to
                // E_FAIL, so callers can tell "no connection" apart from a failed call. Every
                // other failure, including a null error, gives E_API_VOLLEY_ERROR. The PD and
                // play-all paths always send E_API_VOLLEY_ERROR.
                if (error != null && error instanceof UnknownHostException && com.linecorp.linetv.common.util.NetworkUtil.getNetworkType().equals("NO_NETWORK")) {
                    listener.onResponse(ResultCode.E_FAIL, null);
                } else {
                    // 통신장애시.
                    listener.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }
        });

        tag.put(tag.apiName, tag);

        // A Call cancelled through cancelRequest still ends in onFailure, which on this path has
        // no isCanceled check. The listener therefore still receives E_API_VOLLEY_ERROR, because a
        // cancellation is not an UnknownHostException.
        return request;
    }

    /**
     * Same request shape as requestHlsPlayData, sent to the PD endpoint and without the SDK_PLAYER
     * manifest step. On success the quality list is filtered and the listener is called directly,
     * always on this callback.
     */
    private Object requestPdPlayData(final int clipNo, final boolean reNew, final boolean isPipMode, final ModelCallback<PlayModel> listener) {
        final RequestTag tag = new RequestTag("requestPDPlayData");
        String endPoint = ApiEndpoints.INSTANCE.getPdPlayApiUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isPdPlayApiEnabled();
        String dvid = PolicyPreferences.getString(LineTvApplication.getAppContext(), "advertising_id", "");
        boolean status = PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "advertising_block", false);

        JSONObject params = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(params, "clipNo", clipNo);
        RequestUtil.putParam(params, "reNew", Boolean.toString(reNew));
        RequestUtil.putParam(params, "dvid", dvid);
        RequestUtil.putParam(params, "dnt", status ? 1 : 0);
        RequestUtil.putParam(params, "appVersion", PushRegistrar.getAppVersionName(LineTvApplication.getAppContext()));
        RequestUtil.putParam(params, "deviceType", "ANDROID");

        if (isPipMode) {
            RequestUtil.putParam(params, "adPlayEnv", "PIP");
        }

        if (com.linecorp.linetv.common.util.NetworkUtil.isWifiConnected()) {
            RequestUtil.putParam(params, "networkStatus", "WIFI");
        } else {
            RequestUtil.putParam(params, "networkStatus", "CELLULAR");
        }

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getUncachedApi(isCached).requestPdPlay(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response.body() != null ? response.body().toString() : "");

                tag.remove(android.R.attr.tag);

                if(response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                    com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                    listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                } else {
                    ApiResponseModel<PlayModel> res = ModelBuilder.INSTANCE.parsePlayModel(response.body().toString());
                    ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);

                    // Both branches call the listener with the same res; a success code only adds
                    // the quality filtering and the qualityLevel assignment first.
                    if (ret.isSuccess()) {
                        res.body.playInfoList = QualityFilter.filterQualities(res.body.playInfoList, clipNo, res.body.liveStatus != null ? true : false);
                        res.body.qualityLevel = clipNo;

                        listener.onResponse(ret, res);
                    } else {
                        listener.onResponse(ret, res);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", error + "");

                if (tag != null) {
                    tag.remove(android.R.attr.tag);
                }

                com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                // 통신장애시.
                listener.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);

            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Fallback for stream types other than ABS, TRAILER and PD. It matches requestPdPlayData apart
     * from the endpoint, its enabled flag, the tag name and the service method used.
     */
    private Object requestPlayAllData(final int clipNo, final boolean reNew, final boolean isPipMode, final ModelCallback<PlayModel> listener) {
        final RequestTag tag = new RequestTag("requestPlayAllData");
        String endPoint = ApiEndpoints.INSTANCE.getPlayUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isPlayUrlEnabled();
        String dvid = PolicyPreferences.getString(LineTvApplication.getAppContext(), "advertising_id", "");
        boolean status = PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "advertising_block", false);

        JSONObject params = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(params, "clipNo", clipNo);
        RequestUtil.putParam(params, "reNew", Boolean.toString(reNew));
        RequestUtil.putParam(params, "dvid", dvid);
        RequestUtil.putParam(params, "dnt", status ? 1 : 0);
        RequestUtil.putParam(params, "appVersion", PushRegistrar.getAppVersionName(LineTvApplication.getAppContext()));
        RequestUtil.putParam(params, "deviceType", "ANDROID");

        if (isPipMode) {
            RequestUtil.putParam(params, "adPlayEnv", "PIP");
        }

        if (com.linecorp.linetv.common.util.NetworkUtil.isWifiConnected()) {
            RequestUtil.putParam(params, "networkStatus", "WIFI");
        } else {
            RequestUtil.putParam(params, "networkStatus", "CELLULAR");
        }

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getUncachedApi(isCached).requestPlayAll(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response.body() != null ? response.body().toString() : "");

                tag.remove(android.R.attr.tag);

                if(response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                    com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                    listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                } else {
                    ApiResponseModel<PlayModel> res = ModelBuilder.INSTANCE.parsePlayModel(response.body().toString());
                    ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);

                    if (ret.isSuccess()) {
                        res.body.playInfoList = QualityFilter.filterQualities(res.body.playInfoList, clipNo, res.body.liveStatus != null ? true : false);
                        res.body.qualityLevel = clipNo;

                        listener.onResponse(ret, res);
                    } else {
                        listener.onResponse(ret, res);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", error + "");

                if (tag != null) {
                    tag.remove(android.R.attr.tag);
                }

                com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                // 통신장애시.
                listener.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Sends liveNo with no reNew or networkStatus and builds through getHlsApi, so the cacheable
     * field applies. The raw response.body() goes to parseLivePlayModel, not its text. Every listener
     * use is guarded, so with a null listener the reply is just dropped.
     */
    public Object requestLivePlayback(final int liveNo, final boolean isPipMode, final ModelCallback<PlayModel> listener) {

        final RequestTag tag = new RequestTag("requestLIVEPlayback");
        String endPoint = ApiEndpoints.INSTANCE.getLivePlaybackUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isLivePlaybackEnabled();
        String dvid = PolicyPreferences.getString(LineTvApplication.getAppContext(), "advertising_id", "");
        boolean status = PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "advertising_block", false);

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "liveNo", liveNo);
        RequestUtil.putParam(params, "dvid", dvid);
        RequestUtil.putParam(params, "dnt", status ? 1 : 0);
        RequestUtil.putParam(params, "appVersion", PushRegistrar.getAppVersionName(LineTvApplication.getAppContext()));
        RequestUtil.putParam(params, "deviceType", "ANDROID");

        if (isPipMode) {
            RequestUtil.putParam(params, "adPlayEnv", "PIP");
        }

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestLivePlay(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response.body() != null ? response.body().toString() : "");

                if (listener != null) {
                    if (tag != null) {
                        tag.remove(android.R.attr.tag);
                    }

                    if(response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                        com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                        listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                    } else {
                        ApiResponseModel<PlayModel> res = ModelBuilder.INSTANCE.parseMovePlayModel(response.body());
                        ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);

                        if (ret.isSuccess()) {
                            // The same liveStatus test picks the live flag for filterQualities
                            // here, and the debug-mode routing that follows matches
                            // requestHlsPlayData, so both HLS paths reach parseHlsSegments under
                            // the same condition.
                            res.body.playInfoList = QualityFilter.filterQualities(res.body.playInfoList, liveNo, res.body.liveStatus != null ? true : false);
                            res.body.qualityLevel = liveNo;

                            int debugFlagMode = DebugFlags.getMode();
                            if (debugFlagMode == R.id.VISUAL_ON) {
                                /**
                                 * VISUAL ON 이고, SDK PLAYER 가 아니면 이전 로직데로 동작
                                 *
                                 */
                                listener.onResponse(ret, res);
                            } else {
                                if (debugFlagMode == R.id.SDK_PLAYER) {
                                    /**
                                     * SDK_PLAYER 이고, VISUAL ON 가 아닐때의 경우
                                     *
                                     */
                                    parseHlsSegments(ret, res, listener);
                                } else {
                                    listener.onResponse(ret, res);
                                }
                            }
                        } else {
                            listener.onResponse(ret, res);
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", error + "");

                if (tag != null) {
                    tag.remove(android.R.attr.tag);
                }

                com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                // 통신장애시.
                if (listener != null) {
                    listener.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }


    /**
     * Rebuilds res.body.playInfoList from the HLS master playlist of the first stream, then
     * reports to the listener on the main thread. After each early exit, a failed fetch or an
     * unread body, the listener gets ret and res with res unchanged; only a body that was read can
     * change sortOrder and the quality lists. ret is passed through as is in every case.
     */
    private void parseHlsSegments(final ResultCode ret, final ApiResponseModel<PlayModel> res, final ModelCallback<PlayModel> listener) {
        try {
            // An empty stream list leaves nothing to fetch, so the play data is passed on exactly
            // as the play API returned it.
            if (res.body.streams != null && res.body.streams.size() == 0) {
                if (listener != null) {
                    listener.onResponse(ret, res);
                }
                return;
            }

            // A first stream without a source URL is handled the same way. Later streams are never
            // examined, since only index 0 is used below.
            if (res.body.streams != null && res.body.streams.get(0) != null
                    && res.body.streams.get(0).source == null) {
                if (listener != null) {
                    listener.onResponse(ret, res);
                }
                return;
            }

            // If streams is null, neither check above matches and get(0) throws here; the catch at
            // the end turns that into a plain listener call with res unchanged. A null key on the
            // first stream fails the same way on the next line.
            final String baseUrl = res.body.streams.get(0).source;
            final String query =  res.body.streams.get(0).key.name + "=" + res.body.streams.get(0).key.value;
            String streamsUrl;

            // The key pair is appended as a query string only when both name and value are set.
            // For example, source "a/master.m3u8" with name "k" and value "v" gives
            // "a/master.m3u8?k=v", and the same "k=v" text is also handed to the parser later.
            if (res.body.streams.get(0).key.name != null && res.body.streams.get(0).key.value != null) {
                streamsUrl = baseUrl + "?" + query;
            } else {
                streamsUrl = baseUrl;
            }

            // No method is set on the builder, so this is a GET; the Content-Type header names the
            // HLS playlist media type.
            Request request = new Request.Builder().addHeader("Content-Type", "application/x-mpegurl; charset=utf-8").url(streamsUrl).build();

            // A new OkHttpClient with default settings is made for each call, so none of the
            // options that ApiClient.createService receives elsewhere in this class reach this
            // fetch.
            okhttp3.OkHttpClient mClient = new okhttp3.OkHttpClient();

            okhttp3.Call call = mClient.newCall(request);
            // enqueue returns immediately and parseHlsSegments returns with it. OkHttp runs both
            // callbacks on its own background threads, which is why each one posts to the main
            // looper before touching the listener or res.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // A failed playlist fetch is not reported as an error: the listener gets the
                    // original success code and the play API's own quality list.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(ret, res);
                            }
                        }
                    });
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // The response is read here, off the main thread. Parsing it and building the
                    // list run inside the posted Runnable, so they run on the main thread.
                    String read;
                    try {
                        // The body can be consumed only once, so it is read into a String here. A
                        // read error leaves read null, which the Runnable below treats like a
                        // failed fetch.
                        read = response.body().string();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        read = null;
                    }
                    final String body = read;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // With a null body, res is left as it was, and the listener is still
                            // called at the end of the Runnable.
                            if (body != null) {
                                String contentsType;
                                // LIVE or VOD is chosen by whether the play reply carried
                                // liveStatus, matching the live flag already given to
                                // filterQualities for this reply.
                                if (res.body.liveStatus != null) {
                                    contentsType = PlaybackTypes.ContentsType.LIVE.name();
                                } else {
                                    contentsType = PlaybackTypes.ContentsType.VOD.name();
                                }

                                // parseMasterManifest returns a pair: an Integer that becomes
                                // sortOrder and the list of variant entries. baseUrl, the playlist
                                // text and the query string are all passed in.
                                kotlin.Pair<Integer, List<HlsMasterParser.HlsMasterData>> proxySource = new HlsMasterParser().parseMasterManifest(contentsType, baseUrl, body, query);
                                // On WiFi the first value is raised by 5 percent and truncated, so
                                // 2000 becomes (int) 2100.0 = 2100 and 1999 becomes (int) 2098.95
                                // = 2098; on other networks it is used unchanged. This NetworkUtil
                                // is the sdk logging one from the imports, not the common util
                                // used by the request methods.
                                if (NetworkUtil.INSTANCE.isWifiConnected()) {
                                    res.body.sortOrder =  (int) (proxySource.getFirst() * 1.05);
                                } else {
                                    res.body.sortOrder =  proxySource.getFirst();
                                }

                                // A non-null but empty variant list still replaces playInfoList,
                                // leaving it empty. A null list skips this block and keeps the
                                // play API's list in place, though sortOrder has already been
                                // overwritten.
                                JsonModelList<PlayInfo> playInfos = new JsonModelList<>();
                                if (proxySource.getSecond() != null) {
                                    for (HlsMasterParser.HlsMasterData data : proxySource.getSecond()) {
                                        PlayInfo playInfo = new PlayInfo();

                                        playInfo.width = data.getHeight();
                                        playInfo.height = data.getWidth();
                                        playInfo.sourceUrl = data.getSelectedUrl();

                                        playInfo.bitrate = new VideoAudioBitrate();

                                        // Bandwidth is divided by 1024.0, so a bandwidth of
                                        // 2048000 gives a videoBitrate of 2000.0. Audio bitrate is
                                        // always 0 on this path.
                                        playInfo.bitrate.videoBitrate = data.getBandWidth() / 1024.0;
                                        playInfo.bitrate.audioBitrate = 0;

                                        playInfo.encodingOption = new ProfileInfo();
                                        // Every brace-enclosed word in resolutionTemplate is
                                        // replaced with the variant's getWidth() value. For
                                        // example, template "{res}P" with 720 gives "720P", while
                                        // a template without placeholders is copied unchanged.
                                        kotlin.text.Regex pattern = new kotlin.text.Regex("\\{\\w+\\}");
                                        playInfo.encodingOption.name = pattern.replace(res.body.resolutionTemplate, data.getWidth() + "");

                                        // profile and id repeat the generated label. Two variants
                                        // that produce the same label look identical to
                                        // removeDuplicateSegments, and only one of them survives.
                                        playInfo.encodingOption.profile = playInfo.encodingOption.name;
                                        playInfo.encodingOption.id = playInfo.encodingOption.name;

                                        playInfos.add(playInfo);
                                    }

                                    // The variants are reduced to one per encodingOption.name
                                    // before sorting, so the sort only ever sees distinct labels.
                                    List<PlayInfo> dataset = removeDuplicateSegments(playInfos);

                                    // Sorts by height, tallest first, and by videoBitrate, highest
                                    // first, among equal heights. For example, (720, 1500.0),
                                    // (1080, 3000.0), (720, 2500.0) become (1080, 3000.0), (720,
                                    // 2500.0), (720, 1500.0); equal pairs keep their order because
                                    // List.sort is stable.
                                    Collections.sort(dataset, (o1, o2) -> {
                                        if (o1.height > o2.height) {
                                            return -1;
                                        }

                                        if (o1.height < o2.height) {
                                            return 1;
                                        }

                                        if (o1.bitrate.videoBitrate > o2.bitrate.videoBitrate) {
                                            return -1;
                                        }

                                        if (o1.bitrate.videoBitrate < o2.bitrate.videoBitrate) {
                                            return 1;
                                        }

                                        return 0;
                                    });

                                    // Two new lists receive the same PlayInfo objects. Editing an
                                    // entry shows in both, while adding to or removing from one
                                    // leaves the other unchanged.
                                    res.body.playInfoList = new JsonModelList<>();
                                    res.body.playInfoListCopy = new JsonModelList<>();
                                    res.body.playInfoList.addAll(dataset);
                                    res.body.playInfoListCopy.addAll(dataset);
                                }
                            }
                            // Reached whether or not the body was read, so every Runnable that
                            // completes ends with this listener call.
                            listener.onResponse(ret, res);
                        }
                    });
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            listener.onResponse(ret, res);
        }
    }

    /**
     * Keeps one entry per encodingOption.name. Each name keeps the position of its first
     * appearance but the value of its last; for example, entries 720P(a), 1080P, 720P(b) give
     * [720P(b), 1080P].
     */
    private List<PlayInfo> removeDuplicateSegments(List<PlayInfo> playlists) {
        // LinkedHashMap 을 사용하면 들어간 순서대로 hash를 구성 할 수 있다.
        final Map<String, PlayInfo> linkedHashMap = new LinkedHashMap<>();

        for (int i = 0; i < playlists.size(); i++) {
            linkedHashMap.put(playlists.get(i).encodingOption.name, playlists.get(i));
        }

        ArrayList<PlayInfo> clips = new ArrayList<>(linkedHashMap.values());
        return clips;
    }


    /**
     * Downloads a caption file and hands its text to the listener wrapped in a DataItem. It
     * returns nothing, so the download cannot be passed to cancelRequest. A null listener means no
     * request, and an empty url gets E_INVALID_PARAMETER synchronously, before any request is
     * made.
     */
    public void requestCaptionDownload(String url, ModelCallback2<DataItem> listener) {

        if (listener == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            listener.onResponse(ResultCode.E_INVALID_PARAMETER, null);
            return;
        }

        final RequestTag tag = new RequestTag("requestCaptionDownload");

        LineLog.infoMessage(tag.apiName, tag.idTag + " URL: " + url);

        retrofit2.Call<String> request = getDefaultApi().downloadCaption(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // A non-2xx reply has a null body in Retrofit, so the body access below throws and
                // the catch reports E_API_VOLLEY_ERROR. Any 2xx reply yields S_OK, even when its
                // text is empty.
                try {
                    LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                    LineLog.debug(tag.apiName, response.body().toString());

                    tag.remove(android.R.attr.tag);

                    listener.onResponse(ResultCode.S_OK, new DataItem(response.body().toString()));
                } catch(Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.ETC, e);
                    listener.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                // An exception while building the log text or inside the network helpers still
                // ends in E_API_VOLLEY_ERROR through the catch below.
                try {
                    LineLog.info(tag.apiName, tag.idTag + "[F]", error + "");

                    String errorString = "CAPTION_DOWNLOAD_ERROR URL:" + url;
                    if (error != null) {
                        errorString += "errorType: " + error.toString();
                        if (error != null) {
                            errorString += ", statusCode:" + error;
                        }
                    }
                    LineLog.log(LogLevel.INFO, tag.apiName, errorString);

                    tag.remove(android.R.attr.tag);

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                    // 통신장애시.
                    listener.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                } catch(Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                    listener.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }
        });

        tag.put("requestCaptionDownload", tag);
    }

    /**
     * Fetches the clip-end top section for clipNo as a cold Observable: nothing is sent until it
     * is subscribed. Every outcome, success or failure, arrives as a single ApiResponse item
     * rather than as onError.
     */
    public io.reactivex.Observable<ApiResponse<ChannelDetail>> requestClipEndTopModel(final int clipNo, final int playlistNo, final int tagId, final String withInfoType, final boolean withInfo) {
        final RequestTag tag = new RequestTag("requestClipEndTopModel");
        final int COUNT_PER_PAGE = ApiEndpoints.INSTANCE.getMaxRetries();
        final int playListClipPerPage = ApiEndpoints.INSTANCE.getClipEndPlaylistClipPerPage();
        final int fullClipPlayListClipPerPage = ApiEndpoints.INSTANCE.getFullClipPlayListClipPerPage();
        String endPoint = ApiEndpoints.INSTANCE.getClipEndTopUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isClipEndTopEnabled();

        // playlistNo and tagId are sent only when positive, and contentsType only when
        // withInfoType is non-empty, so 0 or an empty string leaves the key out instead of sending
        // a placeholder value.
        JSONObject params = RequestUtil.buildBaseParams(3);
        RequestUtil.putParam(params, "clipNo", clipNo);
        if (playlistNo > 0) {
            RequestUtil.putParam(params, "playlistNo", playlistNo);
        }
        if (tagId > 0) {
            RequestUtil.putParam(params, "tagId", tagId);
        }
        if (!TextUtils.isEmpty(withInfoType))
            RequestUtil.putParam(params, "contentsType", withInfoType);

        // page is always 1 here. countPerPage and the two per-page clip counts come from
        // ApiEndpoints, so page sizes are set there rather than by the caller.
        RequestUtil.putParam(params, "page", 1);
        RequestUtil.putParam(params, "countPerPage", COUNT_PER_PAGE);
        RequestUtil.putParam(params, "withInfo", Boolean.toString(withInfo));
        RequestUtil.putParam(params, "playListClipPerPage", playListClipPerPage);
        RequestUtil.putParam(params, "fullClipPlayListClipPerPage", fullClipPlayListClipPerPage);
        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        io.reactivex.Observable<retrofit2.Response<String>> request = getHlsApi(isCached).requestClipEndTop(url);
        // The tag is put when the Observable is built, not when it is subscribed. map and
        // onErrorResumeNext below remove it once a result or an error arrives.
        tag.put(tag.apiName, tag);

        // subscribeOn moves the request onto the io scheduler, and no observeOn follows, so the
        // item is delivered off the main thread. A subscriber that updates views must switch
        // threads itself.
        return request.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<retrofit2.Response<String>, ApiResponse<ChannelDetail>>() {
                    @Override
                    public ApiResponse<ChannelDetail> apply(retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                        LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                        tag.remove("requestClipEndTopModel");

                        // Parse problems stay inside map: they are logged and become E_FAIL. Only
                        // failures before this try, or in the request itself, reach
                        // onErrorResumeNext.
                        try {
                            if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())){
                                com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                                return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);

                            }else {
                                ApiResponseModel<ChannelDetail> res = ModelBuilder.INSTANCE.parseChannelDetail(response.body().toString());
                                ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                                return new ApiResponse<>(ret, res);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LogCategory.ETC, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                }).onErrorResumeNext(new io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<? extends ApiResponse<ChannelDetail>>>() {
                    @Override
                    public io.reactivex.ObservableSource<? extends ApiResponse<ChannelDetail>> apply(Throwable throwable) throws Exception {
                        ApiResponse<ChannelDetail> response = null;

                        try {
                            // 통신장애시.
                            if (tag != null) {
                                tag.remove("requestClipEndTopModel");
                            }

                            com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                            ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                            response = new ApiResponse<>(ResultCode.E_API_VOLLEY_ERROR, null);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                        }

                        // If the cleanup or logging above threw, response is still null, and
                        // E_FAIL is emitted instead.
                        return io.reactivex.Observable.just(response != null ? response : new ApiResponse<>(ResultCode.E_FAIL));
                    }
                });
    }

    /**
     * Fetches the ChannelInfo2 header for a clip end page. Unlike requestClipEndTopModel it is
     * callback based and returns the Call for cancelRequest.
     */
    public Object requestClipEndTopInfo(final int clipNo, final ModelCallback<ChannelInfo2> listener) {
        final RequestTag tag = new RequestTag("requestClipEndTopInfoModel");
        String endPoint = ApiEndpoints.INSTANCE.getClipEndInfoUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isClipEndInfoEnabled();

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "clipNo", clipNo);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestTopInfo(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestClipEndTopInfoModel");

                // The tag is removed before the listener check, so a null listener simply drops
                // the parsed result. An exception thrown while parsing, or by the listener itself,
                // leads to a further call with E_FAIL.
                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        }else {
                            ApiResponseModel<ChannelInfo2> res = ModelBuilder.INSTANCE.parseChannelInfo2(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                            listener.onResponse(ret, res);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.ETC, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestClipEndTopInfoModel");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    // When call.isCanceled() is true, the listener is not called at all, so callers must
                    // not wait for an answer in that state. An exception in this block is only
                    // logged. The other callbacks of this shape follow the same rule.
                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Fetches the live top section for liveNo. The currationOnly argument is sent under the key
     * withInfo, and the recommended clip count per page comes from ApiEndpoints.
     */
    public Object requestOnAirTopModel(final int liveNo, final boolean currationOnly, final ModelCallback<LiveBroadcast> listener) {
        final RequestTag tag = new RequestTag("requestOnAirTopModel");
        String endPoint = ApiEndpoints.INSTANCE.getLiveTopUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isLiveTopEnabled();
        int recommendClipPerPage = ApiEndpoints.INSTANCE.getOnAirTopClipPerPage();

        JSONObject params = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(params, "liveNo", liveNo);
        RequestUtil.putParam(params, "withInfo", currationOnly);
        RequestUtil.putParam(params, "recommendClipPerPage", recommendClipPerPage);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestOnAirTop(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestOnAirTopModel");

                if (listener != null) {
                    try {
                        // A null body, which is also what Retrofit gives for a non-2xx reply, is
                        // reported as E_API_EMPTY_RESPONSE, while notifyApiRequestSuccess still
                        // records that the server answered.
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<LiveBroadcast> res = ModelBuilder.INSTANCE.parseLiveBroadcast(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                            listener.onResponse(ret, res);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestOnAirTopModel");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Live counterpart of requestClipEndTopInfo. It calls the same requestTopInfo service method
     * and the same ChannelInfo2 parser, and differs only in taking liveNo and using the live info
     * URL.
     */
    public Object requestOnAirTopInfo(final int liveNo, final ModelCallback<ChannelInfo2> listener) {
        final RequestTag tag = new RequestTag("requestOnAirTopInfoModel");
        String endPoint = ApiEndpoints.INSTANCE.getLiveInfoUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isLiveInfoEnabled();

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "liveNo", liveNo);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestTopInfo(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestOnAirTopInfoModel");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<ChannelInfo2> res = ModelBuilder.INSTANCE.parseChannelInfo2(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                            listener.onResponse(ret, res);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.ETC, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestOnAirTopInfoModel");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Pages through clips related to a live broadcast. page is forwarded as given, the clip count
     * per page comes from ApiEndpoints, and the reply is parsed with the on-air variant of the
     * ClipPage parser.
     */
    public Object requestOnAirRelatedModel(final int liveNo, final int page, final ModelCallback<ClipPage> listener) {
        final RequestTag tag = new RequestTag("requestOnAirRelatedModel");
        String endPoint = ApiEndpoints.INSTANCE.getLiveRelatedUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isLiveRelatedEnabled();
        int recommendClipPerPage = ApiEndpoints.INSTANCE.getOnAirRelatedClipPerPage();

        JSONObject params = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(params, "liveNo", liveNo);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "recommendClipPerPage", recommendClipPerPage);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestOnAirRelated(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestOnAirRelatedModel");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<ClipPage> res = ModelBuilder.INSTANCE.parseOnAirRelatedClipPage(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                            listener.onResponse(ret, res);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestOnAirRelatedModel");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Asks for the current state of live broadcast liveNo. Calls on the same ClipApi are chained
     * through authKeyTime: the first call sends no authKey, and each successful reply stores a
     * timestamp that the next call turns into one.
     */
    public Object requestOnAirStatus(final int liveNo, final int quality, final ModelCallback<LiveStatusInfo> listener) {
        final RequestTag tag = new RequestTag("requestOnAirStatusModel");
        String endPoint = ApiEndpoints.INSTANCE.getLiveStatusUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isLiveStatusEnabled();

        // getAuthKey runs even when authKeyTime is 0, but its result is discarded in that case, so
        // an instance never sends a key derived from time 0.
        String authKey = LiveAuthKeyGenerator.getAuthKey(authKeyTime);
        if (authKeyTime == 0) {
            authKey = null;
        }

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "liveNo", liveNo);
        RequestUtil.putParam(params, "deviceType", "2");

        // A quality of 0 asks for "smil" instead of a number. Any other value is sent as its
        // decimal string, so 720 becomes "720".
        if (quality == 0) {
            RequestUtil.putParam(params, "quality", "smil");
        } else {
            RequestUtil.putParam(params, "quality", quality + "");
        }
        // deviceType and networkType are fixed strings on this request. The play requests instead
        // send the device type ANDROID and a WIFI or CELLULAR network status.
        RequestUtil.putParam(params, "networkType", "2");
        if (!TextUtils.isEmpty(authKey)) {
            RequestUtil.putParam(params, "authKey", authKey);
        }
        // appVersion is the short form from VersionUtil, whereas the play requests send
        // PushRegistrar's full version name.
        RequestUtil.putParam(params, "appVersion", VersionUtil.toShortVersion(VersionUtil.getVersionName(LineTvApplication.getAppContext())));
        RequestUtil.putParam(params, "device", "ANDROID");

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        // The only request sent through getSecondaryApi, so it goes to the secondary base URL with
        // caching off.
        retrofit2.Call<String> request = getSecondaryApi(isCached).requestOnAirStatus(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestOnAirStatusModel");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<LiveStatusInfo> res = ModelBuilder.INSTANCE.parseStatusInfo(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);

                            // authKeyTime changes only on a success code. A failed or unparsable
                            // reply keeps the previous timestamp for the next call.
                            if (ret.isSuccess()) {
                                authKeyTime = res.body.timeStamp;
                            }

                            listener.onResponse(ret, res);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestOnAirStatusModel");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Pages through clips related to clipNo. It has the same shape as requestOnAirRelatedModel but
     * is keyed by clipNo and parsed with the clip-end ClipPage parser.
     */
    public Object requestClipEndRelatedModel(final int clipNo, final int page, final ModelCallback<ClipPage> listener) {
        final RequestTag tag = new RequestTag("requestClipEndRelatedModel");
        String endPoint = ApiEndpoints.INSTANCE.getClipEndRelatedUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isClipEndRelatedEnabled();
        int recommendClipPerPage = ApiEndpoints.INSTANCE.getClipEndRelatedClipPerPage();

        JSONObject params = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(params, "clipNo", clipNo);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "recommendClipPerPage", recommendClipPerPage);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestClipEndRelated(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestClipEndRelatedModel");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<ClipPage> res = ModelBuilder.INSTANCE.parseClipEndRelatedClipPage(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                            listener.onResponse(ret, res);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestClipEndRelatedModel");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Pages through more playlists for the clip end page of clipNo. countPerPage is read from
     * ApiEndpoints.getMaxRetries(), the same source requestClipEndTopModel uses for its own
     * countPerPage.
     */
    public Object requestClipEndPlaylistMore(final int clipNo, final int page, final ModelCallback<PlayListPaging> listener) {
        final RequestTag tag = new RequestTag("requestClipEndPlaylistMoreModel");
        final int COUNT_PER_PAGE = ApiEndpoints.INSTANCE.getMaxRetries();
        String endPoint = ApiEndpoints.INSTANCE.getClipEndPlaylistMoreUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isClipEndPlaylistMoreEnabled();

        JSONObject params = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(params, "clipNo", clipNo);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "countPerPage", COUNT_PER_PAGE);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestClipEndPlaylistMore(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestClipEndPlaylistMoreModel");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<PlayListPaging> res = ModelBuilder.INSTANCE.parsePlayListPaging(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                            listener.onResponse(ret, res);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestClipEndPlaylistMoreModel");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Pages through the clips of one playlist, keyed by playlistNo rather than clipNo. The page
     * size comes from getClipEndPlaylistClipPerPage, which requestClipEndTopModel also sends as
     * playListClipPerPage, so both stay in step.
     */
    public Object requestClipEndPlaylistClipMore(final int playlistNo, final int page, final ModelCallback<MorePlayListWrapper> listener) {
        final RequestTag tag = new RequestTag("requestClipEndPlaylistClipMoreModel");
        final int COUNT_PER_PAGE = ApiEndpoints.INSTANCE.getClipEndPlaylistClipPerPage();
        String endPoint = ApiEndpoints.INSTANCE.getClipEndPlaylistClipMoreUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isClipEndPlaylistClipMoreEnabled();

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "playlistNo", playlistNo);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "countPerPage", COUNT_PER_PAGE);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestPlaylistClipMore(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestClipEndPlaylistClipMoreModel");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<MorePlayListWrapper> res = ModelBuilder.INSTANCE.parseMorePlayListWrapper(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                            listener.onResponse(ret, res);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestClipEndPlaylistClipMoreModel");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Fetches music UI data for a clip end page. Every identifier is optional: clipNo, playlistNo
     * and tagId are sent only when positive, and contentsType only when non-empty. With all of
     * them absent, only the base parameters go out.
     */
    public Object requestClipEndMusicUiInfo(final int clipNo, final int playlistNo, final int tagId, final String withInfoType, final ModelCallback<TagResponse> listener) {
        final RequestTag tag = new RequestTag("requestClipEndMusicUiInfoModel");
        String endPoint = ApiEndpoints.INSTANCE.getMusicUiInfoUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isMusicUiInfoEnabled();

        JSONObject params = RequestUtil.buildBaseParams(1);
        if (clipNo > 0) {
            RequestUtil.putParam(params, "clipNo", clipNo);
        }
        if (playlistNo > 0) {
            RequestUtil.putParam(params, "playlistNo", playlistNo);
        }
        if (tagId > 0) {
            RequestUtil.putParam(params, "tagId", tagId);
        }
        if (!TextUtils.isEmpty(withInfoType))
            RequestUtil.putParam(params, "contentsType", withInfoType);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestMusicUiInfo(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestClipEndMusicUiInfoModel");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            // This parser takes the raw body object, not its toString() text as
                            // the other parsers in this class do.
                            ApiResponseModel<TagResponse> res = ModelBuilder.INSTANCE.parseTagResponse(response.body());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);

                            // Unlike the play, top and related callbacks, a failure code reaches
                            // the listener here with a null model, so the caller cannot read
                            // partial data from a failed reply.
                            if (ret.isSuccess()) {
                                listener.onResponse(ret, res);
                            } else {
                                listener.onResponse(ret, null);
                            }
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestClipEndMusicUiInfoModel");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Asks whether the music UI is exposed for clipNo. Like requestClipEndMusicUiInfo, it passes a
     * null model together with any failure code.
     */
    public Object requestClipEndMusicUiExposure(final int clipNo, final ModelCallback<MusicUiSetting> listener) {
        final RequestTag tag = new RequestTag("requestClipEndMusicUiExposure");
        String endPoint = ApiEndpoints.INSTANCE.getMusicUiExposureUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isMusicUiExposureEnabled();

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "clipNo", clipNo);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestMusicUiExposure(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestClipEndMusicUiExposure");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<MusicUiSetting> res = ModelBuilder.INSTANCE.parseMusicUiSetting(response.body().toString());
                            LineLog.debugTagged("requestClipEndMusicUiExposure", LogProcessTags.LogProcessTag.LOG_CLASS_TAG.getTag(), " expourse  : " + res);
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);

                            if (ret.isSuccess()) {
                                listener.onResponse(ret, res);
                            } else {
                                listener.onResponse(ret, null);
                            }
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestClipEndMusicUiExposure");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Looks up the representative clip of a channel by channelId. A failure code is delivered with
     * a null model, and a cancelled call leaves the listener uncalled.
     */
    public Object requestClipInfoByChannelId(final String channelId, final ModelCallback<ChannelInfo> listener) {
        final RequestTag tag = new RequestTag("requestClipInfoByChannelId");
        String endPoint = ApiEndpoints.INSTANCE.getChannelRepresentClipUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isChannelRepresentClipDefaultHost();

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "channelId", channelId);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestChannelRepresentClip(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestClipInfoByChannelId");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<ChannelInfo> res = ModelBuilder.INSTANCE.parseChannelInfo(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);

                            if (ret.isSuccess()) {
                                listener.onResponse(ret, res);
                            } else {
                                listener.onResponse(ret, null);
                            }
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestClipInfoByChannelId");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /**
     * Resolves a thumbnail target to a clip. The same number goes out as liveNo for ON_AIR_TOP and
     * as clipNo for CHANNEL_TOP, PROGRAM_TOP and INTERNAL_APPLINK_VOD; for example, type
     * CHANNEL_TOP with 42 sends clipNo 42.
     */
    public Object requestClipNoByThumbNail(final int liveNo, final String type, final ModelCallback<ClipInfo> listener) {
        final RequestTag tag = new RequestTag("requestClipNoByThumbNail");
        String endPoint = ApiEndpoints.INSTANCE.getClipNoByThumbNailUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isClipNoByThumbNailEnabled();

        JSONObject params = RequestUtil.buildBaseParams(1);

        // Any other non-null type returns null at once without calling the listener, so a caller
        // must not wait for a reply in that case.
        if(type != null) {
            if (type.equals(NavigationType.ON_AIR_TOP.name())) {
                RequestUtil.putParam(params, "liveNo", liveNo);
            } else if(NavigationType.CHANNEL_TOP.name().equals(type)
                    || NavigationType.PROGRAM_TOP.name().equals(type)
                    || NavigationType.INTERNAL_APPLINK_VOD.name().equals(type)) {
                RequestUtil.putParam(params, "clipNo", liveNo);
            } else {
                return null;
            }
        }

        // A null type is the only early exit that answers the listener, with E_API_EMPTY_RESPONSE.
        // Neither early exit returns a Call.
        if (type == null) {
            if (listener != null) {
                listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
            }

            return null;
        }

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestClipNoByThumbnail(url);

        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                tag.remove("requestClipNoByThumbNail");

                if (listener != null) {
                    try {
                        if(response == null || response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                            listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        } else {
                            ApiResponseModel<ClipInfo> res = ModelBuilder.INSTANCE.parseClipInfoResult(response.body().toString());
                            ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);

                            if (ret.isSuccess()) {
                                listener.onResponse(ret, res);
                            } else {
                                listener.onResponse(ret, null);
                            }
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                try {
                    // 통신장애시.
                    tag.remove("requestClipNoByThumbNail");

                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        listener.onResponse(ResultCode.E_API_VOLLEY_ERROR,null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);

        return request;
    }

    /* 연관 채널 정보 */
    public Object requestRelatedChannels(final String channelId, final ModelCallback<ChannelListResponse> listener) {
        // Fetches channels related to channelId. Its failures report E_FAIL rather than
        // E_API_VOLLEY_ERROR, and onFailure checks the listener for null before each call.
        final RequestTag tag = new RequestTag("requestRelatedChannels");

        String endPoint = ApiEndpoints.INSTANCE.getRelatedChannelsUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isRelatedChannelsEnabled();

        JSONObject params = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(params, "channelId", channelId);
        // countPerPage is fixed at 5 here rather than read from ApiEndpoints like the other page
        // sizes in this class.
        RequestUtil.putParam(params, "countPerPage", 5);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        retrofit2.Call<String> request = getHlsApi(isCached).requestRelatedChannels(url);

        request.enqueue(new retrofit2.Callback<String>() {

            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response.body() != null ? response.body().toString() : "");

                tag.remove("requestRelatedChannels");

                try {
                    // Nothing reaches the listener unless response.isSuccessful() is true; otherwise the
                    // callback just ends. A parse exception here is only logged, and the listener
                    // is not called.
                    if (response.isSuccessful()) {
                        if (listener != null) {
                            if(TextUtils.isEmpty(response.body().toString())) {
                                com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                                listener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                            }else {
                                ApiResponseModel<ChannelListResponse> res = ModelBuilder.INSTANCE.parseChannelList(response.body().toString());
                                ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                                listener.onResponse(ret, res);
                            }
                        } else {
                            listener.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable error) {
                // Failure reports E_FAIL without checking isCanceled, so cancelling this request
                // through cancelRequest still calls the listener.
                if (tag != null) {
                    tag.remove(tag.apiName);
                }

                try {
                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_FAIL);

                    if (listener != null) {
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);

                    if (listener != null) {
                        listener.onResponse(ResultCode.E_FAIL, null);
                    }

                    e.printStackTrace();
                }
                error.printStackTrace();
            }
        });

        tag.put(tag.apiName, tag);

        // The request is returned so that it can be handed to cancelRequest.
        return request;
    }

    /**
     * Fetches recommended clips for clipNo as an Observable that always ends in one ApiResponse
     * item. The A/B test group read from AbTestManager and the clip count per page from
     * ApiEndpoints are sent with it.
     */
    public io.reactivex.Observable<ApiResponse<RecommendResponse>> requestRecommend(final int clipNo) {
        final RequestTag tag = new RequestTag("requestRecommend");
        String endPoint = ApiEndpoints.INSTANCE.getRecommendUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isRecommendEnabled();
        int recommendClipPerPage = ApiEndpoints.INSTANCE.getRecommendClipPerPage();

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "abTestGroup", AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST));
        RequestUtil.putParam(params, "clipNo", clipNo);
        RequestUtil.putParam(params, "recommendClipPerPage", recommendClipPerPage);

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        io.reactivex.Observable<retrofit2.Response<String>> request = getHlsApi(isCached).requestRecommend(url);
        tag.put(tag.apiName, tag);

        // observeOn comes before map, so the body is parsed on the main thread and the item is
        // delivered there as well. The subscribeOn above places the subscription on io.
        return request.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function<retrofit2.Response<String>, ApiResponse<RecommendResponse>>() {
                    @Override
                    public ApiResponse<RecommendResponse> apply(retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                        if (response.body() != null) {
                            LineLog.debug(tag.apiName, response.body().toString());
                        }
                        tag.remove("requestRecommend");
                        try {
                            // When response.isSuccessful() is false, the result is E_FAIL and the body is not
                            // read. A null body with c() true throws inside the try and also ends
                            // as E_FAIL.
                            if (response.isSuccessful()) {
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    com.linecorp.linetv.common.util.NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<RecommendResponse>(ResultCode.E_API_EMPTY_RESPONSE);
                                }else {
                                    ApiResponseModel<RecommendResponse> res = ModelBuilder.INSTANCE.parseRecommendResponse(response.body().toString());
                                    ResultCode ret = ResultCodeResolver.resolveResultCode(tag.apiName, res, false);
                                    return new ApiResponse<RecommendResponse>(ret, res);
                                }
                            } else {
                                return new ApiResponse<RecommendResponse>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
                            return new ApiResponse<RecommendResponse>(ResultCode.E_FAIL);
                        }
                    }
                }).onErrorResumeNext(new io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<? extends ApiResponse<RecommendResponse>>>() {
            // Any upstream error is logged as E_FAIL and emitted as a plain E_FAIL item; it is
            // never passed on to onError.
            @Override
            public io.reactivex.ObservableSource<? extends ApiResponse<RecommendResponse>> apply(Throwable throwable) throws Exception {
                if (tag != null) {
                    tag.remove(tag.apiName);
                }

                try {
                    com.linecorp.linetv.common.util.NetworkUtil.checkCaptiveNetwork();

                    ClipApi.this.logLine(tag.apiName + ": " + ResultCode.E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                }
                return io.reactivex.Observable.<ApiResponse<RecommendResponse>>just(new ApiResponse<RecommendResponse>( ResultCode.E_FAIL));
            }
        });
    }

    /**
     * Sends a recommendation exposure log and ignores the reply apart from debug logging. Nothing
     * is returned, not even the Disposable, so the request cannot be cancelled, and an error only
     * removes the tag.
     */
    public void logRecommendExposure(long timestamp, String types, String area, int page, String contentId, String exposures) {
        final RequestTag tag = new RequestTag("requestRecommendExposureLogInfo");
        String endPoint = ApiEndpoints.INSTANCE.getRecommendExposureUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isRecommendExposureEnabled();

        JSONObject params = RequestUtil.buildBaseParams(1);
        // timestamp is sent as a decimal string while page stays a number. device and pageId carry
        // the same fixed values in all three log methods.
        RequestUtil.putParam(params, "timestamp", timestamp + "");
        RequestUtil.putParam(params, "types", types);
        RequestUtil.putParam(params, "device", "MOAPP_A");
        RequestUtil.putParam(params, "exposures", exposures);
        RequestUtil.putParam(params, "area", area);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "contentId", contentId);
        RequestUtil.putParam(params, "pageId", "Clipend");
        RequestUtil.putParam(params, "abTestGroup", AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST));
        // All three log methods send this same pair of abTestGroup and userKey from AbTestManager.
        RequestUtil.putParam(params, "userKey", AbTestManager.INSTANCE.getOrCreateUuid());

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));
        tag.put("requestRecommendExposureLogInfo", tag);

        getHlsApi(isCached).sendRecommendExposureLog(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<retrofit2.Response<String>>() {
                    @Override
                    public void accept(retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                        if (response != null && response.body() != null) {
                            LineLog.debug(tag.apiName, response.body().toString());
                        }
                        tag.remove("requestRecommendExposureLogInfo");
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        tag.remove("requestRecommendExposureLogInfo");
                    }
                });
    }

    /**
     * Same send-and-forget pattern as logRecommendExposure, with type in place of types and
     * exposures, plus targetContentId and targetIndex.
     */
    public void logRecommendClick(long timestamp, String type, String area, String contentId, String targetContentId, int targetIndex) {
        final RequestTag tag = new RequestTag("requestRecommendClickLogInfo");
        String endPoint = ApiEndpoints.INSTANCE.getRecommendClickUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isRecommendClickEnabled();

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "timestamp", timestamp + "");
        RequestUtil.putParam(params, "type", type);
        RequestUtil.putParam(params, "device", "MOAPP_A");
        RequestUtil.putParam(params, "area", area);
        RequestUtil.putParam(params, "contentId", contentId);
        RequestUtil.putParam(params, "pageId", "Clipend");
        RequestUtil.putParam(params, "targetContentId", targetContentId);
        RequestUtil.putParam(params, "targetIndex", targetIndex);
        RequestUtil.putParam(params, "abTestGroup", AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST));
        RequestUtil.putParam(params, "userKey", AbTestManager.INSTANCE.getOrCreateUuid());

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));
        tag.put(tag.apiName, tag);

        // The click and impression logs share the sendRecommendLog service method; only the URL
        // taken from ApiEndpoints tells them apart.
        getHlsApi(isCached).sendRecommendLog(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<retrofit2.Response<String>>() {
                    @Override
                    public void accept(retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                        if (response != null && response.body() != null) {
                            LineLog.debug(tag.apiName, response.body().toString());
                        }
                        tag.remove(tag.apiName);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        try {
                            tag.remove(tag.apiName);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                        }
                    }
                });
    }

    /**
     * Smallest of the three logs: only timestamp, area and contentId vary per call, and the rest
     * are the shared fixed values and A/B identifiers.
     */
    public void logRecommendImpression(long timestamp, String area, String contentId) {
        final RequestTag tag = new RequestTag("requestRecommendImpressionLogInfo");
        String endPoint = ApiEndpoints.INSTANCE.getRecommendImpressionUrl();
        boolean isCached = ApiEndpoints.INSTANCE.isRecommendImpressionEnabled();

        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "timestamp", timestamp + "");
        RequestUtil.putParam(params, "device", "MOAPP_A");
        RequestUtil.putParam(params, "area", area);
        RequestUtil.putParam(params, "contentId", contentId);
        RequestUtil.putParam(params, "pageId", "Clipend");
        RequestUtil.putParam(params, "abTestGroup", AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST));
        RequestUtil.putParam(params, "userKey", AbTestManager.INSTANCE.getOrCreateUuid());

        String url = endPoint + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));
        tag.put(tag.apiName, tag);

        getHlsApi(isCached).sendRecommendLog(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<retrofit2.Response<String>>() {
                    @Override
                    public void accept(retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                        if (response != null && response.body() != null) {
                            LineLog.debug(tag.apiName, response.body().toString());
                        }
                        tag.remove(tag.apiName);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        try {
                            tag.remove(tag.apiName);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LogCategory.NETWORK, e);
                        }
                    }
                });
    }

    /**
     * Only a retrofit2.Call is acted on. Anything else, including null, is ignored without error.
     */
    public void cancelRequest(Object requestTag) {
        // The Observables from requestClipEndTopModel and requestRecommend are not Calls, so
        // passing one here does nothing; they stop when their subscription is disposed.
        if (requestTag instanceof retrofit2.Call) {
            ((retrofit2.Call) requestTag).cancel();
        }
    }
}
