/*
 * Connects a TextureView's SurfaceTexture lifecycle to an EglRenderer: availability starts the
 * render thread on a new Surface, size changes become setSize requests, and destruction requests a
 * release.
 */
package com.linecorp.opengl;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;

public class TextureViewListener implements TextureView.SurfaceTextureListener {

    private final EglRenderer renderer;

    public TextureViewListener(EglRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Blocks until the renderer has initialized. The reported size is unused, because the
        // renderer reads its size from EGL.
        renderer.startWithSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Report the width one pixel smaller on ASUS_Z00AD devices
        if (Build.MODEL.startsWith("ASUS_Z00AD")) {
            width--;
        }
        renderer.setSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // release keeps the Surface and returns false, so the TextureView leaves releasing the
        // SurfaceTexture to the app.
        return renderer.release();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Not handled
    }
}
