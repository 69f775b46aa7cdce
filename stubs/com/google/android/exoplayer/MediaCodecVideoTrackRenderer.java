/* Stand-in (ExoPlayer 1, not served by any registry) for MediaCodecVideoTrackRenderer (message 1 sets the surface) and its EventListener. */
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {
    public interface EventListener {
        void a(int count, long elapsed);

        void a(Surface surface);

        void a(String decoderName, long initializedTimestampMs, long initializationDurationMs);

        void a(MediaCodecTrackRenderer.DecoderInitializationException e);

        void a(int width, int height, float pixelWidthHeightRatio);

        void a(MediaCodec.CryptoException e);
    }

    private final Handler eventHandler;
    private final EventListener eventListener;

    /**
     * In this stub, videoScalingMode, allowedJoiningTimeMs and maxDroppedFrameCountToNotify are
     * ignored, unlike the library renderer, which applies them.
     */
    public MediaCodecVideoTrackRenderer(SampleSource source, int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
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
