/*
 * Reuses sample holders so that copying samples does not allocate a new ByteBuffer each time.
 * Holders are kept in buckets by capacity class, separately for direct and heap buffers. acquire
 * takes one from the matching bucket or allocates a new buffer sized by the bucket, and recycle
 * puts it back, trimming the pool to half its byte cap whenever the idle bytes go over it.
 */
package com.linecorp.recorder.media;

import android.media.MediaCodec.BufferInfo;
import android.util.SparseArray;

import com.linecorp.opengl.math.MathUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.Queue;

public class SamplePool {
    /**
     * Bucket index 0 holds buffers of up to bucketSize bytes; higher indexes come from
     * bucketIndex.
     */
    private final SparseArray<Queue<SampleHolder>> directBuckets = new SparseArray<>();
    private final SparseArray<Queue<SampleHolder>> heapBuckets = new SparseArray<>();
    private final long maxPoolBytes;
    private final int bucketSize;
    /**
     * Capacity of the holders currently idle in the pool, not of those handed out.
     */
    private long totalBytes;

    public SamplePool(int bucketSize, long maxPoolBytes) {
        this.bucketSize = bucketSize;
        this.maxPoolBytes = maxPoolBytes;
    }

    public SamplePool() {
        // 256-byte bucket step and a 5 MiB cap on idle bytes.
        this(256, 5 * 1024 * 1024);
    }

    public SamplePool(long maxPoolBytes) {
        this(256, maxPoolBytes);
    }

    public void preallocate(boolean direct) {
        allocateBuffers(10, direct);
    }

    public SampleHolder obtain(int capacity, boolean direct, ByteOrder byteOrder) {
        return acquire(capacity, direct, byteOrder);
    }

    public SampleHolder obtainCopy(ByteBuffer buffer, BufferInfo info) {
        // The direct or heap kind and the byte order follow the source buffer, and the holder's
        // buffer may be larger than the sample because its capacity comes from the bucket.
        SampleHolder sample = acquire(buffer.remaining(), buffer.isDirect(), buffer.order());
        SampleHolder.copyToHolder(buffer, info, sample);
        return sample;
    }

    public void recycle(SampleHolder sample) {
        if (sample == null) {
            return;
        }
        ByteBuffer buffer = sample.buffer;
        ((Buffer) buffer).clear();
        sample.info.set(0, 0, 0, 0);
        // Buffers that isPoolable rejects are not kept and are left to the garbage collector.
        if (!isPoolable(buffer.capacity())) {
            return;
        }
        int index = bucketIndex(buffer.capacity());
        SparseArray<Queue<SampleHolder>> buckets = buffer.isDirect() ? directBuckets : heapBuckets;
        Queue<SampleHolder> bucket = buckets.get(index);
        if (bucket == null) {
            bucket = new LinkedList<>();
            buckets.put(index, bucket);
        }
        bucket.add(sample);
        totalBytes += sample.buffer.capacity();
        if (totalBytes > maxPoolBytes) {
            // Going over the cap trims down to half of it, so the next few recycles do not trigger
            // another trim.
            trimTo(maxPoolBytes / 2);
        }
    }

