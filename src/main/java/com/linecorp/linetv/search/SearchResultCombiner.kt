/*
 * Merges the autocomplete result and the first channel page into one pair for Single.zip in
 * SearchFragment. A failed autocomplete result or a null model becomes an empty
 * SearchAutoCompleteModel. A failed or error channel response becomes an empty
 * SearchPagingContentListModel, so the fragment gets models instead of failure flags.
 */
package com.linecorp.linetv.search

import com.linecorp.linetv.model.linetv.SearchPagingContentListModel
import com.linecorp.linetv.model.linetv.etc.SearchAutoCompleteModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.network.client.parse.LVModelResult

import io.reactivex.functions.BiFunction

import kotlin.Pair

class SearchResultCombiner : BiFunction<Pair<LVModelResult, SearchAutoCompleteModel?>, LVAPIResponse<SearchPagingContentListModel>, Pair<SearchAutoCompleteModel, SearchPagingContentListModel?>> {
    override fun apply(autoCompleteSource: Pair<LVModelResult, SearchAutoCompleteModel?>, contentSourceSearch: LVAPIResponse<SearchPagingContentListModel>): Pair<SearchAutoCompleteModel, SearchPagingContentListModel?> {
        val sharedAutoCompleteModel = if (autoCompleteSource.first.isSucceeded && autoCompleteSource.second != null) autoCompleteSource.second!! else SearchAutoCompleteModel()
        val contSearch = contentSourceSearch.model
        val contentSharedModel = if (contentSourceSearch.result.isSucceeded && (contSearch != null && contSearch.isError.not())
        ) contSearch.body else SearchPagingContentListModel()
        return Pair(sharedAutoCompleteModel, contentSharedModel)
    }
}
