/*
 * Static factories that pair Texture construction with a storage step, then call
 * GlUtils.checkGlError, all on a current GL context. createFromBitmap uploads pixels, and
 * createWithParams and createWithSize allocate storage cleared to transparent. createUnallocated
 * and createMutableWithSize only create the texture, leaving storage to a later upload or
 * allocation.
 */
package com.linecorp.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.linecorp.opengl.f.GlUtils;

public final class Textures {

    public static Texture createFromBitmap(int target, Bitmap bitmap) {
        Texture texture = new Texture(target, bitmap.getWidth(), bitmap.getHeight());
        texture.uploadBitmap(bitmap);
        GlUtils.checkGlError("createTexture with bitmap");
        return texture;
    }

    public static Texture createWithParams(TextureParams params) {
        Texture texture = new Texture(params);
        texture.allocateStorage();
        GlUtils.checkGlError("createTexture with width height");
        return texture;
    }

    public static Texture createUnallocated(TextureParams params) {
        Texture texture = new Texture(params);
        GlUtils.checkGlError("createTexture with width height");
        return texture;
    }

    public static Texture createWithSize(int width, int height) {
        // The target is always GL_TEXTURE_2D, unlike createMutableWithSize, which takes its target
        // from the caller.
        Texture texture = new Texture(GLES20.GL_TEXTURE_2D, width, height);
        texture.allocateStorage();
        GlUtils.checkGlError("createTexture with width height");
        return texture;
    }

    public static Texture createMutableWithSize(int target, int width, int height) {
        Texture texture = new Texture(target, width, height);
        GlUtils.checkGlError("createMutableTexture with width height");
        return texture;
    }

    /**
     * Public entry to the protected Texture.resize; FramebufferRenderTarget.setSize goes through
     * here.
     */
    public static void resizeTexture(Texture texture, int width, int height) {
        texture.resize(width, height);
    }
}
