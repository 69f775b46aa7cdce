/*
 * Reports either a failure or a successfully obtained LVRecommendChannelListInfo of recommended
 * channels.
 */
package com.linecorp.linetv.sdk.ui.event

import com.linecorp.linetv.sdk.core.player.model.recommend.LVRecommendChannelListInfo

interface LVRecommendChannelListener {
    fun onFail()
    fun onSuccessChannelRecommend(channelModel: LVRecommendChannelListInfo)
}
