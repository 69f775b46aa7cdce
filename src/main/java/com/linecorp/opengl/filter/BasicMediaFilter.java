package com.linecorp.opengl.filter;

import com.linecorp.opengl.RenderTarget;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.c.DrawCall;
import com.linecorp.opengl.c.Quad;
import com.linecorp.opengl.d.DefaultShaderSource;
import com.linecorp.opengl.d.RenderProgram;
import com.linecorp.opengl.e.Basic2DTransform;
import com.linecorp.opengl.math.Matrix4;
import com.linecorp.opengl.render.BaseRenderer;

/**
 * A step of a CompositeRenderer's filter chain: it is handed the frame drawn so far as its source
 * texture and draws into the chain's target. By default it copies the source; subclasses draw
 * over it in onRender.
 */
public class BasicMediaFilter extends BaseRenderer {

    /** Draws with this filter's program: geometry, model matrix and texture matrix. */
    public static class Drawer {
        private RenderProgram program;
        private final Quad quad = new Quad();

        public void setMatrix(Matrix4 modelMatrix) {
            if (program != null) program.setModelMatrix(modelMatrix);
        }

        public void draw(DrawCall drawCall) {
            if (program != null) program.draw(drawCall);
        }

        /** Draws the full quad with the given texture matrix. */
        public void draw(Matrix4 texMatrix) {
            if (program == null) return;
            program.setTexMatrix(texMatrix);
            program.draw(quad);
        }
    }

    /** Gives the geometry that covers the target. */
    public static class Scaler {
        public DrawCall createDrawCall() {
            return new Quad();
        }
    }

    protected Texture srcTexture;
    protected final Drawer drawer = new Drawer();
    protected final Scaler scaler = new Scaler();
    protected final Matrix4 matrix = new Matrix4();
    protected final Basic2DTransform transform = new Basic2DTransform();

    public void onAvailableSrcTexture(RenderTarget dstFrameBuffer, Texture srcTexture) {
        this.srcTexture = srcTexture;
    }

    public void onUnavailableSrcTexture(RenderTarget dstFrameBuffer, Texture srcTexture) {
        this.srcTexture = null;
    }

    public void onRender(RenderTarget dstFrameBuffer, Matrix4 srcTextureTransformMatrix) {
        if (srcTexture == null) return;
        dstFrameBuffer.bind();
        srcTexture.bind();
        drawer.setMatrix(Matrix4.IDENTITY);
        drawer.draw(srcTextureTransformMatrix);
    }

    @Override
    public void attach(RenderTarget target, boolean created) {
        drawer.program = new RenderProgram(new DefaultShaderSource(false));
        drawer.program.setOrthographicBounds(-1f, 1f, -1f, 1f, -1e9f, 1e9f);
    }

    @Override
    public void bindSurface(RenderTarget target, Texture surface) {
        onAvailableSrcTexture(target, surface);
    }

    @Override
    public void unbindSurface(RenderTarget target, Texture surface) {
        onUnavailableSrcTexture(target, surface);
    }

    @Override
    public void resize(RenderTarget target) {
    }

    @Override
    public void draw(RenderTarget target, Matrix4 transform) {
        onRender(target, transform);
    }

    @Override
    public void release() {
        if (drawer.program != null) {
            drawer.program.release();
            drawer.program = null;
        }
    }
}
