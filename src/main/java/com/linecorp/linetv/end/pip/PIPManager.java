/*
 * Puts the end screen's player into picture-in-picture on Android O and later, and tracks its
 * state while it is there. The static part is shared by all instances: the availability checks, a
 * process-wide flag that turns availability off once entering has thrown, and a weak reference to
 * the activity in picture-in-picture that clearPIPTask finishes. enterPIP passes the player view's
 * on-screen area as the source hint. For a non-live clip, it also builds a media session whose
 * play and pause callbacks drive the player and publish the new state. setPIP(false) releases that
 * session and drops the activity reference; once setWasPIPLeastOnce(true) has been called, it also
 * finishes the task.
 */
package com.linecorp.linetv.end.pip;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Process;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.lvplayer.view.LVPlayerView;

import java.lang.ref.WeakReference;

/**
 * Picture-in-picture of the clip end screen's player (LVPlayerFragment and its LVPlayerView); the
 * TV player's counterpart is PIPManagerEXO.
 */
public class PIPManager {
    /**
     * Static, so a single IllegalStateException from enterPictureInPictureMode makes
     * isPipAvailable answer false for every instance for the rest of the process.
     */
    private static boolean isPipNotSupportedByException = false;
    /** The activity now in picture-in-picture, which clearPIPTask closes. */
    private static WeakReference<Activity> pipActivity = null;

    private final LVPlayerFragment playerFragment;
    private final LVPlayerView playerView;
    private final boolean isLive;
    private boolean isActivityStopped = false;
    private boolean isPIP = false;
    private boolean isPauseInPIP = false;
    private boolean wasPIPLeastOnce = false;
    private MediaSessionCompat mediaSession;

    public PIPManager(LVPlayerFragment playerFragment, LVPlayerView playerView, boolean isLive) {
        // PictureInPictureParams and enterPictureInPictureMode(params) exist only from API 26, so
        // no instance is created where they are missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new UnsupportedOperationException("too low os version");
        }
        this.playerFragment = playerFragment;
        this.playerView = playerView;
        this.isLive = isLive;
    }

    /** The device offers picture-in-picture and entering it has not failed before. */
    public static boolean isPipAvailable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isPipNotSupportedByException) {
            return false;
        }
        // A null application context counts as unavailable rather than throwing.
        Context context = LineTvApplication.getAppContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /** Picture-in-picture is available and the user allows it for this app in the system settings. */
    public static boolean canEnterPIP(Activity activity) {
        if (!isPipAvailable() || activity == null) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns the mode instead of throwing, and only MODE_ALLOWED passes, so a
        // default or ignored mode answers false.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Closes the task of the screen now shown in picture-in-picture, if there is one. */
    public static void clearPIPTask() {
        // The field is read and cleared before finishing, so a second call finds nothing and does
        // nothing.
        Activity activity = pipActivity != null ? pipActivity.get() : null;
        pipActivity = null;
        if (activity != null && !activity.isFinishing()) {
            activity.finishAndRemoveTask();
        }
    }

    public boolean enterPIP(Activity activity) {
        try {
            Rect hint = new Rect();
            // The visible part of the player in screen coordinates becomes the area the system
            // animates the window from.
            playerView.getGlobalVisibleRect(hint);
            activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().setSourceRectHint(hint).build());
        } catch (IllegalStateException e) {
            // On failure, no media session is built and pipActivity keeps whatever it held before.
            isPipNotSupportedByException = true;
            return false;
        }
        // Live playback gets no media session, so the PIP window shows no play controls for it.
        if (!isLive) {
            // The session is reused across repeated entries until setPIP(false) releases it and
            // sets it back to null.
            if (mediaSession == null) {
                mediaSession = new MediaSessionCompat(activity, "PIP");
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                mediaSession.setActive(true);
                mediaSession.setCallback(new MediaSessionCompat.Callback() {
                    @Override
                    public void onPlay() {
                        playerView.play();
                        updatePlaybackState(true);
                    }

                    @Override
                    public void onPause() {
                        playerView.pause();
                        updatePlaybackState(false);
                    }
                });
                // Linking the controller to the activity routes the picture-in-picture window's
                // media buttons to this session's callback.
                MediaControllerCompat.setMediaController(activity, mediaSession.getController());
            }
            // Each entry publishes the playing state, so the window first offers pause.
            updatePlaybackState(true);
        }
        // Set only after a successful entry, so clearPIPTask closes only an activity that really
        // entered.
        pipActivity = new WeakReference<>(activity);
        return true;
    }

    private void updatePlaybackState(boolean playing) {
        if (mediaSession == null) {
            return;
        }
        // Both play and pause are always offered. Position is fixed at 0 and speed at 1, since the
        // session only mirrors playing versus paused.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE)
                .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, 0L, 1f)
                .build());
    }

    public boolean isInPictureInPicture(Activity activity) {
        // Only a pause that is not caused by finishing or a configuration change counts.
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            return activity.isInPictureInPictureMode();
        }
        return false;
    }

    public boolean isPIP() {
        return isPIP;
    }

    /**
     * Entering marks the activity as stopped; leaving, once the screen has been in
     * picture-in-picture, closes its task. The player's own controls are hidden meanwhile.
     */
    public void setPIP(boolean value) {
        if (value && !isActivityStopped) {
            isActivityStopped = true;
        }
        // Leaving after a recorded stay finishes the fragment's activity and removes its task.
        // Without the flag, leaving keeps the activity open.
        if (!value && wasPIPLeastOnce && playerFragment.getActivity() != null) {
            playerFragment.getActivity().finishAndRemoveTask();
        }
        if (!value) {
            // Releasing here lets a later enterPIP build a fresh session bound to its activity.
            pipActivity = null;
            if (mediaSession != null) {
                mediaSession.setActive(false);
                mediaSession.release();
                mediaSession = null;
            }
        }
        // The player's controller can be absent, in which case only the flag changes.
        if (playerView.getController() != null) {
            playerView.getController().setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        }
        isPIP = value;
    }

    public boolean isActivityStopped() {
        return isActivityStopped;
    }

    public boolean isPauseInPIP() {
        return isPauseInPIP;
    }

    public void setPauseInPIP(boolean pauseInPIP) {
        isPauseInPIP = pauseInPIP;
    }

    public void setWasPIPLeastOnce(boolean wasPIPLeastOnce) {
        this.wasPIPLeastOnce = wasPIPLeastOnce;
    }
}
