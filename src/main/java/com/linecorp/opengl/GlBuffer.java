package com.linecorp.opengl;

import java.nio.Buffer;

/**
 * Client-side vertex data with the attribute layout that glVertexAttribPointer needs.
 */
public abstract class GlBuffer {
    public Buffer buffer;
    public int componentCount;
    public int stride;
    public int type;
    public boolean normalized;
}
