/*
 * Wraps a native EGL renderer instance reached through EGLRendererJNI; the library and instance
 * are loaded lazily on the first create call. Three create methods build a context on a window
 * Surface, on a Surface using another EglContext's settings and native handle, or on an offscreen
 * pixel buffer. The two stand-alone create methods retry with GL ES 2 when version 3 fails. The
 * created flag locks the version while a context exists and release clears it. The native instance
 * itself is freed only when this object is finalized.
 */
package com.linecorp.opengl;

import android.view.Surface;

import com.linecorp.opengl.jni.EGLRendererJNI;

public class EglContext {

    /**
     * Null until ensureNativeInstance runs; it is kept across release, so the same instance can be
     * created again.
     */
    private Long nativeHandle;
    private boolean preserveContext;
    private int glVersion;
    private int glEsVersionBits;
    private boolean created;

    public EglContext() {
        this(2);
    }

    public EglContext(int glVersion) {
        this.glVersion = glVersion;
        this.glEsVersionBits = computeEsVersionBits(glVersion);
    }

    /**
     * Example: glVersion 3 gives bits 0x44. If that fails, setGlVersion(2) succeeds because
     * created is still false, the bits become 4 and the call is retried, so the error message
     * reports the fallback values.
     */
    public void createWithSurface(Surface surface) throws Throwable {
        ensureNativeInstance();
        preserveContext = false;
        boolean success = EGLRendererJNI.createWithWindow(
                nativeHandle, surface, glVersion, glEsVersionBits, false, 0L);
        if (!success && glVersion == 3) {
            setGlVersion(2);
            success = EGLRendererJNI.createWithWindow(
                    nativeHandle, surface, glVersion, 4, false, 0L);
        }

        if (!success) {
            throw new Exception("Could not createWithSurface EGLRenderer. " +
                    "glVersion: " + glVersion + " glEsVersionBit: " + glEsVersionBits);
        }
        created = true;
    }

    /**
     * Copies the GL version and bits from the other context and passes its native handle as the
     * last argument; no fallback retry is made here.
     */
    public void createWithSurfaceFrom(Surface surface, boolean preserveContext, EglContext from) throws Throwable {
        ensureNativeInstance();
        glVersion = from.glVersion;
        glEsVersionBits = from.glEsVersionBits;
        this.preserveContext = preserveContext;
        boolean success = EGLRendererJNI.createWithWindow(
                nativeHandle, surface, glVersion, glEsVersionBits, preserveContext, from.nativeHandle);
        if (!success) {
            throw new Exception("Could not createWithSurface EGLRenderer. " +
                    "glVersion: " + glVersion + " glEsVersionBit: " + glEsVersionBits);
        }
        created = true;
    }

    /**
     * Same fallback as createWithSurface, but the retry passes the ES 2 values directly.
     */
    public void createWithPixelBuffer(int width, int height) throws Throwable {
        ensureNativeInstance();
        preserveContext = false;
        boolean success = EGLRendererJNI.createWithPixelBuffer(
                nativeHandle, width, height, glVersion, glEsVersionBits, false, 0L);
        if (!success && glVersion == 3) {
            setGlVersion(2);
            success = EGLRendererJNI.createWithPixelBuffer(
                    nativeHandle, width, height, 2, 4, false, 0L);
        }

        if (!success) {
            throw new Exception("Could not createWithPixelBuffer EGLRenderer. " +
                    "glVersion: " + glVersion + " glEsVersionBit: " + glEsVersionBits);
        }
        created = true;
    }

    public void render() {
        EGLRendererJNI.render(nativeHandle);
    }

    public void makeCurrent() {
        EGLRendererJNI.makeCurrent(nativeHandle);
    }

    public void resize(int width, int height) {
        EGLRendererJNI.resize(nativeHandle, width, height);
    }

    /**
     * Releases the EGL context but keeps the native instance; clearing created lets setGlVersion
     * and a create method run again.
     */
    public void release() {
        EGLRendererJNI.release(nativeHandle);
        created = false;
    }

    public int getWidth() {
        return EGLRendererJNI.getWidth(nativeHandle);
    }

    public int getHeight() {
        return EGLRendererJNI.getHeight(nativeHandle);
    }

    /**
     * Refuses the change and returns false while a context exists.
     */
    public boolean setGlVersion(int version) {
        if (created) return false;
        this.glVersion = version;
        this.glEsVersionBits = computeEsVersionBits(version);
        return true;
    }

    public boolean isCreated() {
        return created;
    }

    @Override
    protected void finalize() throws Throwable {
        if (nativeHandle != null) {
            EGLRendererJNI.releaseInstance(nativeHandle);
        }
        super.finalize();
    }

    private void ensureNativeInstance() throws Throwable {
        if (nativeHandle == null) {
            EGLRendererJNI.loadLibrary();
            nativeHandle = EGLRendererJNI.newInstance();
        }
    }

    // EGL renderable type bits: ES1 = 1, ES2 = 4, ES3 = 0x40
    public static int computeEsVersionBits(int glVersion) {
        // Example: version 1 gives 1, version 2 gives 4, and version 3 gives 4 | 0x40 = 0x44.
        int bits = 0;
        if (glVersion > 1) {
            bits |= 4;
        } else {
            bits |= 1;
        }
        if (glVersion >= 3) {
            bits |= 0x40;
        }
        return bits;
    }
}
