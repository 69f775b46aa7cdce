/*
 * Draws a bound texture as one quad over the target, fitted to the target by scaleType
 * (CENTER_INSIDE by default) and sampled through the texture transform passed to draw.
 */
package com.linecorp.opengl.render;

import android.opengl.GLES20;

import com.linecorp.opengl.RenderTarget;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.c.Quad;
import com.linecorp.opengl.d.DefaultShaderSource;
import com.linecorp.opengl.d.RenderProgram;
import com.linecorp.opengl.e.Basic2DTransform;
import com.linecorp.opengl.e.ScaleType;
import com.linecorp.opengl.math.Matrix4;

public class ViewportRenderer extends BaseRenderer {
    protected DefaultShaderSource config;
    protected RenderProgram drawer;
    protected Texture surface;
    protected Basic2DTransform scaler;
    protected ScaleType scaleType;
    protected Quad matrix;

    public ViewportRenderer() {
        this(new DefaultShaderSource(false));
    }

    public ViewportRenderer(DefaultShaderSource shader) {
        this(shader, ScaleType.CENTER_INSIDE);
    }

    public ViewportRenderer(DefaultShaderSource shader, ScaleType type) {
        this.config = shader;
        this.scaleType = type;
        this.matrix = new Quad();
        this.scaler = new Basic2DTransform();
    }

    @Override
    public void attach(RenderTarget target, boolean created) {
        // The created flag is set on the shader source before the program is built from it.
        config.setExternal(created);
        drawer = new RenderProgram(config);
        drawer.setOrthographic(target.getWidth(), target.getHeight());
    }

    @Override
    public void bindSurface(RenderTarget target, Texture surface) {
        this.surface = surface;
        // The model matrix depends on both the surface size and the target size, so resize
        // recomputes it while a surface is bound.
        this.scaler.setScaleWithType(surface.getWidth(), surface.getHeight(), target.getWidth(), target.getHeight(), scaleType);
        drawer.setModelMatrix(scaler.updateMatrix());
    }

    @Override
    public void unbindSurface(RenderTarget target, Texture surface) {
        this.surface = null;
    }

    @Override
    public void resize(RenderTarget target) {
        int width = target.getWidth();
        int height = target.getHeight();
        // The orthographic projection follows the new target size even when no surface is bound.
        drawer.setOrthographic(width, height);
        if (surface != null) {
            scaler.setScaleWithType(surface.getWidth(), surface.getHeight(), width, height, scaleType);
            drawer.setModelMatrix(scaler.updateMatrix());
        }
    }

    @Override
    public void draw(RenderTarget target, Matrix4 transform) {
        // Nothing is drawn or cleared until a surface is bound.
        if (surface == null) return;
        target.bind();
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        surface.bind();
        // The transform passed in becomes the texture matrix, not the model matrix.
        drawer.setTexMatrix(transform);
        drawer.draw(matrix);
    }

    @Override
    public void release() {
        drawer.release();
        // bindSurface and resize use drawer, so attach must run again before either is called.
        drawer = null;
    }
}
