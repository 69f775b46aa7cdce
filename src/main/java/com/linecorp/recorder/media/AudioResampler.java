/*
 * Wraps a native sample-rate converter whose handle is created with each instance. initialize sets
 * the quality and channel count, resample converts one chunk between byte buffers, and finalize
 * frees the handle.
 */
package com.linecorp.recorder.media;

import com.linecorp.recorder.jni.AudioReSamplerJNI;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioResampler {

    private final long nativeHandle = AudioReSamplerJNI.newInstance();

    public void initialize(Quality quality, int channelCount) throws Exception {
        int retCode = AudioReSamplerJNI.initialize(nativeHandle, quality.getValue(), channelCount);
        if (retCode != 0) {
            throw new Exception(AudioReSamplerJNI.getErrorMessage(this.nativeHandle));
        }
    }

    /**
     * Native code reads input and writes output starting at their current positions; afterwards
     * each position moves by the bytes actually consumed or produced. For example, 4,096 bytes of
     * input with 4,000 consumed leaves 96 bytes for the next call. A nonzero return code throws
     * with the native error text.
     */
    public void resample(double resampleRatio, boolean lastCall, ByteBuffer input, ByteBuffer output) throws Exception {
        int retCode = AudioReSamplerJNI.process(this.nativeHandle, resampleRatio, lastCall,
                input, input.position(), input.remaining(),
                output, output.position(), output.remaining());
        if (retCode != 0) {
            throw new Exception(AudioReSamplerJNI.getErrorMessage(this.nativeHandle));
        }

        long numOfInputBytesPulled = AudioReSamplerJNI.getConsumedNumOfBytes(this.nativeHandle);
        long numOfOutputBytesWritten = AudioReSamplerJNI.getGeneratedNumOfBytes(this.nativeHandle);

        ((Buffer) input).position((int) (input.position() + numOfInputBytesPulled));
        ((Buffer) output).position((int) (output.position() + numOfOutputBytesWritten));
    }

    @Override
    protected void finalize() throws Throwable {
        AudioReSamplerJNI.release(this.nativeHandle);
        super.finalize();
    }

    /**
     * getValue, not the ordinal, is the code passed to native initialize.
     */
    public enum Quality {
        SRC_SINC_BEST_QUALITY(0),
        SRC_SINC_MEDIUM_QUALITY(1),
        SRC_SINC_FASTEST(2),
        SRC_ZERO_ORDER_HOLD(3),
        SRC_LINEAR(4);

        private final int value;

        Quality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
