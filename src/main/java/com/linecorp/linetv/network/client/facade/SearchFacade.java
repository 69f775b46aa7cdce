package com.linecorp.linetv.network.client.facade;

import io.reactivex.Observable;

import com.linecorp.linetv.data.localdb.SearchSuggestionData;
import com.linecorp.linetv.clipmodel.LADmListModel;
import com.linecorp.linetv.badge.KeywordRankList;
import com.linecorp.linetv.badge.SearchResult;
import com.linecorp.linetv.initinfo.InitInfo;
import com.linecorp.linetv.network.client.api.SearchApi;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback2;
import com.linecorp.linetv.search.SearchActivity;
import com.linecorp.linetv.search.SearchResultModel;

public enum SearchFacade {

    INSTANCE;


    SearchApi searchClient = new SearchApi();

    public m<ApiResponse<KeywordRankList>> fetchSearchHistory() {
        return searchClient.fetchSearchHistory();
    }

    public void notifySearchCallback(Object retrofitSearchCall) {
        if (retrofitSearchCall instanceof retrofit2.Call)
            ((retrofit2.Call)retrofitSearchCall).b();
    }

    public void searchByName(String tagName) {
        searchClient.searchByName(tagName);
    }

    public void searchWithListener(String name, ModelCallback2<SearchResult> searchListener) {
        searchClient.searchWithListener(name, searchListener);
    }

    public m searchByKeyword(String term, int index) {
        return searchClient.searchByKeyword(term, index);
    }

    public m searchByText(String text) {
        return searchClient.searchByText(text);
    }

    public void saveSearchItem(InitInfo text) {
        searchClient.saveSearchItem(text);
    }

    public m searchByTypeAndKeyword(int type, String word, int page) {
        return searchClient.searchByTypeAndKeyword(type, word, page);
    }

    public m searchByRange(int endAt, int startAt) {
        return searchClient.searchByRange(endAt, startAt);
    }

    public void searchWithCallback(SearchResultModel result, SearchActivity.SearchSource source) {
        searchClient.searchWithCallback(result, source);
    }

    public m searchByCategory(String categoryId, int endAt) {
        return searchClient.searchByCategory(categoryId, endAt);
    }

    public m<SearchSuggestionData> fetchSearchSuggestions() {
        return searchClient.fetchSearchSuggestions();
    }

    public m<ApiResponse<LADmListModel>> fetchSearchTrends() {
        return searchClient.fetchSearchTrends();
    }

    public void deleteSearchKeyword(String term) {
        searchClient.deleteSearchKeyword(term);
    }

    public m searchByTag(String termKeyStr, int endAt) {
        return searchClient.searchByTag(termKeyStr, endAt);
    }

    public void clearSearchHistory() {
        searchClient.clearSearchHistory();
    }

    public void clearSearchCache() {
        searchClient.clearSearchCache();
    }
}
