/*
 * Works out which clip a previous or next button press should lead to, on a Handler's thread, and
 * reports the answer once to a listener. sendButtonType queues the button as a message. The
 * handler first makes sure a current clip is loaded, loading the top clip if needed, and then
 * looks up the player's clip in the current playlist's clip list. For next, it can also page in
 * more clips or walk the later playlists in the thumbnail list. Each step is posted as a new
 * runnable on the same handler, and network loads call back into the chain; the first result
 * posted destroys the instance, so each instance serves one lookup.
 */
package com.linecorp.linetv.player.clipnav

import android.os.Handler
import android.os.Message
import com.linecorp.linetv.clipmodel.ApiResult
import com.linecorp.linetv.clipmodel.ClipInfo
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.log.LineLog.LogCategory
import com.linecorp.linetv.end.data.EndDataController
import com.linecorp.linetv.end.data.PlaybackController
import com.linecorp.linetv.network.client.api2.ResultCode
import com.linecorp.linetv.sdk.ui.controls.ControlsUi.ButtonType

/**
 * A null storage or controller is accepted at construction and, at the start of the chain, turns
 * into a failure report instead of a lookup.
 */
class AppGetPrevNextClipData(endDataStorage: PlaybackController?,
                                  endDataController: EndDataController?,
                                  listener: AppGetPrevNextClipData.GetPrevNextClipListener?) {

    enum class PrevClipResult {
        SUCCESS,
        NO_PREV_CLIP,
        CANNOT_GET_CLIP_FROM_SERVER
    }
    enum class NextClipResult {
        SUCCESS,
        NO_NEXT_CLIP,
        CANNOT_GET_CLIP_FROM_SERVER
    }
    /**
     * The clip argument is non-null only with SUCCESS. isEnd is false only for a next clip found
     * in a later playlist, or when storage was null; every other report passes true.
     */
    interface GetPrevNextClipListener  {
        fun onPrevClip(result: PrevClipResult, isEnd: Boolean, nextClip: ClipInfo?)
        fun onNextClip(result: NextClipResult, isEnd: Boolean, nextClip: ClipInfo?)
    }

    protected var endDataStorage: PlaybackController? = endDataStorage
    protected var endDataController: EndDataController? = endDataController
    private var listener: GetPrevNextClipListener? = listener
    /**
     * Set only by destroy. Once it is true, sendButtonType does nothing, the top-clip callback
     * returns early, and a further post*Listener call throws.
     */
    private var destroyed = false
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object, and queued messages and steps run there one at a time.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            val buttonType = msg.obj as ButtonType
            checkPlayerpNextClipAndPlay(buttonType)
        }
    }

    /**
     * The button is queued rather than handled inline, so the lookup starts on the handler's
     * thread. After destroy the early return keeps the handler!! from being reached while it is
     * null.
     */
    fun sendButtonType(buttonType: ButtonType) {
        if (destroyed) {
            return
        }
        val msg = Message.obtain()
        msg.obj = buttonType
        handler!!.sendMessage(msg)
    }

    /**
     * Queued messages and runnables are dropped before the references are cleared, so no pending
     * step runs against nulled fields. A second call only repeats the assignments.
     */
    fun destroy() {
        handler?.removeCallbacksAndMessages(null)
        endDataStorage = null
        endDataController = null
        listener = null
        handler = null
        destroyed = true
    }

    /**
     * Reports once and then tears down; a second report on the same instance throws
     * IllegalStateException. The listener runs before destroy, so a sendButtonType made inside
     * onNextClip is accepted but its message is removed by the clear that follows.
     */
    fun postNextListener(result: NextClipResult, isEnd: Boolean, nextClipInfo: ClipInfo?) {
        if (destroyed) {
            throw IllegalStateException("postListener is called multiple times")
        } else {
            listener?.onNextClip(result, isEnd, nextClipInfo)
            handler?.removeCallbacksAndMessages(null)
            destroy()
        }
    }

    /**
     * Same one-shot rule as postNextListener, for the previous-clip result.
     */
    fun postPrevListener(result: PrevClipResult, isEnd: Boolean, nextClipInfo: ClipInfo?) {
        if (destroyed) {
            throw IllegalStateException("postListener is called multiple times")
        } else {
            listener?.onPrevClip(result, isEnd, nextClipInfo)
            handler?.removeCallbacksAndMessages(null)
            destroy()
        }
    }

    /**
     * A top clip is loaded only when storage exists but has no current clip. A successful load
     * continues to the playlist step, while a failed load or a null controller reports
     * CANNOT_GET_CLIP_FROM_SERVER with isEnd true. A null storage skips the load and leaves the
     * failure to requestClipEndTopPlayList.
     */
    private fun checkPlayerpNextClipAndPlay(buttonType: ButtonType) {
        LineLog.debug(TAG, "checkClipEndTopNextClipAndPlay")
        if (endDataStorage != null && endDataStorage!!.currentClip == null) {
            if(endDataController != null){
                endDataController!!.loadTopClip(false, object : EndDataController.ResultCallback {
                    override fun onResult(result: Boolean, resultCode: ResultCode?, errorResponse: ApiResult?) {
                        // The load can finish after a result was already posted, and returning
                        // here avoids the throw in post*Listener.
                        if (destroyed) {
                            return
                        }
                        if (result) {
                            requestClipEndTopPlayList(buttonType)
                        } else {
                            if (buttonType == ButtonType.CLIP_PREV) {
                                postPrevListener(PrevClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null)
                            } else if (buttonType == ButtonType.CLIP_NEXT) {
                                postNextListener(NextClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null)
                            }
                        }
                    }
                })
            } else {
                if (buttonType == ButtonType.CLIP_PREV) {
                    postPrevListener(PrevClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null)
                } else if (buttonType == ButtonType.CLIP_NEXT) {
                    postNextListener(NextClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null)
                }
            }
        } else {
            requestClipEndTopPlayList(buttonType)
        }
    }
    /**
     * Posts the step that checks a playlist exists. A current clip without a playlist ends with
     * NO_PREV_CLIP or NO_NEXT_CLIP and isEnd true, and null storage gives the same results with
     * isEnd false. Otherwise the player's clip is searched in the playlist.
     */
    private fun requestClipEndTopPlayList(buttonType: ButtonType) {
        LineLog.debug(TAG, "checkClipEndTopPlayList")
        handler?.post(object : Runnable {
            override fun run() {
                if (endDataStorage != null) {
                    // The clip searched for is storage.player, not currentClip; currentClip only
                    // supplies the playlists.
                    val currentPlayer = endDataStorage!!.player
                    val currentClip = endDataStorage!!.currentClip
                    if (currentClip != null && currentClip.currentPlayList == null) { //  failure
                        if (buttonType == ButtonType.CLIP_PREV) {
                            postPrevListener(PrevClipResult.NO_PREV_CLIP, true, null)
                        } else if (buttonType == ButtonType.CLIP_NEXT) {
                            postNextListener(NextClipResult.NO_NEXT_CLIP, true, null)
                        }
                    } else {
                        checkClipEndTopPlayNextClipOnPlayList(buttonType, currentPlayer)
                    }
                } else { //  failure
                    if (buttonType == ButtonType.CLIP_PREV) {
                        postPrevListener(PrevClipResult.NO_PREV_CLIP, false, null)
                    } else if (buttonType == ButtonType.CLIP_NEXT) {
                        postNextListener(NextClipResult.NO_NEXT_CLIP, false, null)
                    }
                }
            }
        })
    }
    /**
     * Finds the neighbour of clipInfo in the current playlist. For previous, a found clip is also
     * stored as storage.player before the report. For next, when the clip is last in the loaded
     * list, either more clips of this playlist are paged in and the lookup retried, or the search
     * moves on to the following thumbnail playlists. Exceptions are logged and no result is
     * posted.
     */
    private fun checkClipEndTopPlayNextClipOnPlayList(buttonType: ButtonType, clipInfo: ClipInfo) {
        LineLog.debug(TAG, "checkClipEndTopPlayNextClipOnPlayList")
        handler?.post(object : Runnable {
            override fun run() {
                try {
                    // A missing playlist ends this step with no listener call.
                    val playList = endDataStorage!!.currentClip.currentPlayList ?: return
                    if (buttonType == ButtonType.CLIP_PREV) {
                        val prevClip = getPreviousClip(clipInfo, playList.clipList)
                        if (prevClip == null) {
                            postPrevListener(PrevClipResult.NO_PREV_CLIP, true, null)
                            return
                        }
                        endDataStorage!!.player = prevClip
                        postPrevListener(PrevClipResult.SUCCESS, true, prevClip)
                    } else if (buttonType == ButtonType.CLIP_NEXT) {
                        val nextClip = getNextClip(clipInfo, playList.clipList)
                        if (nextClip != null) {    //성공
                            postNextListener(NextClipResult.SUCCESS, true, nextClip)
                        } else {
                            //마지막 클립 혹은 more Clip
                            if (playList.moreYn) {
                                // After a successful page load, the same step runs again with the
                                // same clipInfo, so the lookup repeats against the larger clip
                                // list.
                                endDataController!!.loadMoreClipList(playList, object : EndDataController.ResultCallback {
                                    override fun onResult(result: Boolean, resultCode: ResultCode, errorResponse: ApiResult) {
                                        if (result) {
                                            checkClipEndTopPlayNextClipOnPlayList(buttonType, clipInfo)
                                        } else {
                                            if (buttonType == ButtonType.CLIP_NEXT) {
                                                postNextListener(NextClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null)
                                            }
                                        }
                                    }
                                })
                            } else {
                                // Holds the position of the playlist whose playlistNo equals
                                // clipInfo.extraInt. It stays -1 when none matches, so the
                                // following walk starts at index 0.
                                var startPlayListIndex = -1
                                val playListInList = endDataStorage!!.currentClip.thumbnailPlayList.playList
                                for (i in playListInList.indices) {
                                    val inList = playListInList[i]
                                    if (clipInfo.extraInt == inList.playlistNo) {
                                        startPlayListIndex = i
                                        break
                                    }
                                }
                                checkClipEndTopCheckNextPlayList(buttonType, startPlayListIndex)
                            }
                        }
                    }
                } catch (e: Exception) {
                    LineLog.logCategoryThrowable(LogCategory.LAYOUT, e)
                    LineLog.debug(TAG, "e :$e")
                    LineLog.error(TAG, if (endDataStorage == null) "mEndDataStorage null" else "$endDataStorage", e)
                }
            }
        })
    }

    /**
     * Walks the thumbnail playlists after startPlayListIndex, looking for one that carries a clip.
     * For example, with start 1 the playlist at index 2 is checked, and if its clip is null the
     * step is reposted with start 2. A playlist whose playlistDisplayOrder is greater than the
     * current one ends the walk with CANNOT_GET_CLIP_FROM_SERVER. Past the end, more playlists are
     * loaded and the walk retried from the same start, or NO_NEXT_CLIP is reported when none
     * remain.
     */
    private fun checkClipEndTopCheckNextPlayList(buttonType: ButtonType, startPlayListIndex: Int) {
        LineLog.debug(TAG, "checkClipEndTopCheckNextPlayList")
        handler?.post(object : Runnable {
            override fun run() {
                try {
                    val nextPlayListIndex = startPlayListIndex + 1
                    if (nextPlayListIndex < endDataStorage!!.currentClip.thumbnailPlayList.playList.size) {
                        val nextPlayListInList = endDataStorage!!.currentClip.thumbnailPlayList.playList[nextPlayListIndex]
                        val currentPlayListItem = endDataStorage!!.currentClip.currentPlayList.playlistDisplayOrder
                        val nextPlayListItem = nextPlayListInList.playlistDisplayOrder
                        LineLog.debug(TAG, " nextDisplayOrder :$nextPlayListItem currentDisplayOrder :$currentPlayListItem")
                        if (nextPlayListItem > currentPlayListItem) {
                            if (buttonType == ButtonType.CLIP_NEXT) {
                                postNextListener(NextClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null)
                            }
                            return
                        }
                        if (nextPlayListInList.clip != null) {
                            if (buttonType == ButtonType.CLIP_NEXT) {
                                // This success passes isEnd false, unlike a success found inside
                                // the current playlist.
                                postNextListener(NextClipResult.SUCCESS, false, nextPlayListInList.clip)
                            } else {
                                return
                            }
                        } else {
                            checkClipEndTopCheckNextPlayList(buttonType, nextPlayListIndex)
                        }
                    } else { //  다음 페이지 리스트를 확인해야함
                        if (endDataStorage!!.currentClip.thumbnailPlayList.hasMore) {
                            endDataController!!.loadMorePlayList(object : EndDataController.ResultCallback {
                                override fun onResult(result: Boolean, resultCode: ResultCode, errorResponse: ApiResult) {
                                    if (result) { //  리스트를 넣은 다음 다시 호출
                                        checkClipEndTopCheckNextPlayList(buttonType, startPlayListIndex)
                                    } else {
                                        if (buttonType == ButtonType.CLIP_NEXT) {  //  요청 실패시 끝나는 처리 해야함 더이상 받을 수 확신이 없는 경우
                                            postNextListener(NextClipResult.CANNOT_GET_CLIP_FROM_SERVER, true, null)
                                        }
                                    }
                                }
                            })
                        } else { //더이상 플레이 리스트가 없음으로 마지막 클립이다..
                            if (buttonType == ButtonType.CLIP_NEXT) {
                                postNextListener(NextClipResult.NO_NEXT_CLIP, true, null)
                            }
                        }
                    }
                } catch (e: Exception) {
                    LineLog.logCategoryThrowable(LogCategory.LAYOUT, e)
                }
            }
        })
    }
    /**
     * Returns the clip after the one with clipInfo's clipNo, or the first clip when clipInfo is
     * null. With clipNos [10, 20, 30], 20 gives 30, while 30 or an unlisted clipNo gives null, and
     * that null is what triggers paging or the playlist walk.
     */
    private fun getNextClip(clipInfo: ClipInfo?, clipList: List<ClipInfo>): ClipInfo? {    // Clip in list
        if (clipInfo == null) {
            return if (clipList.isNotEmpty()) clipList[0] else null
        } else {
            val clipNo = clipInfo.clipNo
            val len = clipList.size
            for (i in 0 until len) {
                val inList = clipList[i]
                if (clipNo == inList.clipNo) {
                    //  마지막 클립이면 새로 받아야함
                    return if (i + 1 >= len) {
                        null
                    } else clipList[i + 1]
                }
            }
        }
        return null
    }
    /**
     * Returns the clip before the one with clipInfo's clipNo, or the first clip when clipInfo is
     * null. With [10, 20, 30], 20 gives 10 and 10 gives null. A one-item list gives null at once,
     * and an unmatched clipNo also gives null.
     */
    private fun getPreviousClip(clipInfo: ClipInfo?, clipList: List<ClipInfo>): ClipInfo? {
        if (clipInfo == null) {
            return if (clipList.isNotEmpty()) clipList[0] else null
        } else {
            //  리스트에 아이템이 하나라면 null을 리턴해야함
            if (clipList.size == 1) {
                return null
            }
            val clipNo = clipInfo.clipNo
            val len = clipList.size
            for (i in 0 until len) {
                val inList = clipList[i]
                if (clipNo == inList.clipNo) {
                    return if (i - 1 < 0) null else clipList[i - 1]
                }
            }
        }
        return null
    }

    companion object {
        private val TAG = "AppGetPrevNextClipData"
    }
}
