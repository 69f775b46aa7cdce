/*
 * Draws the current input texture into a render target, clearing the target first, with an
 * optional crop rectangle and rotation. attach() creates the shader program and stores the target,
 * and bindSurface() supplies the texture. Each change of size, crop, rotation or texture
 * recomputes the model matrix through updateTransform(), which does nothing until both the target
 * and the texture are known. The crop and rotation setters are queued with post().
 */
package com.linecorp.recorder.track;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.opengl.RenderTarget;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.math.MathUtils;
import com.linecorp.opengl.math.Matrix4;
import com.linecorp.opengl.c.Quad;
import com.linecorp.opengl.render.CompositeRenderer;
import com.linecorp.opengl.d.DefaultShaderSource;
import com.linecorp.opengl.d.RenderProgram;
import com.linecorp.opengl.e.Basic2DTransform;

public class VideoTrackMediaFilter extends CompositeRenderer {
  protected RenderProgram renderer;
  protected Texture outputFrame;
  protected RenderTarget inputSurface;

  protected final Quad mvpMatrix = new Quad();
  protected final Basic2DTransform transformMatrix = new Basic2DTransform();
  protected int rotationDegrees;
  protected RectF cropRect;

  private int inputWidth, inputHeight;
  private int outputWidth, outputHeight;

  /**
   * The rectangle is copied with RectF.set, so later changes to the caller's object have no
   * effect. A null rectangle clears the crop.
   */
  public void setCropRect(final RectF rect) {
    post(new Runnable() {
      @Override
      public void run() {
        if (rect == null) cropRect = null;
        else {
          if (cropRect == null) cropRect = new RectF();
          cropRect.set(rect);
        }
        updateTransform();
      }
    });
  }

  public void setRotation(final float degrees) {
    post(new Runnable() {
      @Override
      public void run() {
        // Stored as an int after normalization. updateTransform() treats only exactly 90 and 270
        // as special cases.
        rotationDegrees = (int) MathUtils.normalizeDegrees(degrees);
        updateTransform();
      }
    });
  }

  @Override
  public void attach(RenderTarget outputSurface, boolean cpuScaling) {
    final DefaultShaderSource shader = new DefaultShaderSource(cpuScaling);
    this.renderer = new RenderProgram(shader);
    this.inputSurface = outputSurface;
    // The orthographic projection follows the target size here, and again in resize().
    this.renderer.setOrthographic(outputSurface.getWidth(), outputSurface.getHeight());
  }

  @Override
  public void bindSurface(RenderTarget output, Texture inputTexture) {
    this.outputFrame = inputTexture;
    updateTransform();
  }

  @Override
  public void unbindSurface(RenderTarget output, Texture outputFrame) {
    this.outputFrame = null;
  }

  @Override
  public void resize(RenderTarget surface) {
    int width = surface.getWidth();
    int height = surface.getHeight();
    this.renderer.setOrthographic(width, height);
    updateTransform();
  }

  @Override
  public void draw(RenderTarget outputSurface, Matrix4 texMatrix) {
    // Nothing is drawn, not even the clear, until bindSurface() has supplied a texture.
    if (outputFrame == null) return;
    if (DebugConfig.enabled) Log.d("VideoTrackMediaFilter", "onRender: ");

    this.inputSurface.bind();
    // Clears the target to transparent black, so areas outside the scaled frame stay empty.
    GLES20.glClearColor(0, 0, 0, 0);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    this.outputFrame.bind();
    renderer.setTexMatrix(texMatrix);
    renderer.draw(mvpMatrix);
  }

  @Override
  public void release() {
    this.renderer.release();
    this.renderer = null;
    this.inputSurface = null;
  }

  private synchronized void updateTransform() {
    // Called before attach() or bindSurface(), this leaves the previous model matrix in place.
    if (inputSurface == null || outputFrame == null) return;

    inputWidth = outputFrame.getWidth();
    inputHeight = outputFrame.getHeight();
    outputWidth = inputSurface.getWidth();
    outputHeight = inputSurface.getHeight();

    RectF sourceRect = new RectF(cropRect);

    // For quarter turns the target's sides are swapped, and the crop rectangle is rotated within
    // the swapped input size. For example, a 720x1280 target at 90 degrees is treated as 1280x720.
    if (rotationDegrees == 90 || rotationDegrees == 270) {
      outputWidth = inputSurface.getHeight();
      outputHeight = inputSurface.getWidth();
      MathUtils.rotateRect(sourceRect, inputHeight, inputWidth, rotationDegrees);
    }

    transformMatrix.setScaleWithSrcRect(
      inputWidth,
      inputHeight,
      outputWidth,
      outputHeight,
      sourceRect);

    // After scaling, the translation is remapped for quarter turns: at 90 degrees (x, y) becomes
    // (y, -x), and at 270 it becomes (-y, x).
    if (rotationDegrees == 90) {
      float tempY = transformMatrix.getTranslateX();
      float tempX = transformMatrix.getTranslateY();
      transformMatrix.setTranslate(tempX, -tempY);
    } else if (rotationDegrees == 270) {
      float tempY = transformMatrix.getTranslateX();
      float tempX = transformMatrix.getTranslateY();
      transformMatrix.setTranslate(-tempX, tempY);
    }
    // Rotation is set in negative radians; for example, 90 degrees becomes about -1.5708.
    transformMatrix.setRotation((float) Math.toRadians(-rotationDegrees));

    renderer.setModelMatrix(transformMatrix.updateMatrix());
  }

}
