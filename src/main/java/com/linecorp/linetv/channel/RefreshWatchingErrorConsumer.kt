/*
 * Ignores the error it receives and only runs the failure callback.
 */
package com.linecorp.linetv.channel

import io.reactivex.functions.Consumer

class RefreshWatchingErrorConsumer<T> constructor(
        private val onFailed: () -> Unit
) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        onFailed.invoke()
    }
}