    /**
     * SparseArray keeps keys ascending, so walking positions from the end visits the largest
     * buckets first. At each position, direct and heap holders are removed alternately until the
     * idle total falls to maxBytes or both buckets run dry.
     */
    public void trimTo(long maxBytes) {
        // start with biggest buckets and work down
        int directSize = directBuckets.size();
        int heapSize = heapBuckets.size();
        int maxSize = Math.max(directSize, heapSize);
        boolean trimmed = false;
        for (int i = maxSize - 1; i >= 0; i--) {
            Queue<SampleHolder> directBucket = directSize > i ? directBuckets.get(directBuckets.keyAt(i)) : null;
            Queue<SampleHolder> heapBucket = heapSize > i ? heapBuckets.get(heapBuckets.keyAt(i)) : null;
            while (directBucket != null || heapBucket != null) {
                if (directBucket != null) {
                    SampleHolder sample = directBucket.poll();
                    if (sample == null) {
                        directBucket = null;
                    } else {
                        totalBytes -= sample.buffer.capacity();
                        if (totalBytes <= maxBytes) {
                            trimmed = true;
                            // break only leaves the inner loop; the trimmed flag ends the outer
                            // one.
                            break;
                        }
                    }
                }
                if (heapBucket != null) {
                    SampleHolder sample = heapBucket.poll();
                    if (sample == null) {
                        heapBucket = null;
                    } else {
                        totalBytes -= sample.buffer.capacity();
                        if (totalBytes <= maxBytes) {
                            trimmed = true;
                            break;
                        }
                    }
                }
            }
            if (trimmed) {
                return;
            }
        }
    }

    public void clear() {
        directBuckets.clear();
        heapBuckets.clear();
        totalBytes = 0;
    }

    private SampleHolder acquire(int capacity, boolean direct, ByteOrder order) {
        int index = bucketIndex(capacity);
        Queue<SampleHolder> bucket = direct ? directBuckets.get(index) : heapBuckets.get(index);
        SampleHolder sample = bucket != null ? bucket.poll() : null;
        if (sample != null) {
            // return buffer from pool
            totalBytes -= sample.buffer.capacity();
            sample.buffer.order(order);
            return sample;
        }
        // allocate new buffer and return it
        ByteBuffer buffer = allocate(capacity, direct);
        buffer.order(order);
        BufferInfo info = new BufferInfo();
        sample = new SampleHolder(buffer, info);
        return sample;
    }

    private ByteBuffer allocate(int byteCount, boolean direct) {
        int capacity = capacityFor(byteCount);
        if (direct) {
            return ByteBuffer.allocateDirect(capacity);
        }
        return ByteBuffer.allocate(capacity);
    }

    private int bucketIndex(int byteCount) {
        if (byteCount <= bucketSize) {
            return 0; // all sizes up to bucketSize use the same bucket
        }
        // Number of bucketSize steps, rounded up; e.g. 1000 bytes with bucketSize 256 gives 3
        // remainder 232, so count becomes 4.
        int count = byteCount / bucketSize;
        if (byteCount % bucketSize != 0) {
            count++;
        }
        int exp = MathUtils.floorLog2(count);
        if (!MathUtils.isPowerOfTwo(count)) {
            exp++; // get the next power of two exponent
        }
        return exp;
    }

    private int capacityFor(int byteCount) {
        return MathUtils.powerOfTwo(bucketIndex(byteCount)) * bucketSize;
    }

    private boolean isPoolable(int byteCount) {
        return (byteCount > 0) &&
                (byteCount % bucketSize == 0) &&
                MathUtils.isPowerOfTwo(byteCount / bucketSize);
    }

    /**
     * Bucket i gets powerOfTwo(num - i) buffers, so the smallest capacities get the most. Each
     * buffer goes through recycle, so the idle total and the cap apply as the buffers are added.
     */
    private void allocateBuffers(int numBuffersForSmallest, boolean direct) {
        int maxNum = (int) MathUtils.logBase(maxPoolBytes / (double) bucketSize, 2);
        // Highest bucket index any int size can map to, which bounds the loop.
        int maxIndex = bucketIndex(Integer.MAX_VALUE);
        int num = Math.min(maxNum / 2, numBuffersForSmallest);
        for (int i = 0; i < num && i <= maxIndex; i++) {
            int capacity = MathUtils.powerOfTwo(i) * bucketSize;
            int n = MathUtils.powerOfTwo(num - i);
            for (int j = 0; j < n; j++) {
                ByteBuffer buffer = allocate(capacity, direct);
                BufferInfo info = new BufferInfo();
                SampleHolder sample = new SampleHolder(buffer, info);
                recycle(sample);
            }
        }
    }
}
