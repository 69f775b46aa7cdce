/*
 * Runs the EGL render loop that shows a SurfaceTexture-backed external texture through a
 * RenderController. When the surface is set up it creates the default target, initialises the
 * texture holder and starts the controller; the holder's SurfaceCallback then turns texture
 * creation, resizing and destruction into controller target and viewport changes and posts
 * matching messages to the event handler. handleCustomMessage turns those messages into
 * FrameListener calls, and onDrawFrame latches new frames and draws them with the latest texture
 * transform.
 */
package com.linecorp.opengl.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Message;

import com.linecorp.opengl.DefaultRenderTarget;
import com.linecorp.opengl.EglRenderer;
import com.linecorp.opengl.RenderTarget;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.math.Matrix4;

public class RenderThread extends EglRenderer {
    protected final RenderController controller;
    protected final SurfaceTextureHolder textureHolder;
    protected FrameListener frameListener;
    private RenderTarget target;
    /**
     * Holds the last texture transform returned by acquireFrame, starting at identity, and is
     * reused on frames where no new image arrived.
     */
    private Matrix4 clearColor = Matrix4.IDENTITY;

    public RenderThread(RendererListener listener) {
        super(listener);
        // The true flag reaches every attachInternal call as created.
        this.controller = new RenderController(this, true);
        this.textureHolder = new SurfaceTextureHolder(this, new SurfaceCallback());
    }

    @Override
    protected void onSurfaceChanged(int width, int height) throws Exception {
        this.target = new DefaultRenderTarget(width, height);
        // init throws when the external texture extension is missing, and start is then never
        // reached.
        this.textureHolder.init();
        this.controller.start();
    }

    @Override
    protected void onResize(int width, int height) {
        // Detach the texture while the size changes.
        if (textureHolder.hasTexture() && isReady()) {
            // The condition holds only with a texture and no explicit holder size, since only then
            // does the texture follow the thread's size.
            controller.setViewport(null);
        }

        target.setSize(width, height);

        // Resize the texture, attach it again and notify the listener.
        if (textureHolder.hasTexture() && isReady()) {
            // resizeSurface skips its work when the size is already equal; the viewport is still
            // set again here and a resized message is sent either way.
            textureHolder.resize();
            controller.setViewport(textureHolder.getViewport());
            FrameMessage m = new FrameMessage(textureHolder.getTexture(), width, height);
            Message msg = getEventHandler().obtainMessage(5, m);
            getEventHandler().sendMessage(msg);
        }
    }

    @Override
    protected boolean onDrawFrame(boolean rendered) {
        // When rendered is true or both dimensions are at most 1, the frame is only cleared and
        // reported as drawn; a 1x1 surface, for example, never reaches the controller.
        if (rendered || getWidth() <= 1 && getHeight() <= 1) {
            // Clear to transparent.
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return true;
        }

        Matrix4 params = textureHolder.acquireFrame();
        if (params == null) {
            // No new frame; reuse the last transform.
            params = clearColor;
        } else {
            clearColor = params;
        }
        // False when the controller has no renderer or no target.
        return controller.draw(params);
    }

    @Override
    protected void onDestroy() {
        // stop runs first, so the holder's destroy callbacks fired by release only change the
        // controller's pending values.
        controller.stop();
        textureHolder.release();
        target.clearRenderers();
    }

    protected void onTextureBound(Texture texture, SurfaceTexture surface) {
        // Can be overridden.
    }

    /**
     * The default gives the controller its target only once a texture exists; an override that
     * skips this call leaves the controller without a target.
     */
    protected void onTextureCreated(Texture texture, SurfaceTexture surface) {
        // Can be overridden.
        controller.setTarget(target);
    }

    protected void onTextureDestroyed(Texture texture, SurfaceTexture surface) {
        // Can be overridden.
        controller.setTarget(null);
    }

