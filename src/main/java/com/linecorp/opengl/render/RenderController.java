/*
 * Owns the single active renderer and keeps it attached to the current render target and bound to
 * the current viewport texture, replaying the lifecycle calls whenever either of these or the
 * renderer changes. Before start, render, setTarget and setViewport only record pending values,
 * which start then installs; stop tears everything down but keeps the renderer pending so the next
 * start reinstalls it. Install order is attachThread, attachInternal, bindSurfaceInternal, then
 * registering the resize listener; release undoes these in reverse and ends with clearThread.
 */
package com.linecorp.opengl.render;

import com.linecorp.opengl.EglRenderer;
import com.linecorp.opengl.RenderTarget;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.math.Matrix4;

public class RenderController {
    private final EglRenderer thread;
    /**
     * Passed as the created flag of every attachInternal call made here.
     */
    private final boolean preserveContext;

    private BaseRenderer renderer;
    private RenderTarget target;
    private Texture viewport;
    private TargetListener listener = new TargetListener();

    private BaseRenderer pendingRenderer;
    private RenderTarget pendingTarget;
    private Texture pendingViewport;
    private boolean started;

    public RenderController(EglRenderer thread, boolean preserveContext) {
        this.thread = thread;
        this.preserveContext = preserveContext;
    }

    public void start() {
        started = true;
        installRenderer(pendingRenderer, pendingTarget, pendingViewport);
    }

    /**
     * Returns false without drawing when either the renderer or the target is missing, so the
     * caller knows nothing was drawn.
     */
    public boolean draw(Matrix4 transform) {
        if (renderer != null && target != null) {
            renderer.drawInternal(target, transform);
            return true;
        }
        return false;
    }

    public void stop() {
        BaseRenderer previous = renderer;
        releaseRenderer();
        // Target and viewport are not kept across stop; they must be set again after the next
        // start.
        pendingRenderer = previous;
        pendingTarget = null;
        pendingViewport = null;
        started = false;
    }

    public void render(BaseRenderer renderer) {
        if (started) {
            // The current target and viewport are read before releaseRenderer clears them, so the
            // new renderer is installed on the same ones.
            Texture viewport = this.viewport;
            RenderTarget target = this.target;
            releaseRenderer();
            installRenderer(renderer, target, viewport);
        } else {
            this.pendingRenderer = renderer;
        }
    }

    public void setTarget(RenderTarget target) {
        if (started) {
            // With no renderer the target is only stored, and installRenderer attaches to it
            // later.
            if (this.renderer != null) {
                if (this.target != null) {
                    this.target.removeRenderer(listener);
                    if (this.viewport != null) {
                        this.renderer.unbindSurfaceInternal(this.target, this.viewport);
                    }
                    // The old target is released only if there was one, and the new one is
                    // attached and bound with the viewport kept from before.
                    this.renderer.releaseInternal();
                }

                if (target != null) {
                    this.renderer.attachInternal(target, preserveContext);
                    if (this.viewport != null) {
                        this.renderer.bindSurfaceInternal(target, this.viewport);
                    }
                    target.addRenderer(listener);
                }
            }
            this.target = target;
        } else {
            this.pendingTarget = target;
        }
    }

    public void setViewport(Texture viewport) {
        if (started) {
            // Binding needs both a renderer and a target; otherwise the viewport is only stored
            // and bound later by setTarget or installRenderer.
            if (this.renderer != null && this.target != null) {
                if (this.viewport != null) {
                    this.renderer.unbindSurfaceInternal(this.target, this.viewport);
                }

                if (viewport != null) {
                    this.renderer.bindSurfaceInternal(this.target, viewport);
                }
            }
            this.viewport = viewport;
        } else {
            this.pendingViewport = viewport;
        }
    }

    /**
     * Registered on the target only while a renderer is installed on it, so size changes of that
     * target reach resizeInternal.
     */
    private class TargetListener implements RenderTarget.ResizeListener {
        @Override
        public void onSizeChanged(RenderTarget target, int width, int height) {
            if (renderer != null) {
                renderer.resizeInternal(target);
            }
        }
    }

    private void installRenderer(BaseRenderer renderer, RenderTarget target, Texture viewport) {
        this.renderer = renderer;
        this.viewport = viewport;
        this.target = target;
        if (this.renderer != null) {
            this.renderer.attachThread(thread);
            if (this.target != null) {
                this.renderer.attachInternal(this.target, preserveContext);
                if (this.viewport != null) {
                    this.renderer.bindSurfaceInternal(this.target, this.viewport);
                }
                this.target.addRenderer(listener);
            }
        }
    }

    private void releaseRenderer() {
        if (this.renderer != null) {
            if (this.target != null) {
                this.target.removeRenderer(listener);
                if (this.viewport != null) {
                    this.renderer.unbindSurfaceInternal(this.target, this.viewport);
                }
                this.renderer.releaseInternal();
            }
            this.renderer.clearThread();
        }
        this.renderer = null;
        this.viewport = null;
        this.target = null;
    }

}
