/*
 * Renders into a texture by attaching it as color attachment 0 of a GL framebuffer built in the
 * constructor, so a GL context must be current. setSize reallocates the texture before notifying
 * listeners. clearRenderers deletes both the framebuffer and the texture, while release deletes
 * only the framebuffer and leaves the texture alive.
 */
package com.linecorp.opengl;

import android.opengl.GLES20;
import android.opengl.GLException;

public class FramebufferRenderTarget extends RenderTarget {
    private Integer framebufferId;
    private Texture texture;

    public FramebufferRenderTarget(TextureParams textureParams) {
        this(Textures.createWithParams(textureParams));
    }

    public FramebufferRenderTarget(int width, int height) {
        this(Textures.createWithSize(width, height));
    }

    public FramebufferRenderTarget(Texture texture) {
        // The target takes its size from the texture.
        super(texture.getWidth(), texture.getHeight());
        this.texture = texture;
        createFramebuffer();
    }

    @Override
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void setSize(int width, int height) {
        // The texture is resized first, so listeners see the new storage. When the size really
        // changes and storage exists, it is reallocated and cleared.
        Textures.resizeTexture(texture, width, height);
        super.setSize(width, height);
    }

    @Override
    public void clearRenderers() {
        // The null checks make a second call harmless.
        int[] ids = new int[1];
        if (framebufferId != null) {
            ids[0] = framebufferId;
            GLES20.glDeleteFramebuffers(1, ids, 0);
            framebufferId = null;
        }

        if (texture != null) {
            texture.delete();
            texture = null;
        }
        super.clearRenderers();
    }

    public Texture getTexture() {
        return texture;
    }

    public void release() {
        // Texture.allocateStorage uses this to drop its temporary framebuffer while keeping the
        // texture.
        int[] ids = new int[1];
        if (framebufferId != null) {
            ids[0] = framebufferId;
            GLES20.glDeleteFramebuffers(1, ids, 0);
            framebufferId = null;
        }
        texture = null;
    }

    private void createFramebuffer() {
        // Leaves the new framebuffer bound. An incomplete framebuffer makes the constructor throw,
        // with the status code as the GLException error.
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, texture.getTarget(), texture.getTextureId(), 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new GLException(status, "FrameBuffer could not be created. glError is frame buffer status code.");
        }
    }

}
