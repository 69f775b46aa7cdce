package com.linecorp.opengl.render;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.linecorp.opengl.EglRenderer;
import com.linecorp.opengl.RenderTarget;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.math.Matrix4;

/**
 * Base for renderers driven by RenderController. The *Internal hooks let subclasses such as
 * CompositeRenderer swap targets before the public callbacks run.
 */
public abstract class BaseRenderer {

    protected EglRenderer target;
    protected Queue<Runnable> pendingTasks;

    public BaseRenderer() {
        this.pendingTasks = new ConcurrentLinkedQueue<Runnable>();
    }

    /** Attaches to the render thread and hands it the queued tasks. */
    protected void attachThread(EglRenderer thread) {
        // Once target is set, posts go straight to the thread. Earlier ones are drained below in
        // posting order.
        synchronized (this) {
            this.target = thread;
        }
        drainPendingTasks(thread);
    }

    /** Hands the queued tasks to the thread in posting order. */
    private void drainPendingTasks(EglRenderer thread) {
        Runnable r;
        while ((r = pendingTasks.poll()) != null) {
            thread.queueEvent(r);
        }
    }

    /** Attaches resources to the target. */
    protected void attachInternal(RenderTarget target, boolean created) {
        attach(target, created);
    }

    /** Binds a texture to the target. */
    protected void bindSurfaceInternal(RenderTarget target, Texture surface) {
        bindSurface(target, surface);
    }

    /** Draws to the target. */
    protected void drawInternal(RenderTarget target, Matrix4 transform) {
        draw(target, transform);
    }

    /** Resizes the target. */
    protected void resizeInternal(RenderTarget target) {
        resize(target);
    }

    /** Unbinds a texture from the target. */
    protected void unbindSurfaceInternal(RenderTarget target, Texture surface) {
        unbindSurface(target, surface);
    }

    /** Releases the target resources. */
    protected void releaseInternal() {
        release();
    }

    /**
     * Synchronized with attachThread and clearThread, so post sees either the current thread or
     * null.
     */
    public final synchronized EglRenderer getTarget() {
        return target;
    }

    /** Runs on the render thread, or queues the task until a thread is attached. */
    public final void post(final Runnable r) {
        // With no thread attached, tasks wait in pendingTasks until the next attachThread. After
        // clearThread they queue again.
        EglRenderer s = getTarget();
        if (s != null) s.runOnRenderThread(r);
        else {
            pendingTasks.add(r);
            // A thread attached meanwhile may already have drained the queue; hand over what is left.
            if ((s = getTarget()) != null) {
                drainPendingTasks(s);
            }
        }
    }

    public abstract void attach(RenderTarget target, boolean created);
    public abstract void bindSurface(RenderTarget target, Texture surface);
    public abstract void unbindSurface(RenderTarget target, Texture surface);
    public abstract void resize(RenderTarget target);
    public abstract void draw(RenderTarget target, Matrix4 transform);
    public abstract void release();

    /**
     * Detaches the thread. Later posts queue until a thread is attached again.
     */
    protected synchronized void clearThread() {
        target = null;
    }
}
