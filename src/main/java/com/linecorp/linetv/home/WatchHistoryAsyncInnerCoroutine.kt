/*
 * Returns recent per-channel watch records only when no user is logged in; otherwise, or if
 * loading throws, returns an empty list.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.history.WatchingManager

internal class WatchHistoryAsyncInnerCoroutine {
    suspend fun load() : List<*> {
        if(!LoginManager.isLoginState()) {
            return try {
                WatchingManager.getRecentWatchingRecordPerChannelDistintSuspned()
            } catch (e: Exception) {
                emptyList<Nothing>()
            }
        }
        return emptyList<Nothing>()
    }
}
