/*
 * Asks the server for startup and configuration data: the country code, build blacklist data,
 * connection settings, init info, A/B test settings and ad targeting info. Each request method
 * builds a URL, creates a Retrofit service through ApiClient and enqueues the call. It then
 * registers a RequestTag under its name, and the Retrofit callbacks remove that tag again. A
 * successful response body is handed to ModelBuilder as a string. The result reaches the caller's
 * callback as a ResultCode plus the parsed model, or null on failure. Locale state is shared:
 * setInitInfo writes the country ISO into localeInfo, and requestCchModel reads its locale and
 * MCC.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.abtest.AbTestManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.config.BuildConfig;
import com.linecorp.linetv.config.ServerConfig;
import com.linecorp.linetv.model.CarrierLocale;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.initinfo.AbTestConfig;
import com.linecorp.linetv.initinfo.AdTargetingInfo;
import com.linecorp.linetv.initinfo.CountryCode;
import com.linecorp.linetv.initinfo.InitInfo;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.RetryPolicy;
import com.linecorp.linetv.network.client.api.headers.HeadersApi;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ModelCallback2;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.exception.ApiException;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.push.PushRegistrar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerInfoApi extends AccessLogger {

	private boolean enabled = true;
	private boolean verbose = false;
	/**
	 * Passed unchanged to every service built by createGetRequest and createPostRequest, so it
	 * affects all six request methods at once.
	 */
	private boolean cacheable = true;

	/**
	 * Stays null until setInitInfo is called with a model, so getInitInfo returns null before
	 * then.
	 */
	private InitInfo initInfo = null;
	/**
	 * Created once per instance and handed out by getLocaleInfo, so requestCchModel and
	 * setInitInfo work on the same object rather than a copy.
	 */
	private CarrierLocale localeInfo = new CarrierLocale();

	/**
	 * The access token is read on every call, so a service built after a login carries the new
	 * token. It differs from createPostRequest only in the third and fifth boolean arguments
	 * (true/false here, false/true there). The retry policy, the cacheable field and the caller's
	 * flag are passed the same way in both.
	 */
	public HeadersApi createGetRequest(boolean retry) {
		final HeadersApi headers = ApiClient.INSTANCE.createService(HeadersApi.class,
				ApiEndpoints.INSTANCE.getRetryPolicy(true),
				true,
				cacheable,
				false,
				retry,
				LoginManager.getAccessToken());
		return headers;
	}

	public HeadersApi createPostRequest(boolean retry) {
		final HeadersApi headers = ApiClient.INSTANCE.createService(HeadersApi.class,
				ApiEndpoints.INSTANCE.getRetryPolicy(true),
				false,
				cacheable,
				true,
				retry,
				LoginManager.getAccessToken());
		return headers;
	}

	/**
	 * Returns without sending anything when callback is null. Otherwise every completed or failed
	 * call ends in exactly one callback.onResponse with a ResultCode, unless the callback itself
	 * throws.
	 */
	public void requestCchModel(ModelCallback<CountryCode> callback) {
		if (callback == null)
			return;

		final RequestTag tag = new RequestTag("requestCCHModel");

		final String cghUrl = ApiEndpoints.INSTANCE.getCchUrl();
		boolean isHttps = ApiEndpoints.INSTANCE.isHttpsEnabled();

		final CarrierLocale carrierLocaleInfo = getLocaleInfo();
		String locale = carrierLocaleInfo.getLocaleString();
		String mcc = carrierLocaleInfo.getMcc();

		JSONObject body = new JSONObject();
		// Only non-empty values are sent, but at least one key is always present. With locale
		// "en_US" and an empty MCC the body is {"locale":"en_US"}. When both are empty, both keys
		// are sent as empty strings.
		if (!TextUtils.isEmpty(locale) && !TextUtils.isEmpty(mcc)) {
			RequestUtil.putParam(body, "locale", locale);
			RequestUtil.putParam(body, "mcc", mcc);
		} else if (!TextUtils.isEmpty(locale) && TextUtils.isEmpty(mcc)){
			RequestUtil.putParam(body, "locale", locale);
		} else if (!TextUtils.isEmpty(mcc) && TextUtils.isEmpty(locale)) {
			RequestUtil.putParam(body, "mcc", mcc);
		} else {
			RequestUtil.putParam(body, "locale", "");
			RequestUtil.putParam(body, "mcc", "");
		}

		// The JSON body travels in the query string as the json parameter, not as a request body.
		// It is encoded by RequestUtil.urlEncode so its quotes and braces can sit in a URL.
		String requestUrl = cghUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(body));

		// Uses the POST-style service, with the HTTPS setting from ApiEndpoints passed as its
		// flag.
		Call<String> call = createPostRequest(isHttps).fetchCchInfo(requestUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {

					// This only logs, and only when the device reports a connection. Execution
					// continues, and a null response or body then throws in the lines below, which
					// the catch turns into E_FAIL.
					if ((response == null || TextUtils.isEmpty(response.body())) && NetworkUtil.isConnected()) {
						LineLog.error("[CCHINFO]", "cch response is null", null);
					}

					LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
					LineLog.debug(tag.apiName, response.body().toString());
					// The tag is removed as soon as a response arrives, before parsing, so a parse
					// failure does not leave it registered.
					tag.remove("requestCCHModel");

					if (callback != null) {

						// An empty body still counts as the server being reached, which is why
						// notifyApiRequestSuccess is called. The caller nevertheless gets
						// E_API_EMPTY_RESPONSE and a null model.
						if (TextUtils.isEmpty(response.body().toString())) {
							NetworkUtil.notifyApiRequestSuccess();

							logLine(tag.apiName + ": error :  " + response);
							callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
							return;
						}

						final ApiResponseModel<CountryCode> apiResponse = ModelBuilder.INSTANCE.parseCountryCode(response.body().toString());

						// An HTML body, for example a portal login page, is flagged here.
						// ResultCodeResolver combines this flag with the parsed model to choose
						// the code. The parsed model is passed on whatever code results.
						final boolean isHtml = StringUtil.containsHtml(response.body().toString());
						final ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, apiResponse, isHtml);

						callback.onResponse(resultCode, apiResponse);
					}
				} catch(Exception e) {
					// Any exception from logging, parsing or resolving lands here and is reported
					// as E_FAIL with no model.
					LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
					callback.onResponse(ResultCode.E_FAIL, null);
					logLine(tag.apiName + ": error :  " + e);
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {

				try {
					LineLog.info(tag.apiName, tag.idTag + "[F]", "" + t);
					tag.remove("requestCCHModel");

					// A transport failure first triggers the captive-network check. The callback
					// receives E_API_VOLLEY_ERROR both on this path and in the catch below.
					NetworkUtil.checkCaptiveNetwork();

					logLine(tag.apiName + ": error : " +  t);

					if(NetworkUtil.isConnected())
						LineLog.error("[CCHINFO]", "cch response error :  " + t, null);
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);

				} catch(Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);

					if(NetworkUtil.isConnected())
						LineLog.error("[CCHINFO]", "cch response error :  " + t, null);
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
				}
			}
		});

		// Registered only after enqueue returns. The callbacks remove it under the same
		// "requestCCHModel" key.
		tag.put("requestCCHModel",tag);

	}

	/**
	 * 블렉리스트 모델 조회
	 */
	public void requestBlackListInfo(String endPoint, String serviceId, long buildDate, String deviceType, final ModelCallback2<BuildConfig> callback) {

		final RequestTag tag = new RequestTag("requestBlackListInfo");

		// serviceId is always appended. deviceType is added only when non-empty, and buildDate
		// only when positive. For endpoint E, serviceId S, an empty deviceType and buildDate 20,
		// the URL is E?serviceId=S&buildDate=20.
		StringBuilder builder = new StringBuilder();
		builder.append(endPoint);
		builder.append("?serviceId=").append(serviceId);

		if (!TextUtils.isEmpty(deviceType)) {
			builder.append("&deviceType=").append(deviceType);
		}

		if (buildDate > 0) {
			builder.append("&buildDate=").append(buildDate);
		}

		String requestUrl = builder.toString();
		LineLog.infoMessage(tag.apiName, tag.idTag + " URL: " + requestUrl);

		// A GET-style service with false as the flag, unlike the CCH and init calls, which pass an
		// HTTPS setting.
		Call<String> call = createGetRequest(false).fetchBlackListInfo(requestUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");

				try {
					LineLog.debug(tag.apiName, response.body().toString());
					tag.remove("requestBlackListInfo");

					if (callback != null) {

						// An empty body reports E_API_EMPTY_RESPONSE but still signals that the
						// network request succeeded.
						if (TextUtils.isEmpty(response.body().toString())) {
							NetworkUtil.notifyApiRequestSuccess();
							callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
							return;
						}

						final BuildConfig buildConfig = ModelBuilder.INSTANCE.buildBlackListModel(response.body().toString());

						// A null model from buildBlackListModel is treated as a parse failure. The
						// captive-network check runs because such a body may come from something
						// other than the API.
						if (buildConfig == null) {
							NetworkUtil.checkCaptiveNetwork();

							logLine(tag.apiName + ": " + ResultCode.E_JSON_PARSE_EXCEPTION.name());
							callback.onResponse(ResultCode.E_JSON_PARSE_EXCEPTION, null);
							return;
						}

						// The raw response text is kept in buildLabel on the parsed model before
						// it is handed over with S_OK.
						buildConfig.buildLabel = response.body().toString();
						NetworkUtil.notifyApiRequestSuccess();
						callback.onResponse(ResultCode.S_OK, buildConfig);
					}
				} catch (Exception e) {
					// Exceptions, including one from a null body, end as E_FAIL. Note that this
					// catch calls the callback without the null check used above.
					LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
					callback.onResponse(ResultCode.E_FAIL, null);
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LineLog.info(tag.apiName, tag.idTag + "[F]", "" + t);
				if (tag != null) {
					tag.remove("requestBlackListInfo");
				}

				try {
					// On failure the callback is invoked only when it is non-null, and the
					// captive-network check sits inside that branch too.
					if (callback != null) {
						NetworkUtil.checkCaptiveNetwork();

						logLine(tag.apiName + ": error : " + t);
						callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
					}

				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
				}
			}
		});

		tag.put("requestBlackListInfo", tag);
	}

	/**
	 * 커넥션 정보 모델 조회
	 */
	public void requestConnInfo(String endPoint, String serviceId, long buildDate, String regionCode, String carrierCode, String deviceType, String appVersion, RetryPolicy retryPolicy, boolean primaryMode, final ModelCallback2<ServerConfig> callback) {

		final RequestTag tag = new RequestTag("requestConnInfo");

		// Same pattern as the blacklist URL, with regionCode, carrierCode, deviceType and
		// appVersion each added only when non-empty, and buildDate only when positive. With only
		// serviceId S and appVersion 1.0 set, the result is E?serviceId=S&appVersion=1.0.
		StringBuilder builder = new StringBuilder();
		builder.append(endPoint);
		builder.append("?serviceId=").append(serviceId);

		if (!TextUtils.isEmpty(regionCode)) {
			builder.append("&regionCode=").append(regionCode);
		}

		if (!TextUtils.isEmpty(carrierCode)) {
			builder.append("&carrierCode=").append(carrierCode);
		}

		if (!TextUtils.isEmpty(deviceType)) {
			builder.append("&deviceType=").append(deviceType);
		}

		if (!TextUtils.isEmpty(appVersion)) {
			builder.append("&appVersion=").append(appVersion);
		}

		if (buildDate > 0) {
			builder.append("&buildDate=").append(buildDate);
		}

		String requestUrl = builder.toString();
		LineLog.infoMessage(tag.apiName, tag.idTag + " URL: " + requestUrl);

		Call<String> call = createGetRequest(false).fetchConnInfo(requestUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// With a null callback the whole handler is skipped, including removal of the tag.
				if (callback != null) {
					try {
						tag.remove("requestConnInfo");

						// A null body is handled explicitly here and treated the same as an empty
						// one, before anything calls toString on it.
						if (response.body() == null || TextUtils.isEmpty(response.body().toString())) {
							NetworkUtil.notifyApiRequestSuccess();
							callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
							return;
						}

						// The success marker is logged only after a non-empty body is confirmed.
						LineLog.infoMessage(tag.apiName, tag.idTag +  "[S]");
						LineLog.debug(tag.apiName, response.body().toString());

						final ServerConfig serverConfig = ModelBuilder.INSTANCE.buildConnInfoModel(response.body().toString());

						// A null ServerConfig from ModelBuilder means the text did not parse into
						// connection info, so E_JSON_PARSE_EXCEPTION is returned after the
						// captive-network check.
						if (serverConfig == null) {
							NetworkUtil.checkCaptiveNetwork();
							callback.onResponse(ResultCode.E_JSON_PARSE_EXCEPTION, null);
							return;
						}

						// The raw body is stored in label alongside the parsed fields, then S_OK
						// is delivered.
						serverConfig.label = response.body().toString();
						NetworkUtil.notifyApiRequestSuccess();
						callback.onResponse(ResultCode.S_OK, serverConfig);

					} catch (Exception e) {
						LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LineLog.info(tag.apiName, tag.idTag + "[F]", "" + t);
				try {
					tag.remove("requestConnInfo");

					NetworkUtil.checkCaptiveNetwork();

					logLine(tag.apiName + ": error : " + t);

					if (callback != null) {
						callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
					}

				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
					if (callback != null) {
						callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
					}
				}
			}
		});

		// Keyed by tag.apiName here, while the callbacks remove the literal "requestConnInfo".
		tag.put(tag.apiName, tag);

	}

	public void requestInitInfo(ModelCallback<InitInfo> callback) {
		if(callback == null) {
			return;
		}

		if(callback == null)
			return;

		final RequestTag tag = new RequestTag("requestInitInfo");

		// The init URL and its secure flag both come from ApiEndpoints. The flag is passed to
		// createPostRequest below.
		String cghUrl = ApiEndpoints.INSTANCE.getInitUrl();
		boolean isHttps = ApiEndpoints.INSTANCE.isInitSecure();

		// The request carries only the base parameters built by RequestUtil.buildBaseParams.
		JSONObject body = RequestUtil.buildBaseParams(3);

		String requestUrl = cghUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(body));

		Call<String> call = createPostRequest(isHttps).fetchInitInfo(requestUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
				// String.valueOf keeps this debug line from throwing when the body is null. The
				// later toString calls are inside the try.
				LineLog.debug(tag.apiName, String.valueOf(response.body()));

				if(callback != null) {
					if(tag != null) {
						tag.remove("requestInitInfo");
					}

					try {
						// An empty body is logged under the data-parse category and reported as
						// E_API_EMPTY_RESPONSE.
						if (TextUtils.isEmpty(response.body().toString())) {

							LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "Init API response is " + "response String null", null);
							NetworkUtil.notifyApiRequestSuccess();
							callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
							return;
						}

						final ApiResponseModel<InitInfo> apiResponse = ModelBuilder.INSTANCE.parseInitInfo(response.body().toString());

						LineLog.debugTagged("requestInitInfo", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), response.body().toString());

						// The HTML check is passed as the resolver's flag, as in requestCchModel.
						// The parsed model goes to the callback together with the resolved code.
						boolean isUnauthorized = StringUtil.containsHtml(response.body().toString());
						ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, apiResponse, isUnauthorized);
						callback.onResponse(resultCode, apiResponse);

					} catch (Exception e) {
						LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LineLog.info(tag.apiName, tag.idTag + "[F]", "" + t);
				try {
					tag.remove("requestInitInfo");

					NetworkUtil.checkCaptiveNetwork();

					logLine(tag.apiName + ": Error : " + t);

					LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, t);
					// Only an ApiException yields the HTTP code, its cause and the request URL in
					// the log. Other throwables are logged just by category above.
					if(t != null && (t instanceof ApiException)) {
						int errorCode = ((ApiException) t).code;
						Throwable throwable = ((ApiException) t).cause;
						LineLog.errorWithTag("requestInitInfo", "\n onFailure : httpCode :" + errorCode + "\n\n url : " + call.request().url(), throwable, "API");
					}

					// Every failure reaches the caller as E_API_VOLLEY_ERROR, whether or not the
					// throwable was an ApiException.
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);

				} catch(Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
					LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, t);

					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
				}
			}
		});

		tag.put("requestInitInfo", tag);
	}


	public void requestAbTestInfo(ModelCallback<AbTestConfig> callback) {
		if(callback == null) {
			return;
		}

		if(callback == null)
			return;

		// The key comes from AbTestManager and is added to the base parameters as userKey, so the
		// server can group the same user consistently.
		final String userKey = AbTestManager.INSTANCE.getOrCreateUuid();

		final RequestTag tag = new RequestTag("requestABTestInfo");

		String cghUrl = ApiEndpoints.INSTANCE.getAbTestUrl();

		JSONObject body = RequestUtil.buildBaseParams(1);
		RequestUtil.putParam(body, "userKey", userKey);

		String requestUrl = cghUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(body));

		// A POST-style service with the flag set to true, using the same fetchServiceInfo call as
		// the ad targeting request.
		Call<String> call = createPostRequest(true).fetchServiceInfo(requestUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
				LineLog.debug(tag.apiName, String.valueOf(response.body()));

				if(callback != null) {
					if(tag != null) {
						tag.remove("requestABTestInfo");
					}

					try {
						// An empty body is logged as an API error and still marks the network
						// request as successful before E_API_EMPTY_RESPONSE is returned.
						if (TextUtils.isEmpty(response.body().toString())) {

							LineLog.errorWithTag("requestABTestInfo", "response is Empty", null, "API");
							NetworkUtil.notifyApiRequestSuccess();
							callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
							return;
						}

						// The body is parsed first, and then the HTML flag and parsed model are
						// resolved into the code passed to the callback.
						final ApiResponseModel<AbTestConfig> apiResponse = ModelBuilder.INSTANCE.parseAbTestConfig(response.body().toString());

						LineLog.debugTagged("requestABTestInfo", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), response.body().toString());

						boolean isUnauthorized = StringUtil.containsHtml(response.body().toString());
						ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, apiResponse, isUnauthorized);
						callback.onResponse(resultCode, apiResponse);
					} catch (Exception e) {
						LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);

						LineLog.errorWithTag("requestABTestInfo", "response Exception failed", e, "API");
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LineLog.info(tag.apiName, tag.idTag + "[F]", "" + t);

				try {
					tag.remove("requestABTestInfo");
					NetworkUtil.checkCaptiveNetwork();

					logLine(tag.apiName + ": Error : " + t);

					// As in requestInitInfo, only ApiException failures log the HTTP code and URL,
					// and all failures report E_API_VOLLEY_ERROR.
					if(t != null && (t instanceof ApiException)) {
						int errorCode = ((ApiException) t).code;
						Throwable throwable = ((ApiException) t).cause;
						LineLog.errorWithTag("requestABTestInfo", "\n onFailure : httpCode :" + errorCode + "\n\n url : " + call.request().url(), throwable, "API");
					}

					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);

				} catch(Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
					LineLog.error("requestABTestInfo", "onFailure Exception", e);

					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
				}
			}
		});

		tag.put("requestABTestInfo", tag);
	}

	public void requestAdTargetingInfo(ModelCallback<AdTargetingInfo> callback) {

		final RequestTag tag = new RequestTag("requestAdvertiseUserTargeting");

		String cghUrl = ApiEndpoints.INSTANCE.getUserTargetingUrl();

		// The app version, the stored advertising id and the block preference are all read from
		// the application context when this method is called. The id defaults to an empty string
		// when none is stored.
		final String appVersion = PushRegistrar.getAppVersionName(LineTvApplication.getAppContext());
		final String dvid = PolicyPreferences.getString(LineTvApplication.getAppContext(), "advertising_id", "");
		// "do not track" flag sent as 1 or 0
		final int dnt = PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "advertising_block", false) ? 1 : 0;

		// The ad fields are added to the base parameters. deviceType is fixed to "ANDROID", and
		// dnt becomes 1 when the advertising_block preference is true, otherwise 0.
		JSONObject body = RequestUtil.buildBaseParams(1);

		RequestUtil.putParam(body, "appVersion", appVersion);
		RequestUtil.putParam(body, "deviceType", "ANDROID");
		RequestUtil.putParam(body, "dvid", dvid);
		RequestUtil.putParam(body, "dnt", dnt);

		String requestUrl = cghUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(body));

		Call<String> call = createPostRequest(true).fetchServiceInfo(requestUrl);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
				LineLog.debug(tag.apiName, String.valueOf(response.body()));

				// In this method the tag is removed before parsing, and there is no check of
				// callback.
				if(tag != null) {
					tag.remove("requestAdvertiseUserTargeting");
				}

				try {
					if (TextUtils.isEmpty(response.body().toString())) {

						LineLog.errorWithTag("requestAdvertiseUserTargeting", "response is Empty", null, "API");
						NetworkUtil.notifyApiRequestSuccess();
						callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
						return;
					}

					boolean isUnauthorized = StringUtil.containsHtml(response.body().toString());
					// Unlike the other parsers, this one receives response.body() directly rather
					// than its toString result.
					ApiResponseModel<AdTargetingInfo> apiResponse = ModelBuilder.INSTANCE.parseAdTargetingInfo(response.body());
					ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, apiResponse, isUnauthorized);
					callback.onResponse(resultCode, apiResponse);
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);

					LineLog.errorWithTag("requestAdvertiseUserTargeting", "response Exception failed", e, "API");
					callback.onResponse(ResultCode.E_FAIL, null);
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LineLog.info(tag.apiName, tag.idTag + "[F]", "" + t);

				try {
					tag.remove("requestAdvertiseUserTargeting");
					NetworkUtil.checkCaptiveNetwork();

					logLine(tag.apiName + ": Error : " + t);

					// Like the other failure handlers, the HTTP code and URL are logged only for
					// an ApiException before E_API_VOLLEY_ERROR is sent.
					if(t != null && (t instanceof ApiException)) {
						int errorCode = ((ApiException) t).code;
						Throwable throwable = ((ApiException) t).cause;
						LineLog.errorWithTag("requestAdvertiseUserTargeting", "\n onFailure : httpCode :" + errorCode + "\n\n url : " + call.request().url(), throwable, "API");
					}

					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);

				} catch(Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
					LineLog.error("requestAdvertiseUserTargeting", "onFailure Exception", e);
					callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
				}
			}
		});

		// Registered under "requestAdvertiseUserTargeting", the same key the callbacks remove.
		tag.put("requestAdvertiseUserTargeting", tag);
	}

	/**
	 * Returns the shared instance, so country changes made by setInitInfo show up in the next
	 * requestCchModel call.
	 */
	public CarrierLocale getLocaleInfo() {
		return localeInfo;
	}

	/**
	 * A null argument clears initInfo but leaves localeInfo untouched. A non-null model copies its
	 * countryCode into localeInfo as the country ISO.
	 */
	public void setInitInfo(InitInfo initInfo) {
		this.initInfo = initInfo;
		if (this.initInfo != null) {
			localeInfo.setCountryIso(this.initInfo.countryCode);
		}
	}

	public InitInfo getInitInfo() {
		return this.initInfo;
	}

}
