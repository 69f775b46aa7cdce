/*
 * Builds and sends the search network calls and keeps a local history of search keywords. Content
 * search and autocomplete return RxJava Singles that run on the io scheduler, map the Retrofit
 * response to a result code plus model, and turn stream errors into a network-error result, so
 * subscribers get a value instead of an error. Search result statistics are sent fire-and-forget
 * through an enqueued Retrofit call. The history list is loaded lazily from preferences by the
 * read, add and delete methods, changed in memory, then written back whole as JSON after each
 * change.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.auth.LoginManager;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PreferenceManager;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.model.ModelListener;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel;
import com.linecorp.linetv.model.linetv.SearchPagingContentListModel;
import com.linecorp.linetv.model.linetv.etc.SearchAutoCompleteModel;
import com.linecorp.linetv.model.linetv.etc.SearchHistoryModel;
import com.linecorp.linetv.model.linetv.init.InitModel;
import com.linecorp.linetv.network.client.LVNetworkClient;
import com.linecorp.linetv.network.client.api.search.SearchApi;
import com.linecorp.linetv.network.client.parse.LVAPIResponse;
import com.linecorp.linetv.network.client.parse.LVModelConverter;
import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.network.client.parse.MakeUrlUtil;
import com.linecorp.linetv.network.client.parse.ParseUtil;
import com.linecorp.linetv.network.client.util.LVLogInfo;
import com.linecorp.linetv.search.SearchSupportFragment;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchApiRequestor extends ApiRequestor{
    private static final int MAX_SEARCH_HISTORY_NUM = 10;           // 최대 검색어 히스토리 10개로 제한!

    private static final String SEARCH_RESULT_LOG_TAG = "sendStatsSearchResultLog";
    private static final String SEARCH_CONTENT_TAG = "requestSearchContentInfo";
    private static final String SEARCH_AUTO_COMPLETE_TAG = "requestSearchAutoCompleteInfo";
    private static final String TAG = "SearchApiRequestor";
    /**
     * Preference key under which the history is stored as one JSON string of the form
     * {"searchHistory":[...]}; the array key is the constant below.
     */
    private static final String PREF_KEY_SEARCH_HISTORY = "SEARCH_HISTORY";
    private static final String JSON_SEARCH_HISTORY = "searchHistory";

    private boolean init = false;
    /**
     * Both flags are passed unchanged to every service built by getApiClient and getLogApiClient;
     * nothing in this class changes them.
     */
    private boolean isHmac = true;
    private boolean cache = true;
    /**
     * Read once in the constructor; the autocomplete URL, its parameter template and its enable
     * flag all come from this snapshot.
     */
    private InitModel mInitModel;
    /**
     * Null means not yet loaded from preferences; the history methods check for null and load it
     * before use.
     */
    private List<String> searchHistoryList;

    public SearchApiRequestor() {
        mInitModel = ConnInfoManager.INSTANCE.getInitModel();
        searchHistoryList = null;
    }

    /**
     * The caller picks autoRedir from a ConnInfoManager flag for the endpoint. The login cookie is
     * read on each call, so each service is built with the cookie current at request time.
     */
    public SearchApi getApiClient(boolean autoRedir) {

        return LVNetworkClient.INSTANCE.getService(SearchApi.class,
                ConnInfoManager.INSTANCE.getLVApiRetryPolicyNetwork(false),
                cache,
                isHmac,
                autoRedir,
                LoginManager.INSTANCE.getCookie()
        );
    }

    /**
     * Same as getApiClient but with the stats retry policy, used only for the search result log.
     */
    public SearchApi getLogApiClient(boolean autoRedir){

        return LVNetworkClient.INSTANCE.getService(SearchApi.class,
                ConnInfoManager.INSTANCE.getLVStatRetryPolicy(),
                cache,
                isHmac,
                autoRedir,
                LoginManager.INSTANCE.getCookie()
        );
    }

    /**
     * 통합검색 조회
     * @param query 검색어 querystring
     * @param page 요청 페이지
     */
    public Single<LVAPIResponse<SearchPagingContentListModel>> requestSearchContentModel(final String query, final int page) {
        AppLogManager.d(TAG, "requestSearchContentModel(" + query + ", " + page + ")");
        final LVLogInfo logInfo = new LVLogInfo(SEARCH_CONTENT_TAG);

        String sqAPIURL = ConnInfoManager.INSTANCE.getLineTvSearchChannelV2ApiUrl();
        boolean istSearchQMUse = ConnInfoManager.INSTANCE.isLineTvSearchChannelV2ApiUrl();
        int countPerPage = ConnInfoManager.INSTANCE.getLineTvSearchChannelPageSizeTV();

        // The parameters go into one JSON object, which is serialized, URL-encoded and appended as
        // a single json query parameter; for query "abc" and page 2 the URL becomes the base URL
        // plus ?json= and the encoded object holding the common fields, "query":"abc", "page":2
        // and the configured countPerPage.
        JSONObject contentObj = MakeUrlUtil.getCommonParameteredJson(1);
        MakeUrlUtil.putParam(contentObj, "query",query);
        MakeUrlUtil.putParam(contentObj, "page",page);
        MakeUrlUtil.putParam(contentObj, "countPerPage", countPerPage);

        String makeUrl = sqAPIURL+"?json="+MakeUrlUtil.urlEncode(JsonUtil.toJsonString(contentObj));
        AppLogManager.d(TAG, "requestSearchContentModel makeUrl = " + makeUrl);

        // subscribeOn(io) keeps both the request and the parsing in map off the subscriber's
        // thread.
        return getApiClient(istSearchQMUse).requestSearchContentModel(makeUrl)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, LVAPIResponse<SearchPagingContentListModel>>() {
                    @Override
                    public LVAPIResponse<SearchPagingContentListModel> apply(Response<String> resp) throws Exception {
                        AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                        AppLogManager.d(logInfo.tag, String.valueOf(resp.body()));
                        // The log entry is dropped as soon as any HTTP response arrives, whatever
                        // its status.
                        logInfo.removeLogInfo(logInfo.tag);

                        // E_FAIL is the fallback returned for a non-success HTTP status and for
                        // any exception thrown while reading or parsing the body.
                        LVModelResult result = LVModelResult.E_FAIL;
                        LineTvApiResponseModel<SearchPagingContentListModel> model;
                        try {
                            if(resp.isSuccessful()){
                                AppLogManager.d(TAG,"search api response : " + resp.body().toString());
                                // An empty body still counts as a successful request for
                                // NetworkUtil, but no model is built and E_API_EMPTY_RESPONSE is
                                // returned. A null body makes toString throw, which the catch
                                // below turns into E_FAIL.
                                if(TextUtils.isEmpty(resp.body().toString())){
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new LVAPIResponse<SearchPagingContentListModel>(LVModelResult.E_API_EMPTY_RESPONSE);
                                }

                                model = LVModelConverter.INSTANCE.buildSearchContentModel(resp.body().toString());
                                // ParseUtil decides the result code from the parsed model; the
                                // model is returned alongside it even when that code is not a
                                // success.
                                result = ParseUtil.checkApiResponseModelResult(logInfo.tag, model, false);

                                return new LVAPIResponse<SearchPagingContentListModel>(result, model);
                            }else {
                                return new LVAPIResponse<SearchPagingContentListModel>(result);
                            }
                        }catch (Exception e)
                        {
                            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                            return new LVAPIResponse<SearchPagingContentListModel>(result);
                        }

                    }
                }).onErrorReturn(new Function<Throwable, LVAPIResponse<SearchPagingContentListModel>>() {
                    // Only errors from the upstream call reach here, such as timeouts or lost
                    // connections, because map catches its own exceptions. A failing
                    // captive-network check is only logged, so this always emits
                    // E_API_VOLLEY_ERROR.
                    @Override
                    public LVAPIResponse<SearchPagingContentListModel> apply(Throwable throwable) throws Exception {
                        AppLogManager.i(logInfo.tag, logInfo.id + "[F]", "" + throwable);
                        if (logInfo != null) {
                            logInfo.removeLogInfo(logInfo.tag);
                        }

                        try {
                            NetworkUtil.checkCaptiveNetwork();
                        } catch (Exception ee) {
                            AppLogManager.e(AppLogManager.ErrorType.NETWORK, ee);
                        }
                        return new LVAPIResponse<SearchPagingContentListModel>(LVModelResult.E_API_VOLLEY_ERROR);
                    }
                });

    }

    /**
     * 검색창 자동완성 요청
     */
    public Single<Pair<LVModelResult, SearchAutoCompleteModel>> requestSearchAutoCompleteInfo(final String query) {
        final LVLogInfo logInfo = new LVLogInfo(SEARCH_AUTO_COMPLETE_TAG);
        // The entry is registered before the init-model check, so the early return below leaves it
        // registered.
        logInfo.addLogInfo(SEARCH_AUTO_COMPLETE_TAG, logInfo);
        // Without the init model no URL can be built, so the Single completes at once with
        // E_INVALID_PARAMETER and no request is made.
        if (mInitModel == null) {
            return Single.just(new Pair<LVModelResult, SearchAutoCompleteModel>(LVModelResult.E_INVALID_PARAMETER, null));
        }

        String url = mInitModel.searchAutoCompleteUrl + mInitModel.searchAutoCompleteParam;
        boolean bSearchQMUse = ConnInfoManager.INSTANCE.isSearchQueryApiUrl();

        // Every "%" in the template is replaced by the encoded query; with a template ending "q=%"
        // and query "ab", the URL ends "q=ab".
        url = url.replace("%", MakeUrlUtil.urlEncode(query));
        return getApiClient(bSearchQMUse).requestSearchAutoCompleteInfo(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<String>, Pair<LVModelResult, SearchAutoCompleteModel>>() {
                    @Override
                    public Pair<LVModelResult, SearchAutoCompleteModel> apply(Response<String> resp) throws Exception {
                        AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                        AppLogManager.d(logInfo.tag, String.valueOf(resp.body()));
                        logInfo.removeLogInfo(logInfo.tag);

                        LVModelResult result = LVModelResult.E_FAIL;
                        SearchAutoCompleteModel model = null;
                        try {
                            if(resp.isSuccessful()){
                                AppLogManager.d(TAG,"search auto complete api response : " + resp.body().toString());
                                if(TextUtils.isEmpty(resp.body().toString())){
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new Pair<LVModelResult, SearchAutoCompleteModel>(LVModelResult.E_API_EMPTY_RESPONSE, null);
                                }

                                // The model is built straight from the raw body and S_OK is set
                                // without the response-model check that content search runs
                                // through ParseUtil.
                                model = new SearchAutoCompleteModel(resp.body().toString());
                                result = LVModelResult.S_OK;

                                return new Pair<LVModelResult, SearchAutoCompleteModel>(result, model);
                            }else {
                                return new Pair<LVModelResult, SearchAutoCompleteModel>(result, model);
                            }
                        }catch (Exception e)
                        {
                            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                            return new Pair<LVModelResult, SearchAutoCompleteModel>(result, model);
                        }
                    }

                }).onErrorReturn(new Function<Throwable, Pair<LVModelResult, SearchAutoCompleteModel>>() {
                    @Override
                    public Pair<LVModelResult, SearchAutoCompleteModel> apply(Throwable throwable) throws Exception {
                        AppLogManager.i(logInfo.tag, logInfo.id + "[F]", "" + throwable);
                        if (logInfo != null) {
                            logInfo.removeLogInfo(logInfo.tag);
                        }

                        // The error result is refined in order: missing init model or empty query
                        // gives E_INVALID_PARAMETER, autocomplete disabled or an empty URL part
                        // gives E_API_EMPTY_RESPONSE, anything else gives E_API_VOLLEY_ERROR.
                        if (mInitModel == null || TextUtils.isEmpty(query)) {
                            return new Pair<LVModelResult, SearchAutoCompleteModel>(LVModelResult.E_INVALID_PARAMETER, null);
                        }
                        if (mInitModel.searchAutoComplete == false || TextUtils.isEmpty(mInitModel.searchAutoCompleteUrl)
                                || TextUtils.isEmpty(mInitModel.searchAutoCompleteParam)) {
                            return new Pair<LVModelResult, SearchAutoCompleteModel>(LVModelResult.E_API_EMPTY_RESPONSE, null);
                        }

                        try {
                            NetworkUtil.checkCaptiveNetwork();
                        } catch (Exception ee) {
                            AppLogManager.e(AppLogManager.ErrorType.NETWORK, ee);
                        }
                        return new Pair<LVModelResult, SearchAutoCompleteModel>(LVModelResult.E_API_VOLLEY_ERROR, null);
                    }
                });
    }

    /**
     * 검색 결과 통계로그 전송
     */
    public void sendStatsSearchResultLog(final String query, SearchPagingContentListModel searchModel, SearchSupportFragment.SearchType searchType) {
        // With no result model nothing is sent.
        if (searchModel == null) {
            return;
        }

        final LVLogInfo logInfo = new LVLogInfo(SEARCH_RESULT_LOG_TAG);
        String url = ConnInfoManager.INSTANCE.getStatsSearchResultLogApiUrl();
        boolean isStatUrl =  ConnInfoManager.INSTANCE.isStatsSearchResultLogApiUrl();

        JSONObject params = MakeUrlUtil.getCommonParameteredJson(1);
        MakeUrlUtil.putParam(params, "query", query);
        // Clip, live and station counts are always sent as 0; channelCount is the size of
        // contentList, so 7 results send 7 and a null list sends 0.
        MakeUrlUtil.putParam(params, "clipCount", 0);
        MakeUrlUtil.putParam(params, "channelCount", (searchModel.contentList != null ? searchModel.contentList.size() : 0));
        MakeUrlUtil.putParam(params, "liveCount", 0);
        MakeUrlUtil.putParam(params, "stationCount", 0);
        // The enum constant's name is sent as text.
        MakeUrlUtil.putParam(params, "searchType", searchType.name());

        String makeUrl = url+"?json="+MakeUrlUtil.urlEncode(JsonUtil.toJsonString(params));
        Call<ResponseBody> call = getLogApiClient(isStatUrl).sendStatsSearchResultLog(makeUrl);

        // enqueue runs the request asynchronously; the outcome is only logged and nothing is
        // reported back to the caller.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                    // A null body throws here; the catch logs it, and the log entry is then not
                    // removed on this path.
                    AppLogManager.d(logInfo.tag, response.body().toString());
                    logInfo.removeLogInfo(logInfo.tag);
                } catch(Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", "" + t);
                logInfo.removeLogInfo(logInfo.tag);
            }
        });

        // The entry is registered after enqueue has been called.
        logInfo.addLogInfo(SEARCH_RESULT_LOG_TAG, logInfo);
    }

    // Search history
    public void requestSearchHistoryModel(ModelListener<SearchHistoryModel> listener) {
        if (listener == null) {
            return;
        }

        // Loads from preferences only on first use; later calls reuse the in-memory list.
        if (searchHistoryList == null) {
            loadLocalSearchHistoryList();
        }
        // The listener is called synchronously on the caller's thread. The cast holds because
        // every assignment of searchHistoryList in this class creates an ArrayList.
        listener.onLoadModel(LVModelResult.S_OK, new SearchHistoryModel((ArrayList<String>) searchHistoryList));
    }

    public boolean addSearchHistory(final String keyword) {
        try {
            AppLogManager.d(TAG, "addSearchHistory(" + keyword + ") to list = " + searchHistoryList);
            if (searchHistoryList == null) {
                loadLocalSearchHistoryList();
            }

            // A keyword already present is moved to the front rather than duplicated. Otherwise,
            // at the cap, entries are dropped from the tail (the oldest) until nine remain, so the
            // insert brings the list back to ten; for example ten entries plus new "x" drops the
            // last one and puts "x" first. remove with a String argument removes the first equal
            // element, not an index.
            if (searchHistoryList.contains(keyword)) {
                searchHistoryList.remove(keyword);
            } else if (searchHistoryList.size() >= MAX_SEARCH_HISTORY_NUM) {
                while (searchHistoryList.size() >= MAX_SEARCH_HISTORY_NUM) {
                    searchHistoryList.remove(searchHistoryList.size() - 1);
                }
            }
            searchHistoryList.add(0, keyword);
            // Each change is persisted immediately, so the stored history matches memory after
            // every successful add.
            updateLocalSearchHistoryList();
            AppLogManager.d(TAG, "addSearchHistory(" + keyword +") is success. list = " + searchHistoryList);
            return true;
        } catch (Exception e) {
            // On failure false is returned, but the in-memory list may already have been changed.
            AppLogManager.e(TAG, e);
        }

        return false;
    }

    /**
     * Removes one keyword; a keyword not in the list still causes the unchanged list to be written
     * back.
     */
    public void deleteSearchHistory(final String keyword) {
        try {
            if (searchHistoryList == null) {
                loadLocalSearchHistoryList();
            }
            if (searchHistoryList.contains(keyword)) {
                searchHistoryList.remove(keyword);
            }
            updateLocalSearchHistoryList();
        } catch (Exception e) {
            AppLogManager.e(TAG, e);
        }
    }

    public void deleteSearchHistoryAll() {
        try {
            // The stored history is not loaded first; writing the empty list overwrites whatever
            // preferences held.
            if (searchHistoryList == null) {
                searchHistoryList = new ArrayList<>();
            } else {
                searchHistoryList.clear();
            }
            updateLocalSearchHistoryList();
        } catch (Exception e) {
            AppLogManager.e(TAG, e);
        }
    }

    /**
     * Joins the strings verbatim, without quoting, inside {"infos":[...]}, so each element must
     * already be JSON text; ["{\"a\":1}","2"] yields {"infos":[{"a":1},2]} and a null or empty
     * list yields {"infos":[]}.
     */
    private String getBundleParameter(ArrayList<String> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"infos\":[");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(list.get(i));
            }
        }
        sb.append("]}");
        return sb.toString();
    }

    public void cancelRequest(Object tag){
        // Only Retrofit Call objects are cancelled; any other tag, including null, is ignored.
        if(tag instanceof Call){
            ((Call)tag).cancel();
        }
    }
    /**
     * Returns true when preferences hold no history or it parsed; returns false on a parse error,
     * after resetting the list to empty. Preferences are left as they are until the next write.
     */
    private boolean loadLocalSearchHistoryList() {
        AppLogManager.d(TAG, "loadLocalSEarchHistoryList()");
        try {
            String response = PreferenceManager.getString(LineTvApplication.getContext(),PREF_KEY_SEARCH_HISTORY, null);

            // A missing preference creates an empty list and stops; otherwise an existing list is
            // cleared so the parsed entries replace rather than extend it.
            if ((response == null) || (searchHistoryList == null)) {
                searchHistoryList = new ArrayList<>();
                if (response == null) {
                    return true;
                }
            } else {
                searchHistoryList.clear();
            }
            // Expects the stored object format written by updateLocalSearchHistoryList; a missing
            // "searchHistory" key or a non-string element throws and lands in the catch.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_SEARCH_HISTORY);
            for (int i = 0; i < jsonArray.length(); i++) {
                String keyword = jsonArray.getString(i);
                searchHistoryList.add(keyword);
            }

            return true;
        } catch (Exception e) {
            AppLogManager.e(TAG, e);
            searchHistoryList = new ArrayList<>();
            return false;
        }
    }

    /**
     * Rewrites the whole list each time; a failure to serialize or store is only logged, so memory
     * and preferences can differ afterwards.
     */
    private void updateLocalSearchHistoryList() {
        AppLogManager.d(TAG, "updateLocalSearchHistoryList()");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JSON_SEARCH_HISTORY, new JSONArray(searchHistoryList));
            PreferenceManager.setString(LineTvApplication.getContext(),PREF_KEY_SEARCH_HISTORY, jsonObject.toString());
        } catch (Exception e) {
            AppLogManager.e(TAG, e);
        }
    }

    /**
     * Maps null to "" and returns any other string unchanged.
     */
    private String nullToEmptyString(String str) {
        return (str == null) ? "" : str;
    }

}
