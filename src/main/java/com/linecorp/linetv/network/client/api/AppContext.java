/*
 * Builds and sends the app's search requests: channel, clip, live, station and tag searches,
 * keyword autocomplete, keyword ranking and the LADm list, plus two statistics logs whose results
 * reach no caller. Most search methods serialize their parameters as one JSON object and send it
 * URL-encoded in a "json" query parameter. Each goes through a MediaApi service built per request
 * by createMediaApi and returns an Observable that runs the HTTP work on the io scheduler and maps
 * results and stream errors into an ApiResponse carrying a ResultCode. Autocomplete instead
 * enqueues a Retrofit call and reports through a ModelCallback2, and it depends on setInitInfo
 * having supplied the configuration first. A shared SearchHistoryDatabase records keywords from
 * channel and station searches and backs loadKeywords and the remove, clear and trim methods.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.localdb.SearchHistoryDatabase;
import com.linecorp.linetv.localdb.SearchKeywordList;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipResult;
import com.linecorp.linetv.clipmodel.LADmListModel;
import com.linecorp.linetv.clipmodel.TagSearchResult;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.initinfo.InitInfo;
import com.linecorp.linetv.main.response.LiveListResponse;
import com.linecorp.linetv.badge.KeywordRankList;
import com.linecorp.linetv.badge.SearchResult;
import com.linecorp.linetv.channel.StationHomeList;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.service.media.MediaApi;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback2;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.search.SearchActivity;
import com.linecorp.linetv.search.SearchResultModel;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * logLine and formatAccessDate, used below, are inherited through AccessLogger. Every request
 * method builds its own RequestTag and service, so the only state kept between calls is in the
 * fields below.
 */
public class AppContext extends AccessLogger {

    /**
     * Keyword history shared by all methods of one instance: searchChannel and searchStation add
     * to it, loadKeywords reads it, and removeSearchHistory, clearSearchHistory and
     * trimSearchHistory change it.
     */
    private SearchHistoryDatabase searchHistory;
    /**
     * These three flags are set only in the initializer and never changed in this class, so every
     * service gets bypassCache false, retryEnabled true and secure true.
     */
    private boolean bypassCache;
    private boolean secure;
    private boolean retryEnabled;
    /**
     * Autocomplete configuration; it stays null until setInitInfo is called, and while it is null
     * requestAutoComplete answers E_INVALID_PARAMETER.
     */
    private InitInfo initInfo;
    /**
     * Scratch list for sendSearchQueryLog, which clears it and adds one entry before each send, so
     * no entry is carried from one call to the next.
     */
    private ArrayList<String> pendingInfos;

    {
        // The instance initializer runs before any constructor body, so these defaults hold
        // however the object is created.
        this.searchHistory = new SearchHistoryDatabase();
        this.bypassCache = false;
        this.secure = true;
        this.retryEnabled = true;
        this.initInfo = null;
        this.pendingInfos = new ArrayList<>();
    }

    /**
     * Builds a new MediaApi on the normal base URL for every request and reads the access token
     * from LoginManager at that moment, so a token change applies from the next request on.
     * Callers pass an ApiEndpoints flag as spotlightSearch, which goes straight to ApiClient.
     */
    public MediaApi createMediaApi(boolean spotlightSearch) {
        return ApiClient.INSTANCE.createService(
                MediaApi.class,
                ApiEndpoints.INSTANCE.getBaseUrl(false),
                bypassCache,
                retryEnabled,
                secure,
                spotlightSearch,
                LoginManager.getAccessToken());
    }

    /**
     * Same as createMediaApi but on the secure base URL; in this class only sendSearchQueryLog
     * uses it.
     */
    public MediaApi createSecureMediaApi(boolean spotlightSearch) {
        return ApiClient.INSTANCE.createService(
                MediaApi.class,
                ApiEndpoints.INSTANCE.getSecureBaseUrl(),
                bypassCache,
                retryEnabled,
                secure,
                spotlightSearch,
                LoginManager.getAccessToken());
    }

