/*
 * Runs OpenGL rendering on its own looper thread and reports lifecycle events to a listener on
 * another looper. A start method spawns the thread and blocks until renderLoop has either created
 * the EGL context and drawn a forced first frame, or given up. Frames are driven by a
 * pending-frame counter guarded by frameLock: scheduleFrames posts one Choreographer callback or
 * Handler runnable, and that callback decrements the counter and re-posts itself until the counter
 * reaches zero. Release only sets a flag; the next frame on the render thread tears down the
 * context and quits the looper.
 */
package com.linecorp.opengl;

import android.annotation.TargetApi;
import android.opengl.GLES10;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Choreographer;
import android.view.Surface;

import com.linecorp.opengl.f.FrameRateCounter;
import com.linecorp.opengl.f.Stopwatch;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressWarnings("UnusedDeclaration")
public abstract class EglRenderer {
    private Thread renderThread;
    /**
     * Created on the render thread and set back to null on release or on startup failure, so null
     * means no thread will take posted work.
     */
    protected Handler renderHandler;
    private Choreographer choreographer;
    private ChoreographerFrameCallback frameCallback;
    private FallbackFrameRunnable renderRunnable;
    /**
     * Holds work queued while there is no render Handler; renderLoop posts all of it once the
     * context exists, so it runs after the first frame.
     */
    protected final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private Surface surface;
    private int surfaceWidth;
    private int surfaceHeight;
    private int width;
    private int height;
    protected final RenderHandler eventHandler;
    private final EglContext egl;
    private final Stopwatch fpsCounter;
    /**
     * Package-visible so TargetFpsRunnable can retarget it; renderFrame draws only when it accepts
     * the current elapsed time.
     */
    final FrameRateCounter frameLimiter;
    private String extensions;

    // Internal Flags
    private boolean running = false;
    /**
     * When true, every frame callback re-posts itself even when no frames are pending.
     */
    private boolean continuous = false;
    /**
     * Size requested by setSize; applyPendingResize applies it on the render thread while
     * sizeChanged is set.
     */
    private int pendingWidth;
    private int pendingHeight;
    private boolean sizeChanged;
    private Object frameLock = new Object();
    /**
     * Frames still owed. scheduleFrames only raises it, and each frame callback lowers it by one.
     */
    private int pendingFrames = 0;
    /**
     * Set by requestRelease and cleared by releaseRenderer; while it is set, the next renderFrame
     * tears everything down instead of drawing.
     */
    private boolean released = false;
    /**
     * When true, releaseRenderer leaves the Surface unreleased.
     */
    private boolean keepContext = false;
    private final RendererListener listener;

    public interface RendererListener {
        void onStarted(EglRenderer renderer);
        void onError(EglRenderer renderer, Throwable throwable);
        void onInitialized(EglRenderer renderer);
        void onReleased(EglRenderer renderer);
    }

    /**
     * A null eventLooper sends listener callbacks to the main thread. eglMode is the GL major
     * version handed to EglContext.
     */
    public EglRenderer(int eglMode, RendererListener listener, Looper eventLooper) {
        if (eventLooper == null) {
            eventLooper = Looper.getMainLooper();
        }

        this.egl = new EglContext(eglMode);
        this.fpsCounter = new Stopwatch();
        this.frameLimiter = new FrameRateCounter();
        this.listener = listener;
        eventHandler = new RenderHandler(eventLooper);

        setUseChoreographer(true);
    }

    public EglRenderer(RendererListener listener) {
        this(2, listener, null);
    }

    /**
     * Afterwards exactly one of renderRunnable and frameCallback is non-null, and below JELLY_BEAN
     * the Handler path is always used. Call it before starting, because the render thread fetches
     * its Choreographer only if frameCallback is already set.
     */
    public synchronized void setUseChoreographer(boolean choreography) {
        if (!choreography || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            renderRunnable = new FallbackFrameRunnable();
            frameCallback = null;
        } else {
            frameCallback = new ChoreographerFrameCallback();
            renderRunnable = null;
        }
    }

    /**
     * Never runs the task inline; without a render Handler, the task waits in pendingTasks until
     * the next renderLoop.
     */
    public synchronized void queueEvent(Runnable runnable) {
        if (renderHandler != null) {
            renderHandler.post(runnable);
        } else {
            pendingTasks.add(runnable);
        }
    }

