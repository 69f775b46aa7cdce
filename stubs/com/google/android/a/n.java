/* Stand-in (ExoPlayer 1, not served by any registry) for MediaCodecVideoTrackRenderer (message 1 sets the surface) and its EventListener, under the renamed name the media code uses. */
package com.google.android.a;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

public class n extends l {
    public interface a_2 {
        void a(int count, long elapsed);

        void a(Surface surface);

        void a(String decoderName, long initializedTimestampMs, long initializationDurationMs);

        void a(l.a_2 e);

        void a(int width, int height, float pixelWidthHeightRatio);

        void a(MediaCodec.CryptoException e);
    }

    private final Handler eventHandler;
    private final a_2 eventListener;

    public n(s source, int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler, a_2 eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    protected void handleMessage(int what, Object message) {
        super.handleMessage(what, message);
        if (what == 1 && message instanceof Surface && eventHandler != null && eventListener != null) {
            final Surface surface = (Surface) message;
            eventHandler.post(() -> eventListener.a(surface));
        }
    }
}
