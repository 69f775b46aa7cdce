/*
 * Sends the app's push-notification requests over Retrofit: channel alert add, remove and status,
 * push token register and unregister, the schedule alert toggle, and the user's schedule alert
 * list. Each request method builds one JSON object from RequestUtil.buildBaseParams(1) plus its
 * own fields. It URL-encodes that object into a json query value on an endpoint path from
 * ApiEndpoints, gets a service from one of the three factory methods, enqueues the call and
 * registers a RequestTag under its API name. Responses arrive later in anonymous Callbacks, which
 * parse the body with ModelBuilder, turn it into a ResultCode through ResultCodeResolver and hand
 * both to the caller's ModelCallback. Failure paths run a captive-network check and report
 * E_API_VOLLEY_ERROR.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clip.response.ChannelPushSetting;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.schedule.LivePushList;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.service.legacy.LegacyApi;
import com.linecorp.linetv.network.client.service.legacy.LegacyQueryApi;
import com.linecorp.linetv.network.client.service.legacy.LegacyTextApi;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.exception.ApiException;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.push.PushRegistrar;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushApiClient extends AccessLogger {

	/**
	 * These three flags are passed to every service built below. They are private and nothing in
	 * this class changes them, so each service is created with false, false and true for cache,
	 * gzip and secure.
	 */
	private boolean cacheEnabled = false;
	private boolean secure = true;
	private boolean gzipEnabled = false;

	/**
	 * Builds a LegacyApi service on getApiConfig(false). The access token is read from
	 * LoginManager on each call, so a service carries whatever token is current when the request
	 * starts. callbackEnabled is passed through from the caller's endpoint check.
	 */
	public LegacyApi createPrimaryService(boolean callbackEnabled) {
		return ApiClient.INSTANCE.createService(LegacyApi.class, ApiEndpoints.INSTANCE.getApiConfig(false), cacheEnabled, gzipEnabled, secure,
				callbackEnabled, LoginManager.getAccessToken());
	}

	/**
	 * Same construction as createPrimaryService but for LegacyTextApi; the push register and
	 * unregister requests use it.
	 */
	public LegacyTextApi createSecondaryService(boolean callbackEnabled) {
		return ApiClient.INSTANCE.createService(LegacyTextApi.class, ApiEndpoints.INSTANCE.getApiConfig(false), cacheEnabled, gzipEnabled, secure,
				callbackEnabled, LoginManager.getAccessToken());
	}

	/**
	 * Same construction again for LegacyQueryApi; the two schedule alert requests use it.
	 */
	public LegacyQueryApi createTertiaryService(boolean callbackEnabled) {
		return ApiClient.INSTANCE.createService(LegacyQueryApi.class, ApiEndpoints.INSTANCE.getApiConfig(false), cacheEnabled, gzipEnabled, secure,
				callbackEnabled, LoginManager.getAccessToken());
	}

	/**
	 * API, 채널 알림 기능 추가
	 *
	 * @param channelId
	 * @param callback
	 */
	public Object requestChannelPushAdd(final String channelId, final ModelCallback callback) {
		// apiName is the key this tag is put under after enqueue and removed by once the response
		// is handled.
		final RequestTag requestTag = new RequestTag("requestChannelPushAddModel");

		final String pathUrl = ApiEndpoints.INSTANCE.getChannelPushAddUrl();
		final boolean callbackEnabled = ApiEndpoints.INSTANCE.isChannelPushAddDefaultHost();
		final JSONObject param = RequestUtil.buildBaseParams(1);

		RequestUtil.putParam(param, "channelId", channelId);

		// The whole parameter object travels as one URL-encoded query value. For example,
		// channelId "c1" adds "channelId":"c1" to the JSON, and the encoded JSON follows "?json="
		// on the path.
		final String reqUrl = pathUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(param));

		Call<String> call = createPrimaryService(callbackEnabled).channelPushAdd(reqUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
				LineLog.debug(requestTag.apiName, String.valueOf(response.body()));

				if (callback != null) {
					try {
						// The empty check runs before the status check. Retrofit leaves body()
						// null on a non-2xx response and TextUtils.isEmpty(null) is true, so such
						// a response is reported here as E_API_EMPTY_RESPONSE.
						// notifyApiRequestSuccess is still called in this branch.
						if (TextUtils.isEmpty(response.body())) {

							NetworkUtil.notifyApiRequestSuccess();
							callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
							return;
						}

						if (response.isSuccessful()) {

							try {
								String jsonString = response.body().toString();
								// Parsing comes first because ResultCodeResolver reads the parsed
								// model to pick the code, and the same model is then handed to the
								// callback with that code.
								ApiResponseModel<EmptyModel> responseModel = ModelBuilder.INSTANCE.parseEmpty(jsonString);
								ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, responseModel, false);

								// The modify-time write has its own catch, so a preference failure
								// is logged without replacing the parsed result. It runs before
								// the callback fires.
								try {
									PolicyPreferences.putLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", System.currentTimeMillis());
								} catch (Throwable e) {
									LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
								}

								callback.onResponse(resultCode, responseModel);
							} catch (Exception error) {
								LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, error);
								callback.onResponse(ResultCode.E_FAIL, null);
							}
						} else {
							requestTag.remove(android.R.attr.tag);

							// On an error status the captive-network check runs before the caller
							// hears E_API_VOLLEY_ERROR.
							NetworkUtil.checkCaptiveNetwork();

							logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

							callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
						}
					} catch(Exception error) {
						// Any other exception in handling turns into E_FAIL, so a non-null
						// callback always hears back.
						LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, error);
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}

				// Also reached when callback is null, so the tag is removed even when nobody
				// listens.
				requestTag.remove(requestTag.apiName);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// onFailure covers calls that got no usable HTTP response. The try keeps an
				// exception from the captive check or the callback from escaping this callback.
				requestTag.remove(requestTag.apiName);
				try {
					NetworkUtil.checkCaptiveNetwork();
					logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
					if (callback != null) {
						callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
					}
				} catch (Exception error) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, error);
				}
			}
		});

		// Registered after enqueue; the callbacks remove it by the same apiName key.
		requestTag.put(requestTag.apiName, requestTag);

		// Returns the full request URL as an Object for the caller.
		return reqUrl;

	}

	/**
	 * API, 채널 알림 해제
	 *
	 * @param channelId
	 * @param callback
	 */
	public Object requestChannelPushRemove(final String channelId, final ModelCallback callback) {

		// Mirrors the add request; it differs in the endpoint, the service method and how a parse
		// failure is reported.
		final RequestTag requestTag = new RequestTag("requestChannelPushRemoveModel");

		final String pathUrl = ApiEndpoints.INSTANCE.getChannelPushRemoveUrl();
		final boolean callbackEnabled = ApiEndpoints.INSTANCE.isChannelPushRemoveDefaultHost();
		final JSONObject param = RequestUtil.buildBaseParams(1);

		RequestUtil.putParam(param, "channelId", channelId);

		final String reqUrl = pathUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(param));

		Call<String> call = createPrimaryService(callbackEnabled).channelPushRemove(reqUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
				LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
				try {
					if (callback != null) {
						if (TextUtils.isEmpty(response.body())) {
							NetworkUtil.notifyApiRequestSuccess();
							callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
							return;
						}

						if (response.isSuccessful()) {

							try {
								String jsonString = response.body().toString();

								ApiResponseModel<EmptyModel> responseModel = ModelBuilder.INSTANCE.parseEmpty(jsonString);
								ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, responseModel, false);

								try {
									PolicyPreferences.putLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", System.currentTimeMillis());
								} catch (Throwable e) {
									// Here a failed preference write is logged under the COOKIE
									// category rather than DATA_PARSE.
									LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, e);
								}

								callback.onResponse(resultCode, responseModel);

							} catch (Exception error) {
								// Unlike the add request, a parse or resolve failure here is
								// treated like an HTTP error. The tag is removed, the captive
								// check runs and the caller receives E_API_VOLLEY_ERROR rather
								// than E_FAIL.
								LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, error);

								requestTag.remove(requestTag.apiName);

								NetworkUtil.checkCaptiveNetwork();

								logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

								callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
							}

						} else {
							requestTag.remove(requestTag.apiName);

							NetworkUtil.checkCaptiveNetwork();

							logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

							callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
						}
					}
					// Reached when callback is null as well, so the tag is removed with no
					// listener present.
					requestTag.remove(requestTag.apiName);
				} catch(Exception error) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, error);
					// Only exceptions thrown outside the inner parse try reach this catch, and
					// they become E_FAIL.
					if (callback != null) {
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				try {
					requestTag.remove(requestTag.apiName);

					NetworkUtil.checkCaptiveNetwork();

					logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
					// callback is not null-checked here. With a null callback the exception lands
					// in the catch below and is only logged.
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
				} catch (Exception error) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, error);
				}
			}
		});

		requestTag.put(requestTag.apiName, requestTag);

		return reqUrl;
	}

	/**
	 * API, 채널 알림 기능 추가하기 위해 push token 등록
	 *
	 * @param token
	 * @param deviceId
	 * @param usePlatform
	 * @param callback
	 */
	public Object requestPushRegister(final String token, final String deviceId, final String usePlatform, final String mid, final ModelCallback<EmptyModel> callback) {
		final RequestTag requestTag = new RequestTag("requestPushRegister");

		final String pathUrl = ApiEndpoints.INSTANCE.getPushRegisterUrl();
		final boolean callbackEnabled = ApiEndpoints.INSTANCE.isPushRegisterDefaultHost();
		final JSONObject param = RequestUtil.buildBaseParams(1);

		// The fields sent are token, a fixed deviceType of "ANDROID", deviceId and the
		// pushPlatform string as given, then mid when present and the app version name.
		RequestUtil.putParam(param, "token", token);
		RequestUtil.putParam(param, "deviceType", "ANDROID");
		RequestUtil.putParam(param, "deviceId", deviceId);
		RequestUtil.putParam(param, "pushPlatform", usePlatform);
		// "mid" is added only for a non-empty mid, so when it is absent the key is left out of
		// the JSON instead of being sent empty.
		if (TextUtils.isEmpty(mid) == false) {
			RequestUtil.putParam(param, "mid", mid);
		}
		// appVersion is read from the application context when the request is built, not passed in
		// by the caller.
		RequestUtil.putParam(param, "appVersion", PushRegistrar.getAppVersionName(LineTvApplication.getAppContext()));

		final String reqUrl = pathUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(param));

		Call<String> call = createSecondaryService(callbackEnabled).pushRegister(reqUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
				LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
				requestTag.remove(android.R.attr.tag);

				// Here the status check comes before the empty check, so a non-2xx response
				// reports E_API_VOLLEY_ERROR. callback is used without a null check on every path,
				// so callers must pass one.
				if (!response.isSuccessful()) {
					NetworkUtil.checkCaptiveNetwork();
					logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
					return;
				}

				// A 2xx response whose body is an empty string reports E_API_EMPTY_RESPONSE
				// without parsing.
				if (TextUtils.isEmpty(response.body().toString())) {
					NetworkUtil.notifyApiRequestSuccess();
					callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
					return;
				}

				// Unlike the channel add and remove requests, no preference timestamp is written
				// on success.
				ApiResponseModel<EmptyModel> responseModel = ModelBuilder.INSTANCE.parseEmpty(response.body().toString());
				ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, responseModel, false);

				callback.onResponse(resultCode, responseModel);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LineLog.errorMessage(requestTag.apiName, requestTag.idTag + "[F]", "" + t);
				requestTag.remove(android.R.attr.tag);

				NetworkUtil.checkCaptiveNetwork();

				logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

				// Only an ApiException carries an HTTP code and a cause. For one, the code and the
				// request URL are logged under the "PUSH Register API" tag before the callback
				// runs.
				if (t != null && t instanceof ApiException) {
					ApiException e = (ApiException) t;
					int statusCode = e.code;
					Throwable throwable = e.cause;
					String detailMessage = "\n onFailure : httpCode :" + statusCode + "\n\n url : " + call.request().url();
					LineLog.errorWithTag(requestTag.apiName, detailMessage, throwable, "PUSH Register API");
				}

				callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
			}
		});

		// The literal equals this tag's apiName, so put and remove use the same key.
		requestTag.put("requestPushRegister", requestTag);

		return reqUrl;

	}

	/**
	 * With a null callback, onResponse does nothing at all, not even logging or tag removal.
	 */
	public Object requestPushUnregister(final String deviceId, final ModelCallback<EmptyModel> callback) {
		final RequestTag requestTag = new RequestTag("requestPushUnregister");

		final String pathUrl = ApiEndpoints.INSTANCE.getPushUnregisterUrl();
		final boolean callbackEnabled = ApiEndpoints.INSTANCE.isPushUnregisterDefaultHost();
		final JSONObject param = RequestUtil.buildBaseParams(1);
		// The device id is sent under the "deviceId" key; the server sees no "token" field
		// from this request.
		RequestUtil.putParam(param, "deviceId", deviceId);

		final String reqUrl = pathUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(param));

		Call<String> call = createSecondaryService(callbackEnabled).pushUnregister(reqUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					if (callback != null) {
						LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
						// body().toString() throws for a null body, which Retrofit gives on a
						// non-2xx response. That exception is caught below and reported as
						// E_API_VOLLEY_ERROR, so this method has no separate status check.
						LineLog.debug(requestTag.apiName, response.body().toString());
						requestTag.remove(android.R.attr.tag);

						if (TextUtils.isEmpty(response.body().toString())) {
							NetworkUtil.notifyApiRequestSuccess();
							callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
							return;
						}
						ApiResponseModel<EmptyModel> responseModel = ModelBuilder.INSTANCE.parseEmpty(response.body().toString());
						ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, responseModel, false);

						callback.onResponse(resultCode, responseModel);
					}

				} catch (Exception error) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, error);
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
				}

			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				try {
					if (callback != null) {
						LineLog.errorMessage(requestTag.apiName, requestTag.idTag + "[F]", "" + t);
						requestTag.remove(android.R.attr.tag);

						NetworkUtil.checkCaptiveNetwork();

						logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
						callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
					}
				} catch (Exception error) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, error);
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
				}
			}
		});

		requestTag.put("requestPushUnregister", requestTag);

		return reqUrl;
	}

	/**
	 * API, 채널의 push notification 설정 값 확인
	 * 
	 * @param channelId
	 * @param callback
	 */
	public void requestChannelPushInfo(final String channelId, final ModelCallback<ChannelPushSetting> callback) {
		// Unlike the other request methods this returns nothing, so the caller does not receive
		// the request URL.
		final RequestTag tag = new RequestTag("requestChannelPushInfo");

		final String pathUrl = ApiEndpoints.INSTANCE.getChannelPushInfoUrl();
		final boolean callbackEnabled = ApiEndpoints.INSTANCE.isChannelPushInfoDefaultHost();
		final JSONObject param = RequestUtil.buildBaseParams(1);

		RequestUtil.putParam(param, "channelId", channelId);

		final String reqUrl = pathUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(param));

		Call<String> call = createPrimaryService(callbackEnabled).channelPushInfo(reqUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
				LineLog.debug(tag.apiName, String.valueOf(response.body()));
				tag.remove(android.R.attr.tag);

				if (!response.isSuccessful()) {
					NetworkUtil.checkCaptiveNetwork();
					logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
					return;
				}

				if (TextUtils.isEmpty(response.body().toString())) {
					NetworkUtil.notifyApiRequestSuccess();
					callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
					return;
				}

				// The body is parsed into a ChannelPushSetting model, so the callback gets the
				// channel's alert setting along with the result code.
				ApiResponseModel<ChannelPushSetting> responseModel = ModelBuilder.INSTANCE.parseChannelPushSetting(response.body().toString());
				ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseModel, false);

				callback.onResponse(resultCode, responseModel);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LineLog.errorMessage(tag.apiName, tag.idTag + "[F]", "" + t);
				tag.remove(android.R.attr.tag);

				NetworkUtil.checkCaptiveNetwork();

				logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

				callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
			}
		});

		tag.put("requestChannelPushInfo", tag);
	}

	/**
	 * API, 스케줄 알림 API 요청
	 *
	 * @param contentsNo
	 * @param contentsType
	 * @param callback
	 */
	public Object requestSchedulePush(final int contentsNo, final String contentsType, final boolean isChecked, final ModelCallback<EmptyModel> callback) {
		final RequestTag tag = new RequestTag("requestSchedulePush");

		final String pathUrl = ApiEndpoints.INSTANCE.getSchedulePushUrl();
		// callbackEnabled here comes from isSchedulePushEnabled rather than a default-host check.
		final boolean callbackEnabled = ApiEndpoints.INSTANCE.isSchedulePushEnabled();
		final JSONObject param = RequestUtil.buildBaseParams(1);

		RequestUtil.putParam(param, "contentsNo", contentsNo);
		RequestUtil.putParam(param, "contentsType", contentsType);
		// push is sent as the string "true" or "false", not as a JSON boolean; for example,
		// isChecked true gives "push":"true".
		RequestUtil.putParam(param, "push", isChecked ? "true" : "false");

		final String reqUrl = pathUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(param));

		// Uses the LegacyQueryApi service, as the schedule list request does.
		Call<String> call = createTertiaryService(callbackEnabled).schedulePush(reqUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
				LineLog.debug(tag.apiName, String.valueOf(response.body()));
				tag.remove(android.R.attr.tag);

				if (!response.isSuccessful()) {
					NetworkUtil.checkCaptiveNetwork();
					logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
					return;
				}

				if (TextUtils.isEmpty(response.body().toString())) {
					NetworkUtil.notifyApiRequestSuccess();
					callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
					return;
				}

				// parseMeta, not parseEmpty, builds the EmptyModel response for this endpoint.
				ApiResponseModel<EmptyModel> responseModel = ModelBuilder.INSTANCE.parseMeta(response.body().toString());
				ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseModel, false);

				callback.onResponse(resultCode, responseModel);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LineLog.errorMessage(tag.apiName, tag.idTag + "[F]", "" + t);
				tag.remove(android.R.attr.tag);

				NetworkUtil.checkCaptiveNetwork();
				logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
				callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
			}
		});

		tag.put("requestSchedulePush", tag);

		return reqUrl;
	}

	/**
	 * API, 내 스케줄 알림 목록 요청
	 *
	 * @param liveNoList
	 * @param callback
	 */
	public Object requestMySchedulePushList(final List<Integer> liveNoList, final ModelCallback<LivePushList> callback) {
		final RequestTag requestTag = new RequestTag("requestMySchedulePushList");

		final String pathUrl = ApiEndpoints.INSTANCE.getMySchedulePushUrl();
		final boolean callbackEnabled = ApiEndpoints.INSTANCE.isMySchedulePushEnabled();

		// An empty list returns null before any param, call or tag registration, so no callback
		// ever fires. A null list throws at size().
		int lineSize = liveNoList.size();
		if (lineSize <= 0) {
			return null;
		}

		final JSONObject param = RequestUtil.buildBaseParams(1);

		try {
			// The Integer list becomes a JSON array; for example, [101, 205] gives
			// "liveNoList":[101,205]. If this step throws JSONException, it is logged and the
			// request still goes out without the list.
			RequestUtil.putParam(param, "liveNoList", new JSONArray(liveNoList));
		} catch (JSONException error) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.REQ_PARAM, error);
		}

		final String reqUrl = pathUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(param));

		Call<String> call = createTertiaryService(callbackEnabled).mySchedulePushList(reqUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
				LineLog.debug(requestTag.apiName, String.valueOf(response.body()));

				if (callback != null) {
					try {
						// The same empty-first order as the channel add request applies, so a
						// non-2xx response with a null body is reported here as
						// E_API_EMPTY_RESPONSE.
						if (TextUtils.isEmpty(response.body())) {
							NetworkUtil.notifyApiRequestSuccess();
							callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
							return;
						}

						// Same handling as the channel add request: a non-success status becomes
						// E_API_VOLLEY_ERROR and a parse failure becomes E_FAIL.
						if (response.isSuccessful()) {

							try {
								String jsonString = response.body().toString();
								// The body is parsed as a LivePushList model, which the callback
								// receives with the resolved code.
								ApiResponseModel<LivePushList> responseModel = ModelBuilder.INSTANCE.parseLivePushList(jsonString);
								ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, responseModel, false);
								callback.onResponse(resultCode, responseModel);

							} catch (Exception error) {
								LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, error);
								callback.onResponse(ResultCode.E_FAIL, null);
							}
						} else {
							requestTag.remove(android.R.attr.tag);

							NetworkUtil.checkCaptiveNetwork();
							logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
							callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
						}
					} catch (Exception error) {
						LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, error);
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}

				if (requestTag != null) {
					requestTag.remove(requestTag.apiName);
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// The tag is removed before the callback runs, and a null callback is skipped
				// rather than thrown on.
				requestTag.remove(requestTag.apiName);
				try {
					NetworkUtil.checkCaptiveNetwork();
					logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
					if (callback != null) {
						callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
					}
				} catch (Exception error) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, error);
				}
			}
		});

		requestTag.put(requestTag.apiName, requestTag);

		return reqUrl;
	}
}
