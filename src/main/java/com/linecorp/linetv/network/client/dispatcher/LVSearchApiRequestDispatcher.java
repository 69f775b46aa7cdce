/*
 * Process-wide singleton that forwards search calls to one SearchApiRequestor built in the enum
 * constructor. It covers auto-complete and paged content queries returned as RxJava Singles,
 * search-result stats logging, and reading, adding and deleting search history.
 * cancelRequest(Object) cancels only Retrofit Call handles and ignores anything else, including
 * null.
 */
package com.linecorp.linetv.network.client.dispatcher;

import com.linecorp.linetv.model.ModelListener;
import com.linecorp.linetv.model.linetv.SearchPagingContentListModel;
import com.linecorp.linetv.model.linetv.etc.SearchAutoCompleteModel;
import com.linecorp.linetv.model.linetv.etc.SearchHistoryModel;
import com.linecorp.linetv.network.client.api.SearchApiRequestor;
import com.linecorp.linetv.network.client.parse.LVAPIResponse;
import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.search.SearchSupportFragment;

import io.reactivex.Single;

import kotlin.Pair;

import retrofit2.Call;

public enum LVSearchApiRequestDispatcher {
    INSTANCE;

    SearchApiRequestor mSearchApiRequestor;

    LVSearchApiRequestDispatcher() {
        mSearchApiRequestor = new SearchApiRequestor();
    }

    /**
     * The keyword is passed through unchanged. The result pairs a status with the parsed
     * auto-complete model.
     */
    public Single<Pair<LVModelResult, SearchAutoCompleteModel>> requestSearchAutoCompleteModel(String searchKeyword) {
        return mSearchApiRequestor.requestSearchAutoCompleteInfo(searchKeyword);
    }

    /**
     * offset passes through unchanged for paging. The dispatcher does not subscribe, so
     * subscribing and disposing are left to the caller.
     */
    public Single<LVAPIResponse<SearchPagingContentListModel>> requestSearchChannelModel(String searchKeyword, int offset) {
        return mSearchApiRequestor.requestSearchContentModel(searchKeyword, offset);
    }

    public void sendStatsSearchResultLog(String searchKeyword, SearchPagingContentListModel contentListModel, SearchSupportFragment.SearchType searchType) {
        mSearchApiRequestor.sendStatsSearchResultLog(searchKeyword, contentListModel, searchType);
    }

    public void requestSearchHistoryModel(final ModelListener<SearchHistoryModel> requestListener) {
        mSearchApiRequestor.requestSearchHistoryModel(requestListener);
    }

    public boolean addSearchHistory(String param) {
        return mSearchApiRequestor.addSearchHistory(param);
    }

    public void deleteSearchHistory(String param) {
        mSearchApiRequestor.deleteSearchHistory(param);
    }

    public void deleteSearchHistoryAll() {
        mSearchApiRequestor.deleteSearchHistoryAll();
    }

    /**
     * Call.cancel stops the request if it is in flight. The instanceof check also turns a null
     * argument into a no-op.
     */
    public void cancelRequest(Object requestObj) {
        if (requestObj instanceof Call) {
            ((Call) requestObj).cancel();
        }
    }

    public void cancelRequest(String requestKey) {
    }
}
