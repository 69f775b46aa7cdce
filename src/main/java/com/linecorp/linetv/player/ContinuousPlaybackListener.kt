/*
 * Handles the continuous-playback API response for PlayerEndActivity. When the response and its
 * body are valid and the activity holds no player fragment yet, it pushes a player fragment into
 * the video container, wires the activity's listener into it, and asks that fragment to pick the
 * next clip from the model. The returned pair updates the activity's videoPlaybackInfo and drives
 * both loadContent and a tvPlay.requestClip call, whose arguments depend on whether the content
 * group is a playlist or an episode. Any throwable is caught and logged, so a failure ends the
 * attempt without reaching the caller.
 */
package com.linecorp.linetv.player

import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.common.GroupType
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel
import com.linecorp.linetv.model.player.TVContinuousPlayBack
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.player.fragment.LVTPlayerFragment
import com.linecorp.linetv.player.util.PlayerFragmentManager
import java.lang.ref.WeakReference

class ContinuousPlaybackListener(private val activity: PlayerEndActivity) :
    LVApiResponseModelListener<TVContinuousPlayBack> {
    override fun onLoadModel(result: LVModelResult?, model: LineTvApiResponseModel<TVContinuousPlayBack>?) {
        try {
            // A null or failed result, or a model flagged as an error, ends here with only a debug
            // log, and nothing on the activity changes.
            if (result == null || result.isSucceeded.not() || model == null || model.isError) {
                AppLogManager.d("@@PlayerAUTOBackDebug", "error NextClip~")
                return
            }

            val continuePlayBackModel = model.body
            if (continuePlayBackModel == null) {
                return
            }
            // This is called before the check below, so whatever it leaves in mPlaybackFragment
            // decides whether this response goes on. A non-null reference ends here, and no second
            // player fragment is pushed.
            activity.continousPlaybackListenerPlayerFragmentNotNull()
            if (activity.mPlaybackFragment != null) {
                return
            }
            // The fragment is held through a WeakReference on the activity. Every later step goes
            // through get(), which is why each one re-reads and casts it.
            activity.mPlaybackFragment =
                WeakReference(
                    PlayerFragmentManager.getInstance().pushFragment(
                        activity,
                        R.id.video_fragment,
                        "LVTPlayerFragment",
                        ""
                    )
                )
            if (activity.mPlaybackFragment == null) {
                return
            }
            if (activity.mPlaybackFragment?.get() == null) {
                return
            }

            // pushFragment may return another fragment type. Only an LVTPlayerFragment can take
            // the listener and compute the next clip.
            if (activity.mPlaybackFragment?.get() !is LVTPlayerFragment) {
                return
            }
            (activity.mPlaybackFragment?.get() as LVTPlayerFragment).allListener = activity.listener
            // Both the model and the fragment are set to index 0 before the lookup, so
            // getContinuousPlayBack runs with both at the first position.
            continuePlayBackModel.currentClipIndex = 0
            (activity.mPlaybackFragment?.get() as LVTPlayerFragment).setCurrentIndex(0)
            val resultPlaybackModel =
                (activity.mPlaybackFragment?.get() as LVTPlayerFragment).getContinuousPlayBack(
                    continuePlayBackModel
                )

            // The pair is read as first = content group id and second = clip number, and both
            // branches write these back into videoPlaybackInfo. A null result skips all of it.
            resultPlaybackModel?.let {
                // A group id that is null or not above zero falls to the else branch. For example,
                // type PLAYLIST with id 0 only logs "only clip no" and loads nothing.
                if (activity.videoPlaybackInfo?.contentsGroupType == GroupType.PLAYLIST &&
                    (activity.videoPlaybackInfo?.contentsGroupId ?: 0) > 0
                ) {
                    activity.videoPlaybackInfo?.clipNo = resultPlaybackModel.second.toLong()
                    activity.videoPlaybackInfo?.contentsGroupId = resultPlaybackModel.first
                    (activity.mPlaybackFragment?.get() as? LVTPlayerFragment)?.loadContent(
                        activity.videoPlaybackInfo?.clipNo?.toInt() ?: 0
                    )

                    // For a playlist, the group id goes in the second argument as an Int and the
                    // third argument is 0L. The episode branch swaps these positions.
                    activity.tvPlay.requestClip(
                        activity.videoPlaybackInfo?.clipNo ?: 0L,
                        resultPlaybackModel.first.toInt(),
                        0L,
                        0,
                        activity.continuousPlay,
                        activity.apiListener
                    )

                    AppLogManager.d(
                        "@@PlayerAUTOBackDebug",
                        "requestContinuousPlayBack : next clipNo : " + activity.videoPlaybackInfo?.clipNo + " next playListNo :" +
                            activity.videoPlaybackInfo?.contentsGroupId?.toLong(),
                    )
                } else if (activity.videoPlaybackInfo?.contentsGroupType == GroupType.EPISODE &&
                    (activity.videoPlaybackInfo?.contentsGroupId ?: 0) > 0
                ) {
                    activity.videoPlaybackInfo?.clipNo = resultPlaybackModel.second.toLong()
                    activity.videoPlaybackInfo?.contentsGroupId = resultPlaybackModel.first

                    (activity.mPlaybackFragment?.get() as? LVTPlayerFragment)?.loadContent(resultPlaybackModel.second)

                    // Here the clip number comes straight from the pair rather than from
                    // videoPlaybackInfo, and the group id fills the third argument.
                    activity.tvPlay.requestClip(
                        resultPlaybackModel.second.toLong(),
                        0,
                        resultPlaybackModel.first,
                        0,
                        activity.continuousPlay,
                        activity.apiListener
                    )
                    AppLogManager.d(
                        "@@PlayerAUTOBackDebug",
                        "requestContinuousPlayBack : next clipNo : " + activity.videoPlaybackInfo?.clipNo + " next eposodeId :" +
                            activity.videoPlaybackInfo?.contentsGroupId?.toLong(),
                    )
                } else {
                    AppLogManager.e("@@PlayerActivity", "only clip no")
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable keeps a failure in the fragment handling or in the request from
            // escaping the API callback.
            e.printStackTrace()
            AppLogManager.d("@@PlayerAUTOBackDebug", "Exception error NextClip~ " + e)
        }
    }
}
