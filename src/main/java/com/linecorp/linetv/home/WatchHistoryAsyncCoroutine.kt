/*
 * Wraps the watch history load in an async child of the caller's scope and returns its Deferred.
 */
package com.linecorp.linetv.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class WatchHistoryAsyncCoroutine {
    fun load(scope: CoroutineScope) : Deferred<List<*>> {
        return scope.async {
            WatchHistoryAsyncInnerCoroutine().load()
        }
    }
}
