/*
 * Error recovery for loading watch history: any failure becomes an empty list, so the stream
 * succeeds with no entries instead of erroring.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.history.local.LocalWatchHistoryModel

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import kotlin.collections.emptyList

internal object LoadAllVideoGroupErrorHandler : Function<Throwable, SingleSource<out List<LocalWatchHistoryModel>>> {
    override fun apply(it: Throwable): SingleSource<out List<LocalWatchHistoryModel>> {
        return Single.just(emptyList())
    }
}
