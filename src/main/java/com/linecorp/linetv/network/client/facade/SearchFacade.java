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

    public void notifySearchCallback(Object retrofitSearchCall) {
        if (retrofitSearchCall instanceof retrofit2.Call)
            ((retrofit2.Call)retrofitSearchCall).cancel();
    }

    public void cancelSearch(String tagName) {
        searchClient.sendSearchQueryLog(tagName);
    }

    public Object searchWithListener(String name, ModelCallback2<SearchResult> searchListener) {
        return searchClient.requestAutoComplete(name, searchListener);
    }

    public Observable searchLive(String term, int index) {
        return searchClient.searchLive(term, index);
    }

    public Observable searchPlaylist(String text) {
        return searchClient.searchStation(text);
    }

    public void saveSearchItem(InitInfo text) {
        searchClient.setInitInfo(text);
    }

    public Observable searchTagTab(int type, String word, int page) {
        return searchClient.searchTagByType(type, word, page);
    }

    public Observable searchTag(int endAt, int startAt) {
        return searchClient.searchTag(endAt, startAt);
    }

    public void searchWithCallback(SearchResultModel result, SearchActivity.SearchSource source) {
        searchClient.sendSearchResultLog(result, source);
    }

    public Observable searchChannel(String categoryId, int endAt) {
        return searchClient.searchChannel(categoryId, endAt);
    }

    public Observable<SearchKeywordList> getRecentKeywords() {
        return searchClient.loadKeywords();
    }

    public Observable<ApiResponse<LADmListModel>> getLadmList() {
        return searchClient.searchLadm();
    }

    public void deleteSearchKeyword(String term) {
        searchClient.removeSearchHistory(term);
    }

    public Observable searchClip(String termKeyStr, int endAt) {
        return searchClient.searchClip(termKeyStr, endAt);
    }

    public void clearSearchHistory() {
        searchClient.clearSearchHistory();
    }

    public void clearSearchCache() {
        searchClient.trimSearchHistory();
    }
}
