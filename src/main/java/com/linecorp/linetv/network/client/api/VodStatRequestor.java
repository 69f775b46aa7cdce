/*
 * Builds and posts VOD playback statistics, each as a JSON object sent in the form field "p": a
 * play-count record, plus play-time records that are wrapped as {"infos":[...]}. Before a
 * play-time post, the JSON is stored in StatsLogPrefs and its target URL in StatsLogUrlPrefs under
 * "VOD_"+id. A log that was not confirmed can therefore be posted again later through
 * resendPlayTimeLog, while sendPlayQualityLog only stores. sendPlayCountLog records an access date
 * per id in contentTypesByVid, which later logs reuse as "ct". It also marks sendingKeyMap and
 * playCountSendingMap so callers can tell a count was started or finished. Every request goes
 * through createApi and is enqueued asynchronously, and device and app fields are re-read from the
 * platform on each call.
 */
package com.linecorp.linetv.network.client.api;

import android.os.Build;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.player.params.StreamInfo;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.service.upload.MultiFormApi;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.StringCallback;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.network.client.util.StatsLogPrefs;
import com.linecorp.linetv.network.client.util.StatsLogUrlPrefs;
import com.linecorp.linetv.push.PushRegistrar;
import com.linecorp.linetv.model.player.PlayStatsInfo;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AccessLogger for formatAccessDate, whose string is used both as the stored per-id date
 * and as the fallback "ct" value.
 */
public class VodStatRequestor extends AccessLogger {

	/**
	 * Maps a video id to the access-date string taken when its play count was sent; play-time and
	 * quality logs look it up by their own id and use a fresh date when it is absent.
	 */
	private HashMap<String, String> contentTypesByVid = new HashMap<>();
	/**
	 * These four are overwritten at the start of each send method and read only while building
	 * that call's payload; deviceModel goes only into the play-count log, as "d".
	 */
	private String appVersion; // pv
	private String deviceModel; // d
	private String deviceId; // u
	private String osVersion; // osv

	/**
	 * Holds keys of the form "VOD_"+vid, put when a play-count send starts and valued with the
	 * access date; isPlayCountSent reads it and a successful resend clears it all.
	 */
	private HashMap<String, String> sendingKeyMap = new HashMap<>();
	/**
	 * Maps vid to true once a play-count request has finished, whether it succeeded or failed;
	 * exposed by getPlayCountSendingMap and emptied through clearPlayCountSendingMap or
	 * removePlayCountSending.
	 */
	private HashMap<String, Boolean> playCountSendingMap = new HashMap<>();

	/**
	 * Shared scratch list: each play-time send clears it and adds exactly one JSON string before
	 * toInfosJson, so every body carries one entry.
	 */
	private ArrayList<String> qualityInfos = new ArrayList<>();

	/**
	 * Fixed flags passed to every service created by createApi; nothing in this class changes
	 * them.
	 */
	private boolean useSecure = false;
	private boolean useTestServer = false;
	private boolean useCache = true;

	/**
	 * Creates a new MultiFormApi per request with the access token read at that moment; the caller
	 * passes useStatCache from isPlayCountEnabled or isPlayTimeEnabled.
	 */
	public MultiFormApi createApi(boolean useStatCache) {
		return ApiClient.INSTANCE.createService(
				MultiFormApi.class,
				ApiEndpoints.INSTANCE.getApiBaseUrl(),
				useSecure,
				useCache,
				useTestServer,
				useStatCache,
				LoginManager.getAccessToken());
	}


	/**
	 * Posts one play-count record for vid, using url when it is not null and the configured
	 * play-count endpoint otherwise. Unlike the play-time logs, the body is the bare JSON object,
	 * not wrapped in "infos", and nothing is stored for a resend.
	 */
	public void sendPlayCountLog(final String vid, String url) {

		final RequestTag tag = new RequestTag("sendStatsPlayCountLog");

		final String playCountUrl = (url != null)?url:ApiEndpoints.INSTANCE.getPlayCountUrl();
		final boolean playCountUseCache = ApiEndpoints.INSTANCE.isPlayCountEnabled();

		appVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
		deviceModel = StringUtil.nullToEmpty(Build.MODEL);
		osVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
		deviceId = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());

