/*
 * Holds a GL texture id with its target and size, and needs a current GL context throughout. The
 * constructors create the texture through GlUtils. Storage comes later from uploadBitmap or
 * allocateStorage, which set allocated, and once storage is allocated, resize reallocates it at
 * the new size. Storage is clamped to the maximum texture size, while width and height keep the
 * requested values.
 */
package com.linecorp.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.linecorp.opengl.f.GlUtils;

public class Texture {

    private Integer      textureId;
    private int          target;
    private int          width;
    private int          height;
    private boolean      allocated;

    protected Texture(int target, int width, int height) {
        // The id returned by GlUtils.createTexture is carried in params.format, which applyParams
        // then stores as textureId.
        TextureParams params = createParams(target, width, height);
        params.format = GlUtils.createTexture(target);
        applyParams(params);
    }

    protected Texture(TextureParams params) {
        params.format = GlUtils.createTextureWithParams(params);
        applyParams(params);
    }

    private void applyParams(TextureParams params) {
        this.textureId = params.format;
        this.target = params.target;
        this.width = params.width;
        this.height = params.height;
    }

    private TextureParams createParams(int target, int width, int height) {
        TextureParams params = new TextureParams();
        params.target = target;
        params.width = width;
        params.height = height;
        return params;
    }

    public void bind() {
        GLES20.glBindTexture(target, textureId);
    }

    public void delete() {
        // The null check makes repeated deletes harmless.
        if (textureId != null) {
            GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
            textureId = null;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTarget() {
        return target;
    }

    protected void resize(int newWidth, int newHeight) {
        // Before any storage exists, only the recorded size changes, and the new size takes effect
        // at the next allocation.
        if (this.width == newWidth && this.height == newHeight) return;
        this.width = newWidth;
        this.height = newHeight;
        if (allocated) {
            allocateStorage();
        }
    }

    protected void uploadBitmap(Bitmap bitmap) {
        // The bitmap must match the texture exactly; createFromBitmap ensures this by sizing the
        // texture from the bitmap.
        if (this.width != bitmap.getWidth() || this.height != bitmap.getHeight()) {
            throw new IllegalStateException("Bitmap size is wrong. " +
                    "Texture w: " + width + " h: " + height + " Bitmap w: " +
                    bitmap.getWidth() + " h: " + bitmap.getHeight());
        }
        int w = this.width, h = this.height, maxSize = GlUtils.getMaxTextureSize();
        if (w > maxSize) w = maxSize;
        if (h > maxSize) h = maxSize;
        GlUtils.uploadBitmap(target, w, h, bitmap);
        allocated = true;
    }

    protected void allocateStorage() {
        bind();
        // Example: a 5000x300 texture with a maximum of 4096 gets 4096x300 storage, yet getWidth
        // still returns 5000.
        int w = this.width, h = this.height, maxSize = GlUtils.getMaxTextureSize();
        if (w > maxSize) w = maxSize;
        if (h > maxSize) h = maxSize;
        // Null pixel data reserves RGBA storage with undefined contents, which is why a clear
        // follows.
        GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        allocated = true;

        // A temporary framebuffer attached to this texture is cleared to transparent black and
        // then released without deleting the texture.
        FramebufferRenderTarget renderTarget = new FramebufferRenderTarget(this);
        renderTarget.bind();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        renderTarget.release();
    }
}
