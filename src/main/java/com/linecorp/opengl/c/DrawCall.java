/*
 * Describes one draw: primitive mode, vertex count, and the position and texture-coordinate float
 * buffers.
 */
package com.linecorp.opengl.c;

import com.linecorp.opengl.f.FloatVertexBuffer;

public interface DrawCall {
    public int getCount();

    public int getMode();

    public FloatVertexBuffer getVertices();

    public FloatVertexBuffer getTexCoords();

}
