/* Stand-in for the outside streaming player "thirdparty.media" (RTSP and other streams; not served by any
 * registry): it hands playback to the platform MediaPlayer and keeps the members the media code calls. */
package thirdparty.media.player.core;

import android.media.MediaPlayer;

public class CoreMediaPlayer extends MediaPlayer {
    public interface OnPlaybackErrorListener {
        void onPlaybackError(int result);
    }

    private boolean enabled;
    private String headers;
    private OnPlaybackErrorListener playbackErrorListener;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setOnPlaybackErrorListener(OnPlaybackErrorListener listener) {
        this.playbackErrorListener = listener;
    }
}
