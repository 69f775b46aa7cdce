/*
 * Owns one external OES texture and the SurfaceTexture that streams images into it, creating both
 * when enabled and deleting them when disabled or released. Its size is the explicit width and
 * height when set, otherwise the thread's size. Each lifecycle step is reported to the callback,
 * and frame-available signals are counted and turned into render requests until acquireFrame
 * latches them.
 */
package com.linecorp.opengl.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;

import com.linecorp.opengl.EglRenderer;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.Textures;
import com.linecorp.opengl.f.TextureOrientation;
import com.linecorp.opengl.math.Matrix4;

public class SurfaceTextureHolder {
    public interface SurfaceTextureCallback {
        void onTextureCreated(Texture texture, SurfaceTexture surface);
        void onTextureReleasing(Texture texture, SurfaceTexture surface);
        void onTextureBound(Texture texture, SurfaceTexture surface);
        void onTextureDestroyed(Texture texture, SurfaceTexture surface);
    }

    private static String EXTERNAL_OES_EXTENSION = "GL_OES_EGL_image_external";

    private final EglRenderer thread;
    private final SurfaceTextureCallback callback;
    /**
     * Frames signalled since the last acquireFrame; reset when the surface is created and after
     * each latch.
     */
    private int frameCount;
    /**
     * Reused for every acquireFrame result, so callers get the same instance, overwritten on each
     * latch.
     */
    private Matrix4 params;
    private boolean flipped = false;
    private boolean enabled;
    private Integer width;
    private Integer height;
    private Texture viewport;
    private SurfaceTexture texture;

    public SurfaceTextureHolder(EglRenderer thread, SurfaceTextureCallback callback) {
        this.params = new Matrix4();
        this.thread = thread;
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            createSurface(getWidthOrDefault(), getHeightOrDefault());
        } else {
            releaseSurface();
        }
    }

    public void setSize(Integer width, Integer height) {
        this.width = width;
        this.height = height;
        resizeSurface(getWidthOrDefault(), getHeightOrDefault());
    }

    public SurfaceTexture getTexture() {
        return texture;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Texture getViewport() {
        return viewport;
    }

    public boolean hasTexture() {
        return texture != null;
    }

    public void init() throws Exception {
        if (thread.hasExtension(EXTERNAL_OES_EXTENSION)) {
            // Reapplies the current enabled flag once the extension is confirmed, creating the
            // surface if enabled is already set.
            setEnabled(enabled);
        } else {
            throw new Exception("This device can not support GL_TEXETURE_EXTERNAL_OES.");
        }
    }

    public void resize() {
        resizeSurface(getWidthOrDefault(), getHeightOrDefault());
    }

    /** Latches all pending frames and returns the texture transform, or null when no frame arrived. */
    public Matrix4 acquireFrame() {
        if (texture != null && frameCount > 0) {
            // updateTexImage runs once per counted frame; with frameCount 3 it runs three times
            // and the transform of the last latched image is returned.
            for (int i = 0; i < frameCount; i++) {
                texture.updateTexImage();
            }
            texture.getTransformMatrix(params.values);
            params.applyOrientation(flipped ? TextureOrientation.FLIPPED : TextureOrientation.NORMAL);
            frameCount = 0;
            return params;
        }
        return null;
    }

    public void release() {
        releaseSurface();
    }

    private void createSurface(int width, int height) {
        // Calling this again while a surface exists does nothing.
        if (viewport != null) return;

        params.setIdentity();
        frameCount = 0;

        viewport = Textures.createMutableWithSize(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, width, height);
        texture = new SurfaceTexture(viewport.getTextureId());
        texture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // Each signal adds one frame and asks the thread for another render pass.
                frameCount++;
                thread.requestRender();
            }
        });

        // The callback runs only after the texture and its frame listener are ready.
        callback.onTextureCreated(viewport, texture);
    }

    private void resizeSurface(int width, int height) {
        if (this.viewport == null) return;

        // When the size remains unchanged.
        if (this.viewport.getWidth() == width && this.viewport.getHeight() == height) {
            return;
        }

        // Listeners unbind before the resize and rebind after; a 640x480 viewport asked to be
        // 640x480 returns above, while 1280x720 runs all three steps.
        callback.onTextureReleasing(this.viewport, texture);
        Textures.resizeTexture(this.viewport, width, height);
        callback.onTextureBound(this.viewport, texture);
    }

    private void releaseSurface() {
        if (this.viewport == null) return;
        // The callback sees the texture before it is deleted, so listeners can unbind it first.
        callback.onTextureDestroyed(this.viewport, texture);
        this.viewport.delete();
        this.viewport = null;
        this.texture.release();
        this.texture = null;
    }

    private int getWidthOrDefault() {
        // A null field means follow the thread's current width.
        return this.width == null ? thread.getWidth() : this.width;
    }

    private int getHeightOrDefault() {
        return this.height == null ? thread.getHeight() : this.height;
    }
}
