/*
 * Handles the result of a playback-info request for PlayerEndActivity and turns it into either a
 * running player or an error screen. It first hides and removes the loading fragment. It then
 * picks one of three outcomes. A DRM error is shown when the model needs DRM and the Widevine
 * check returns null. An API or network error is shown when the result, model or body is missing
 * or failed. Otherwise it pushes LVTPlayerFragment and fills the model with clip, live, episode
 * and playlist numbers taken from the owner's videoPlaybackInfo. Any throwable falls back to the
 * same overlay error with a not-exist message, and the listener writes owner state such as
 * mPlaybackFragment, initActivity and contentComplete directly.
 */
package com.linecorp.linetv.player

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.app.VideoSupportFragment
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.common.GroupType
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel
import com.linecorp.linetv.model.player.TVPlayModel
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.player.control.LVErrorViewManager
import com.linecorp.linetv.player.fragment.LVPlayerErrorFragment
import com.linecorp.linetv.player.fragment.LVTPlayerFragment
import com.linecorp.linetv.player.util.PlayerFragmentManager
import com.linecorp.linetv.sdk.core.player.drm.DrmManager
import java.lang.ref.WeakReference

/**
 * Keeps a strong reference to the owner activity and does all of its work through that activity's
 * fields and methods.
 */
class PlayerEndActivityApiListener(private val owner: PlayerEndActivity) : LVApiResponseModelListener<TVPlayModel> {
    /**
     * result and model may both be null; each of those cases ends in an error branch below rather
     * than an exception.
     */
    override fun onLoadModel(result: LVModelResult?, model: LineTvApiResponseModel<TVPlayModel>?) {
        AppLogManager.d("@@PlayerAUTOBackDebug", "[vodPlayBack Api result] : $result, contentsGroupType = " + owner.videoPlaybackInfo?.contentsGroupType + ", contentsGroupId = " + owner.videoPlaybackInfo?.contentsGroupId + ", clipNo = " + owner.videoPlaybackInfo?.clipNo)

        try {
            // Progress is hidden only while the loading fragment is still attached; if it is not a
            // VideoSupportFragment, the cast throws and control lands in the catch block.
            if (owner.mLoadingFragment != null && owner.mLoadingFragment != null && owner.mLoadingFragment!!.isAdded) {
                (owner.mLoadingFragment as VideoSupportFragment).progressBarManager.hide()
                PlayerFragmentManager.getInstance().removeFragment(owner, "LVLoadingProgressFragment")
            }

            // The first-load flag is cleared on every response, whether it succeeded or failed.
            if (owner.initActivity) {
                owner.initActivity = false
            }

            val tvPlayModel = model?.body

            // The DRM check runs before the success check, so a DRM model that arrives with a
            // failed result still gets the DRM message rather than the API error.
            if (tvPlayModel != null && tvPlayModel.drm && DrmManager.isWidevineDRMAvailable("video/avc") == null) {
                // The caption detail overlay is removed first so it does not stay above the error
                // view.
                if (owner.supportFragmentManager.findFragmentByTag("LVCaptionDetailFragment") != null) {
                    PlayerFragmentManager.getInstance().removeFragment(owner, "LVCaptionDetailFragment")
                }

                PlayerFragmentManager.getInstance().removeFragment(owner, "LVTPlayerFragment")
                val fragmentViewGroup = owner.findViewById<FrameLayout>(R.id.overlay_fragment)
                fragmentViewGroup?.visibility = View.VISIBLE

                // Posting runs the push on a later turn of the looper, after the removal above has
                // been queued. Handler() binds to the current thread's looper, so this callback
                // needs a thread that has one.
                Handler().post {
                    val fragment = PlayerFragmentManager.getInstance().pushFragment(
                        owner, R.id.overlay_fragment, "LVPlayerErrorFragment",
                        LVPlayerErrorFragment.ErrorMessageType.NOT_AVAILABLE, null

                    )
                    if (fragment != null) {
                        val errorFragment = fragment as LVPlayerErrorFragment
                        errorFragment.setButtonClickListener(owner.errorRetryListener)

                        LVErrorViewManager.INSTANCE.playErrorViewing(
                            errorFragment,
                            Exception(owner.getString(R.string.Player_DrmMsg))
                        )
                    }
                }
                return
            }

            // Any of these five conditions routes to the generic error view, so tvPlayModel is
            // non-null for the rest of the method.
            if (result == null || !result.isSucceeded || model == null || model.isError || tvPlayModel == null) {
                if (owner.supportFragmentManager.findFragmentByTag("LVCaptionDetailFragment") != null) {
                    PlayerFragmentManager.getInstance().removeFragment(owner, "LVCaptionDetailFragment")
                }

                PlayerFragmentManager.getInstance().removeFragment(owner, "LVTPlayerFragment")
                val fragmentViewGroup = owner.findViewById<FrameLayout>(R.id.overlay_fragment)
                fragmentViewGroup?.visibility = View.VISIBLE

                Handler().post {
                    val fragment = PlayerFragmentManager.getInstance().pushFragment(
                        owner, R.id.overlay_fragment, "LVPlayerErrorFragment",
                        LVPlayerErrorFragment.ErrorMessageType.NOT_AVAILABLE, null
                    )
                    if (fragment != null) {
                        val errorFragment = fragment as LVPlayerErrorFragment
                        errorFragment.setButtonClickListener(owner.errorRetryListener)
                        // A missing connection gets its own message; every other failure,
                        // including a null result, is rendered by apiErrorViewing from the result
                        // and model.
                        if (result == LVModelResult.NETWORK_NOT_CONNECTION_ERROR) {
                            LVErrorViewManager.INSTANCE.playErrorViewing(
                                errorFragment,
                                Exception(owner.getString(R.string.Common_NoNetwork))
                            )
                        } else {
                            LVErrorViewManager.INSTANCE.apiErrorViewing(errorFragment, result, model)
                        }
                    }
                }

                // Play info is still reported when a body came back with the error
                if (model != null && model.body != null) {
                    owner.sendGAPlayInfo(model.body)
                }
                // Returns without touching mPlaybackFragment, so any earlier player reference
                // stays as it was.
                return
            }

            val thumbnailUrl = tvPlayModel.thumbnailUrl

            AppLogManager.d("@@PlayerAUTOBackDebug", "clip title : " + tvPlayModel.title)

            // The weak reference lets the fragment be collected once it is removed, and the get()
            // check on the next line guards the casts that follow.
            owner.mPlaybackFragment = WeakReference(
                PlayerFragmentManager.getInstance().pushFragment(
                    owner, R.id.video_fragment, "LVTPlayerFragment", thumbnailUrl
                )
            )

            if (owner.mPlaybackFragment != null && owner.mPlaybackFragment!!.get() is LVTPlayerFragment) {
                // With no clip chosen, the first entry of clipNos becomes the clip and playback
                // starts over. For example, clipNos [501, 502] gives clipNo 501, which is copied
                // back into videoPlaybackInfo. An empty clipNos throws here and ends in the
                // not-exist message.
                if (owner.videoPlaybackInfo?.clipNo == null) {
                    tvPlayModel.clipNo = (tvPlayModel.clipNos[0] as Number).toLong()
                    tvPlayModel.startOver = true
                    owner.videoPlaybackInfo?.clipNo = tvPlayModel.clipNo
                } else {
                    tvPlayModel.clipNo = owner.videoPlaybackInfo?.clipNo ?: 0L
                    AppLogManager.d("@@PlayerAUTOBackDebug", "문제 되는 부분 [vodPlayBack Api result] : $result, contentsGroupType = " + owner.videoPlaybackInfo?.contentsGroupType + ", contentsGroupId = " + owner.videoPlaybackInfo?.contentsGroupId + ", clipNo = " + tvPlayModel.clipNo)
                }

                // For live content, clipNo is reused as liveNo, so a live item with clipNo 77 gets
                // liveNo 77; non-live content always gets 0.
                tvPlayModel.liveNo = if (owner.videoPlaybackInfo != null && owner.videoPlaybackInfo!!.isLive) owner.videoPlaybackInfo?.clipNo?.toInt() ?: 0 else 0

                // Only one of episodeId and playListNo takes contentsGroupId, and the other is
                // zeroed. An EPISODE group 12 gives episodeId 12 and playListNo 0; any other group
                // type gives playListNo 12.
                if (owner.videoPlaybackInfo?.contentsGroupType == GroupType.EPISODE) {
                    tvPlayModel.episodeId = owner.videoPlaybackInfo?.contentsGroupId ?: 0
                    tvPlayModel.playListNo = 0
                } else {
                    tvPlayModel.episodeId = 0
                    tvPlayModel.playListNo = owner.videoPlaybackInfo?.contentsGroupId?.toInt() ?: 0
                }

                (owner.mPlaybackFragment!!.get() as LVTPlayerFragment).allListener = owner.listener
                AppLogManager.d("@@PlayerActivity", "isSubTitle current caption Index captionIndex " + owner.captionIndex + " ")
                val clipIndex = owner.findIndex(tvPlayModel)

                AppLogManager.d("@@PlayerAUTOBackDebug", "find Clip index : $clipIndex")

                // A negative index from findIndex falls back to the first clip.
                if (clipIndex < 0) {
                    AppLogManager.d("@@PlayerAUTOBackDebug", "clip index not founded")
                    (owner.mPlaybackFragment!!.get() as LVTPlayerFragment).setCurrentIndex(0)
                } else {
                    (owner.mPlaybackFragment!!.get() as LVTPlayerFragment).setCurrentIndex(clipIndex)
                }
                (owner.mPlaybackFragment!!.get() as LVTPlayerFragment).setCurrentCaptionIndex(owner.captionIndex)
                (owner.mPlaybackFragment!!.get() as LVTPlayerFragment).setPlayForBeginning(owner.videoPlaybackInfo?.playFromBeginning ?: false)

                owner.setAdminTestData()
                (owner.mPlaybackFragment!!.get() as LVTPlayerFragment).convertModelToPlayInfo(tvPlayModel)

                if (owner.liveDetailModel != null) {
                    (owner.mPlaybackFragment!!.get() as LVTPlayerFragment).convertModelToLiveDetailInfo(owner.liveDetailModel)
                }
            }

            // The preloading flag is read once for logging and again in the condition below. Seek
            // thumbnails are preloaded only when the model has preview info and the flag is true.
            val thumnailPreLoading = ConnInfoManager.getBlackListThumbNailPreLoading()
            AppLogManager.d("@@PlayerBlackListDebug", "thumnailPreLoading : $thumnailPreLoading")
            if (tvPlayModel.previewThumbnailInfo != null && ConnInfoManager.getBlackListThumbNailPreLoading()) {
                owner.preLoadingThumbNailSeek(tvPlayModel.previewThumbnailInfo?.previewThumbnailUrl)
            }
            // Marks the newly loaded content as not completed before its play info is reported.
            owner.contentComplete = false
            owner.sendGAPlayInfo(tvPlayModel)
        } catch (e: Throwable) {
            // The catch covers the whole path, including failed casts and index errors. It always
            // ends on the overlay error with the retry listener attached.
            e.printStackTrace()
            PlayerFragmentManager.getInstance().removeFragment(owner, "LVTPlayerFragment")
            owner.findViewById<FrameLayout>(R.id.overlay_fragment)?.visibility = View.VISIBLE
            Handler().post {
                val fragment = PlayerFragmentManager.getInstance().pushFragment(
                    owner, R.id.overlay_fragment, "LVPlayerErrorFragment",
                    LVPlayerErrorFragment.ErrorMessageType.NOT_AVAILABLE, null
                )
                (fragment as? LVPlayerErrorFragment)?.let {
                    it.setButtonClickListener(owner.errorRetryListener)
                    it.setNotExistVideoMessage()
                }
            }
        }
    }
}
