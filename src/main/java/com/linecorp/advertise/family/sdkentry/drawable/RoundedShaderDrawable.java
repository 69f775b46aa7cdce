/*
 * Draws a decoded image through a BitmapShader into a rounded rectangle the size of the drawable's
 * bounds, stretching the image to fill it, and can square off some corners by a clip mode. draw
 * takes the holder's image as either a Bitmap or a DecodedImage and caches one shader for it
 * across frames. When neither can be drawn it uses the state's default bitmap with a separate
 * placeholder shader, and failing that falls back to the parent's draw. Building either kind of
 * shader also sets it on the shared paint and records the source size in imageBounds, which
 * drawClipped maps onto the bounds.
 */
package com.linecorp.advertise.family.sdkentry.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;

import jp.quatenex.toybox.decoder.DecodedImage;
import jp.quatenex.toybox.drawablefactory.BitmapHolder;
import jp.quatenex.toybox.drawablefactory.DecodedBitmap;
import jp.quatenex.toybox.drawablefactory.ImageDrawable;
import jp.quatenex.toybox.drawablefactory.LoadListener;

public class RoundedShaderDrawable extends ImageDrawable {
    /**
     * Names which corners stay rounded: ALL keeps all four; LEFT, RIGHT, TOP and BOTTOM keep one
     * side by covering the opposite half; LT, LB, RT and RB keep one corner by covering the two
     * halves away from it.
     */
    public enum ClipMode {
        ALL,
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        LT, LB, RT, RB
    }

    private ClipMode clipMode;
    /**
     * Used for both the x and y radius, in canvas units, with no density scaling.
     */
    private final float cornerRadius = 20;

    private BitmapShader imageShader;
    private BitmapShader placeholderShader;
    private RectF imageBounds;
    private Matrix shaderMatrix = new Matrix();
    private RectF clipBounds = new RectF();

    public RoundedShaderDrawable(Resources res, BitmapHolder holder, LoadListener listener) {
        super(res, holder, listener);
        this.clipMode = ClipMode.ALL;
        this.state.paint.setColor(Color.WHITE);
        // Anti-aliasing smooths the rounded edge and bitmap filtering smooths the stretched image.
        this.state.paint.setAntiAlias(true);
        this.state.paint.setFilterBitmap(true);
    }

    public void setClipMode(ClipMode mode) {
        this.clipMode = mode;
    }

    @Override
    public void draw(Canvas canvas) {
        boolean drawn = false;
        final DecodedBitmap decodedBitmap = this.state.holder.getImage();
        if (decodedBitmap != null) {
            final Bitmap bitmap = DecodedBitmap.toBitmap(decodedBitmap);
            final DecodedImage decodedImage = DecodedBitmap.toNativeBitmap(decodedBitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                // Moving from the placeholder to a real image drops both cached shaders, so a
                // fresh image shader is built and set on the paint.
                if (this.placeholderShader != null) {
                    this.placeholderShader = null;
                    this.imageShader = null;
                }
                // Built from the image drawn, then reused on later frames until a placeholder is drawn.
                if (this.imageShader == null) {
                    this.imageShader = this.createBitmapShader(bitmap);
                }
                this.drawClipped(canvas, this.imageShader);
                drawn = true;
            } else if (decodedImage != null && !decodedImage.isRecycled()) {
                if (this.placeholderShader != null) {
                    this.placeholderShader = null;
                    this.imageShader = null;
                }
                if (this.imageShader == null) {
                    this.imageShader = this.createDecoderShader(decodedImage);
                }
                super.restartAnimation();
                this.drawClipped(canvas, this.imageShader);
                drawn = true;
            }
        }
        // The holder is unlocked on every path, before any placeholder drawing.
        this.state.holder.unlock();
        if (!drawn) {
            final Bitmap defaultBitmap = this.state.bitmap;
            if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
                // The image shader is left cached here, but it is discarded as soon as a real
                // image returns because placeholderShader is then non-null.
                if (this.placeholderShader == null) {
                    this.placeholderShader = this.createBitmapShader(defaultBitmap);
                }
                this.drawClipped(canvas, this.placeholderShader);
                drawn = true;
            }
        }
        if (!drawn) {
            super.draw(canvas);
        }
    }

    private BitmapShader createBitmapShader(final Bitmap bitmap) {
        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.state.paint.setShader(shader);
        if (this.imageBounds == null) {
            this.imageBounds = new RectF();
        }
        // imageBounds is shared by both shader kinds, so it holds the size of whichever shader was
        // built last.
        this.setRectSize(bitmap.getWidth(), bitmap.getHeight(), this.imageBounds);
        return shader;
    }

    private BitmapShader createDecoderShader(final DecodedImage decodedImage) {
        final BitmapShader shader = decodedImage.createShader(Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.state.paint.setShader(shader);
        if (this.imageBounds == null) {
            this.imageBounds = new RectF();
        }
        this.setRectSize(decodedImage.getWidth(), decodedImage.getHeight(), this.imageBounds);
        return shader;
    }

    private void drawClipped(final Canvas canvas, final BitmapShader shader) {
        final int w = this.getBounds().width();
        final int h = this.getBounds().height();
        this.setRectSize(w, h, this.clipBounds);
        // FILL scales x and y independently, so a 200x100 image in 100x100 bounds is squeezed to
        // half its width rather than cropped.
        this.shaderMatrix.setRectToRect(this.imageBounds, this.clipBounds, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(this.shaderMatrix);
        // The rounded rect is drawn first; the mode's rectangles then paint over halves with the
        // same shader-filled paint, squaring the corners they cover.
        canvas.drawRoundRect(this.clipBounds, this.cornerRadius, this.cornerRadius, this.state.paint);

        switch(this.clipMode) {
            case LEFT:
                // w / 2 is integer division, e.g. w = 101 gives 50, so the half rect starts one
                // pixel left of the exact middle.
                canvas.drawRect(w / 2, 0, w, h, this.state.paint);
                break;
            case RIGHT:
                canvas.drawRect(0, 0, w / 2, h, this.state.paint);
                break;
            case TOP:
                canvas.drawRect(0, h / 2, w, h, this.state.paint);
                break;
            case BOTTOM:
                canvas.drawRect(0, 0, w, h / 2, this.state.paint);
                break;
            case LT:
                canvas.drawRect(w / 2, 0, w, h, this.state.paint);
                canvas.drawRect(0, h / 2, w, h, this.state.paint);
                break;
            case LB:
                canvas.drawRect(w / 2, 0, w, h, this.state.paint);
                canvas.drawRect(0, 0, w, h / 2, this.state.paint);
                break;
            case RT:
                canvas.drawRect(0, 0, w / 2, h, this.state.paint);
                canvas.drawRect(0, h / 2, w, h, this.state.paint);
                break;
            case RB:
                canvas.drawRect(0, 0, w / 2, h, this.state.paint);
                canvas.drawRect(0, 0, w, h / 2, this.state.paint);
                break;
            case ALL:
                break;
            default:
                break;
        }
    }

    /**
     * Rects always start at the origin, so image and bounds map corner to corner.
     */
    private void setRectSize(final int w, final int h, final RectF rect) {
        rect.set(0, 0, w, h);
    }
}
