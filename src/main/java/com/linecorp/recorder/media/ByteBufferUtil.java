/*
 * Copies a buffer's remaining bytes into a new buffer with the same capacity, the same direct or
 * heap kind and the same byte order.
 */
package com.linecorp.recorder.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferUtil {

    public static ByteBuffer copyBuffer(ByteBuffer origin) {
        int originPos = origin.position();
        int originLimit = origin.limit();

        ByteBuffer newBuff;
        if (origin.isDirect()) {
            newBuff = ByteBuffer.allocateDirect(origin.capacity());
        } else {
            newBuff = ByteBuffer.allocate(origin.capacity());
        }

        newBuff.order(origin.order());

        // put advances origin, whose position and limit are restored below; position 10 and limit
        // 30 yield a copy reading 20 bytes from 0.
        newBuff.put(origin);
        ((Buffer) newBuff).flip();

        ((Buffer) origin).position(originPos);
        ((Buffer) origin).limit(originLimit);

        return newBuff;
    }
}
