/*
 * FIFO of sample holders that keeps a running total of their buffer capacities, so callers can
 * read how full it is against a byte budget (5 MiB by default); addFirst puts a holder back at the
 * head.
 */
package com.linecorp.recorder.media;

import java.util.LinkedList;

public class SampleQueue {
    private final LinkedList<SampleHolder> queue = new LinkedList<>();
    private final long maxBytes;
    private long totalBytes;

    public SampleQueue() {
        this(5 * 1024 * 1024);
    }

    public SampleQueue(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public float getFillRatio() {
        // Counted by capacity, not sample size; nothing stops adding past maxBytes, so the ratio
        // can exceed 1.
        return (float)totalBytes / (float)maxBytes;
    }

    public void addLast(SampleHolder sample) {
        queue.add(sample);
        totalBytes += sample.buffer.capacity();
    }

    public void addFirst(SampleHolder sample) {
        queue.addFirst(sample);
        totalBytes += sample.buffer.capacity();
    }

    public SampleHolder peek() {
        return queue.peek();
    }

    public SampleHolder poll() {
        SampleHolder sample = queue.poll();
        if (sample == null) {
            return null;
        }
        totalBytes -= sample.buffer.capacity();
        return sample;
    }

    public void clear() {
        queue.clear();
        totalBytes = 0;
    }
}
