/*
 * Draws the loaded image, or the placeholder bitmap, center-cropped into a circle or into a
 * partial ellipse chosen by cornerPosition. draw tries its sources in order: a decoded Bitmap,
 * then a native decoded image, then the placeholder. Each source's shader is installed on the
 * shared state.paint when it is created and is then cached, so drawShape only updates the shader
 * matrix and fills a shape with that paint. fitRect runs twice per draw, once for the source
 * square and once for the destination square. The intrinsic size is reported as a square.
 */
package com.linecorp.advertise.family.sdkentry.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import jp.quatenex.toybox.decoder.DecodedImage;
import jp.quatenex.toybox.drawablefactory.BitmapHolder;
import jp.quatenex.toybox.drawablefactory.DecodedBitmap;
import jp.quatenex.toybox.drawablefactory.ImageDrawable;
import jp.quatenex.toybox.drawablefactory.LoadListener;

public class RoundedImageDrawable extends ImageDrawable {

    public enum CornerPosition {
        FILL, LEFT, RIGHT,
        LEFT_TOP, RIGHT_TOP,
        LEFT_BOTTOM, RIGHT_BOTTOM,
    }

    /**
     * Reused on every draw to map imageRect onto drawRect.
     */
    private Matrix shaderMatrix = new Matrix();
    /**
     * isStateful returns this value, and onStateChange reacts to the pressed state only while it
     * is true.
     */
    private boolean stateful;


    private int borderWidth;

    private int pressedColor;
    private boolean pressed;





    private Paint borderPaint;

    /**
     * Fraction of the radius given to an outer ring in the circle case; at 0 or below no ring is
     * drawn.
     */
    private float ringRatio;
    private int ringColor;

    /**
     * state.paint holds one shader at a time, so switching between image and placeholder clears
     * these caches to force a rebuild.
     */
    private BitmapShader imageShader;
    private BitmapShader placeholderShader;

    /**
     * Reused: clipStrokeBounds fills it with the clip area, then drawShape overwrites it with the
     * destination square.
     */
    private RectF drawRect = new RectF();

    private RectF imageRect;

    private RectF arcRect = null;

    /**
     * FILL has no case of its own in drawShape and takes the full-circle default.
     */
    private CornerPosition cornerPosition = CornerPosition.FILL;

    public RoundedImageDrawable(Resources res, BitmapHolder request, LoadListener listener) {
        super(res, request, listener);
        borderPaint = null;
        borderWidth = 0;

        // Anti-aliasing smooths the curved edges and bitmap filtering smooths the scaled image.
        state.paint.setColor(Color.WHITE);
        state.paint.setAntiAlias(true);
        state.paint.setFilterBitmap(true);
    }


    public void setCornerPosition(CornerPosition position) {
        cornerPosition = position;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        if (stateSet != null && stateful) {
            boolean changedPressed = false;
            boolean statePressed = false;
            for (int i = 0; i < stateSet.length; i++) {
                if (android.R.attr.state_pressed == stateSet[i]) {
                    changedPressed = true;
                    statePressed = true;
                    break;
                }
            }
            if (changedPressed != pressed) {
                pressed = statePressed;
                invalidateSelf();
                return true;
            }
        }
        return super.onStateChange(stateSet);
    }

    @Override
    public boolean isStateful() {
        return stateful;
    }

    @Override
    public int getIntrinsicHeight() {
        // Both sizes are known, so a square of the shorter side is reported; for example, 300x200
        // gives 200 for both.
        int width = super.getIntrinsicWidth();
        int height = super.getIntrinsicHeight();
        if (width > 0 && height > 0)
            return Math.min(width, height);
        return super.getIntrinsicHeight();
    }
    @Override
    public int getIntrinsicWidth() {
        int width = super.getIntrinsicWidth();
        int height = super.getIntrinsicHeight();
        if (width > 0 && height > 0)
            return Math.min(width, height);
        return super.getIntrinsicWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean drawn = false;
        // The holder is unlocked after either branch, even when no image came back.
        DecodedBitmap decodedImage = this.state.holder.getImage();

        if (decodedImage != null) {
            Bitmap bitmap = DecodedBitmap.toBitmap(decodedImage);
            DecodedImage decoder = DecodedBitmap.toNativeBitmap(decodedImage);

            if (bitmap != null && !bitmap.isRecycled()) {
                // A placeholder shader means state.paint holds the placeholder's shader. Clearing
                // both caches forces the image shader to be rebuilt, which puts it back on the
                // paint.
                if (placeholderShader != null) {
                    placeholderShader = null;
                    imageShader = null;
                }

                // Built once per source; later draws reuse it without touching the paint.
                if (imageShader == null)
                    imageShader = createBitmapShader(bitmap);

                drawShape(canvas, imageShader);
                drawn = true;
            }
            else if (decoder != null && !decoder.isRecycled()) {
                if (placeholderShader != null) {
                    placeholderShader = null;
                    imageShader = null;
                }
                if (imageShader == null)
                    imageShader = createDecoderShader(decoder);
                // Native decoded images also restart the base class animation on each draw.
                super.restartAnimation();
                drawShape(canvas, imageShader);
                drawn = true;
            }
        }
        this.state.holder.unlock();

        if (!drawn) {
            // Falls back to the placeholder in state.bitmap, whose shader stays cached until a
            // real image arrives.
            Bitmap holder = this.state.bitmap;

            if (holder != null && !holder.isRecycled()) {
                if (placeholderShader == null)
                    placeholderShader = createBitmapShader(holder);

                drawShape(canvas, placeholderShader);
                drawn = true;
            }
        }

        // With no usable image or placeholder, the base class draws.
        if (!drawn)
            super.draw(canvas);
    }