		String countryCode = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());

		JSONObject playCountJson = new JSONObject();

		// The fixed fields sid, stp, pt, inout and os carry the same values in every log this
		// class builds, stored ones included.
		RequestUtil.putParam(playCountJson, "sid", "2010");
		RequestUtil.putParam(playCountJson, "stp", "2");
		RequestUtil.putParam(playCountJson, "pt", "linetv_a");
		RequestUtil.putParam(playCountJson, "pv", appVersion);
		RequestUtil.putParam(playCountJson, "cc", countryCode);
		RequestUtil.putParam(playCountJson, "vid", vid);
		RequestUtil.putParam(playCountJson, "inout", "in");
		RequestUtil.putParam(playCountJson, "d", deviceModel);
		RequestUtil.putParam(playCountJson, "os", "android");
		RequestUtil.putParam(playCountJson, "osv", osVersion);
		RequestUtil.putParam(playCountJson, "u", deviceId);

		// Records the send date for vid; play-time and quality logs looked up under the same id
		// then carry this date as "ct".
		contentTypesByVid.put(vid, formatAccessDate());

		// The key is marked before the request goes out, so isPlayCountSent("VOD_"+vid) turns true
		// at once, not on success.
		String sendingKey = "VOD_" + vid;
		sendingKeyMap.put(sendingKey, formatAccessDate());

		HashMap<String, String> playCountParam = new HashMap<>();
		// The form field "p" holds the JSON text, e.g. {"sid":"2010","vid":"v1",...} for vid "v1".
		playCountParam.put("p", playCountJson.toString());

		LineLog.debugTagged("sendStatsPlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"vod playCount : " + playCountJson.toString());

		createApi(playCountUseCache)
				.postFirst(playCountUrl, JsonUtil.toSortedMap(playCountParam))
				.enqueue(new retrofit2.Callback<ResponseBody>() {
					@Override
					public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
						try {
							if(response.isSuccessful()) {
								LineLog.debugTagged("sendStatsPlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendStatsPlayCountLog : Sucess");
							} else {
								LineLog.debugTagged("sendStatsPlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsPlayCountLog : Fail");
							}
							LineLog.debugTagged("sendStatsPlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"vod putting ");
							// Both 2xx and other responses mark vid as done; the status is only
							// logged.
							playCountSendingMap.put(vid, true);
							tag.remove("sendStatsPlayCountLog");
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
						}
					}

					@Override
					public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
						LineLog.debug("sendStatsPlayCountLog", "sendStatsPlayCountLog onFail : "+ t);
						try {
							// A transport failure marks vid the same way, so this map cannot tell
							// a lost count from a sent one.
							playCountSendingMap.put(vid, true);
							tag.remove("sendStatsPlayCountLog");
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
						}
					}
				});
	}

	/**
	 * Builds the play-time log from a StreamInfo, stores it for a resend, then posts it. The
	 * outcome goes to callback as S_OK or E_FAIL together with the prefs key, and this method
	 * never removes the stored entry itself. A null streamInfo does nothing.
	 */
	public void sendPlayTimeLog(final StreamInfo streamInfo, final StringCallback callback) {

		if (streamInfo == null) {
			return;
		}
		final RequestTag tag = new RequestTag("sendStatsPlayTimeLog");

		// streamInfo.referrer is the target when set; the same URL is stored next to the log, so a
		// resend goes to it.
		final String playTimeUrl = (streamInfo.referrer != null)?streamInfo.referrer:ApiEndpoints.INSTANCE.getPlayTimeUrl();
		final boolean playTimeUseCache = ApiEndpoints.INSTANCE.isPlayTimeEnabled();

		appVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
		deviceModel = StringUtil.nullToEmpty(Build.MODEL);
		osVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
		deviceId = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());

		String countryCode = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());
		// streamUrl serves as the id here: it keys contentTypesByVid, becomes "vid" and forms the
		// prefs key, so the stored date is found only if the same string was given as vid to
		// sendPlayCountLog.
		String contentType = contentTypesByVid.get(streamInfo.streamUrl);

		JSONObject playTimeJson = new JSONObject();

		RequestUtil.putParam(playTimeJson, "sid", "2010");
		RequestUtil.putParam(playTimeJson, "stp", "2");
		RequestUtil.putParam(playTimeJson, "pt", "linetv_a");
		RequestUtil.putParam(playTimeJson, "pv", appVersion);
		RequestUtil.putParam(playTimeJson, "cc", countryCode);
		RequestUtil.putParam(playTimeJson, "vid", streamInfo.streamUrl);
		RequestUtil.putParam(playTimeJson, "inout", "in");
		// "du" and "it" take the stream's start and end times here, where the PlayStatsInfo
		// variant sends duration and initial time.
		RequestUtil.putParam(playTimeJson, "du", streamInfo.startTime);
		RequestUtil.putParam(playTimeJson, "it", streamInfo.endTime);
		RequestUtil.putParam(playTimeJson, "os", "android");
		RequestUtil.putParam(playTimeJson, "osv", osVersion);
		// A JSONException is logged and the log is still sent without the failing key; if "adli"
		// fails, "ql" is skipped as well.
		try {
			RequestUtil.putParam(playTimeJson, "adli", streamInfo.getAdsJson());
			RequestUtil.putParam(playTimeJson, "ql", streamInfo.getSegmentsJson());
		} catch (JSONException e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.REQ_PARAM, e);
		}
		RequestUtil.putParam(playTimeJson, "u", deviceId);
		// An empty or missing stored date falls back to a fresh formatAccessDate().
		RequestUtil.putParam(playTimeJson, "ct", TextUtils.isEmpty(contentType) ? formatAccessDate() : contentType);
		RequestUtil.putParam(playTimeJson, "lv", "1");
		// A null enum is sent as "0", otherwise its value as text, e.g. value 3 gives "3"; "prtc"
		// below follows the same rule.
		RequestUtil.putParam(playTimeJson, "ctype", streamInfo.contentType == null? 0 + "" : streamInfo.contentType.value + "");
		RequestUtil.putParam(playTimeJson, "prtc", streamInfo.protocol != null ? streamInfo.protocol.value + "" : 0 + "");
		RequestUtil.putParam(playTimeJson, "p2p", "0");

		// Wi-Fi is checked first, so "2" wins when both checks report a connection; "0" means
		// neither does.
		if (NetworkUtil.isWifiConnected()) {
			RequestUtil.putParam(playTimeJson, "ns", "2");
		} else if(NetworkUtil.isMobileConnected()) {
			RequestUtil.putParam(playTimeJson, "ns", "1");
		}else{
			RequestUtil.putParam(playTimeJson, "ns", "0");
		}

		// In this variant "ec" carries the stream bitrate.
		RequestUtil.putParam(playTimeJson, "ec", streamInfo.bitrate);

		qualityInfos.clear();
		qualityInfos.add(playTimeJson.toString());
		LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"vod playQuality  : " + playTimeJson.toString());

		// With the single entry, the body becomes {"infos":[<the object>]}.
		final String statParams = toInfosJson(qualityInfos);
		HashMap<String, String> playTimeParam = new HashMap<>();
		playTimeParam.put("p", statParams);

		// The key is also handed to callback along with the result.
		final String sendingKey = "VOD_" + streamInfo.streamUrl;
		LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendingKey  : " + sendingKey + " sendStatsPlayTimeLog Parameter : " + statParams);

		// If lv, sid, stp, vid or du is missing, any earlier stored copy under this key is deleted
		// and nothing is posted.
		if (!hasRequiredFields(playTimeJson)) {
			qualityInfos.clear();
			StatsLogPrefs.removeValue(LineTvApplication.getAppContext(), sendingKey);
			StatsLogUrlPrefs.removeValue(LineTvApplication.getAppContext(), sendingKey + "_URL");
			return;
		}
		// kept until the callback reports the result, so the log can be resent
		StatsLogPrefs.putValue(LineTvApplication.getAppContext(), sendingKey, playTimeJson.toString());
		// The stored URL is what resendPlayTimeLog reads back under the "_URL" key.
		StatsLogUrlPrefs.putValue(LineTvApplication.getAppContext(), sendingKey + "_URL", playTimeUrl);

		createApi(playTimeUseCache)
				.postSecond(
						playTimeUrl,
						JsonUtil.toSortedMap(playTimeParam)
				)
				.enqueue(new retrofit2.Callback<ResponseBody>() {
					@Override
					public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
						// With a null callback the response is ignored and the stored log stays in
						// prefs.
						if (callback != null) {
							try {
								if (response.isSuccessful()) {
									LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendStatsPlayTimeLog : isSuccess removeString  "+ sendingKey);
									callback.onResponse(ResultCode.S_OK, sendingKey);
								} else{
									LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendStatsPlayTimeLog : fail removeString  "+ sendingKey);
									callback.onResponse(ResultCode.E_FAIL, sendingKey);
								}
								tag.remove("sendStatsPlayCountLog");
							} catch (Exception e) {
								LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
							}
						}
					}

					@Override
					public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
						if (callback != null) {
							try {
								LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendStatsPlayTimeLog : onFailure removeString  " + sendingKey);
								callback.onResponse(ResultCode.E_FAIL, sendingKey);
								tag.remove("sendStatsPlayCountLog");
							} catch (Exception e) {
								LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
							}
						}
					}
				});
	}

	/**
	 * Builds the same play-time log from a PlayStatsInfo. Here the stored copy is removed on a 2xx
	 * response, while any other response or a failure leaves it for resendPlayTimeLog. An empty
	 * masterVideoId returns early, since it keys both the payload and the prefs entry.
	 */
	public void sendPlayTimeLog(final PlayStatsInfo playbackSession) {

		if (playbackSession == null || TextUtils.isEmpty(playbackSession.masterVideoId)) {
			return;
		}
		final RequestTag tag = new RequestTag("sendStatsPlayTimeLog");

		// The session's playTimeUrl overrides the configured endpoint and is stored with the log.
		final String playTimeUrl = (playbackSession.playTimeUrl != null)?playbackSession.playTimeUrl:ApiEndpoints.INSTANCE.getPlayTimeUrl();
		final boolean playTimeUseCache = ApiEndpoints.INSTANCE.isPlayTimeEnabled();

		appVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
		deviceModel = StringUtil.nullToEmpty(Build.MODEL);
		osVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
		deviceId = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());

		String countryCode = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());
		String contentType = contentTypesByVid.get(playbackSession.masterVideoId);

		JSONObject playTimeJson = new JSONObject();

		RequestUtil.putParam(playTimeJson, "sid", "2010");
		RequestUtil.putParam(playTimeJson, "stp", "2");
		RequestUtil.putParam(playTimeJson, "pt", "linetv_a");
		RequestUtil.putParam(playTimeJson, "pv", appVersion);
		RequestUtil.putParam(playTimeJson, "cc", countryCode);
		RequestUtil.putParam(playTimeJson, "vid", playbackSession.masterVideoId);
		RequestUtil.putParam(playTimeJson, "inout", "in");
		RequestUtil.putParam(playTimeJson, "du", playbackSession.duration);
		RequestUtil.putParam(playTimeJson, "it", playbackSession.initialTime);
		RequestUtil.putParam(playTimeJson, "os", "android");
		RequestUtil.putParam(playTimeJson, "osv", osVersion);
		try {
			RequestUtil.putParam(playTimeJson, "adli", playbackSession.getAdListJson());
			RequestUtil.putParam(playTimeJson, "ql", playbackSession.getQualityListJson());
		} catch (JSONException e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.REQ_PARAM, e);
		}
		RequestUtil.putParam(playTimeJson, "u", deviceId);
		RequestUtil.putParam(playTimeJson, "ct", TextUtils.isEmpty(contentType) ? formatAccessDate() : contentType);
		RequestUtil.putParam(playTimeJson, "lv", "1");
		RequestUtil.putParam(playTimeJson, "ctype", playbackSession.contentType == null? 0 + "" : playbackSession.contentType.value + "");
		RequestUtil.putParam(playTimeJson, "prtc", playbackSession.protocolType != null ? playbackSession.protocolType.value + "" : 0 + "");
		RequestUtil.putParam(playTimeJson, "p2p", "0");

		if (NetworkUtil.isWifiConnected()) {
			RequestUtil.putParam(playTimeJson, "ns", "2");
		} else if(NetworkUtil.isMobileConnected()) {
			RequestUtil.putParam(playTimeJson, "ns", "1");
		}else{
			RequestUtil.putParam(playTimeJson, "ns", "0");
		}

		// Here "ec" carries the session's errorCode, where the StreamInfo variant sends its
		// bitrate.
		RequestUtil.putParam(playTimeJson, "ec", playbackSession.errorCode);

		qualityInfos.clear();
		qualityInfos.add(playTimeJson.toString());
		LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"vod playQuality  : " + playTimeJson.toString());

		final String statParams = toInfosJson(qualityInfos);
		HashMap<String, String> playTimeParam = new HashMap<>();
		playTimeParam.put("p", statParams);

		final String sendingKey = "VOD_" + playbackSession.masterVideoId;
		LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendingKey  : " + sendingKey + " sendStatsPlayTimeLog Parameter : " + statParams);

		if (!hasRequiredFields(playTimeJson)) {
			qualityInfos.clear();
			StatsLogPrefs.removeValue(LineTvApplication.getAppContext(), sendingKey);
			StatsLogUrlPrefs.removeValue(LineTvApplication.getAppContext(), sendingKey + "_URL");
			return;
		}
		// kept until a successful response, so the log can be resent
		StatsLogPrefs.putValue(LineTvApplication.getAppContext(), sendingKey, playTimeJson.toString());
		StatsLogUrlPrefs.putValue(LineTvApplication.getAppContext(), sendingKey + "_URL", playTimeUrl);

		createApi(playTimeUseCache)
				.postSecond(
						playTimeUrl,
						JsonUtil.toSortedMap(playTimeParam)
				)
				.enqueue(new retrofit2.Callback<ResponseBody>() {
					@Override
					public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
							try {
								if (response.isSuccessful()) {
									LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendStatsPlayTimeLog : isSuccess removeString  "+ sendingKey);
									// Both prefs entries are removed only on success, so a failed
									// post keeps the log for a later resend.
									StatsLogPrefs.removeValue(LineTvApplication.getAppContext(), sendingKey);
									StatsLogUrlPrefs.removeValue(LineTvApplication.getAppContext(), sendingKey + "_URL");
								} else{
									LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendStatsPlayTimeLog : fail removeString  "+ sendingKey);
								}
								tag.remove("sendStatsPlayCountLog");
							} catch (Exception e) {
								LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
							}

					}

					@Override
					public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
							try {
								LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendStatsPlayTimeLog : onFailure removeString  " + sendingKey);
								tag.remove("sendStatsPlayCountLog");
							} catch (Exception e) {
								LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
							}
					}
				});
	}


	/**
	 * Re-posts a log saved by an earlier send: logKey is its prefs key and qualityInfo the stored
	 * JSON object text. Empty text does nothing. The URL is read back from StatsLogUrlPrefs under
	 * logKey+"_URL".
	 */
	public void resendPlayTimeLog(final String logKey, String qualityInfo) {

		if (qualityInfo == null || TextUtils.isEmpty(qualityInfo)) {
			return;
		}
		final RequestTag tag = new RequestTag("sendStatsPlayTimeLog");

		final String playTimeUrl = StatsLogUrlPrefs.getValue(LineTvApplication.getAppContext(),logKey + "_URL");
		final boolean playTimeUseCache = ApiEndpoints.INSTANCE.isPlayTimeEnabled();
		// Reuses the shared list, overwriting whatever the last send left there.
		qualityInfos.clear();
		qualityInfos.add(qualityInfo);

		final String statParams = toInfosJson(qualityInfos);
		HashMap<String, String> playTimeParam = new HashMap<>();
		playTimeParam.put("p", statParams);

		LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"재전송 : Vod playQuality  : " + statParams + " URL : " + playTimeUrl);
		// A stored string that does not parse, or that lacks a required field, could never pass,
		// so both of its entries are dropped instead of being retried.
		if (!hasRequiredFieldsJson(qualityInfo)) {
			qualityInfos.clear();
			StatsLogPrefs.removeValue(LineTvApplication.getAppContext(), logKey);
			StatsLogUrlPrefs.removeValue(LineTvApplication.getAppContext(), logKey + "_URL");
			return;
		}

		createApi(playTimeUseCache)
				.postSecond(playTimeUrl, JsonUtil.toSortedMap(playTimeParam))
				.enqueue(new retrofit2.Callback<ResponseBody>() {
					@Override
					public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
						try {
							if(response.isSuccessful()) {
								// Success removes the stored pair and empties sendingKeyMap, so
								// afterwards isPlayCountSent returns false for every id.
								StatsLogPrefs.removeValue(LineTvApplication.getAppContext(), logKey);
								StatsLogUrlPrefs.removeValue(LineTvApplication.getAppContext(), logKey + "_URL");
								clearSendingKeyMap();
								LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendStatsPlayTimeLog : isSuccess removeString  "+ logKey);
							} else { LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"sendStatsPlayTimeLog : -----fail-----");}
							tag.remove("sendStatsPlayCountLog");
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
						}
					}

					@Override
					public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
						// On failure the stored entries remain, so the same log can be resent
						// again.
						LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, t);
						LineLog.debugTagged("sendStatsPlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag()," fail  : "+ t);
					}
				});
	}

	// wraps the given JSON strings as {"infos":[...]}
	private String toInfosJson(ArrayList<String> statList) {
		// The strings are appended raw, not escaped, so each must already be JSON text:
		// ["{\"a\":1}","{\"b\":2}"] gives {"infos":[{"a":1},{"b":2}]}, and a null or empty list
		// gives {"infos":[]}.
		StringBuilder sb = new StringBuilder();
		sb.append("{\"infos\":[");
		if (statList != null) {
			for (int i = 0; i < statList.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				String stat = statList.get(i);
				sb.append(stat);
			}
		}
		sb.append("]}");
		return sb.toString();
	}

	// only stores the log and its URL for a later resend
	public void sendPlayQualityLog(final StreamInfo streamInfo) {
		// Builds the same fields as the play-time log but neither checks required fields nor
		// posts; the stored JSON is what resendPlayTimeLog later wraps and sends.
		if (streamInfo == null) {
			return;
		}

		String countryCode = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());
		String contentType = contentTypesByVid.get(streamInfo.streamUrl);
		// A missing date becomes the current one here; the isEmpty check below then only replaces
		// an empty stored string.
		if (contentType == null) {
			contentType = formatAccessDate();
		}
		appVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
		deviceModel = StringUtil.nullToEmpty(Build.MODEL);
		osVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
		deviceId = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());

		JSONObject playQualityJson = new JSONObject();

		RequestUtil.putParam(playQualityJson, "sid", "2010");
		RequestUtil.putParam(playQualityJson, "stp", "2");
		RequestUtil.putParam(playQualityJson, "pt", "linetv_a");
		RequestUtil.putParam(playQualityJson, "pv", appVersion);
		RequestUtil.putParam(playQualityJson, "cc", countryCode);
		RequestUtil.putParam(playQualityJson, "vid", streamInfo.streamUrl);
		RequestUtil.putParam(playQualityJson, "inout", "in");
		RequestUtil.putParam(playQualityJson, "du", streamInfo.startTime);
		RequestUtil.putParam(playQualityJson, "it", streamInfo.endTime);
		RequestUtil.putParam(playQualityJson, "os", "android");
		RequestUtil.putParam(playQualityJson, "osv", osVersion);
		try {
			RequestUtil.putParam(playQualityJson, "adli", streamInfo.getAdsJson());
			RequestUtil.putParam(playQualityJson, "ql", streamInfo.getSegmentsJson());
		} catch (JSONException e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.REQ_PARAM, e);
		}

		RequestUtil.putParam(playQualityJson, "u", deviceId);
		RequestUtil.putParam(playQualityJson, "ct", TextUtils.isEmpty(contentType) ? formatAccessDate() : contentType);
		RequestUtil.putParam(playQualityJson, "lv", "1");
		RequestUtil.putParam(playQualityJson, "ctype", streamInfo.contentType == null? 0 + "" : streamInfo.contentType.value + "");
		RequestUtil.putParam(playQualityJson, "prtc", streamInfo.protocol != null ? streamInfo.protocol.value + "" : 0 + "");
		RequestUtil.putParam(playQualityJson, "p2p", "0");

		if (NetworkUtil.isWifiConnected()) {
			RequestUtil.putParam(playQualityJson, "ns", "2");// network status
		} else if(NetworkUtil.isMobileConnected()) {
			RequestUtil.putParam(playQualityJson, "ns", "1");// network status
		}else{
			RequestUtil.putParam(playQualityJson, "ns", "0");
		}
			RequestUtil.putParam(playQualityJson, "ec", streamInfo.bitrate);

		final String sendingKey = "VOD_" + streamInfo.streamUrl;
		final String sendingUrlKey = sendingKey + "_URL";

		// Writes under the same "VOD_"+id keys as sendPlayTimeLog, so resendPlayTimeLog handles
		// entries from either method alike.
		StatsLogPrefs.putValue(LineTvApplication.getAppContext(), sendingKey, playQualityJson.toString());
		StatsLogUrlPrefs.putValue(LineTvApplication.getAppContext(), sendingUrlKey, streamInfo.referrer);
	}


	// only stores the log and its URL for a later resend
	public void sendPlayQualityLog(final PlayStatsInfo playbackSession) {
		// Only a null session is rejected; masterVideoId is used as given for both the id and the
		// key.
		if (playbackSession == null) {
			return;
		}

		String countryCode = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());
		String contentType = contentTypesByVid.get(playbackSession.masterVideoId);
		if (contentType == null) {
			contentType = formatAccessDate();
		}
		appVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
		deviceModel = StringUtil.nullToEmpty(Build.MODEL);
		osVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
		deviceId = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());

		JSONObject playQualityJson = new JSONObject();

		RequestUtil.putParam(playQualityJson, "sid", "2010");
		RequestUtil.putParam(playQualityJson, "stp", "2");
		RequestUtil.putParam(playQualityJson, "pt", "linetv_a");
		RequestUtil.putParam(playQualityJson, "pv", appVersion);
		RequestUtil.putParam(playQualityJson, "cc", countryCode);
		RequestUtil.putParam(playQualityJson, "vid", playbackSession.masterVideoId);
		RequestUtil.putParam(playQualityJson, "inout", "in");
		RequestUtil.putParam(playQualityJson, "du", playbackSession.duration);
		RequestUtil.putParam(playQualityJson, "it", playbackSession.initialTime);
		RequestUtil.putParam(playQualityJson, "os", "android");
		RequestUtil.putParam(playQualityJson, "osv", osVersion);


		try {
			RequestUtil.putParam(playQualityJson, "adli", playbackSession.getAdListJson());
			RequestUtil.putParam(playQualityJson, "ql", playbackSession.getQualityListJson());
		} catch (JSONException e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.REQ_PARAM, e);
		}

		RequestUtil.putParam(playQualityJson, "u", deviceId);
		RequestUtil.putParam(playQualityJson, "ct", TextUtils.isEmpty(contentType) ? formatAccessDate() : contentType);
		RequestUtil.putParam(playQualityJson, "lv", "1");
		RequestUtil.putParam(playQualityJson, "ctype", playbackSession.contentType == null? 0 + "" : playbackSession.contentType.value + "");
		RequestUtil.putParam(playQualityJson, "prtc", playbackSession.protocolType != null ? playbackSession.protocolType.value + "" : 0 + "");
		RequestUtil.putParam(playQualityJson, "p2p", "0");

		if (NetworkUtil.isWifiConnected()) {
			RequestUtil.putParam(playQualityJson, "ns", "2");// network status
		} else if(NetworkUtil.isMobileConnected()) {
			RequestUtil.putParam(playQualityJson, "ns", "1");// network status
		}else{
			RequestUtil.putParam(playQualityJson, "ns", "0");
		}
		RequestUtil.putParam(playQualityJson, "ec", playbackSession.errorCode);

		final String sendingKey = "VOD_" + playbackSession.masterVideoId;
		final String sendingUrlKey = sendingKey  + "_URL";

		StatsLogPrefs.putValue(LineTvApplication.getAppContext(), sendingKey, playQualityJson.toString());
		// The session's playTimeUrl, as given, is stored as the resend target.
		StatsLogUrlPrefs.putValue(LineTvApplication.getAppContext(), sendingUrlKey, playbackSession.playTimeUrl);
	}

	/**
	 * Returns the field itself, not a copy, so callers see later callback updates and can change
	 * its contents.
	 */
	public HashMap<String, Boolean> getPlayCountSendingMap() {
		return playCountSendingMap;
	}

	/**
	 * Does nothing when the map is already empty.
	 */
	public void clearPlayCountSendingMap() {
		if (playCountSendingMap != null && playCountSendingMap.size() > 0) {
			LineLog.debugTagged("sendStatsPlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"vod clearPlayCountSendingMap() ");
			playCountSendingMap.clear();
		}
	}

	/**
	 * Drops vid so its count no longer reads as finished; does nothing on an empty map.
	 */
	public void removePlayCountSending(String vid) {
		if (playCountSendingMap != null && playCountSendingMap.size() > 0) {
			LineLog.debugTagged("sendStatsPlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(),"vod clearPlayCountSendingMap(" + vid + ")");
			playCountSendingMap.remove(vid);
		}
	}

	/**
	 * True once sendPlayCountLog has started for the id; expects the prefixed form, e.g. "VOD_v1",
	 * not the bare vid.
	 */
	public boolean isPlayCountSent(String try_remove_Key) {
		return sendingKeyMap.get(try_remove_Key) != null;
	}

	/**
	 * Called after a successful resend; empties every started-count marker at once.
	 */
	public void clearSendingKeyMap() {
		if (sendingKeyMap != null && sendingKeyMap.size() > 0) {
			sendingKeyMap.clear();
		}

	}

	/**
	 * Returns true only if all five keys are present; JSONObject.get throws on a missing key, and
	 * the catch turns that into false.
	 */
	private boolean hasRequiredFields(JSONObject params) {//정보가 포함 안된 문자열 전송시 예외 처리
		boolean hasFields = false;
		try {
			if (params.get("lv") != null && params.get("sid") != null && params.get("stp") != null
					&& params.get("vid") != null && params.get("du") != null) {
				hasFields = true;
			}
			return hasFields;
		} catch (Exception e) {
			LineLog.releaseThrowable("VODStatApiRequestor", e);
			return false;
		}
	}
	/**
	 * Parses the stored text first, so malformed JSON also yields false.
	 */
	private boolean hasRequiredFieldsJson(String jsonString) {//정보가 포함 되도록 처리.
		try {
			JSONObject params = new JSONObject(jsonString);
			return hasRequiredFields(params);
		} catch (Exception e) {
			LineLog.releaseThrowable("VODStatApiRequestor", e);
			return false;
		}
	}
}
