/*
 * Decodes with a MediaCodec decoder configured from the given format and no output surface, so
 * decoded data comes out as byte buffers. Every lifecycle hook is empty, and onOutputBufferReady
 * returns false, so buffers are released without rendering. The data reaches callers only through
 * the base class's listeners.
 */
package com.linecorp.recorder.track2;

import android.media.MediaCodec;

import com.linecorp.opengl.f.Stopwatch;
import com.linecorp.recorder.track.MediaTrackFormat;

import java.nio.ByteBuffer;

public class DecoderTrack extends MediaCodecTrack {
    private final MediaTrackFormat format;

    public DecoderTrack(MediaTrackFormat format) {
        this.format = format;
    }

    public MediaTrackFormat getFormat() {
        return format;
    }

    @Override
    public MediaCodec createCodec() throws Exception {
        MediaCodec codec = null;
        // If configure throws, the codec that was just created is released before the exception is
        // rethrown.
        try {
            codec = MediaCodec.createDecoderByType(this.format.getMimeType());
            codec.configure(this.format.toMediaFormat(), null, null, 0);
            return codec;
        } catch (Exception e) {
            if (null != codec) {
                codec.release();
            }
            throw e;
        }
    }

    @Override
    protected void onCodecStart(MediaCodec codec) {

    }

    @Override
    protected void onCodecConfigured(MediaCodec codec, Stopwatch renderer) {

    }

    @Override
    protected void onInputBufferFilled(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
    }

    @Override
    protected void onCodecStop(MediaCodec codec) {
    }

    @Override
    protected boolean onOutputBufferReady(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        return false;
    }

    @Override
    protected void onCodecRelease(MediaCodec codec) {

    }

    @Override
    protected MediaTrackFormat createOutputFormat(MediaCodec codec) {
        // The output format is read from the codec, with the constructor's format passed as the
        // defaults.
        return MediaTrackFormat.fromFormatWithDefaults(codec.getOutputFormat(), this.format);
    }
}
