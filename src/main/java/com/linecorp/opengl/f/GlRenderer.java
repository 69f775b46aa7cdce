/*
 * Renders one source texture onto a render target through a quad, a RenderProgram and a
 * Basic2DTransform. updateTransform, called by the constructor and by setCrop, turns crop, scale
 * type and rotation into the model matrix. draw then binds the target, clears it, binds the source
 * and draws the quad.
 */
package com.linecorp.opengl.f;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;

import android.graphics.RectF;

import com.linecorp.opengl.RenderTarget;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.math.MathUtils;
import com.linecorp.opengl.c.Quad;
import com.linecorp.opengl.d.DefaultShaderSource;
import com.linecorp.opengl.d.RenderProgram;
import com.linecorp.opengl.e.Basic2DTransform;
import com.linecorp.opengl.e.ScaleType;

public class GlRenderer {

    private Texture source;
    private final RenderTarget target;
    private final RenderProgram program;
    private final Quad quad;
    private final Basic2DTransform transform;
    private RectF cropRect;
    private ScaleType scaleType;
    private int rotation;
    private final boolean rotateWithTransform;

    private float viewWidth;
    private float viewHeight;
    private float outWidth;
    private float outHeight;

    public GlRenderer(Texture source, RenderTarget target, RectF cropRect,
                      ScaleType scaleType,
                      int rotation,
                      boolean rotateWithTransform,
                      boolean verticalFlip) {
        this.source = source;
        this.target = target;
        this.rotateWithTransform = rotateWithTransform;
        // The sampler type is fixed here: an external OES source selects the external fragment
        // shader.
        program = new RenderProgram(new DefaultShaderSource(source != null && source.getTarget() == GL_TEXTURE_EXTERNAL_OES));
        quad = new Quad(verticalFlip);
        transform = new Basic2DTransform();

        if (cropRect == null) {
            this.cropRect = null;
        } else {
            // Copied so that later edits to the caller's rectangle do not change this renderer.
            this.cropRect = new RectF(cropRect);
        }
        this.scaleType = scaleType;
        // updateTransform compares the rotation against exactly 90 and 270.
        this.rotation = MathUtils.normalizeDegrees(rotation);
        updateTransform();
    }

    public void setCrop(RectF cropRect, ScaleType scaleType) {
        if (cropRect == null) {
            this.cropRect = null;
        } else {
            this.cropRect = new RectF(cropRect);
        }

        this.scaleType = scaleType;
        updateTransform();
    }

    public void draw() {
        target.bind();
        // Clears to fully transparent black, so any area the quad does not cover stays
        // transparent.
        glClearColor(0.f, 0.f, 0.f, 0.f);
        glClear(GL_COLOR_BUFFER_BIT);
        source.bind();
        program.draw(quad);
    }

    public void release() {
        if (program != null) {
            program.release();
        }
    }

    /**
     * Zero or negative source or target sizes reach setScaleWithSrcRectAndType and throw,
     * including during construction.
     */
    public synchronized void updateTransform() {
        if (source == null || target == null) {
            return;
        }

        viewWidth = source.getWidth();
        viewHeight = source.getHeight();
        outWidth = target.getWidth();
        outHeight = target.getHeight();

        if (rotateWithTransform) {
            // At 90 or 270 degrees the scale is computed in the pre-rotation frame, where output
            // width and height are swapped.
            if (rotation == 90 || rotation == 270) {
                outWidth = target.getHeight();
                outHeight = target.getWidth();
            }
            transform.setScaleWithSrcRectAndType(viewWidth, viewHeight, outWidth, outHeight, cropRect, scaleType);
            if (rotation == 90) {
                // The translation turns with the quad. At 90 degrees (x, y) becomes (-y, x), so
                // (10, 0) moves to (0, 10); at 270 it becomes (y, -x).
                float x = transform.getTranslateX();
                float y = transform.getTranslateY();
                transform.setTranslate(-y, x);
            } else if (rotation == 270) {
                float x = transform.getTranslateX();
                float y = transform.getTranslateY();
                transform.setTranslate(y, -x);
            }

            transform.setRotation((float) Math.toRadians(rotation));
        } else {
            // Only the crop rectangle is rotated here, via MathUtils.rotateRect with height and
            // width swapped. rotateWithTransform is final, so in this branch the transform's
            // rotation stays at its initial zero.
            if (cropRect != null && (rotation == 90 || rotation == 270)) {
                RectF rotateRect = new RectF(cropRect);
                MathUtils.rotateRect(rotateRect, outHeight, outWidth, rotation);
                transform.setScaleWithSrcRectAndType(viewWidth, viewHeight, outWidth, outHeight, rotateRect, scaleType);
            } else {
                transform.setScaleWithSrcRectAndType(viewWidth, viewHeight, outWidth, outHeight, cropRect, scaleType);
            }
        }

        // The projection spans the target in pixels, centred on the origin, which matches the
        // centred translations computed above.
        program.setOrthographic(target.getWidth(), target.getHeight());
        program.setModelMatrix(transform.updateMatrix());
    }
}