    public void render(final BaseRenderer renderer) {
        runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                controller.render(renderer);
                requestRender();
            }
        });
    }

    public void setListener(FrameListener listener) {
        this.frameListener = listener;
        // A listener enables the holder, which creates the texture; null disables it, which
        // releases the texture.
        renderFrame(listener != null);
    }

    protected void renderFrame(final boolean enabled) {
        // Posted so the holder's texture creation or release happens on the render thread.
        runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                textureHolder.setEnabled(enabled);
                requestRender();
            }
        });
    }

    protected synchronized SurfaceTexture applyPendingResize() {
        return textureHolder.getTexture();
    }

    protected synchronized Texture getViewport() {
        return textureHolder.getViewport();
    }

    protected RenderTarget getTarget() {
        return target;
    }

    private boolean isReady() {
        // True only while the holder has no explicit width and height, so its texture size follows
        // the thread.
        return textureHolder.getWidth() == null && textureHolder.getHeight() == null;
    }

    @Override
    protected void handleCustomMessage(Message msg) {
        super.handleCustomMessage(msg);

        // 4 reports a newly created texture, 5 a resized or rebound one and 6 a destroyed one;
        // each carries a FrameMessage.
        switch (msg.what) {
            case 4:
                if (this.frameListener != null) {
                    FrameMessage m = (FrameMessage) msg.obj;
                    this.frameListener.onFrameAvailable(this, m.texture, m.width, m.height);
                }
                break;
            case 5:
                if (this.frameListener != null) {
                    FrameMessage m = (FrameMessage) msg.obj;
                    this.frameListener.onFrameResized(this, m.texture, m.width, m.height);
                }
                break;
            case 6:
                FrameMessage m = (FrameMessage) msg.obj;
                // Without a listener the SurfaceTexture is always released; with one, only when
                // shouldRelease returns true.
                if (frameListener != null ? frameListener.shouldRelease(this, m.texture) : true) {
                    m.texture.release();
                }
                break;
        }
    }


    public interface FrameListener {
        void onFrameAvailable(RenderThread r, SurfaceTexture t, int width, int height);

        boolean shouldRelease(RenderThread r, SurfaceTexture t);

        void onFrameResized(RenderThread r, SurfaceTexture t, int width, int height);
    }


    private class FrameMessage {
        SurfaceTexture texture;
        int width;
        int height;

        public FrameMessage(SurfaceTexture t, int width, int height) {
            this.texture = t;
            this.width = width;
            this.height = height;
        }

    }


    private class SurfaceCallback implements SurfaceTextureHolder.SurfaceTextureCallback {
        @Override
        public void onTextureCreated(Texture texture, SurfaceTexture surface) {
            RenderThread.this.onTextureCreated(texture, surface);
            // The target is set before the viewport, so setViewport finds a target and binds the
            // texture at once.
            RenderThread.this.controller.setViewport(texture);
            FrameMessage m = new FrameMessage(surface, texture.getWidth(), texture.getHeight());
            Message msg = RenderThread.this.getEventHandler().obtainMessage(4, m);
            RenderThread.this.getEventHandler().sendMessage(msg);
        }

        @Override
        public void onTextureReleasing(Texture texture, SurfaceTexture surface) {
            // Unbinds the viewport before the holder resizes the texture.
            RenderThread.this.controller.setViewport(null);
        }

        @Override
        public void onTextureBound(Texture texture, SurfaceTexture surface) {
            RenderThread.this.onTextureBound(texture, surface);
            RenderThread.this.controller.setViewport(texture);
            FrameMessage m = new FrameMessage(surface, texture.getWidth(), texture.getHeight());
            Message msg = RenderThread.this.getEventHandler().obtainMessage(5, m);
            RenderThread.this.getEventHandler().sendMessage(msg);
        }

        @Override
        public void onTextureDestroyed(Texture texture, SurfaceTexture surface) {
            // The viewport is unbound before the target is dropped, the reverse of the creation
            // order.
            RenderThread.this.controller.setViewport(null);
            RenderThread.this.onTextureDestroyed(texture, surface);
            FrameMessage m = new FrameMessage(surface, texture.getWidth(), texture.getHeight());
            Message msg = RenderThread.this.getEventHandler().obtainMessage(6, m);
            RenderThread.this.getEventHandler().sendMessage(msg);
        }
    }
}
