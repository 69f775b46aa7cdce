/*
 * Measures elapsed wall time with System.nanoTime, keeping time accumulated across stop and start.
 */
package com.linecorp.opengl.f;

public class Stopwatch {

    protected long startNanos;
    protected long elapsedNanos;
    protected boolean running;

    public void start() {
        if (running) {
            return;
        }

        // Rebasing startNanos on the stored elapsed time makes timing resume from it. For example,
        // 5 ms elapsed at a nanoTime of 100 ms puts startNanos at 95 ms.
        setElapsedNanos(elapsedNanos);
        running = true;
    }

    public void stop() {
        if (!running) {
            return;
        }

        elapsedNanos = System.nanoTime() - startNanos;
        running = false;
    }

    public long getElapsedNanos() {
        if (running) {
            elapsedNanos = System.nanoTime() - startNanos;
        }
        return elapsedNanos;
    }

    public void setElapsedNanos(long elapsedNanos) {
        this.elapsedNanos = elapsedNanos;
        startNanos = System.nanoTime() - elapsedNanos;
    }

    public long getElapsedMicros() {
        // Integer division truncates, so 1,999 ns reads as 1 µs.
        return getElapsedNanos() / 1000;
    }

    public void setElapsedMicros(long elapsedMicros) {
        setElapsedNanos(elapsedMicros * 1000);
    }
}
