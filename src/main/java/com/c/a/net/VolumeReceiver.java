/*
 * Tracks whether the music stream is muted and reports each change to an AppContext listener. The
 * constructor takes its starting state from the current music volume, and onReceive updates it
 * from volume-changed broadcasts. Repeated broadcasts at the same level cause no calls, so the
 * listener only hears transitions.
 */
package com.c.a.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * BroadcastReceiver for volume changes on the devices.
 */
public class VolumeReceiver extends BroadcastReceiver {
    private Context appContext = null;
    private AppContext listener = null;
    /* The Media is Muted */
    private boolean muted = false;

    /**
     * Creates the receiver and reads the initial mute state.
     *
     * @param appContext    The Context.
     * @param listener      The broadcast receiver listener.
     *
     */
    public VolumeReceiver(AppContext listener, final Context appContext) {
        this.listener = listener;
        this.appContext = appContext;

        final AudioManager am = (AudioManager)this.appContext.getSystemService(
                Context.AUDIO_SERVICE);
        // If the audio service is unavailable, the receiver starts as unmuted.
        if (am != null && am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            muted = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentRcvd = intent.getAction();
        if (intentRcvd.equals("android.media.VOLUME_CHANGED_ACTION") &&
                listener != null) {
            listener.log('D', "SDK volume/mute state changed " +
                    "received, Intent = " + intent.getAction());
            // A broadcast without a stream type counts as a music change.
            final int streamType = intent.getIntExtra(
                    "android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC);
            if (streamType != AudioManager.STREAM_MUSIC) {
                return;
            }
            // A missing volume value reads as 0, so it counts as muted.
            final int currentVolume = intent.getIntExtra(
                    "android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
            // Only a flip calls the listener: 0 to 3 sends 0L, 3 to 5 sends nothing, and 5 to 0
            // sends 1L.
            if (currentVolume > 0 && muted) {
                muted = false;
                listener.setMuteState(0L);
            }

            if (currentVolume == 0 && !muted) {
                muted = true;
                listener.setMuteState(1L);
            }

        }
    }


}
