/*
 * Keeps a static table of handles, each mapped to an Instance holding an EGL display, context and
 * surface. A caller gets a handle from newInstance and builds it with createWithWindow or
 * createWithPixelBuffer. Both run prepare to get the display, config and context, make their
 * surface, then call finish to make it current. render swaps buffers, release tears the EGL
 * objects down, and releaseInstance also drops the handle. The methods that read the table or the
 * counter are synchronized on the class, since both are shared static state.
 */
package com.linecorp.opengl.jni;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * The EGL bridge that EglContext drives by handle: each handle owns a display, context and
 * surface (a window surface or a pixel buffer), made with the platform's EGL14. A context made
 * "from" another handle shares that handle's context, or takes it over when preserveContext is set.
 */
public final class EGLRendererJNI {

    /**
     * Requested with value 1 in the config attributes for both surface kinds, so only configs that
     * carry it can match.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * ownsContext says whether release may destroy the context; when a context is taken over from
     * another handle, this flag moves with it.
     */
    private static final class Instance {
        EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        boolean ownsContext;
    }

    /**
     * Handles start at 1 and are never reused, so prepare can treat a shareHandle of 0 as "no
     * shared handle".
     */
    private static final Map<Long, Instance> instances = new HashMap<>();
    private static long nextHandle = 1;

    private EGLRendererJNI() {
    }

    /** Nothing to load: the calls go to the platform's EGL. */
    public static void loadLibrary() {
    }

    public static synchronized long newInstance() {
        long handle = nextHandle++;
        instances.put(handle, new Instance());
        return handle;
    }

    /**
     * Runs release first, so the EGL objects are freed before the entry is dropped.
     */
    public static synchronized void releaseInstance(long handle) {
        release(handle);
        instances.remove(handle);
    }

    /**
     * Returns false if the display, config or context can't be had, or if the window surface can't
     * be made or made current; the empty attribute list takes the defaults.
     */
    public static synchronized boolean createWithWindow(long handle, Surface surface, int glVersion,
            int esVersionBits, boolean preserveContext, long shareHandle) {
        Instance instance = instances.get(handle);
        EGLConfig config = prepare(instance, esVersionBits, true, glVersion, shareHandle, preserveContext);
        if (config == null) {
            return false;
        }
        instance.surface = EGL14.eglCreateWindowSurface(instance.display, config, surface,
                new int[] {EGL14.EGL_NONE}, 0);
        return finish(instance);
    }

    /**
     * Same path as createWithWindow, except the config must support pixel buffers and the surface
     * is width by height.
     */
    public static synchronized boolean createWithPixelBuffer(long handle, int width, int height, int glVersion,
            int esVersionBits, boolean preserveContext, long shareHandle) {
        Instance instance = instances.get(handle);
        EGLConfig config = prepare(instance, esVersionBits, false, glVersion, shareHandle, preserveContext);
        if (config == null) {
            return false;
        }
        instance.surface = EGL14.eglCreatePbufferSurface(instance.display, config,
                new int[] {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        return finish(instance);
    }

    /** Shows the frame drawn into the surface. */
    public static synchronized void render(long handle) {
        Instance instance = instances.get(handle);
        EGL14.eglSwapBuffers(instance.display, instance.surface);
    }

    public static synchronized void makeCurrent(long handle) {
        Instance instance = instances.get(handle);
        // Binds the same surface for both drawing and reading.
        EGL14.eglMakeCurrent(instance.display, instance.surface, instance.surface, instance.context);
    }

    /** A window surface follows its window's size, so there is nothing to change here. */
    public static void resize(long handle, int width, int height) {
    }

    public static synchronized void release(long handle) {
        Instance instance = instances.get(handle);
        // A handle that was never built, or was already released, has NO_DISPLAY and is skipped,
        // so release can safely run twice.
        if (instance == null || instance.display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // Unbinds the current surface and context from this thread before they are destroyed.
        EGL14.eglMakeCurrent(instance.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (instance.surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(instance.display, instance.surface);
        }
        // A context handed over to another handle has its ownsContext cleared here, so it is left
        // alive for that handle.
        if (instance.ownsContext && instance.context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(instance.display, instance.context);
        }
        // Resetting all three fields marks the instance as empty, both for the check above and for
        // a later create.
        instance.surface = EGL14.EGL_NO_SURFACE;
        instance.context = EGL14.EGL_NO_CONTEXT;
        instance.display = EGL14.EGL_NO_DISPLAY;
    }

    public static synchronized int getWidth(long handle) {
        return querySurface(instances.get(handle), EGL14.EGL_WIDTH);
    }

    public static synchronized int getHeight(long handle) {
        return querySurface(instances.get(handle), EGL14.EGL_HEIGHT);
    }

    /**
     * EGL writes the result into a one-element array; the value is read from the live surface.
     */
    private static int querySurface(Instance instance, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(instance.display, instance.surface, what, value, 0);
        return value[0];
    }

    private static EGLConfig prepare(Instance instance, int esVersionBits, boolean window, int glVersion,
            long shareHandle, boolean preserveContext) {
        // eglInitialize writes the major version into version[0] and the minor into version[1].
        instance.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (instance.display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(instance.display, version, 0, version, 1)) {
            return null;
        }
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, esVersionBits,
                EGL14.EGL_SURFACE_TYPE, window ? EGL14.EGL_WINDOW_BIT : EGL14.EGL_PBUFFER_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for only the first matching config; no match returns null.
        if (!EGL14.eglChooseConfig(instance.display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return null;
        }
        Instance shared = shareHandle != 0L ? instances.get(shareHandle) : null;
        // Takeover: this handle gets the other handle's context and its ownership, and the other
        // stops owning it, so at most one of them destroys it.
        if (shared != null && preserveContext) {
            instance.context = shared.context;
            instance.ownsContext = shared.ownsContext;
            shared.ownsContext = false;
        } else {
            // Otherwise a new context is made that shares objects with the other handle's context
            // when there is one; an unknown shareHandle gives no sharing.
            EGLContext shareContext = shared != null ? shared.context : EGL14.EGL_NO_CONTEXT;
            instance.context = EGL14.eglCreateContext(instance.display, configs[0], shareContext,
                    new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL14.EGL_NONE}, 0);
            instance.ownsContext = true;
        }
        // A failed eglCreateContext gives NO_CONTEXT, and that fails the whole create.
        return instance.context == EGL14.EGL_NO_CONTEXT ? null : configs[0];
    }

    private static boolean finish(Instance instance) {
        // A failed surface create is caught as either null or NO_SURFACE; otherwise the result is
        // whether making the surface current succeeded.
        if (instance.surface == null || instance.surface == EGL14.EGL_NO_SURFACE) {
            return false;
        }
        return EGL14.eglMakeCurrent(instance.display, instance.surface, instance.surface, instance.context);
    }
}
