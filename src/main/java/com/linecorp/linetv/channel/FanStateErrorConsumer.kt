/*
 * Fan state failure handler: it ignores the error and only clears fanDisposable on the view model.
 */
package com.linecorp.linetv.channel

import io.reactivex.functions.Consumer

internal class FanStateErrorConsumer(
        private val observer: ChannelHomeFanObserver) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        observer.viewModel
                .fanDisposable = null
    }
}
