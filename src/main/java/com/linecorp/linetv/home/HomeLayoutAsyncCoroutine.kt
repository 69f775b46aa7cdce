/*
 * Starts the home layout load as an async child of the given scope, so callers await the item list
 * through the returned Deferred.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class HomeLayoutAsyncCoroutine(private val loader: HomeContentsLoader) {
    fun load(scope: CoroutineScope) : Deferred<List<HomeLayoutItemModel>> {
        return scope.async {
            HomeLayoutAsyncInnerCoroutine(loader).load(this)
        }
    }
}
