/*
 * Forwards search calls to one AppContext created with the enum singleton: keyword ranking,
 * autocomplete, live, station, channel, clip and tag searches, search logs, and recent-keyword
 * history. Most searches return an RxJava Observable, many of them raw, so callers cast the
 * emitted items. requestAutoComplete returns a handle instead, and cancelSearchCall cancels any
 * handle that is a Retrofit Call.
 */
package com.linecorp.linetv.network.client.facade;

import io.reactivex.Observable;

import com.linecorp.linetv.localdb.SearchKeywordList;
import com.linecorp.linetv.clipmodel.LADmListModel;
import com.linecorp.linetv.badge.KeywordRankList;
import com.linecorp.linetv.badge.SearchResult;
import com.linecorp.linetv.initinfo.InitInfo;
import com.linecorp.linetv.network.client.api.AppContext;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback2;
import com.linecorp.linetv.search.SearchActivity;
import com.linecorp.linetv.search.SearchResultModel;

public enum SearchFacade {

    INSTANCE;


    AppContext searchClient = new AppContext();

    public Observable<ApiResponse<KeywordRankList>> getKeywordRanks() {
        return searchClient.searchRanking();
    }

    /**
     * Any object that is not a retrofit2.Call is ignored, null included, since instanceof is false
     * for null.
     */
    public void cancelSearchCall(Object retrofitSearchCall) {
        if (retrofitSearchCall instanceof retrofit2.Call)
            ((retrofit2.Call)retrofitSearchCall).cancel();
    }

    public void sendSearchQueryLog(String query) {
        searchClient.sendSearchQueryLog(query);
    }

    /**
     * Results come through ModelCallback2 rather than an Observable; the returned Object is the
     * handle cancelSearchCall takes.
     */
    public Object requestAutoComplete(String query, ModelCallback2<SearchResult> searchListener) {
        return searchClient.requestAutoComplete(query, searchListener);
    }

    public Observable searchLive(String keyword, int page) {
        return searchClient.searchLive(keyword, page);
    }

    public Observable searchStation(String keyword) {
        return searchClient.searchStation(keyword);
    }

    /**
     * Hands InitInfo to the same client instance that every other method here uses.
     */
    public void setInitInfo(InitInfo initInfo) {
        searchClient.setInitInfo(initInfo);
    }

    /**
     * Adds a tagType filter; searchTag below takes only tagId and page.
     */
    public Observable searchTagByType(int tagId, String tagType, int page) {
        return searchClient.searchTagByType(tagId, tagType, page);
    }

    public Observable searchTag(int tagId, int page) {
        return searchClient.searchTag(tagId, page);
    }

    public void sendSearchResultLog(SearchResultModel result, SearchActivity.SearchSource source) {
        searchClient.sendSearchResultLog(result, source);
    }

    public Observable searchChannel(String keyword, int page) {
        return searchClient.searchChannel(keyword, page);
    }

    /**
     * Recent keywords come from the client's loadKeywords; deleteSearchKeyword, clearSearchHistory
     * and trimSearchHistory act on that history through the same client.
     */
    public Observable<SearchKeywordList> getRecentKeywords() {
        return searchClient.loadKeywords();
    }

    public Observable<ApiResponse<LADmListModel>> getLadmList() {
        return searchClient.searchLadm();
    }

    public void deleteSearchKeyword(String term) {
        searchClient.removeSearchHistory(term);
    }

    public Observable searchClip(String keyword, int page) {
        return searchClient.searchClip(keyword, page);
    }

    public void clearSearchHistory() {
        searchClient.clearSearchHistory();
    }

    public void trimSearchHistory() {
        searchClient.trimSearchHistory();
    }
}
