/*
 * Requests and abandons audio focus for music playback, tracking whether focus is held so that
 * duplicate calls do nothing. Focus changes reach a listener that maps the four gain and loss
 * kinds to FocusCallback methods when a callback is set.
 */
package com.linecorp.multimedia.ui.fullscreen;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {
    private final AudioManager audioManager;

    private final FocusChangeListener focusListener = new FocusChangeListener();

    private boolean focusHeld = false;

    public AudioFocusHelper(Context context) {
        // Uses the application context; a null AudioManager makes both request and abandon return
        // false.
        audioManager = ((AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
    }

    public boolean requestFocus() {
        // focusHeld becomes true only when the request is granted, so repeat calls return false
        // until abandonFocus(). 1 is AUDIOFOCUS_REQUEST_GRANTED.
        return !focusHeld && audioManager != null && (focusHeld = 1 == audioManager.requestAudioFocus(focusListener, AudioManager
                .STREAM_MUSIC, AudioManager
                .AUDIOFOCUS_GAIN));
    }

    public boolean abandonFocus() {
        // The flag is cleared before the system call, so after this runs focus counts as released
        // even if the abandon call does not return 1; the result is true only when it does.
        return focusHeld && audioManager != null && !(focusHeld = false) && 1 == audioManager.abandonAudioFocus(focusListener);
    }

    static class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        private FocusCallback callback;

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Each case does nothing when no callback is set, and any other focus code is ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (callback != null) {
                        callback.onGain();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (callback != null) {
                        callback.onLoss();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (callback != null) {
                        callback.onLossTransient();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (callback != null) {
                        callback.onDuck();
                    }
                    break;
            }
        }
    }

    public interface FocusCallback {

        void onGain();

        void onLoss();

        void onLossTransient();

        void onDuck();
    }
}
