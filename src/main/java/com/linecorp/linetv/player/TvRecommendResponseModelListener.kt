/*
 * Receives the recommended-channel API response for a PlayerEndActivity and passes it to the
 * end-screen recommendation fragment. A failed or empty response is logged and dropped. Otherwise,
 * each item is converted into an LVTVRecommendChannelInfo that keeps its list position.
 */
package com.linecorp.linetv.player

import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel
import com.linecorp.linetv.model.player.TVRecommendChannelList
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.player.fragment.LVPlayEndRecommendFragment
import com.linecorp.linetv.sdk.core.player.model.recommend.LVTVRecommendChannelInfo

class TvRecommendResponseModelListener(private val activity: PlayerEndActivity) : LVApiResponseModelListener<TVRecommendChannelList> {
    override fun onLoadModel(result: LVModelResult?, model: LineTvApiResponseModel<TVRecommendChannelList>?) {
        // Any of a null result, a failed result, a null model or a model error ends here, and the
        // fragment is not updated.
        if (result == null || !result.isSucceeded || model == null || model.isError) {
            AppLogManager.e("@@PlayerActivity", "Error TVRecommendChannelList  !!")
            return
        }
        (activity.supportFragmentManager.findFragmentByTag("LVPlayEndRecommendFragment") as? LVPlayEndRecommendFragment)?.let {
            val channel = java.util.ArrayList<LVTVRecommendChannelInfo>()
            model.body?.items?.toMutableList()?.let { itemList ->
                if (itemList.size > 0) {
                    // The list position becomes the last constructor argument, so the third item
                    // gets 2.
                    itemList.forEachIndexed { index, item ->
                        channel.add(LVTVRecommendChannelInfo(item.contentId, item.contentType, item.imageUrl, item.description, item.title, item.score, index))
                    }
                }
            }
            // Called even when the body or items are null, in which case the fragment receives an
            // empty list.
            it.setRecommendData(channel)
        }
    }
}
