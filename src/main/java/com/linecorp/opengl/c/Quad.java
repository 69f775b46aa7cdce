/*
 * Supplies the geometry for drawing a texture over the whole viewport: four clip-space corners
 * with matching texture coordinates, drawn as a triangle strip. Choosing the flipped coordinates
 * at construction mirrors the image top to bottom.
 */
package com.linecorp.opengl.c;

import android.opengl.GLES20;

import com.linecorp.opengl.f.FloatVertexBuffer;

/**
 * The full-viewport rectangle as a four-vertex triangle strip with its texture coordinates; a
 * vertical flip turns the texture upside down.
 */
public class Quad implements DrawCall {

    /**
     * Corners in the order bottom-left, bottom-right, top-left, top-right, two floats each; as a
     * strip they form two triangles that cover the viewport.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Same corners with v swapped, so the texture's bottom row lands at the top of the screen.
     */
    private static final float[] TEX_COORDS_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final FloatVertexBuffer vertices = new FloatVertexBuffer(VERTICES, 2);
    private final FloatVertexBuffer texCoords;

    public Quad() {
        this(false);
    }

    public Quad(boolean verticalFlip) {
        texCoords = new FloatVertexBuffer(verticalFlip ? TEX_COORDS_FLIPPED : TEX_COORDS, 2);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public int getMode() {
        return GLES20.GL_TRIANGLE_STRIP;
    }

    @Override
    public FloatVertexBuffer getVertices() {
        return vertices;
    }

    @Override
    public FloatVertexBuffer getTexCoords() {
        return texCoords;
    }
}
