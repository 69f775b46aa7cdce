/*
 * Targets the window-system framebuffer, id 0, of whatever surface is current, with a viewport of
 * the stored width and height.
 */
package com.linecorp.opengl;

import android.opengl.GLES20;

public class DefaultRenderTarget extends RenderTarget {

    private final int framebuffer;

    public DefaultRenderTarget(int width, int height) {
        super(width, height);
        framebuffer = 0;
    }

    @Override
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void clearRenderers() {
        super.clearRenderers();
    }
}
