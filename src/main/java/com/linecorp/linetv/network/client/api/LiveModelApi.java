/*
 * Builds and sends three live-video requests through a Retrofit service made by createCall, all in
 * the same way: read an endpoint path, an isMid flag and page sizes from ApiEndpoints, then pack
 * the query into one URL-encoded JSON value after "?json=". Each request also registers a
 * RequestTag that is removed when the response or the failure arrives. requestLiveMain and
 * requestLiveMainRecent enqueue a Call and report through a ModelCallback, while
 * requestSpotlightLive returns an RxJava Single that maps the response into an ApiResponse. A
 * non-empty successful body is parsed by ModelBuilder and its code chosen by ResultCodeResolver;
 * an empty body gives E_API_EMPTY_RESPONSE and other trouble gives E_FAIL.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ChannelListPage;
import com.linecorp.linetv.main.response.BannerLiveResponse;
import com.linecorp.linetv.main.response.LiveListResponse;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.extra.ExtraApi;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.util.RequestTag;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveModelApi extends AccessLogger{

	/**
	 * These settings go to every service made by createCall; nothing in this class changes them
	 * after initialization, so each request uses them as set here.
	 */
	private boolean skipCache = false;
	private boolean retryEnabled = true;
	private boolean secure = true;

	/**
	 * A new service is built on each call, so the current access token from LoginManager is read
	 * per request; isMid is passed through to ApiClient unchanged from the per-endpoint flag in
	 * ApiEndpoints.
	 */
	public ExtraApi createCall(boolean isMid){
		return ApiClient.INSTANCE.createService(ExtraApi.class, ApiEndpoints.INSTANCE.getServerConfig(false), skipCache, secure, retryEnabled, isMid, LoginManager.getAccessToken());
	}
	/**
	 * Live 메인 조회
	 */
	public Object requestLiveMain(String orderType, int page, final ModelCallback<BannerLiveResponse> callback) {

		final RequestTag tag = new RequestTag("requestLiveMainModel");
		final String menuId = ApiEndpoints.INSTANCE.getLiveHomeUrl();
		final boolean isMid = ApiEndpoints.INSTANCE.isLiveHomeEnabled();
		// hotLiveCount and countPerPage take their values from these ApiEndpoints getters as they
		// stand, so changing the getters changes the sizes sent to the server.
		int hotLiveCount = ApiEndpoints.INSTANCE.getRetryCount();
		int countPerPage = ApiEndpoints.INSTANCE.getMaxRetryCount2();
		JSONObject jsonParams = RequestUtil.buildBaseParams(1);
		RequestUtil.putParam(jsonParams, "hotLiveCount", hotLiveCount);
		RequestUtil.putParam(jsonParams, "orderType", orderType);
		RequestUtil.putParam(jsonParams, "page", page);
		RequestUtil.putParam(jsonParams, "countPerPage", countPerPage);

		// All parameters travel as one query value: an endpoint path P and params such as
		// {"page":2,...} give P?json= followed by the URL-encoded JSON text, so every parameter
		// must be added before this line.
		String url = menuId + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(jsonParams));

		Call<String> call = createCall(isMid).requestLiveMain(url);

		// Retrofit runs the request in the background and calls exactly one of the two methods
		// below when it ends.
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
				LineLog.debug(tag.apiName, String.valueOf(response.body()));
				// The tag is removed before the callback runs, so a callback that throws still
				// leaves no tag behind.
				tag.remove("requestLiveMainModel");
				try {
					// With no callback the response is only logged and the tag cleared.
					if (callback != null) {
						if (response.isSuccessful()) {
							// TextUtils.isEmpty is true for an empty string; a null body throws on
							// toString here and ends in the catch below with E_FAIL.
							if (TextUtils.isEmpty(response.body().toString())) {
								// An empty body still means the server was reached, so network
								// success is reported before the empty-response code.
								NetworkUtil.notifyApiRequestSuccess();
								callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
								return;
							}

							ApiResponseModel<BannerLiveResponse> item = ModelBuilder.INSTANCE.parseBannerLiveResponse(response.body().toString());
							// The last argument is false in all three requests here; the resolver
							// turns the parsed model into the code the callback sees.
							ResultCode resultCode = ResultCodeResolver
									.resolveResultCode(tag.apiName, item, false);
							callback.onResponse(resultCode, item);

						} else {
							// A non-2xx HTTP status gives E_FAIL with no model, whatever the body
							// holds.
							callback.onResponse(ResultCode.E_FAIL, null);
						}
					}
				} catch (Exception e) {
					// A parse or callback exception is logged here and E_FAIL is passed on.
					LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
					if (callback != null) {
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				if (tag != null) {
					tag.remove(tag.apiName);
				}
				try {

					// This path handles transport failures such as timeouts or no connection; the
					// captive-network check runs first, and if it or the log call throws, the
					// catch still sends E_FAIL to the callback.
					NetworkUtil.checkCaptiveNetwork();

					logLine(tag.apiName + ": " + ResultCode.E_FAIL);

					if (callback != null) {
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				} catch (Exception t2) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, t2);
					if (callback != null) {
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}
			}
		});

		// The tag is registered under its api name while the request is in flight; the response
		// and failure paths both remove it.
		tag.put(tag.apiName, tag);

		// Returns the Call, as requestLiveMainRecent does, so that it can be cancelled.
		return call;
	}

	/**
	 *  홈 생방송 페이징
	 */
	public Object requestLiveMainRecent(String orderType, int page, final ModelCallback<ChannelListPage> callback) {

		final RequestTag tag = new RequestTag("requestLiveMainRecentLiveModel");
		final String menuId = ApiEndpoints.INSTANCE.getLiveHomeRecentLiveUrl();
		final boolean isMid = ApiEndpoints.INSTANCE.isLiveHomeRecentEnabled();
		// Unlike requestLiveMain, no hotLiveCount is sent; only order type, page and page size.
		int countPerPage = ApiEndpoints.INSTANCE.getConnectRetryCount();
		JSONObject jsonParams = RequestUtil.buildBaseParams(1);
		RequestUtil.putParam(jsonParams, "orderType", orderType);
		RequestUtil.putParam(jsonParams, "page", page);
		RequestUtil.putParam(jsonParams, "countPerPage", countPerPage);

		String url = menuId + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(jsonParams));

		// From here on the handling matches requestLiveMain, with ChannelListPage parsing instead
		// of BannerLiveResponse.
		Call<String> call = createCall(isMid).requestLiveMainRecent(url);

		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
				LineLog.debug(tag.apiName, String.valueOf(response.body()));
				tag.remove("requestLiveMainRecentLiveModel");
				try {

					if (callback != null) {
						if (response.isSuccessful()) {

							if (TextUtils.isEmpty(response.body().toString())) {
								NetworkUtil.notifyApiRequestSuccess();
								callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
								return;
							}
							ApiResponseModel<ChannelListPage> item = ModelBuilder.INSTANCE.parseChannelListPage(response.body().toString());
							ResultCode resultCode = ResultCodeResolver
									.resolveResultCode(tag.apiName, item, false);
							callback.onResponse(resultCode, item);
						} else {
							callback.onResponse(ResultCode.E_FAIL, null);
						}
					}
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
					if (callback != null) {
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {

				if (tag != null) {
					tag.remove(tag.apiName);
				}
				try {

					NetworkUtil.checkCaptiveNetwork();

					logLine(tag.apiName + ": " + ResultCode.E_FAIL);

					if (callback != null) {
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				} catch (Exception t2) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, t2);
					if (callback != null) {
						callback.onResponse(ResultCode.E_FAIL, null);
					}
				}
			}
		});


		tag.put(tag.apiName, tag);

		return call;
	}

	/**
	 * 스포트라이트 생방송 조회
	 */
	public Single<ApiResponse<LiveListResponse>> requestSpotlightLive() {

		final RequestTag tag = new RequestTag("requestSpotlightLiveModel");
		final String menuId = ApiEndpoints.INSTANCE.getSpotlightLiveUrl();
		final boolean isMid = ApiEndpoints.INSTANCE.isSpotlightLiveEnabled();
		// No paging parameters are added here; the base params are built with 2 instead of the 1
		// used above.
		JSONObject jsonParams = RequestUtil.buildBaseParams(2);
		String url = menuId + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(jsonParams));

		// Retrofit's RxJava adapter returns a cold Single, so nothing is sent until the caller
		// subscribes, although the tag is put now, when the Single is built.
		Single<Response<String>> observable = createCall(isMid).requestSpotlightLive(url);
		tag.put(tag.apiName, tag);

		// subscribeOn moves the network call and the map step onto the io scheduler; the caller
		// chooses where results are observed.
		return observable.subscribeOn(Schedulers.io())
				.map(new Function<Response<String>, ApiResponse<LiveListResponse>>() {
					@Override
					public ApiResponse<LiveListResponse> apply(Response<String> response) throws Exception {
						LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
						// A null body is logged as "null", so it reaches the status check below.
						LineLog.debug(tag.apiName, String.valueOf(response.body()));
						tag.remove("requestSpotlightLiveModel");
						try {
							if (response.isSuccessful()) {

								if (TextUtils.isEmpty(response.body().toString())) {
									NetworkUtil.notifyApiRequestSuccess();
									return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
								}

								ApiResponseModel<LiveListResponse> item = ModelBuilder.INSTANCE
										.parseLiveListResponse(response.body().toString());
								ResultCode resultCode = ResultCodeResolver
										.resolveResultCode(tag.apiName, item, false);

								// The same codes as the callback versions are returned, but
								// wrapped with the model in an ApiResponse value.
								return new ApiResponse<LiveListResponse>(resultCode, item);


							} else {
								return new ApiResponse<LiveListResponse>(ResultCode.E_FAIL);
							}
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
							return new ApiResponse<LiveListResponse>(ResultCode.E_FAIL);
						}

					}

				})
				.onErrorResumeNext(new Function<Throwable, SingleSource<? extends ApiResponse<LiveListResponse>>>() {
					// Errors from the network call become an ordinary E_FAIL value, so subscribers
					// get a result instead of onError; exceptions inside map are already caught
					// there.
					@Override
					public SingleSource<? extends ApiResponse<LiveListResponse>> apply(Throwable throwable) throws Exception {


						if (tag != null) {
							tag.remove(tag.apiName);
						}
						try {

							// Exceptions from the check or the log are logged and dropped, so the
							// fallback value below is returned either way.
							NetworkUtil.checkCaptiveNetwork();

							logLine(tag.apiName + ": " + ResultCode.E_FAIL);


						} catch (Exception t2) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, t2);
						}

						return Single.just(new ApiResponse<LiveListResponse>(ResultCode.E_FAIL));
					}
				});
	}


}