    /**
     * Besides building the shader, installs it on state.paint and stores the bitmap's center
     * square in imageRect, which drawShape needs for the matrix.
     */
    private BitmapShader createBitmapShader(Bitmap bitmap) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        state.paint.setShader(shader);
        if (imageRect == null)
            imageRect = new RectF();
        fitRect(bitmap.getWidth(), bitmap.getHeight(), imageRect);
        return shader;
    }

    private BitmapShader createDecoderShader(DecodedImage decodedImage) {
        BitmapShader shader = decodedImage.createShader(Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        state.paint.setShader(shader);
        if (imageRect == null)
            imageRect = new RectF();
        fitRect(decodedImage.getWidth(), decodedImage.getHeight(), imageRect);
        return shader;
    }

    private void drawShape(Canvas canvas, BitmapShader shader) {
        // Clips to the stroke area first. This writes drawRect, and the fitRect call that follows
        // replaces it.
        clipStrokeBounds(canvas);

        int width = getBounds().width();
        int height = getBounds().height();
        fitRect(width, height, drawRect);
        // Maps the source center square onto the bounds' center square. For example, a 400x200
        // image has source square 100,0,300,200; in 100x100 bounds it is scaled by 0.5 and shifted
        // -50 in x.
        shaderMatrix.setRectToRect(imageRect, drawRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(shaderMatrix);
        switch (cornerPosition) {
            // Each corner case draws a 90-degree wedge of an ellipse twice the bounds' size,
            // centered on the opposite corner, so only the named corner is rounded. For example,
            // LEFT_TOP in 100x80 uses box 0,0,200,160 centered at 100,80 and sweeps from 180
            // degrees (left) to 270 (top).
            case LEFT_TOP: {
                if (arcRect == null)
                    arcRect = new RectF();
                arcRect.left = 0;
                arcRect.top = 0;
                arcRect.right = width * 2;
                arcRect.bottom = height * 2;
                canvas.drawArc(arcRect, 180, 90, true, this.state.paint);
                break;
            }
            // The center is at the top-right (w,0). The sweep from 90 to 180 runs from (w,h) to
            // (0,0) and rounds the bottom-left corner.
            case LEFT_BOTTOM: {
                if (arcRect == null)
                    arcRect = new RectF();
                arcRect.left = 0;
                arcRect.top = -height;
                arcRect.right = width * 2;
                arcRect.bottom = height;
                canvas.drawArc(arcRect, 90, 90, true, this.state.paint);
                break;
            }
            // The center is at the bottom-left (0,h). The sweep from 270 to 360 runs from (0,0) to
            // (w,h) and rounds the top-right corner.
            case RIGHT_TOP: {
                if (arcRect == null)
                    arcRect = new RectF();
                arcRect.left = -width;
                arcRect.top = 0;
                arcRect.right = width;
                arcRect.bottom = height * 2;
                canvas.drawArc(arcRect, 270, 90, true, this.state.paint);
                break;
            }
            // The center is at the top-left (0,0). The sweep from 0 to 90 runs from (w,0) to (0,h)
            // and rounds the bottom-right corner.
            case RIGHT_BOTTOM: {
                if (arcRect == null)
                    arcRect = new RectF();
                arcRect.left = -width;
                arcRect.top = -height;
                arcRect.right = width;
                arcRect.bottom = height;
                canvas.drawArc(arcRect, 0, 90, true, this.state.paint);
                break;
            }
            // A half ellipse whose box is one bounds wide and shifted right by a quarter width;
            // only the left half, from 90 to 270 degrees, is drawn. For width 100 the box spans
            // 25..125 and the shape spans x 25..75.
            case LEFT: {
                if (arcRect == null)
                    arcRect = new RectF();
                arcRect.left = width * 0.25f;
                arcRect.top = 0;
                arcRect.right = arcRect.left + width;
                arcRect.bottom = height;
                canvas.drawArc(arcRect, 90, 180, true, this.state.paint);
                break;
            }
            // Mirror of LEFT: the box is shifted left by a quarter width and the sweep runs from
            // -90 to 90. For width 100 the box spans -25..75 and the shape again spans x 25..75.
            case RIGHT: {
                if (arcRect == null)
                    arcRect = new RectF();
                arcRect.left = -width * 0.25f;
                arcRect.top = 0;
                arcRect.right = arcRect.left + width;
                arcRect.bottom = height;
                canvas.drawArc(arcRect, -90, 180, true, this.state.paint);
                break;
            }
            default: {
                float centerX = width * 0.5f;
                float centerY = height * 0.5f;
                float shorterSide = Math.min(width, height);
                float radius = shorterSide * 0.5f;
                // The ring is a full circle in ringColor. The image circle is then drawn on a
                // canvas scaled by 1 - ringRatio about the center, so radius 50 with ratio 0.1
                // leaves a 5-pixel ring. save and restore keep the scale from affecting later
                // drawing.
                if (ringRatio > 0f) {
                    borderPaint.setColor(ringColor);
                    canvas.drawCircle(centerX, centerY, radius, borderPaint);
                    canvas.save();
                    float ratio = 1f - ringRatio;
                    canvas.scale(ratio, ratio, centerX, centerY);
                }
                canvas.drawCircle(centerX, centerY, radius, this.state.paint);
                if (ringRatio > 0f) {
                    canvas.restore();
                }
                // The pressed overlay covers the image circle in pressedColor, using borderPaint.
                if (pressed && borderPaint != null) {
                    borderPaint.setColor(pressedColor);
                    canvas.drawCircle(centerX, centerY, radius, borderPaint);
                }

            }
        }
    }


    /**
     * Writes the centered square of side min(w, h) into output; for example, 200x100 gives
     * 50,0,150,100. Float division means h = 0 does not throw: with w > 0 the ratio is infinite
     * and the first branch runs.
     */
    private void fitRect(int w, int h, RectF output) {
        float left = 0;
        float top = 0;
        float right = w;
        float bottom = h;
        float offset = 0;
        if (right / bottom > 1) {
            offset = (right - bottom) * 0.5f;
            left += offset;
            right -= offset;
        }
        else if (right / bottom < 1) {
            offset = (bottom - right) * 0.5f;
            top += offset;
            bottom -= offset;
        }
        output.set(left, top, right, bottom);
    }

    /**
     * Acts only with a positive borderWidth. It clips to the bounds with borderWidth trimmed from
     * the two straight edges of a corner shape, or with the inset trimmed from the flat side for
     * LEFT and RIGHT. FILL matches no case and clips to the full bounds.
     */
    private void clipStrokeBounds(Canvas canvas) {
        if (borderWidth > 0) {
            Rect bounds = getBounds();
            drawRect.left = bounds.left;
            drawRect.top = bounds.top;
            drawRect.right = bounds.right;
            drawRect.bottom = bounds.bottom;
            // Half a border; only the LEFT and RIGHT cases use it.
            float inset = borderWidth * 0.5f;
            switch (cornerPosition) {
                case LEFT_TOP:
                    drawRect.right -= borderWidth;
                    drawRect.bottom -= borderWidth;
                    break;
                case LEFT_BOTTOM:
                    drawRect.right -= borderWidth;
                    drawRect.top += borderWidth;
                    break;
                case RIGHT_TOP:
                    drawRect.left += borderWidth;
                    drawRect.bottom -= borderWidth;
                    break;
                case RIGHT_BOTTOM:
                    drawRect.left += borderWidth;
                    drawRect.top += borderWidth;
                    break;
                case LEFT:
                    // For LEFT and RIGHT, inset is half the border plus a quarter of the width,
                    // rounded. For example, right 100 and border 4 gives 2+25=27.
                    inset += (int) (drawRect.right * 0.25f + 0.5f);
                    drawRect.right -= inset;
                    break;
                case RIGHT:
                    inset += (int) (drawRect.right * 0.25f + 0.5f);
                    drawRect.left += inset;
                    break;
            }
            canvas.clipRect(drawRect);
        }
    }
}
