/*
 * Returns the byte at absolute index zero, leaving the buffer position unchanged.
 */
package com.linecorp.multimedia.transcoding.bytes;

import java.nio.ByteBuffer;

public class BufferPeeker {

    public static byte peekFirstByte(ByteBuffer buffer) {
        return buffer.get(0);
    }
}
