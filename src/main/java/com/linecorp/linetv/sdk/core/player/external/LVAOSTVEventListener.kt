/*
 * Callbacks through which the player tells its host about playback start and end, live status,
 * subtitle views and cues, whether a next item exists, and timeout retries. Clip numbers are Long,
 * except moveToClipNo, which is an Int. Every method is abstract, so each one must be implemented.
 */
package com.linecorp.linetv.sdk.core.player.external

interface LVAOSTVEventListener {
    fun onCreateLivePlayStatusView(liveStatus:String, backgroundThumbnailUrl:String, channelId:String, moveToClipNo: Int)
    fun onVideoStart(currentClipNo: Long)
    fun onVideoEnd(currentIndex: Int, clipNos: List<Long?>)
    fun onLiveStatus(liveStatus: String)
    fun onVideoHistoryAdd(clipNo: Long)
    fun onPlayError(e: Exception?)
    fun onCreateSubTitleView(currentCaptionIndex:Int)
    fun onActionSubTitleShowHide(onOff:Boolean)
    fun onSendSubTitle(text:String)
    fun onNextPlayHasMore(hasMore:Boolean, clipThumbnailUrl:String, conentId:String)
    fun onTimeoutRetry(resumeTime: Long?, noAd: Boolean)
}