    /**
     * Runs the task at once when called on the render thread, and otherwise posts or queues it as
     * queueEvent does.
     */
    public synchronized void runOnRenderThread(Runnable runnable) {
        if (renderHandler == null) {
            pendingTasks.add(runnable);
        } else {
            if (renderHandler.getLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                renderHandler.post(runnable);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Rendering

    public void startWithSurface(Surface surface) {
        // The thread prepares its Looper before creating the Handler and asking for the
        // Choreographer, since both need a looper thread. The caller blocks on ready, which
        // renderLoop opens in its finally block on success, failure or early return alike.
        final ConditionVariable ready = new ConditionVariable();
        synchronized (this) {
            this.surface = surface;
            this.renderThread = new Thread("EGLRenderer") {
                @Override
                public void run() {
                    Looper.prepare();
                    EglRenderer.this.renderHandler = new Handler(Looper.myLooper());
                    if (frameCallback != null) {
                        EglRenderer.this.choreographer = Choreographer.getInstance();
                    }
                    renderLoop(ready);
                }
            };
            renderThread.start();
        }
        ready.block();
    }

    /**
     * Width and height must both be positive. Otherwise renderLoop returns without a context,
     * opens ready, and the thread ends.
     */
    public void startOffscreen(int width, int height) {
        final ConditionVariable ready = new ConditionVariable();
        synchronized (this) {
            surface = null;
            surfaceWidth = width;
            surfaceHeight = height;
            this.renderThread = new Thread("EGLRenderer") {
                @Override
                public void run() {
                    Looper.prepare();
                    EglRenderer.this.renderHandler = new Handler(Looper.myLooper());
                    if (frameCallback != null) {
                        EglRenderer.this.choreographer = Choreographer.getInstance();
                    }
                    renderLoop(ready);
                }
            };
            renderThread.start();
        }
        ready.block();
    }

    public synchronized void setSize(int w, int h) {
        // A zero width or height is ignored. Of the three frames scheduled, the first applies the
        // new size through applyPendingResize before it draws.
        if (w == 0 || h == 0) {
            return;
        }
        pendingWidth = w;
        pendingHeight = h;
        sizeChanged = true;
        scheduleFrames(3);
    }

    public synchronized boolean release() {
        return requestRelease(true);
    }

    /**
     * Only sets the flags; the teardown itself runs in renderFrame on the render thread, triggered
     * by the frame scheduled here. keepSurface both keeps the Surface and makes the result false,
     * so release() always returns false.
     */
    public synchronized boolean requestRelease(boolean keepSurface) {
        released = true;
        keepContext = keepSurface;
        requestRender();
        return !keepSurface;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Handler getEventHandler() {
        return eventHandler;
    }

    public void requestRender() {
        scheduleFrames(1);
    }

    /**
     * A callback is posted only when nothing was pending, because otherwise a callback chain is
     * already re-posting itself. Example: with pendingFrames 0, scheduleFrames(3) posts once and
     * sets the count to 3, giving three frames. A later scheduleFrames(1) while 2 remain posts
     * nothing and leaves the count at 2.
     */
    public void scheduleFrames(int frames) {
        boolean requestRender;

        synchronized (frameLock) {
            requestRender = pendingFrames <= 0;
            if (pendingFrames < frames) {
                pendingFrames = frames;
            }
        }

        if (requestRender && renderHandler != null) {
            if (frameCallback != null) {
                choreographer.postFrameCallback(frameCallback);
            } else {
                renderHandler.post(renderRunnable);
            }
        }
    }

    public void makeCurrent() {
        egl.makeCurrent();
    }

    public EglContext getEglContext() {
        return egl;
    }

    /**
     * Reads the extension string from the current GL context on first use and caches it, so the
     * first call must come from the render thread with the context current. A null string is not
     * cached and is fetched again on the next call.
     */
    public final boolean hasExtension(String extension) {
        if (extension == null) {
            return false;
        }

        if (extensions == null) {
            extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
        }

        if (extensions == null) {
            return false;
        }

        return extensions.contains(extension);
    }

    private void renderLoop(ConditionVariable ready) {
        try {
            Message message = eventHandler.obtainMessage(RenderHandler.THREAD_STARTED);
            eventHandler.sendMessage(message);

            // A release requested before the thread reached this point ends the loop before any
            // context is made. The pending tasks posted below run only once Looper.loop starts
            // draining the queue, which is after the forced first frame.
            synchronized (this) {
                if (released) return;
                if (surface != null) {
                    egl.createWithSurface(surface);
                } else {
                    if (surfaceWidth > 0 && surfaceHeight > 0) {
                        egl.createWithPixelBuffer(surfaceWidth, surfaceHeight);
                    } else {
                        return;
                    }
                }
                width = egl.getWidth();
                height = egl.getHeight();
                onSurfaceChanged(width, height);
                fpsCounter.setElapsedNanos(0L);
                fpsCounter.start();
                for (Runnable r = pendingTasks.poll(); r != null; r = pendingTasks.poll()) {
                    renderHandler.post(r);
                }

                // A false result means a release was handled during this first frame, so the
                // looper is already quit and RENDERER_INITIALIZED is not sent.
                if (!renderFrame(true)) return;
                running = true;
            }

            message = eventHandler.obtainMessage(RenderHandler.RENDERER_INITIALIZED);
            eventHandler.sendMessage(message);

        } catch (Throwable error) {
            // Any failure, including an exception thrown by onSurfaceChanged, is reported to the
            // listener. The context is then released and the handler dropped, so later work queues
            // in pendingTasks.
            Message message = eventHandler.obtainMessage(RenderHandler.THREAD_ERROR, error);
            eventHandler.sendMessage(message);
            synchronized (this) {
                egl.release();
                renderHandler = null;
                choreographer = null;
            }
            // Jump to finally
            return;

        } finally {
            ready.open();
        }

        // Starts the frame chain; Looper.loop then blocks until releaseRenderer quits the looper.
        if (frameCallback != null) {
            choreographer.postFrameCallback(frameCallback);
        } else {
            renderHandler.post(renderRunnable);
        }

        // Runs until quits
        Looper.loop();
    }

    /**
     * Returns false only when a release was handled, which tells the frame callbacks to stop
     * re-posting. A pending resize is applied even if the frame limiter then skips drawing.
     * egl.render runs only when onDrawFrame reports that it drew.
     */
    private boolean renderFrame(boolean force) {
        if (released) {
            releaseRenderer(keepContext);
            return false;
        }

        if (egl == null) {
            return false;
        }

        applyPendingResize();

        if (frameLimiter == null || frameLimiter.recordFrame(fpsCounter.getElapsedMicros())) {
            if (onDrawFrame(force)) {
                egl.render();
            }
        }

        return true;
    }

    private synchronized void releaseRenderer(boolean keepContext) {
        // onDestroy runs while the context still exists, so subclasses can free GL objects first.
        // Clearing released lets the renderer start again, and quitting the looper ends
        // Looper.loop in renderLoop so the thread exits.
        onDestroy();
        if (egl != null) {
            egl.release();
        }

        if (surface != null && !keepContext) {
            surface.release();
            surface = null;
        }

        running = false;
        released = false;
        if (renderHandler != null && renderHandler.getLooper() != null) {
            renderHandler.getLooper().quit();
        }
        renderHandler = null;
        choreographer = null;

        if (eventHandler != null) {
            Message message = eventHandler.obtainMessage(RenderHandler.RENDERER_RELEASED);
            eventHandler.sendMessage(message);
        }
    }

    private void applyPendingResize() {
        // The pending size is copied under the lock, while the GL resize and onResize run outside
        // it. Example: setSize(640, 480) while already at 640x480 clears the flag without calling
        // egl.resize.
        boolean sizeChanged = false;
        int w = 0;
        int h = 0;
        synchronized (this) {
            if (this.sizeChanged) {
                this.sizeChanged = false;
                if (width != pendingWidth || height != pendingHeight) {
                    w = pendingWidth;
                    h = pendingHeight;
                    sizeChanged = true;
                }
            }
        }
        if (sizeChanged) {
            egl.resize(w, h);
            width = w;
            height = h;
            onResize(width, height);
        }
    }

    protected abstract void onSurfaceChanged(int width, int height) throws Exception;
    protected abstract boolean onDrawFrame(boolean forceRender);
    protected abstract void onResize(int width, int height);
    protected abstract void onDestroy();

    /**
     * Example: with pendingFrames 3, the first run leaves 2 and re-posts itself. The third run
     * leaves 0 and stops, unless continuous is set.
     */
    private class FallbackFrameRunnable implements Runnable {
        @Override
        public void run() {
            boolean requestNext;
            synchronized (frameLock) {
                if (pendingFrames > 0) {
                    pendingFrames--;
                }
                requestNext = pendingFrames > 0;
            }

            if (!renderFrame(false)) return;

            if (continuous || requestNext) {
                if (renderHandler != null) {
                    renderHandler.post(this);
                }
            }
        }
    }

    /**
     * Counts frames as FallbackFrameRunnable does, but each frame waits for the next display frame
     * through Choreographer.
     */
    private class ChoreographerFrameCallback implements Choreographer.FrameCallback {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void doFrame(long frameTimeNanos) {
            boolean requestNext;
            synchronized (frameLock) {
                if (pendingFrames > 0) {
                    pendingFrames--;
                }
                requestNext = pendingFrames > 0;
            }

            if (!renderFrame(false)) return;

            if (continuous || requestNext) {
                if (choreographer != null) {
                    choreographer.postFrameCallback(this);
                }
            }
        }
    }


    // ------------------------------------------------------------------------------------------
    // Rendering Event Handler

    public class RenderHandler extends Handler {

        /**
         * Runs on the event looper. The four what values below map to listener callbacks, and any
         * other value goes to handleCustomMessage, so subclasses can send their own codes through
         * getEventHandler.
         */
        public static final int THREAD_STARTED = 0;
        public static final int RENDERER_INITIALIZED = 1;
        public static final int THREAD_ERROR = 2;
        public static final int RENDERER_RELEASED = 3;

        public RenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THREAD_STARTED:
                    if (listener != null) listener.onStarted(EglRenderer.this);
                    break;

                case RENDERER_INITIALIZED:
                    if (listener != null) listener.onInitialized(EglRenderer.this);
                    break;

                case THREAD_ERROR:
                    if (listener != null) listener.onError(EglRenderer.this, (Throwable) msg.obj);
                    break;

                case RENDERER_RELEASED:
                    if (listener != null) listener.onReleased(EglRenderer.this);
                    break;

                default:
                    handleCustomMessage(msg);
                    break;
            }
        }
    }

    /**
     * Receives messages whose what is none of the four RenderHandler codes; the default ignores
     * them.
     */
    protected void handleCustomMessage(Message msg) {

    }

}
