/*
 * Holds a 2D translate, scale and rotation and turns them into a 4x4 model matrix. The
 * setScaleWith methods derive scale and translation from a source size, an output size and an
 * optional crop rectangle. updateMatrix must then be called to write the current values into the
 * matrix that getMatrix returns.
 */
package com.linecorp.opengl.e;

import android.graphics.RectF;

import com.linecorp.opengl.math.Matrix4;
import com.linecorp.opengl.math.Vector3;

public class Basic2DTransform {

    protected float translateX;
    protected float translateY;

    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;

    protected float rotation;

    /**
     * Overwritten in place by each updateMatrix, so references handed out earlier see later
     * updates.
     */
    private Matrix4 matrix;

    public Basic2DTransform() {
        matrix = new Matrix4();
    }

    /**
     * The given matrix is used directly, so updateMatrix writes into the caller's matrix.
     */
    public Basic2DTransform(Matrix4 matrix) {
        this.matrix = matrix;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslate(float x, float y) {
        translateX = x;
        translateY = y;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setScaleWithType(float viewWidth, float viewHeight, float outWidth, float outHeight, ScaleType scaleType) {
        setScaleWithSrcRectAndType(viewWidth, viewHeight, outWidth, outHeight, null, scaleType);
    }

    /**
     * Zero or negative sizes leave the transform unchanged instead of throwing. With a crop, the
     * scale grows by view size over crop size: a 100-wide view cropped to 50 gives ratioX 2. The
     * translation moves the crop centre to the view centre, with y negated.
     */
    public void setScaleWithSrcRect(float viewWidth, float viewHeight, float outWidth, float outHeight, RectF cropRect) {
        if (viewWidth <= 0 || viewHeight <= 0 || outWidth <= 0 || outHeight <= 0) {
            return;
        }
        if (cropRect == null || cropRect.isEmpty()) {
            translateX = 0.0f;
            translateY = 0.0f;
            this.scaleX = outWidth;
            this.scaleY = outHeight;
        } else {
            float ratioX = viewWidth / cropRect.width();
            float ratioY = viewHeight / cropRect.height();

            translateX = viewWidth * 0.5f - cropRect.centerX();
            translateY = -(viewHeight * 0.5f - cropRect.centerY());

            scaleX = ratioX * outWidth;
            scaleY = ratioY * outHeight;
        }
    }

    /**
     * Unlike setScaleWithSrcRect, bad sizes or a crop with no width or height throw
     * IllegalArgumentException. Without a crop the scale is the output size. With a crop the scale
     * is the crop size, and the translation is the crop centre's offset from the output centre,
     * with y negated.
     */
    public void setScaleWithSrcRectAndType(float viewWidth, float viewHeight, float outWidth, float outHeight, RectF cropRect, ScaleType scaleType) {
        if (viewWidth <= 0f || viewHeight <= 0f || outWidth <= 0f || outHeight <= 0f) {
            throw new IllegalArgumentException("Basic2DTransform setScaleWithSrcRect() is given parameters are wrong.");
        }

        if (cropRect != null) {
            if (cropRect.width() <= 0f || cropRect.height() <= 0f) {
                throw new IllegalArgumentException("Basic2DTransform setScaleWithSrcRect() is given parameters are wrong.");
            }
        }

        if (cropRect == null) {
            translateX = 0.0f;
            translateY = 0.0f;
            this.scaleX = outWidth;
            this.scaleY = outHeight;
        } else {
            translateX = cropRect.centerX() - outWidth * 0.5f;
            translateY = -(cropRect.centerY() - outHeight * 0.5f);
            this.scaleX = cropRect.width();
            this.scaleY = cropRect.height();
        }

        if (scaleType == null || scaleType == ScaleType.FIT_XY) {
            return;
        }

        float aspectRatio = viewWidth / viewHeight;
        float cropAspectRatio = cropRect == null ? (outWidth / outHeight) : (cropRect.width() / cropRect.height());
        // Example: a 100x100 view with no crop into 200x100 gives aspect 1, crop aspect 2 and
        // ratio 2. CENTER_INSIDE sees a ratio above 1 and halves scaleX, giving 100x100.
        // CENTER_CROP instead doubles scaleY, giving 200x200.
        if (scaleType == ScaleType.CENTER_INSIDE || scaleType == ScaleType.CENTER_CROP) {
            float ratio = (cropAspectRatio / aspectRatio);
            boolean isInside = scaleType == ScaleType.CENTER_INSIDE ? (ratio > 1.0f) : (ratio < 1.0f);
            if (isInside) {
                this.scaleX /= ratio;
            } else {
                this.scaleY *= ratio;
            }
        }
    }

    public void setRotation(float radian) {
        rotation = radian;
    }

    public Matrix4 updateMatrix() {
        // The Z rotation fills the upper-left block. Scaling its first two columns in this
        // column-major layout applies scale before rotation. Entries 12 and 13 then place the
        // translation after both.
        matrix.setRotation(rotation, Vector3.UNIT_Z);

        matrix.values[0] *= scaleX;
        matrix.values[1] *= scaleX;
        matrix.values[4] *= scaleY;
        matrix.values[5] *= scaleY;

        matrix.values[12] = translateX;
        matrix.values[13] = translateY;

        return matrix;
    }

    public Matrix4 getMatrix() {
        return matrix;
    }
}
