/*
 * Public entry point. Builder fills a TranscodeParams with a limit policy, trim range, track
 * selector and force flag, and build wraps the params in a Transcoder. start creates a
 * TranscodeSession, which copies the params, and runs it; stop tears that session down. Each
 * Transcoder allows one running session at a time.
 */
package com.linecorp.recorder;

import android.view.Surface;

import com.linecorp.multimedia.transcoding.MediaCodecTrancoderListener;
import com.linecorp.recorder.policy.CustomLimitPolicy;

public class Transcoder {
    private final TranscodeParams options;
    private TranscodeSession session;

    Transcoder(TranscodeParams options) {
        this.options = options;
    }

    public synchronized void start(Surface surface, MediaCodecTrancoderListener listener) {
        // A session that has ended reports isRunning as false, so start may run again; a session
        // still running causes an exception.
        if (session == null || !session.isRunning()) {
            session = new TranscodeSession(options, surface, listener);
            session.start();
        } else {
            throw new IllegalStateException("Transcoder is already started.");
        }
    }

    public synchronized void stop() {
        if (session != null) {
            session.stop();
        }

        session = null;
    }

    public static class Builder {
        private final TranscodeParams options;

        public Builder(String sourcePath, String destinationPath) {
            options = new TranscodeParams(sourcePath, destinationPath);
        }

        public Builder setLimitPolicy(CustomLimitPolicy limitPolicy) {
            options.trim = limitPolicy;
            return this;
        }

        public Builder addEffect(TrimRange effect) {
            if (effect != null) {
                // The range is normalized before it is stored; a null effect is ignored, and any
                // earlier range is kept.
                effect.normalize();
                options.source.setTrimRange(effect);
            }
            return this;
        }


        public Builder setOutputOptions(BasicTrackSelector outputOptions) {
            options.source.setTrackSelector(outputOptions);
            return this;
        }

        public Builder setOptimized(boolean forceTranscode) {
            // Setting this makes needsTranscode true, so the video track is always re-encoded.
            this.options.forceTranscode = forceTranscode;
            return this;
        }

        public Transcoder build() {
            return new Transcoder(this.options);
        }
    }
}
