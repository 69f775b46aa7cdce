/*
 * Requests an item's focus data, hands any focus model to the loader's channel info, then marks
 * the channel-info step done in the optional log context.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.home.loader.ChannelInfoWrap
import com.linecorp.linetv.model.linetv.home.HomeItemFocusModel
import com.linecorp.linetv.model.linetv.home.HomeItemModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

internal class FocusResponseDeferredCoroutine(
    private val loader: HomeContentsLoader,
    private val item: HomeItemModel,
    private val logContext: HomeContenstsLoadingPerformanceLogContext?,
    private val channelInfoWrap: ChannelInfoWrap) {
    suspend fun load() : LVAPIResponse<*> {
        // Both content type and content ID must be non-null; otherwise the non-null assertions
        // throw before any request is made.
        val response = loader.requester.requestHomeItemFocusSuspend(item.contentType!!, item.contentId!!)
        //포커스 모델을 채널정보에 담아 전달한다.
        response.model?.body?.let {
            if(it is HomeItemFocusModel) {
                loader.channelInfo.postValue(channelInfoWrap.apply {
                    homeItemFocusModel = it
                })
            }
        }
        // Runs whether or not a focus model arrived.
        logContext?.markChannelInfoDone()
        return response
    }
}
