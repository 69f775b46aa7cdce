/*
 * Keeps one State per handle in a static table. initialize sets the channels and quality and
 * clears any carried-over frame. process resamples one chunk and records the bytes it consumed and
 * generated, which the getters then read. release drops the state. Each chunk is treated as if the
 * frame held from the previous call came first.
 */
package com.linecorp.recorder.jni;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * The sample-rate converter that AudioResampler drives by handle, for interleaved 16-bit PCM in
 * the platform's byte order. Written in Java: every quality interpolates linearly between
 * neighbouring frames, except zero-order hold, which repeats the earlier frame. The last frame of a
 * call is kept, so a stream split over calls converts as one.
 */
public final class AudioReSamplerJNI {

    private static final int ZERO_ORDER_HOLD = 3;

    /**
     * last is the frame carried over, position the fractional read point measured from it;
     * consumed and generated hold the byte counts of the latest process call.
     */
    private static final class State {
        int quality;
        int channels;
        short[] last;
        double position;
        long consumed;
        long generated;
        String error = "";
    }

    private static final Map<Long, State> states = new HashMap<>();
    private static long nextHandle = 1;

    private AudioReSamplerJNI() {
    }

    public static synchronized long newInstance() {
        long handle = nextHandle++;
        states.put(handle, new State());
        return handle;
    }

    /**
     * Clears the carry-over but not the byte counts; a channel count below 1 records an error and
     * returns -1.
     */
    public static synchronized int initialize(long handle, int quality, int channelCount) {
        State state = states.get(handle);
        if (channelCount < 1) {
            state.error = "invalid channel count: " + channelCount;
            return -1;
        }
        state.quality = quality;
        state.channels = channelCount;
        state.last = null;
        state.position = 0;
        return 0;
    }

    public static synchronized int process(long handle, double ratio, boolean lastCall, ByteBuffer input,
            int inputOffset, int inputLength, ByteBuffer output, int outputOffset, int outputLength) {
        State state = states.get(handle);
        state.consumed = 0;
        state.generated = 0;
        if (state.channels < 1 || ratio <= 0) {
            state.error = state.channels < 1 ? "not initialized" : "invalid ratio: " + ratio;
            return -1;
        }
        int channels = state.channels;
        int frameBytes = 2 * channels;
        // The duplicates are set to native order and read and written only by absolute index, so
        // the caller's buffers keep their own positions and byte order.
        ByteBuffer in = input.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer out = output.duplicate().order(ByteOrder.nativeOrder());
        // A partial frame at the end is ignored: with stereo, frameBytes is 4, so 10 bytes give 2
        // frames.
        int inFrames = inputLength / frameBytes;
        int outFrames = outputLength / frameBytes;
        int held = state.last != null ? 1 : 0;
        int frames = held + inFrames;
        // t is the read point in input frames; a ratio of 2 gives a step of 0.5, which is two
        // output frames per input frame.
        double step = 1.0 / ratio;
        double t = state.position;
        int written = 0;
        while (written < outFrames) {
            int i = (int) Math.floor(t);
            // Stops once the frame after i is not there yet, since each output needs both
            // neighbours.
            if (i + 1 >= frames) {
                break;
            }
            // Zero-order hold forces the fraction to 0, so each output copies frame i.
            double f = state.quality == ZERO_ORDER_HOLD ? 0 : t - i;
            for (int c = 0; c < channels; c++) {
                double a = sample(state, in, inputOffset, held, i, c);
                double b = sample(state, in, inputOffset, held, i + 1, c);
                long v = Math.round(a + (b - a) * f);
                out.putShort(outputOffset + (written * channels + c) * 2,
                        (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v)));
            }
            written++;
            t += step;
        }
        // Trace: ratio 2, no held frame, 3 input frames. t runs 0, 0.5, 1 and 1.5, then stops at
        // 2, giving 4 outputs. keep is 2, so frame 2 becomes last, 3 frames count as consumed and
        // position is 0. The next call therefore starts by reading that held frame.
        int keep = Math.min((int) Math.floor(t), frames - 1);
        // With no held frame and no input, there is nothing to keep or consume.
        if (frames > 0) {
            short[] last = new short[channels];
            for (int c = 0; c < channels; c++) {
                last[c] = (short) sample(state, in, inputOffset, held, keep, c);
            }
            int consumedFrames = keep + 1 - held;
            // On the last call all input counts as consumed, including frames past the read point.
            if (lastCall) {
                consumedFrames = inFrames;
            }
            state.last = last;
            state.position = t - keep;
            state.consumed = (long) Math.max(0, consumedFrames) * frameBytes;
        }
        state.generated = (long) written * frameBytes;
        return 0;
    }

    private static int sample(State state, ByteBuffer in, int offset, int held, int frame, int channel) {
        if (frame < held) {
            return state.last[channel];
        }
        return in.getShort(offset + ((frame - held) * state.channels + channel) * 2);
    }

    public static synchronized long getConsumedNumOfBytes(long handle) {
        return states.get(handle).consumed;
    }

    public static synchronized long getGeneratedNumOfBytes(long handle) {
        return states.get(handle).generated;
    }

    public static synchronized String getErrorMessage(long handle) {
        return states.get(handle).error;
    }

    public static synchronized void release(long handle) {
        states.remove(handle);
    }
}
