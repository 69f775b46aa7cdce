/*
 * Image view whose layers are vector drawables and a color: a station-shaped shape layer, a
 * pressed-state overlay color filled over the whole canvas, and a stroke layer that can be
 * replaced or turned off. Both drawables are stretched to the full canvas on each draw.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.linecorp.linetv.R;

public class StationMaskImageView extends LayeredImageView {
  private Drawable shapeDrawable;
  private Drawable strokeDrawable;
  private int overlayColor;

  public StationMaskImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void init(Context context) {
    super.init(context);
    shapeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_img_my_station_shape, null);
    strokeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_img_my_station_stroke, null);
    overlayColor = getResources().getColor(R.color.overlay_pressed);
  }

  /**
   * Passing null turns the stroke layer off, as drawStroke skips a null drawable.
   */
  public void setStrokeDrawable(Drawable strokeDrawable) {
    this.strokeDrawable = strokeDrawable;
  }

  @Override
  protected void drawShape(Canvas canvas) {
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    shapeDrawable.setBounds(0, 0, width, height);
    shapeDrawable.draw(canvas);
  }

  @Override
  protected void drawOverlay(Canvas canvas) {
    canvas.drawColor(overlayColor);
  }

  @Override
  protected void drawStroke(Canvas canvas) {
    if (strokeDrawable != null) {
      int width = canvas.getWidth();
      int height = canvas.getHeight();

      strokeDrawable.setBounds(0, 0, width, height);
      strokeDrawable.draw(canvas);
    }
  }
}
