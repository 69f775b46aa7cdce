/*
 * Stopwatch with a deferred start. start only marks it paused. The first elapsed read returns the
 * stored time and then starts timing from that value, so time between start and that read is not
 * counted.
 */
package com.linecorp.opengl.f;

/**
 * Defers the actual start until the elapsed time is read for the first time.
 */
public class PausableStopwatch extends Stopwatch {

    boolean paused;

    @Override
    public void start() {
        paused = true;
    }

    @Override
    public void stop() {
        paused = false;
        super.stop();
    }

    @Override
    public long getElapsedNanos() {
        if (paused) {
            long value = super.getElapsedNanos();
            paused = false;
            super.start();
            return value;
        }

        return super.getElapsedNanos();
    }

    @Override
    public long getElapsedMicros() {
        if (paused) {
            long value = super.getElapsedMicros();
            paused = false;
            super.start();
            return value;
        }

        return super.getElapsedMicros();
    }

}
