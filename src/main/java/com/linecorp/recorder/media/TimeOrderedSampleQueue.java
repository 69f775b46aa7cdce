/*
 * Holds sample holders in a priority queue so that peek and poll always return the earliest
 * presentation time, and tracks their total buffer capacity against a byte budget for
 * getFillRatio.
 */
package com.linecorp.recorder.media;

import java.util.Comparator;
import java.util.PriorityQueue;

public class TimeOrderedSampleQueue {
    /**
     * 100 is only the initial capacity, and the queue grows as needed; holders with equal times
     * come out in no set order.
     */
    private final PriorityQueue<SampleHolder> samples = new PriorityQueue<>(100, new PresentationTimeComparator());
    private final long maxBytes;
    private long totalBytes;

    public TimeOrderedSampleQueue() {
        this(5 * 1024 * 1024);
    }

    public TimeOrderedSampleQueue(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * Can exceed 1, since enqueue never refuses a sample; e.g. 3 MiB queued against a 2 MiB budget
     * gives 1.5.
     */
    public float getFillRatio() {
        return (float)totalBytes / (float)maxBytes;
    }

    public void enqueue(SampleHolder sample) {
        samples.add(sample);
        totalBytes += sample.buffer.capacity();
    }

    public SampleHolder peek() {
        return samples.peek();
    }

    public SampleHolder poll() {
        SampleHolder sample = samples.poll();
        if (sample == null) {
            return null;
        }
        totalBytes -= sample.buffer.capacity();
        return sample;
    }

    public void clear() {
        samples.clear();
        totalBytes = 0;
    }

    private static class PresentationTimeComparator implements Comparator<SampleHolder> {
        @Override
        public int compare(SampleHolder a, SampleHolder b) {
            if (a.info.presentationTimeUs < b.info.presentationTimeUs) {
                return -1;
            }
            if (a.info.presentationTimeUs > b.info.presentationTimeUs) {
                return 1;
            }
            return 0;
        }
    }
}
