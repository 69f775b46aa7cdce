/*
 * Attaches watch marks to videos. Marks with a positive watch time are keyed by clip number, and
 * each video's watchingModel is then set from a matching mark or reset to null. The input list is
 * changed in place and returned.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoModel
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoWatchmarkModel

import io.reactivex.functions.BiFunction

import kotlin.collections.emptyMap

class VideoWatchmarkCombiner : BiFunction<List<ChannelHomeVideoModel>, List<ChannelHomeVideoWatchmarkModel>, List<ChannelHomeVideoModel>> {
    override fun apply(videos: List<ChannelHomeVideoModel>, watching: List<ChannelHomeVideoWatchmarkModel>): List<ChannelHomeVideoModel> {
        val watchmark = if (watching.isNotEmpty()) {
            watching.filter {
                (it.watchTime ?: 0) > 0
            }.map {
                // When two marks share a clip number, toMap keeps the later one.
                it.vodPlaybackInfo?.clipNo to it
            }.toMap()
        } else emptyMap()
        // Each video takes the watch mark of its first clip that has one
        videos.forEach {
            val matchNo = it.clipRuntimes?.find {
                // A clip with a null clipNo is skipped.
                it.clipNo != null && watchmark.contains(it.clipNo)
            }?.clipNo
            it.watchingModel = if (matchNo != null) watchmark.get(matchNo) else null
        }
        return videos
    }
}
