package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view drawn in layers: the subclass's shape is the mask that the image is drawn into,
 * the overlay tints the masked image while the view is pressed, and the stroke is drawn on top.
 */
public abstract class LayeredImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint();

    public LayeredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        init(context);
    }

    /** Loads what the layers draw with; called once from the constructor. */
    protected void init(Context context) {
    }

    /** Draws the mask: only what it covers of the image shows. */
    protected abstract void drawShape(Canvas canvas);

    /** Drawn over the masked image while the view is pressed. */
    protected abstract void drawOverlay(Canvas canvas);

    /** Drawn over everything else. */
    protected abstract void drawStroke(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, width, height, null);
        drawShape(canvas);
        canvas.saveLayer(0, 0, width, height, maskPaint);
        super.onDraw(canvas);
        if (isPressed()) {
            drawOverlay(canvas);
        }
        canvas.restoreToCount(layer);
        drawStroke(canvas);
    }
}
