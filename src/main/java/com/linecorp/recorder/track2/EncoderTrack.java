/*
 * Encodes buffer input with a MediaCodec encoder configured from the format's profile variant.
 * Input comes from the BufferListener through the base feed pass, and output goes to the
 * RenderListener through the drain pass. Every hook is empty, and output is never rendered.
 */
package com.linecorp.recorder.track2;

import android.media.MediaCodec;

import com.linecorp.opengl.f.Stopwatch;
import com.linecorp.recorder.track.MediaTrackFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EncoderTrack extends MediaCodecTrack {
    private final MediaTrackFormat format;

    public EncoderTrack(MediaTrackFormat format) {
        this.format = format;
    }

    public MediaTrackFormat getFormat() {
        return this.format;
    }

    @Override
    public MediaCodec createCodec() throws IOException {
        MediaCodec codec = null;

        MediaCodec result;
        try {
            codec = MediaCodec.createEncoderByType(this.format.getMimeType());
            // CONFIGURE_FLAG_ENCODE makes the codec an encoder; because no surface is passed,
            // input arrives through input buffers.
            codec.configure(this.format.toFormatWithProfile(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            result = codec;
        } catch (Exception e) {
            if (null != codec) {
                codec.release();
            }

            throw e;
        }

        return result;
    }

    protected MediaTrackFormat createOutputFormat(MediaCodec codec) {
        return MediaTrackFormat.fromFormatWithDefaults(codec.getOutputFormat(), this.format);
    }

    protected void onCodecStart(MediaCodec codec) {
    }

    protected void onCodecConfigured(MediaCodec codec, Stopwatch renderer) {
    }

    protected void onInputBufferFilled(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
    }

    protected void onCodecStop(MediaCodec codec) {
    }

    protected boolean onOutputBufferReady(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        return false;
    }

    protected void onCodecRelease(MediaCodec codec) {
    }
}
