/*
 * Computes frames per second, and the rate of frames counted as dropped, from timestamps passed to
 * recordFrame, which are treated as microseconds. Both figures are recomputed each time a
 * one-second sample window fills.
 */
package com.linecorp.opengl.f;

public class FrameRateCounter {

    private static float microsPerSecond = 1000000.0f;
    private static float timeScale = 1.0f;

    private float fps;
    private float jankRate;
    private long droppedFrames;

    private long frameCount;
    private long lastFrameTime;
    private boolean started;

    private float lagMicros;

    private float elapsedMicros;
    private float sampleIntervalMicros = microsPerSecond / timeScale;
    private float targetFrameMicros = Float.MAX_VALUE;

    public void reset() {
        fps = 0;
        frameCount = 0L;
        lastFrameTime = 0L;
        started = false;

        elapsedMicros = 0f;

        jankRate = 0f;
        droppedFrames = 0L;
        lagMicros = 0f;
    }

    public void setTargetFps(float fps) {
        targetFrameMicros = microsPerSecond / fps;
    }

    public boolean recordFrame(long frameTime) {
        boolean droppedFrame = false;
        frameCount++;

        if (!started) {
            lastFrameTime = frameTime;
            started = true;
            // The first call has no interval yet, so it only records the time and returns true.
            return true;
        }

        long frameDeltaMicros = frameTime - lastFrameTime;
        // A frame counts as on time only when the lag exceeds one target interval; that interval
        // is then taken off the lag. The lag is the running sum of target interval minus actual
        // interval. Otherwise the frame is counted as dropped.
        lagMicros += targetFrameMicros - frameDeltaMicros;
        if (!Float.isInfinite(lagMicros) && lagMicros > targetFrameMicros) {
            lagMicros -= targetFrameMicros;
        } else {
            droppedFrame = true;
            droppedFrames++;
        }

        elapsedMicros += frameDeltaMicros;
        if (elapsedMicros > sampleIntervalMicros) {
            // Example: 61 frames over 1,016,000 µs gives about 60.04 fps. The excess over one
            // second carries into the next window.
            fps = frameCount * microsPerSecond / elapsedMicros;
            jankRate = droppedFrames * microsPerSecond / elapsedMicros;
            frameCount = 0L;
            droppedFrames = 0L;
            elapsedMicros -= sampleIntervalMicros;
        }

        lastFrameTime = frameTime;
        return droppedFrame;
    }
}
