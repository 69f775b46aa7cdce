/*
 * Open clip metadata class whose open var properties subclasses may override. Numbers default to
 * zero, flags to false and strings to null.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

open class LVClipInfo(open var clipNo: Int = 0,
             open var clipTitle: String? = null,
             open var channelId: String? = null,
             open var thumbnailUrl: String? = null,
             open var likeitCount: Int = 0,
             open var playCount: Int = 0,
             open var adultVideo: Boolean = false,
             open var sourceType: String? = null,
             open var isTrailerVideo: Boolean = false) {

    override fun toString(): String {
        // Reads all nine properties through their getters, so values overridden in subclasses
        // appear here.
        return "LVClipInfo(clipNo: $clipNo, clipTitle: $clipTitle, channelId: $channelId, thumbnailUrl: $thumbnailUrl, likeitCount: $likeitCount, playCount: $playCount, adultVideo: $adultVideo, sourceType: $sourceType, isTrailerVideo: $isTrailerVideo)"
    }
}
