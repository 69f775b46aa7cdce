/*
 * Drives a MediaCodec video encoder that takes frames through an input Surface, and hands each
 * encoded buffer to the VIDEO track of a QueuedMuxer. The order of use is createEncoder (create
 * and configure), getInputSurface (MediaCodec requires this after configure and before start),
 * start, then repeated drainEncoder calls. signalEndOfStream ends the input, and release frees the
 * codec. Configuration first tries a format copy built with the profile flag set and falls back to
 * one without it. The encoder, the cached output buffers and the muxer track state are shared
 * across these calls.
 */
package com.linecorp.multimedia.transcoding.engine

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import android.view.Surface
import com.linecorp.errorlog.DebugConfig
import com.linecorp.multimedia.format.copyVideoFormat
import com.linecorp.multimedia.transcoding.builder.InvalidMimeTypeException
import java.io.IOException
import java.nio.ByteBuffer

class EncoderAndMuxer(
        private val outputFormat: MediaFormat,
        private val muxer: QueuedMuxer
) {

    private var encoder: MediaCodec? = null
    /**
     * Cached output buffer array, indexed by the buffer index returned from dequeueOutputBuffer.
     * It is refreshed on start and on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private var encoderOutputBuffers: Array<ByteBuffer>? = null
    private var isEncoderStarted = false
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * Set once, on the first INFO_OUTPUT_FORMAT_CHANGED. A second format change throws, and sample
     * data cannot be written before it is set.
     */
    var actualOutputFormat: MediaFormat? = null
        private set

    var isEncoderFinished = false
        private set

    /**
     * Presentation time of the last sample passed to the muxer. On end of stream it still takes
     * the end-of-stream buffer's timestamp.
     */
    var writtenPresentationTimeUs = 0L
        private set

    /**
     * An IOException from codec creation becomes an IllegalStateException. A missing MIME type
     * throws InvalidMimeTypeException before any codec exists.
     */
    fun createEncoder(){
        try {
            val mimeType = outputFormat.getString(MediaFormat.KEY_MIME)
                    ?: throw InvalidMimeTypeException("mimeType is null.")
            encoder = MediaCodec.createEncoderByType(mimeType)
        } catch (e: IOException) {
            throw IllegalStateException(e)
        }

        configureMediaFormatForEncoder()
    }

    fun start() {
        encoder?.run {
            start()
            isEncoderStarted = true
            // The output buffer array is cached right after start, so drainEncoder can index it.
            encoderOutputBuffers = outputBuffers
        } ?: throw Error("encoder shouldn't be null.")
    }

    fun getInputSurface():Surface {
        encoder?.run {
            return createInputSurface()
        } ?: throw Error("encoder shouldn't be null.")
    }

    fun signalEndOfStream() = encoder?.run {
        signalEndOfInputStream()
    }

    /**
     * Drains one output buffer from the encoder and writes it to the muxer.
     *
     * Returns 0 when there is nothing to drain, 1 when it should be called again immediately,
     * and 2 when a sample was written.
     */
    fun drainEncoder(): Int {
        encoder?.run {
            // Once the end-of-stream buffer has been handled, every later call returns 0 without
            // touching the codec.
            if (isEncoderFinished) return 0

            // A timeout of 0 makes this call non-blocking. The caller polls, and a return of 1 or
            // 2 means another call may yield more.
            val result = dequeueOutputBuffer(bufferInfo, 0)
            when (result) {
                MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    // no output available yet
                    return 0
                }
                MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                    encoderOutputBuffers = outputBuffers
                    return 1
                }
                MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    if (actualOutputFormat != null) {
                        throw RuntimeException("Video output format changed twice.")
                    }
                    // Registers the requested outputFormat with the muxer, not the format the
                    // codec reports.
                    actualOutputFormat = this.outputFormat
                    muxer.addTrack(QueuedMuxer.TrackType.VIDEO, actualOutputFormat)
                    return 1
                }
                else -> {
                    if (actualOutputFormat == null) {
                        throw RuntimeException("Could not determine actual output format.")
                    }

                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        isEncoderFinished = true
                        // Resets offset, size and time to 0 while keeping the flags. The
                        // end-of-stream sample written below is therefore empty, with time 0.
                        bufferInfo.set(0, 0, 0, bufferInfo.flags)
                    }
                    // Codec-config buffers are released without being written, and the method asks
                    // to be called again.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // SPS or PPS, which should be passed by MediaFormat.
                        releaseOutputBuffer(result, false)
                        return 1
                    }

                    if(DebugConfig.enabled) {
                        Log.d(TAG, "drainEncoder: pts=${bufferInfo.presentationTimeUs}")
                    }

                    val outputBuffers = encoderOutputBuffers
                            ?: throw Error("encoderOutputBuffers shouldn't be null.")
                    muxer.writeSampleData(QueuedMuxer.TrackType.VIDEO, outputBuffers[result], bufferInfo)
                    writtenPresentationTimeUs = bufferInfo.presentationTimeUs
                    // The buffer goes back to the codec only after the muxer has been given its
                    // data.
                    releaseOutputBuffer(result, false)

                    return 2
                }
            }
        } ?: throw Error("encoder shouldn't be null.")
    }

    fun release() {
        // stop is only valid after start, so an encoder that was created but never started is only
        // released.
        if (isEncoderStarted) {
            encoder?.run {
                stop()
            }
        }
        encoder?.run {
            release()
        }
        // Clearing the field makes any later call to start, getInputSurface, drainEncoder or a
        // configure method throw Error.
        encoder = null
    }

    private fun configureMediaFormatForEncoder(){
        encoder?.run {
            val mediaFormatWithProfile = copyVideoFormat(this@EncoderAndMuxer.outputFormat, true, false)
            try {
                configure(mediaFormatWithProfile, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            } catch (t: Exception) {
                if (DebugConfig.enabled) {
                    Log.e(TAG, "setup() need to set without profile : ", t)
                }
                // exception 처리 fallback
                configureMediaFormatWithoutProfile()
            }
        } ?: throw Error("encoder shouldn't be null.")
    }

    private fun configureMediaFormatWithoutProfile(){
        encoder?.run {
            val mediaFormatWithoutProfile = copyVideoFormat(this@EncoderAndMuxer.outputFormat, false, false)
                    ?: throw InvalidMimeTypeException("MediaFormatWithoutProfile shouldn't be null")
            try {
                configure(mediaFormatWithoutProfile, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            } catch (t: Exception) {
                if (DebugConfig.enabled) {
                    Log.e(TAG, "setup() the encoder issue : ", t)
                }
                // No further fallback exists, so a second configure failure propagates to
                // createEncoder's caller.
                throw t
            }
        } ?: throw Error("encoder shouldn't be null.")
    }

    companion object {
        private const val TAG = "EncoderAndMuxer"
    }
}
