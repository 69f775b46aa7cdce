/*
 * Direct float buffer of vertex data, described to glVertexAttribPointer as unnormalized GL_FLOAT
 * packed by component count.
 */
package com.linecorp.opengl.f;

import static android.opengl.GLES20.GL_FLOAT;

import com.linecorp.opengl.GlBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatVertexBuffer extends GlBuffer {

    public FloatVertexBuffer(float[] data, int componentCount) {
        this(data.length, componentCount);
        upload(data);
    }

    public FloatVertexBuffer(int dataSize, int componentCount) {
        // Four bytes per float in native byte order, since GL reads this memory directly. Capacity
        // is fixed at dataSize floats.
        buffer = ByteBuffer.allocateDirect(dataSize * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.componentCount = componentCount;
        stride = componentCount * 4;
        type = GL_FLOAT;
        normalized = false;
    }

    public void upload(float[] data) {
        FloatBuffer buffer = (FloatBuffer) this.buffer;
        buffer.clear();
        buffer.put(data);
        buffer.position(0);
        // The limit covers only the uploaded floats. Uploading more floats than the capacity makes
        // put throw.
        buffer.limit(data.length);
    }
}
