/*
 * Pairs a sample's ByteBuffer with the BufferInfo describing it, and copies bytes between holders
 * and plain buffers, splitting a sample when the destination is too small.
 */
package com.linecorp.recorder.media;

import android.media.MediaCodec.BufferInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SampleHolder {
    public ByteBuffer buffer;
    public BufferInfo info;

    public SampleHolder(ByteBuffer buffer, BufferInfo info) {
        this.buffer = buffer;
        this.info = info;
    }

    public static int copyToHolder(ByteBuffer src, BufferInfo srcInfo, SampleHolder dst) {
        return copyBuffer(src, srcInfo, dst.buffer, dst.info);
    }

    public static int copyFromHolder(SampleHolder src, ByteBuffer dst, BufferInfo dstInfo) {
        return copyBuffer(src.buffer, src.info, dst, dstInfo);
    }

    /**
     * Copies src's remaining bytes into dst and returns how many were copied. When they do not
     * fit, only the part that fits is copied, src's limit is restored, and srcInfo is rewritten to
     * describe what is left; e.g. 1000 bytes from position 0 into 600 free bytes copies 600 and
     * leaves srcInfo at offset 600, size 400.
     */
    public static int copyBuffer(ByteBuffer src, BufferInfo srcInfo, ByteBuffer dst, BufferInfo dstInfo) {
        int pos = dst.position();
        dst.order(src.order());
        int remSrc = src.remaining();
        int remDst = dst.remaining();
        if (remSrc > remDst) {
            // copy only what fits and leave srcInfo describing the rest
            int oldLimit = src.limit();
            ((Buffer) src).limit(src.position() + remDst);
            dst.put(src);
            ((Buffer) src).limit(oldLimit);
            dstInfo.set(pos, remDst, srcInfo.presentationTimeUs, srcInfo.flags);
            srcInfo.set(src.position(), src.remaining(), srcInfo.presentationTimeUs, srcInfo.flags);
            return remDst;
        }
        dst.put(src);
        ((Buffer) dst).flip();
        dstInfo.set(pos, srcInfo.size, srcInfo.presentationTimeUs, srcInfo.flags);
        return remSrc;
    }
}
