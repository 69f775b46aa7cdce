/*
 * Launches one coroutine per flagged row in the given scope and merges each successful result into
 * a copy of the current contents. The copy is posted after each merge, so observers see rows
 * arrive one at a time. Once all jobs join, the refresh time and the stored preference times are
 * recorded.
 */
package com.linecorp.linetv.home

import android.os.SystemClock
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.home.loader.RefreshRequiredTagRowInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal class RowsRefresh(private val viewModel: HomeContentsViewModel) {
    // Reloads every row that needs refreshing in parallel and merges the results, ordered by row id.
    suspend fun CoroutineScope.refreshRows() {
        val tempContents = viewModel.contents.value?.toMutableList() ?: mutableListOf()
        synchronized(viewModel.refreshRequiredRows) {
            viewModel.refreshRequiredRows.map {
                launch {
                    val response = if (it is RefreshRequiredTagRowInfo) {
                        with(viewModel) { it.refreshRecommendRow() }
                    } else {
                        with(viewModel) { it.refreshStaticRow() }
                    }
                    val refreshed = response.model?.body
                    // A response that failed, has no body or has an empty title leaves the list
                    // unchanged.
                    if (response.result.isSucceeded && refreshed != null && !refreshed.title.isNullOrEmpty()) {
                        synchronized(tempContents) {
                            // Replaces any row with the same id; a refreshed row with no items is
                            // therefore removed and not re-added.
                            tempContents.find { found -> found.id == refreshed.id }?.let { found -> tempContents.remove(found) }
                            if (!refreshed.items.isNullOrEmpty()) {
                                tempContents.add(refreshed)
                                if (tempContents.size > 1) {
                                    tempContents.sortBy { found -> found.id }
                                }
                            }
                            // Posts a new copy because other launched jobs keep changing
                            // tempContents.
                            viewModel.contents.postValue(tempContents.toMutableList())
                        }
                    }
                }
            }
        }.joinAll()
        // Runs only after joinAll, so these timestamps mark the end of every launched refresh.
        viewModel.lastRefreshedMills = SystemClock.elapsedRealtime()
        viewModel.lastWatchHistoryMills =
            PreferenceManager.getLong(LineTvApplication.getContext(), "PREF_KEY_WATCHINGHISTORY_UPDATE", 0)
        viewModel.lastFanChangedMills =
            PreferenceManager.getLong(LineTvApplication.getContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0)
    }
}