    // 채널 검색하기
    public Observable<ApiResponse<ChannelListResponse>> searchChannel(String keyword, int page) {
        // Searches channels by keyword for one page. The path, routing flag and page size are read
        // from ApiEndpoints on every call, so a configuration change affects the next search.
        final RequestTag requestTag = new RequestTag("requestSearchChannelInfo");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchChannelUrl();
        final boolean routingApi = ApiEndpoints.INSTANCE.isSearchChannelDefaultHost();
        final int perPage = ApiEndpoints.INSTANCE.getSearchChannelLimit();

        // The keyword is stored when the method is called, before any subscription or response, so
        // it stays in history even if the request fails or the Observable is never subscribed.
        searchHistory.add(keyword);

        // buildBaseParams supplies the common fields and query, page and countPerPage are added on
        // top. Example: keyword "news", page 2 and a limit of 30 give those three fields plus the
        // base ones, serialized, URL-encoded and appended as ?json=... to the path.
        JSONObject requestBody = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(requestBody, "query", keyword);
        RequestUtil.putParam(requestBody, "page", page);
        RequestUtil.putParam(requestBody, "countPerPage", perPage);
        String queryParams = "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(requestBody));

        // subscribeOn moves the network call to the io scheduler. map turns each Response into an
        // ApiResponse, and onErrorReturn turns a stream error into E_API_VOLLEY_ERROR, so
        // subscribers normally get a value rather than onError.
        return createMediaApi(routingApi).channelInfo(apiPath + queryParams)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, ApiResponse<ChannelListResponse>>() {
                    @Override
                    public ApiResponse<ChannelListResponse> apply(Response<String> response) throws Exception {

                        // These lines run before the try. If logging throws, the exception skips
                        // the E_FAIL handling and reaches onErrorReturn, so the subscriber gets
                        // E_API_VOLLEY_ERROR.
                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        // String.valueOf prints "null" for a missing body, so this debug line
                        // cannot throw on a null body.
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove(android.R.attr.tag);

                        try {
                            // isSuccessful means an HTTP 2xx status; any other status becomes
                            // E_FAIL without the body being read.
                            if (response.isSuccessful()) {

                                // A null body on a 2xx response makes toString throw here, and the
                                // catch below reports it as E_FAIL. An empty string stops here
                                // with no model, while a body of only spaces goes on to the
                                // parser.
                                boolean isEmptyResponseBody = TextUtils.isEmpty(response.body().toString());
                                if (isEmptyResponseBody) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // The model is parsed from the raw JSON text, and the result code
                                // comes from the model's contents through ResultCodeResolver, not
                                // from the HTTP status.
                                ApiResponseModel model = ModelBuilder.INSTANCE.parseChannelList(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                return new ApiResponse<>(resultCode, model);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            // A parse failure is logged under DATA_PARSE and reported as E_FAIL,
                            // the same code as a non-2xx status, so the two cannot be told apart
                            // by code alone.
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, ApiResponse<ChannelListResponse>>() {
                    @Override
                    public ApiResponse<ChannelListResponse> apply(Throwable throwable) throws Exception {
                        // Reached for errors raised before map, such as connection failures or
                        // timeouts, and for exceptions thrown inside map outside its try.
                        LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + throwable);
                        if (requestTag != null) {
                            requestTag.remove(requestTag.apiName);
                        }

                        try {
                            // checkCaptiveNetwork and logLine sit in a try so that neither can
                            // stop the fallback value from being returned; their exceptions are
                            // only logged under NETWORK.
                            NetworkUtil.checkCaptiveNetwork();
                            logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        }

                        return new ApiResponse<>(ResultCode.E_API_VOLLEY_ERROR);
                    }
                });
    }

    // 클립 검색하기
    public Observable<ApiResponse<ClipResult>> searchClip(String keyword, int page) {
        // Searches clips by keyword for one page. Unlike searchChannel it does not record the
        // keyword in history, and it always builds the service with spotlightSearch false instead
        // of reading a routing flag.
        final RequestTag requestTag = new RequestTag("requestSearchClipInfo");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchClipUrl();
        final int perPage = ApiEndpoints.INSTANCE.getSearchClipPageSize();

        JSONObject requestBody = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(requestBody, "query", keyword);
        RequestUtil.putParam(requestBody, "page", page);
        RequestUtil.putParam(requestBody, "countPerPage", perPage);
        String queryParams = "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(requestBody));

        // Handling matches searchChannel: a 2xx empty body gives E_API_EMPTY_RESPONSE, a parsed
        // body gives the resolver's code with the model, and a non-2xx status or a parse exception
        // gives E_FAIL.
        return createMediaApi(false).clipInfo(apiPath + queryParams)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, ApiResponse<ClipResult>>() {
                    @Override
                    public ApiResponse<ClipResult> apply(Response<String> response) throws Exception {

                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove(android.R.attr.tag);

                        try {
                            if (response.isSuccessful()) {

                                boolean isEmptyResponseBody = TextUtils.isEmpty(response.body().toString());
                                if (isEmptyResponseBody) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // parseClipResult is the only step in this pipeline that differs
                                // from the other searches.
                                ApiResponseModel model = ModelBuilder.INSTANCE.parseClipResult(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                return new ApiResponse<>(resultCode, model);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, ApiResponse<ClipResult>>() {
                    @Override
                    public ApiResponse<ClipResult> apply(Throwable throwable) throws Exception {
                        if (requestTag != null) {
                            LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + throwable);
                            requestTag.remove(requestTag.apiName);
                        }
                        try {
                            NetworkUtil.checkCaptiveNetwork();
                            // A failure in either call is logged, and E_API_VOLLEY_ERROR is still
                            // returned.
                            logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        }
                        return new ApiResponse<>(ResultCode.E_API_VOLLEY_ERROR);
                    }
                });
    }

    // 생방송 검색하기
    public Observable<ApiResponse<LiveListResponse>> searchLive(String keyword, int page) {
        // Searches live content by keyword for one page. The routing flag comes from
        // isSpotlightLiveEnabled and the page size from getSearchChannelPageSize; the keyword is
        // not added to history.
        final RequestTag requestTag = new RequestTag("requestSearchLiveContentsInfo");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchLiveUrl();
        final boolean routingApi = ApiEndpoints.INSTANCE.isSpotlightLiveEnabled();
        final int perPage = ApiEndpoints.INSTANCE.getSearchChannelPageSize();

        JSONObject requestBody = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(requestBody, "query", keyword);
        RequestUtil.putParam(requestBody, "page", page);
        RequestUtil.putParam(requestBody, "countPerPage", perPage);
        String queryParams = "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(requestBody));

        return createMediaApi(routingApi).liveInfo(apiPath + queryParams)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, ApiResponse<LiveListResponse>>() {
                    @Override
                    public ApiResponse<LiveListResponse> apply(Response<String> response) throws Exception {

                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove(android.R.attr.tag);

                        try {
                            if (response.isSuccessful()) {

                                boolean isEmptyResponseBody = TextUtils.isEmpty(response.body().toString());
                                if (isEmptyResponseBody) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // Only the parser differs here; the empty-body, non-2xx and
                                // exception paths give the same codes as the other searches.
                                ApiResponseModel model = ModelBuilder.INSTANCE.parseLiveListResponse(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                return new ApiResponse<>(resultCode, model);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, ApiResponse<LiveListResponse>>() {
                    @Override
                    public ApiResponse<LiveListResponse> apply(Throwable throwable) throws Exception {
                        LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + throwable);
                        requestTag.remove(requestTag.apiName);
                        try {
                            NetworkUtil.checkCaptiveNetwork();
                            logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        }
                        return new ApiResponse<>(ResultCode.E_API_VOLLEY_ERROR);
                    }
                });
    }

    // 스테이션 검색하기
    public Observable<ApiResponse<StationHomeList>> searchStation(String keyword) {
        // Searches stations by keyword with no paging: only query is added to the base fields.
        // Like searchChannel, it records the keyword in history at call time.
        final RequestTag requestTag = new RequestTag("requestSearchStationInfo");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchStationUrl();
        final boolean routingApi = ApiEndpoints.INSTANCE.isStationListEnabled();

        searchHistory.add(keyword);

        JSONObject requestBody = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(requestBody, "query", keyword);
        String queryParams = "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(requestBody));

        return createMediaApi(routingApi).stationInfo(apiPath + queryParams)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, ApiResponse<StationHomeList>>() {
                    @Override
                    public ApiResponse<StationHomeList> apply(Response<String> response) throws Exception {

                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove(android.R.attr.tag);

                        try {
                            if (response.isSuccessful()) {

                                boolean isEmptyResponseBody = TextUtils.isEmpty(response.body().toString());
                                if (isEmptyResponseBody) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // parseStationHomeList turns the body text into the station model;
                                // a failure there is caught below and reported as E_FAIL.
                                ApiResponseModel model = ModelBuilder.INSTANCE.parseStationHomeList(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                return new ApiResponse<>(resultCode, model);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, ApiResponse<StationHomeList>>() {
                    @Override
                    public ApiResponse<StationHomeList> apply(Throwable throwable) throws Exception {
                        // The error is logged, the tag removed and E_API_VOLLEY_ERROR returned,
                        // whatever the cause.
                        LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + throwable);
                        requestTag.remove(requestTag.apiName);
                        try {
                            NetworkUtil.checkCaptiveNetwork();
                            logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        }
                        return new ApiResponse<>(ResultCode.E_API_VOLLEY_ERROR);
                    }
                });
    }

    // 태그로 검색하기
    public Observable<ApiResponse<TagSearchResult>> searchTag(int tagId, int page) {
        // Searches by numeric tag id instead of text: query is sent as an empty string and
        // countPerPage is fixed at 20 rather than read from ApiEndpoints. Example: tagId 7 and
        // page 1 send query "", tagId 7, page 1 and countPerPage 20 on top of the base fields.
        final RequestTag requestTag = new RequestTag("requestTagSearchInfo");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchTagUrl();
        final boolean routingApi = ApiEndpoints.INSTANCE.isSearchStationEnabled();

        JSONObject requestBody = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(requestBody, "query", "");
        RequestUtil.putParam(requestBody, "tagId", tagId);
        RequestUtil.putParam(requestBody, "page", page);
        RequestUtil.putParam(requestBody, "countPerPage", 20);
        String queryParams = "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(requestBody));

        // The tagInfo service method is also used by searchTagByType, with a different path.
        return createMediaApi(routingApi).tagInfo(apiPath + queryParams)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, ApiResponse<TagSearchResult>>() {
                    @Override
                    public ApiResponse<TagSearchResult> apply(Response<String> response) throws Exception {

                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove(android.R.attr.tag);

                        try {
                            if (response.isSuccessful()) {

                                boolean isEmptyResponseBody = TextUtils.isEmpty(response.body().toString());
                                if (isEmptyResponseBody) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // parseTagSearch is shared with searchTagByType, so both searches
                                // return the same model type.
                                ApiResponseModel model = ModelBuilder.INSTANCE.parseTagSearch(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                return new ApiResponse<>(resultCode, model);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, ApiResponse<TagSearchResult>>() {
                    @Override
                    public ApiResponse<TagSearchResult> apply(Throwable throwable) throws Exception {
                        LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + throwable);
                        requestTag.remove(android.R.attr.tag);
                        // Unlike the fallbacks in searchChannel, searchClip, searchLive and
                        // searchStation, these calls are not in a try: if checkCaptiveNetwork or
                        // logLine throws, the onErrorReturn function itself fails and the
                        // subscriber receives onError instead of an ApiResponse.
                        NetworkUtil.checkCaptiveNetwork();
                        logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        return new ApiResponse<>(ResultCode.E_API_VOLLEY_ERROR);
                    }
                });
    }

    // 태그 타입으로 검색하기
    public Observable<ApiResponse<TagSearchResult>> searchTagByType(int tagId, String tagType, int page) {
        // Variant of searchTag keyed by tag id plus a tag type string. It sends no query and no
        // countPerPage, and it uses the same RequestTag name as searchTag, so log lines from the
        // two share one apiName.
        final RequestTag requestTag = new RequestTag("requestTagSearchInfo");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchTagTypeUrl();
        final boolean routingApi = ApiEndpoints.INSTANCE.isSearchTagEnabled();

        JSONObject requestBody = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(requestBody, "tagType", tagType);
        RequestUtil.putParam(requestBody, "tagId", tagId);
        RequestUtil.putParam(requestBody, "page", page);
        String queryParams = "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(requestBody));

        return createMediaApi(routingApi).tagInfo(apiPath + queryParams)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, ApiResponse<TagSearchResult>>() {
                    @Override
                    public ApiResponse<TagSearchResult> apply(Response<String> response) throws Exception {

                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove(android.R.attr.tag);

                        try {
                            if (response.isSuccessful()) {

                                boolean isEmptyResponseBody = TextUtils.isEmpty(response.body().toString());
                                if (isEmptyResponseBody) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                ApiResponseModel model = ModelBuilder.INSTANCE.parseTagSearch(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                return new ApiResponse<>(resultCode, model);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, ApiResponse<TagSearchResult>>() {
                    @Override
                    public ApiResponse<TagSearchResult> apply(Throwable throwable) throws Exception {
                        LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + throwable);
                        requestTag.remove(android.R.attr.tag);
                        // As in searchTag, an exception from these two calls escapes the fallback
                        // and reaches the subscriber as an error.
                        NetworkUtil.checkCaptiveNetwork();
                        logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        return new ApiResponse<>(ResultCode.E_API_VOLLEY_ERROR);
                    }
                });
    }

    /**
     * Requests keyword suggestions from the URL configured in InitInfo and reports the result
     * through callback instead of an Observable. It returns the enqueued Call so the caller can
     * cancel it, and null whenever nothing was sent.
     */
    public Call<String> requestAutoComplete(String query, ModelCallback2<SearchResult> callback) {

        // With no callback there is nowhere to report, so nothing is sent; every later path can
        // rely on callback being non-null.
        if (callback == null) {
            return null;
        }

        try {
            // Missing configuration and a null or empty query are reported the same way, as
            // E_INVALID_PARAMETER.
            if ((initInfo == null) || (TextUtils.isEmpty(query))) {
                callback.onResponse(ResultCode.E_INVALID_PARAMETER, null);
                return null;
            }

            // Autocomplete switched off, or an empty URL or parameter template, gives
            // E_API_EMPTY_RESPONSE, so a disabled feature is reported with a different code from
            // bad input.
            if ((initInfo.searchAutoComplete == false)
                    || (TextUtils.isEmpty(initInfo.searchAutoCompleteUrl))
                    || (TextUtils.isEmpty(initInfo.searchAutoCompleteParam))) {
                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                return null;
            }

            final RequestTag autoCompleteTag = new RequestTag("requestSearchAutoCompleteInfo");

            // The request template is the configured URL followed by the parameter part; both were
            // checked as non-empty above.
            String urlPath = initInfo.searchAutoCompleteUrl + initInfo.searchAutoCompleteParam;
            boolean routingApi = ApiEndpoints.INSTANCE.isPingEnabled();

            if (!TextUtils.isEmpty(urlPath)) {

                // String.replace swaps every literal "%" in one pass over the template, so a
                // template with two placeholders gets the keyword twice, and percent signs
                // produced by encoding the keyword are not replaced again.
                String encodedKeyword = RequestUtil.urlEncode(query);
                // "%" in the configured URL is the placeholder for the encoded keyword
                String targetUrl = urlPath.replace("%", encodedKeyword);

                // enqueue sends the request asynchronously; the result arrives later in onResponse
                // or onFailure, after the Call has been returned.
                Call<String> call = createMediaApi(routingApi).autoComplete(targetUrl);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, retrofit2.Response<String> response) {

                        // A null response is treated as empty and recorded as a release log
                        // message.
                        if (response == null) {
                            callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                            LineLog.releaseMessage("Search_AutoComplete", "SearchAutoCompleteModel - response is null");
                            return;
                        }

                        // Only status 200 counts as success here, unlike the isSuccessful checks
                        // in the search methods; a 204, for example, goes to the error branch and
                        // yields E_API_VOLLEY_ERROR.
                        if (response.code() == 200) {
                            if (response.body() == null) {
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }
                            LineLog.infoMessage(autoCompleteTag.apiName, autoCompleteTag.idTag + "[S]");
                            LineLog.debug(autoCompleteTag.apiName, response.body().toString());
                            autoCompleteTag.remove(android.R.attr.tag);

                            // S_OK is reported for any non-null 200 body, with the body text
                            // passed to the SearchResult constructor.
                            callback.onResponse(ResultCode.S_OK, new SearchResult(response.body().toString()));

                        } else {

                            LineLog.infoMessage(autoCompleteTag.apiName, autoCompleteTag.idTag + "[F]");

                            autoCompleteTag.remove(android.R.attr.tag);
                            // A non-200 status is handled like a transport failure:
                            // captive-network check, access log line, then E_API_VOLLEY_ERROR.
                            NetworkUtil.checkCaptiveNetwork();
                            logLine(autoCompleteTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                            callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        // Transport failures such as no connection, a timeout or a cancelled call
                        // end here with the same E_API_VOLLEY_ERROR as a non-200 status.
                        LineLog.info(autoCompleteTag.apiName, autoCompleteTag.idTag + "[F]", "" + t);

                        autoCompleteTag.remove(android.R.attr.tag);
                        LineLog.debug("Search_AutoComplete", "onFailure");
                        NetworkUtil.checkCaptiveNetwork();
                        logLine(autoCompleteTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                    }
                });

                // The tag is registered only after enqueue and only on this path; the early
                // returns above register nothing.
                autoCompleteTag.put("requestSearchAutoCompleteInfo", autoCompleteTag);
                return call;
            }

        } catch (Exception e) {
            // An exception during the synchronous setup, such as encoding the keyword or building
            // the service, is logged under DATA_PARSE and reported as E_API_VOLLEY_ERROR.
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
            if (callback != null) {
                callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        }
        // Reached after the catch; null tells the caller there is no Call to cancel.
        return null;
    }

    // 검색어 로그 전송
    public void sendSearchQueryLog(String query) {
        // Sends one search-query statistics entry and returns nothing; the callbacks only log. The
        // fixed codes are sent as they stand, cc is the locale's country ISO code, sq the raw
        // query, and ct comes from the inherited formatAccessDate.
        final RequestTag requestTag = new RequestTag("sendStatsSearchQueryLog");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchQueryUrl();
        final boolean routingApi = ApiEndpoints.INSTANCE.isSearchQueryEnabled();

        // nullToEmpty makes cc an empty string rather than null when no country ISO code is
        // available.
        String userCountry = nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());

        JSONObject log = new JSONObject();
        RequestUtil.putParam(log, "sid", "2010");
        RequestUtil.putParam(log, "stp", "2");
        RequestUtil.putParam(log, "pt", "linetv_a");
        RequestUtil.putParam(log, "cc", userCountry);
        RequestUtil.putParam(log, "sq", query);
        RequestUtil.putParam(log, "os", "android");
        RequestUtil.putParam(log, "ct", formatAccessDate());

        // Clearing first leaves exactly this one entry, which buildInfosJson wraps as
        // {"infos":[<entry>]}.
        pendingInfos.clear();
        pendingInfos.add(log.toString());

        HashMap<String, String> requestBody = new HashMap<>();
        // The wrapped batch travels as the single field "p" of the map passed to queryLog.
        requestBody.put("p", buildInfosJson(pendingInfos));

        // Built on the secure base URL, unlike the other requests in this class.
        createSecureMediaApi(routingApi).queryLog(apiPath, JsonUtil.toSortedMap(requestBody)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                    // A null body makes toString throw; the catch logs it under DATA_PARSE so this
                    // logging callback cannot fail.
                    LineLog.debug(requestTag.apiName, response.body().toString());
                    requestTag.remove(android.R.attr.tag);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + t);
                if (requestTag != null) {
                    requestTag.remove(android.R.attr.tag);
                }
            }
        });

        // Registered after enqueue, as in requestAutoComplete.
        requestTag.put("sendStatsSearchQueryLog", requestTag);
    }

    // 검색 결과 로그 전송
    public void sendSearchResultLog(SearchResultModel resultModel, SearchActivity.SearchSource searchSource) {
        // With no result model nothing is sent. searchSource must not be null, because its name()
        // becomes the searchType field.
        if (resultModel == null) {
            return;
        }

        final RequestTag requestTag = new RequestTag("sendStatsSearchResultLog");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchLogUrl();
        final boolean routingApi = ApiEndpoints.INSTANCE.isSearchLogEnabled();

        JSONObject requestBody = RequestUtil.buildBaseParams(1);
        // The "query" field takes resultModel.channelTitle as it stands. The counts are the model's:
        // clips are its related items, lives its video items, stations its channel items.
        RequestUtil.putParam(requestBody, "query", resultModel.channelTitle);
        RequestUtil.putParam(requestBody, "clipCount", resultModel.getRelatedItemCount());
        RequestUtil.putParam(requestBody, "channelCount", resultModel.channelCount);
        RequestUtil.putParam(requestBody, "liveCount", resultModel.getVideoItemCount());
        RequestUtil.putParam(requestBody, "stationCount", resultModel.getChannelItemCount());
        // The enum constant's name is sent verbatim as searchType.
        RequestUtil.putParam(requestBody, "searchType", searchSource.name());
        String queryParams = "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(requestBody));

        // No result reaches the caller: the callbacks only log and remove the tag, and a failed
        // send is not retried here.
        createMediaApi(routingApi).resultLog(apiPath + queryParams).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                    LineLog.debug(requestTag.apiName, response.body().toString());
                    requestTag.remove(android.R.attr.tag);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + t);
                requestTag.remove(android.R.attr.tag);
            }
        });

        requestTag.put("sendStatsSearchResultLog", requestTag);
    }

    // 검색 랭킹 정보 요청
    public Observable<ApiResponse<KeywordRankList>> searchRanking() {
        // Fetches the keyword ranking list; only the base parameters are sent, with no query or
        // paging.
        final RequestTag requestTag = new RequestTag("requestSearchRankingInfo");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchRankingUrl();
        final boolean routingApi = ApiEndpoints.INSTANCE.isSearchRankingEnabled();

        JSONObject requestBody = RequestUtil.buildBaseParams(1);
        String queryParams = "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(requestBody));

        return createMediaApi(routingApi).ranking(apiPath + queryParams).subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, ApiResponse<KeywordRankList>>() {
                    @Override
                    public ApiResponse<KeywordRankList> apply(Response<String> response) throws Exception {

                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove(android.R.attr.tag);

                        try {
                            if (response.isSuccessful()) {

                                boolean isEmptyResponseBody = TextUtils.isEmpty(response.body().toString());
                                if (isEmptyResponseBody) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // parseKeywordRankList builds the model; the empty-body, non-2xx
                                // and exception paths match the search methods.
                                ApiResponseModel model = ModelBuilder.INSTANCE.parseKeywordRankList(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                return new ApiResponse<>(resultCode, model);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, ApiResponse<KeywordRankList>>() {
                    @Override
                    public ApiResponse<KeywordRankList> apply(Throwable throwable) throws Exception {
                        LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + throwable);
                        requestTag.remove(android.R.attr.tag);
                        // checkCaptiveNetwork runs outside the try, so an exception from it
                        // reaches the subscriber as onError; only logLine is guarded, and its
                        // failure logs "showToast error".
                        NetworkUtil.checkCaptiveNetwork();
                        try {
                            logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        } catch (Exception e) {
                            LineLog.releaseMessage(requestTag.apiName, "showToast error");
                        }
                        return new ApiResponse<>(ResultCode.E_API_VOLLEY_ERROR);
                    }
                });
    }

    // LADm 정보 요청
    public Observable<ApiResponse<LADmListModel>> searchLadm() {
        // Fetches the LADm list; the only parameter added to the base fields is deviceType, fixed
        // to ANDROID.
        final RequestTag requestTag = new RequestTag("requestSearchLADmInfo");
        final String apiPath = ApiEndpoints.INSTANCE.getSearchLadmUrl();
        final boolean routingApi = ApiEndpoints.INSTANCE.isSearchLadmEnabled();

        JSONObject requestBody = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(requestBody, "deviceType", "ANDROID");
        String queryParams = "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(requestBody));

        return createMediaApi(routingApi).ladm(apiPath + queryParams)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, ApiResponse<LADmListModel>>() {
                    @Override
                    public ApiResponse<LADmListModel> apply(Response<String> response) throws Exception {

                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove(android.R.attr.tag);

                        try {
                            if (response.isSuccessful()) {

                                boolean isEmptyResponseBody = TextUtils.isEmpty(response.body().toString());
                                if (isEmptyResponseBody) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // parseLADmList turns the body text into the list model, and the
                                // resolver then picks the result code from it.
                                ApiResponseModel model = ModelBuilder.INSTANCE.parseLADmList(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                return new ApiResponse<>(resultCode, model);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, ApiResponse<LADmListModel>>() {
                    @Override
                    public ApiResponse<LADmListModel> apply(Throwable throwable) throws Exception {
                        LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", "" + throwable);
                        requestTag.remove(android.R.attr.tag);
                        // Same guard layout as searchRanking: only logLine is inside the try.
                        NetworkUtil.checkCaptiveNetwork();
                        try {
                            logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                        } catch (Exception e) {
                            LineLog.releaseMessage(requestTag.apiName, "showToast error");
                        }

                        return new ApiResponse<>(ResultCode.E_API_VOLLEY_ERROR);
                    }
                });
    }

    // 최근 검색 키워드
    public Observable<SearchKeywordList> loadKeywords() {
        // Reads the stored keyword history on the io scheduler and emits it once as a
        // SearchKeywordList. Every failure, including a read error or a result that is not an
        // ArrayList, is replaced by an empty list, so subscribers do not receive onError.
        return Observable
                .create(emitter -> {
                    try {
                        // loadHistory runs when the Observable is subscribed, and again for each
                        // new subscription, not when loadKeywords is called.
                        emitter.onNext(searchHistory.loadHistory());
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(o -> new SearchKeywordList((ArrayList<String>) o))
                .onErrorReturn(new Function<Throwable, SearchKeywordList>() {
                    @Override
                    public SearchKeywordList apply(Throwable throwable) throws Exception {
                        // A new empty list is built for each failure, so callers get a usable list
                        // either way.
                        return new SearchKeywordList(new ArrayList<>());
                    }
                });

    }

    /**
     * Removes one keyword from the same history store that searchChannel and searchStation add to
     * and loadKeywords reads.
     */
    public void removeSearchHistory(String title) {
        searchHistory.remove(title);
    }

    /**
     * Empties the whole keyword history shared by the search and loading methods.
     */
    public void clearSearchHistory() {
        searchHistory.clear();
    }

    /**
     * Delegates to the history store's limitRowCount; the number of rows kept is decided there,
     * not in this class.
     */
    public void trimSearchHistory() {
        searchHistory.limitRowCount();
    }

    /**
     * Joins already-serialized JSON strings into {"infos":[...]} without escaping, so each entry
     * must already be a valid JSON value. Example: entries {"a":1} and {"b":2} give
     * {"infos":[{"a":1},{"b":2}]}; a null or empty list gives {"infos":[]}.
     */
    private String buildInfosJson(ArrayList<String> infos) {
        final StringBuilder json = new StringBuilder();
        json.append("{\"infos\":[");
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                // A comma goes before every entry except the first, so no trailing comma appears.
                if (i > 0) json.append(',');
                json.append(infos.get(i));
            }
        }
        json.append("]}");
        return json.toString();
    }

    /**
     * Stores the given reference; requestAutoComplete reads its fields on each call, so passing
     * null makes later autocomplete calls answer E_INVALID_PARAMETER.
     */
    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
    }

    /**
     * Maps null to "" and returns any other value unchanged, blank strings included.
     */
    private String nullToEmpty(String value) {
        return (value == null) ? "" : value;
    }

}
