/*
 * Converts one chunk of interleaved audio bytes to a target sample rate and channel count. Call
 * updateSampleRate before updateChannelCount, because the latter builds the resampler only when
 * the rate ratio is not 1.0. convert then optionally resamples into a reusable direct buffer and
 * passes the result to the remix step, which copies, drops or repeats 2-byte per-channel chunks
 * into the output. convert leaves the output flipped and ready to read.
 */
package com.linecorp.multimedia.transcoding.engine

import android.util.Log
import com.linecorp.errorlog.DebugConfig
import com.linecorp.recorder.media.AudioResampler
import java.nio.ByteBuffer

class AudioResampleProcessor {

    private var resampler: AudioResampler? = null
    private var inputChannelCount: Int = 0

    private var outputChannelCount: Int = 0
    /**
     * Ratio of output rate to input rate. It is 1.0 when the rates match, which turns resampling
     * off.
     */
    private var sampleRateConvertScale = 0.0
    private var needsResampling = false
    /**
     * Holds one input frame while down-mixing, or one channel chunk while up-mixing. It is sized
     * by updateChannelCount, so convert must not remix differing channel counts before that call.
     */
    private lateinit var readBuffer: ByteArray
    private var frameByteCount = 0

    /**
     * Starts at 2048 bytes and is replaced by a larger buffer when an estimate exceeds its
     * capacity. It is reused across calls, so its contents are only valid until the next resample.
     */
    private var resampleBuffer: ByteBuffer = ByteBuffer.allocateDirect(BUFFER_CAPACITY)

    fun updateSampleRate(inputSampleRate: Double, outputSampleRate: Double){
        sampleRateConvertScale = outputSampleRate / inputSampleRate
        needsResampling = sampleRateConvertScale != 1.0

        if(DebugConfig.enabled) {
            Log.d(TAG, "set sampleRateConvertScale: inputSampleRate=$inputSampleRate, outputSampleRate=$outputSampleRate, sampleRateConvertScale=$sampleRateConvertScale")
        }
    }

    fun updateChannelCount(inputChannelCount: Int, outputChannelCount: Int) {
        this.inputChannelCount = inputChannelCount
        this.outputChannelCount = outputChannelCount
        // Example: for 2 input channels, one frame is 2 × 2 = 4 bytes, one 2-byte chunk per
        // channel.
        this.frameByteCount = this.inputChannelCount * BUFFER_SAMPLE_NUM
        this.readBuffer = ByteArray(this.frameByteCount)

        if(DebugConfig.enabled) {
            Log.d(TAG, "updateChannelCount: inputChannelCount=$inputChannelCount, outputChannelCount=$outputChannelCount, ")
        }
        initAudioSampler()
    }

    fun convert(srcBuffer: ByteBuffer, outputBuffer: ByteBuffer) {
        var inputBuffer = srcBuffer

        if(needsResampling) {
            // When resampling, the remix step reads from the shared resampleBuffer instead of
            // srcBuffer.
            inputBuffer = resample(inputBuffer)
        }
        remixAndMaybeFillOverflow(inputBuffer, outputBuffer)
    }

    private fun initAudioSampler() {
        // This depends on needsResampling, which updateSampleRate sets. With equal rates, no
        // resampler is created and resample is never reached.
        if ( needsResampling ) {
            resampler = AudioResampler()
            try {
                resampler?.initialize(AudioResampler.Quality.SRC_LINEAR, inputChannelCount)
            } catch (e: Exception) {
                if (DebugConfig.enabled) {
                    e.printStackTrace()
                }
                throw UnsupportedOperationException("Audio sampler not initialized")
            }
        }
    }

    private fun resample(buffer: ByteBuffer): ByteBuffer {
        checkReSamplingBuffer(buffer)
        try {
            resampler?.resample(sampleRateConvertScale, false, buffer, resampleBuffer)
        } catch (e: Exception) {
            if (DebugConfig.enabled) {
                e.printStackTrace()
            }
            throw RuntimeException("Audio Resampling fails")
        }
        // Flipping turns the bytes the resampler wrote into the readable range for the remix step.
        resampleBuffer.flip()

        return resampleBuffer
    }

    private fun remixAndMaybeFillOverflow(buffer: ByteBuffer, outputBuffer: ByteBuffer) {
        val inputChannelCount = inputChannelCount

        // With equal channel counts, all remaining bytes are copied unchanged.
        if (inputChannelCount == outputChannelCount) {
            outputBuffer.put(buffer)
        } else if (inputChannelCount > outputChannelCount) {
            while (buffer.hasRemaining()) {
                // Reads one whole frame; the remaining byte count must be a multiple of
                // frameByteCount, or ByteBuffer.get throws BufferUnderflowException.
                buffer.get(readBuffer, 0, frameByteCount)
                for( i in 0 until outputChannelCount)
                {
                    // Keeps the first outputChannelCount chunks of each frame. For example, 2 to 1
                    // keeps bytes 0–1 of every 4-byte frame and drops bytes 2–3.
                    outputBuffer.put(readBuffer, i * BUFFER_SAMPLE_NUM, BUFFER_SAMPLE_NUM)
                }
            }
        } else {
            while (buffer.hasRemaining()) {
                // Input Channel Count 만큼 복사
                for( i in 0 until inputChannelCount)
                {
                    buffer.get(readBuffer, 0, BUFFER_SAMPLE_NUM)
                    outputBuffer.put(readBuffer,0, BUFFER_SAMPLE_NUM)
                }
                // output 나머지 Channel은 마지막 sample로 체움
                for( i in 0 until (outputChannelCount - inputChannelCount))
                {
                    // readBuffer still holds the last input channel's chunk, so for 1 to 2
                    // channels each 2-byte chunk is written twice.
                    outputBuffer.put(readBuffer, 0, BUFFER_SAMPLE_NUM)
                }
            }
        }
        // Both buffers are flipped after being fully read or written. The output's limit becomes
        // the number of bytes just written.
        buffer.flip()
        outputBuffer.flip()
    }

    private fun checkReSamplingBuffer(buffer: ByteBuffer) {

        // Estimates the output size in bytes. Example: 4096 bytes at 44100 to 48000 gives
        // ceil(4096 × 1.0884 × 2) = 8917, which exceeds 2048 and forces a new allocation.
        val estimatedBufferSize = Math.ceil(buffer.remaining() * sampleRateConvertScale * BUFFER_SAMPLE_NUM).toInt()
        if( resampleBuffer.capacity() < estimatedBufferSize ) {
            resampleBuffer = ByteBuffer.allocateDirect(estimatedBufferSize)
        }
        resampleBuffer.clear()
        // The resampler output uses the input's byte order, so the remix step reads samples the
        // same way.
        resampleBuffer.order(buffer.order())
    }

    companion object {
        private const val TAG = "AudioResampleProcessor"
        private const val BUFFER_SAMPLE_NUM = 2
        private const val BUFFER_CAPACITY = 2048
    }
}
