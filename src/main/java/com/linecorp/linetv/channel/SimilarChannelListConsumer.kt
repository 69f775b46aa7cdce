/*
 * Handles a similar-channels response. A non-empty item list completes and sends the loading
 * performance log, and the view model's list is then set and its disposable cleared.
 */
package com.linecorp.linetv.channel

import androidx.lifecycle.MutableLiveData

import com.linecorp.linetv.model.linetv.channel.ChannelSimilarChannelModel
import com.linecorp.linetv.model.linetv.channel.ChannelSimilarChannelsModel
import com.linecorp.linetv.network.client.api.LoadingPerformanceLogApiRequester
import com.linecorp.linetv.network.client.parse.LVAPIResponse

import io.reactivex.functions.Consumer

class SimilarChannelListConsumer<T> constructor(
        private val channelId: String,
        private val viewModel: ChannelHomeViewModel,
        private val logContext: LoadingPerformanceLogApiRequester.LoadingPerformanceLogContext
) : Consumer<LVAPIResponse<ChannelSimilarChannelsModel>> {
    override fun accept(response: LVAPIResponse<ChannelSimilarChannelsModel>) {
        // Logging happens only when items exist: 5 items give longestCount 5, with this channel id
        // as the info.
        if (response.model?.body?.items.isNullOrEmpty().not()) {
            logContext.markDone()
            logContext.longestCount = response.model?.body?.items?.size ?: 0
            logContext.longestInfo = channelId

            viewModel.loadingPerformanceLogApiRequester.sendLoadingPerformanceLog(logContext)
        }
        // This also runs for empty replies, publishing an empty list rather than null.
        viewModel.channelSimilarChannelList.value = response.model?.body?.items ?: emptyList()
        viewModel.similarChannelDisposable = null
    }
}
