/*
 * Runs Android picture-in-picture for the player screen on API 26 and up. onUserLeaveHint checks
 * the content, cast and player state, then enterPIP asks the activity to enter PIP, using the
 * player container's on-screen rectangle as the source hint. For non-live content, it also creates
 * one MediaSession whose callbacks map the system PIP controls to play, pause and clip skip on the
 * current controller. playerStatNotifer, registered as the controller callback, pushes the playing
 * or paused state and the allowed actions to that session. When the fragment hands over a new
 * controller, the callback moves to it.
 */
package com.linecorp.linetv.end.pip

import android.annotation.TargetApi
import android.app.Activity
import android.app.PictureInPictureParams
import android.graphics.Rect
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.linecorp.linetv.cast.CastManager
import com.linecorp.linetv.badge.LiveStatus
import com.linecorp.linetv.player.LineTVAppPlayerSupportFragment
import com.linecorp.linetv.player.clipnav.AppPlayerViewController
import com.linecorp.linetv.sdk.player.mobile.LVMobilePlayer
import com.linecorp.linetv.sdk.ui.controls.ControlsUi

@TargetApi(Build.VERSION_CODES.O)
class PIPManagerEXO(val playerFragment: LineTVAppPlayerSupportFragment, var playerController: AppPlayerViewController, val isLive: Boolean) {
    var isActivityStopped = false
    lateinit var mediaSession: MediaSessionCompat
    /**
     * Turning PIP on also sets isActivityStopped. The player layout is hidden while in PIP and
     * shown again afterwards. Turning PIP off once wasPIPLeastOnce is true finishes and removes
     * the whole task.
     */
    var isPIP: Boolean = false
        set(value) {
            if (value && !isActivityStopped)
                isActivityStopped = true
            if (!value && wasPIPLeastOnce) {
                playerFragment.activity?.finishAndRemoveTask()
            }
            with(playerController) {
                getPlayerLayout()?.visibility = if (value) View.INVISIBLE else View.VISIBLE
            }
            playerFragment.setIsMusicTabFlag(value)
            field = value
        }
    var isPauseInPIP: Boolean = false

    var wasPIPLeastOnce = false

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance. It is set when the system
         * refuses to enter PIP.
         */
        private var isPipNotSupportedByExcetion = false
    }

    init {
        // Creating an instance below Android O throws, so callers must check the OS version first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw UnsupportedOperationException("too low os version")
        } else {
            playerFragment.setPlayerControllerInitCallback {
                // Detaches the callback from the old controller before swapping, so the old
                // controller stops pushing state to the session.
                playerController.setCallback(null)
                playerController = it

                if (playerController.callback == null)
                playerController.setCallback(playerStatNotifer)
                // Fires once right away so the session shows the new player's state without
                // waiting for a change.
                playerController.callback?.invoke()
            }
        }
    }

    /**
     * With no player, publishes STATE_NONE with no actions. Otherwise it publishes playing or
     * paused with buildActions(). The position is fixed at 50 ms and the speed at 1. Nothing is
     * pushed until enterPIP has created the session.
     */
    private val playerStatNotifer = {
        val pBuilder = PlaybackStateCompat.Builder()
        if (playerController.player == null) {
            pBuilder.setActions(0L).setBufferedPosition(0L).setState(PlaybackStateCompat.STATE_NONE, 50L, 1f)
        } else {
            val state: Int = if (playerController.player!!.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            pBuilder.setActions(buildActions()).setBufferedPosition(0L).setState(state, 50L, 1f)
        }
        if (this::mediaSession.isInitialized) {
            mediaSession.setPlaybackState(pBuilder.build())
        }
    }

    /**
     * Skip next and previous are always offered. Play and pause are added only for non-live
     * content, so live content yields just the two skip flags.
     */
    private fun buildActions(): Long {
        var actions = PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        if (!playerController.isLiveContent()) {
            actions = actions or PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE
        }
        return actions
    }

    val mediaSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            playerController.setPlayWhenReady(true)
        }

        override fun onPause() {
            playerController.pause()
        }

        override fun onSkipToNext() {
            playerController.skip(ControlsUi.ButtonType.CLIP_NEXT)
        }

        override fun onSkipToPrevious() {
            playerController.skip(ControlsUi.ButtonType.CLIP_PREV)
        }
    }

    private fun enterPIP(activity: Activity): Boolean {
        try {
            activity.enterPictureInPictureMode(PictureInPictureParams.Builder().setSourceRectHint(Rect().apply { playerController.playerContainer?.getGlobalVisibleRect(this) }).build())
        } catch (e: IllegalStateException) {
            isPipNotSupportedByExcetion = true
            return false
        }
        if (isLive.not()) {
            // The session is built only on the first entry, and later entries reuse it.
            if (this::mediaSession.isInitialized.not()) {
                mediaSession = MediaSessionCompat(activity, "PIP")
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                mediaSession.isActive = true
                mediaSession.setCallback(mediaSessionCallback)
                MediaControllerCompat.setMediaController(activity, mediaSession.sessionToken)
            }
            if (playerController.callback == null) {
                playerController.setCallback(playerStatNotifer)
            }
            playerController.callback?.invoke()
        }
        return true
    }

    fun onUserLeaveHint(activity: Activity): Boolean {
        if (playerController.isLiveContent()) {
            return false //cannot support
        } else {
            // Refuses PIP when this manager is for live content but the stream is not currently
            // LIVE. It also refuses when casting or when there is no player.
            if (isLive && playerController.getPlaybackController()?.streamType != LiveStatus.LIVE) //Cannot play Live
                return false
            if (CastManager.isConnected()) return false
            return if (playerController.player == null) {
                false
            } else {
                if (enterPIP(activity)) {
                    // Ads are released only when currentMiniListState() is exactly false, not when
                    // it is true or null.
                    if (playerFragment.currentMiniListState() == false) (playerController.player as? LVMobilePlayer)?.releaseAds()
                    playerController.onEnterPIP()
                    return true
                } else
                    false
            }
        }
    }

    fun onActivityPaused(activity: Activity): Boolean {
        // Reports true only when the activity is in PIP and the pause is not caused by finishing
        // or a configuration change.
        return if (!activity.isFinishing && !activity.isChangingConfigurations) {
            activity.isInPictureInPictureMode
        } else
            false
    }
}
