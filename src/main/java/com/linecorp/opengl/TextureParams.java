/*
 * Settings for creating a texture. Filtering defaults to nearest and wrapping to clamp-to-edge,
 * and Texture reuses format to carry the created id.
 */
package com.linecorp.opengl;

import android.opengl.GLES20;

public class TextureParams {
    public int target;
    public int format;
    public int width;
    public int height;

    public int minFilter = GLES20.GL_NEAREST;
    public int magFilter = GLES20.GL_NEAREST;
    public int wrapS = GLES20.GL_CLAMP_TO_EDGE;
    public int wrapT = GLES20.GL_CLAMP_TO_EDGE;
}
