/*
 * Draws an ImageDrawable's content and drives its frame timing. drawFrame locks the holder's image
 * and applies an optional Animation transform. It builds a BitmapShader when tile modes are set,
 * then draws the decoded image, else the state's Bitmap, else the fallback drawable. For a
 * ScaledNativeBitmap, advanceAnimation steps frameState through frames and loops and returns a
 * delay. scheduleFrame then posts a FrameTicker through the owner's scheduleSelf, and the ticker
 * invalidates the drawable so the next drawFrame runs. Both entry points unschedule the ticker
 * first, so each draw or advance leaves at most one ticker pending.
 */
package jp.quatenex.toybox.drawablefactory;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import jp.quatenex.toybox.decoder.DecodedImage;
import jp.quatenex.toybox.decoder.ScaledNativeBitmap;

public class DrawableRenderer {
	/**
	 * Number of extra redraws queued when an animation stops. Each FrameTicker run uses up one of
	 * them.
	 */
	static int DEFAULT_FRAME_COUNT = 10;
	final ImageDrawable owner;
	Animation animation;
	/**
	 * Set by ImageDrawable.onBoundsChange. frameBounds is only recomputed on the next draw while
	 * this is true.
	 */
	boolean boundsChanged;
	/**
	 * While true, the shader is rebuilt on a draw that has a decoded ANDROID image. It stays true
	 * until such an image is present.
	 */
	boolean shaderDirty;
	private final Rect frameBounds = new Rect();
	private FrameTicker frameTicker;
	private Transformation transform;	
	ImageDrawable.FrameState frameState;
	
	public DrawableRenderer(ImageDrawable owner) {
		
		this.frameState = new ImageDrawable.FrameState();
		this.owner = owner;
	}

	/**
	 * Takes the holder lock through getImage. The unlock at the end must be reached on every path.
	 */
	public void drawFrame(Canvas canvas) {
		if(frameTicker != null) {
			owner.unscheduleSelf(frameTicker);
		}		
		DecodedBitmap decodedBitmap = null;
		final ImageDrawable.ImageDrawableState state = owner.state;
        // getImage returns null for a missing or recycled image, so the bitmap and fallback
        // branches cover placeholders.
        decodedBitmap = state.holder.getImage();

		if (decodedBitmap != null || state.bitmap != null || state.fallbackDrawable != null) {
			final Paint paint = state.paint;
			int prevAlpha = paint.getAlpha();
			final long prevTime = AnimationUtils.currentAnimationTimeMillis();
			int preFrameAlpha = -1;
			long duration = 0;
			boolean hasMoreFrame = false;
			boolean animating = false;
			if(animation != null){
				duration = animation.getDuration();
				long startTime = animation.getStartTime();
				// A start time of -1 means the Animation has not started yet, so it starts from
				// this first drawn frame.
				if(startTime == -1){
					animation.setStartTime(prevTime);
					startTime = prevTime;
				}
				
				// Once the elapsed time reaches the duration, no transform is applied and
				// animating stays false.
				if(prevTime - startTime < duration){
					animating = true;
					if (!animation.isInitialized()) {
						final int width = state.intrinsicWidth;
						final int height = state.intrinsicHeight;
						animation.initialize(width, height, width, height);
					}
					
					if(transform == null){
						transform = new Transformation();
					}
					hasMoreFrame = animation.getTransformation(prevTime, transform);
					
					final Matrix matrix = transform.getMatrix();
					// Maps the 0..1 alpha to 0..255. For example, 0.5 becomes 127. The paint's
					// previous alpha is restored after drawing.
					preFrameAlpha = (int)(transform.getAlpha() * 255);
					canvas.save();
					canvas.concat(matrix);
					paint.setAlpha(preFrameAlpha);
				}
			}
			
			// shader生成を行う
			if (shaderDirty) {
			    // シェーダーモードだったらSkiaでのデコード後に行う
			    if(decodedBitmap != null && decodedBitmap.getSource() == DecodedBitmap.Source.ANDROID) {
    			    Shader.TileMode tileModeX = state.tileModeX;
    		        Shader.TileMode tileModeY = state.tileModeY;
    		        if (tileModeX != null || tileModeY != null) {
    		            // If only one tile mode is set, the other axis defaults to CLAMP. If
    		            // neither is set, the shader is removed.
    		            if (tileModeX == null) tileModeX = Shader.TileMode.CLAMP;
    		            if (tileModeY == null) tileModeY = Shader.TileMode.CLAMP;
    		            paint.setShader(new BitmapShader(DecodedBitmap.toBitmap(decodedBitmap), tileModeX, tileModeY));
                    }
    		        else {
    		            paint.setShader(null);
    		        }
    		        shaderDirty = false;
			    }
			}
			
			long rescheduleDelay = 0;
			// shader使用時はdrawableの境界全体に、通常時はgravityに基づいたframeBoundsに描く
			if (paint.getShader() == null) {
				// シェーダーモードじゃないとき
				if (boundsChanged) {
					// Gravity.FILL stretches the intrinsic size over the whole drawable bounds.
					Gravity.apply(Gravity.FILL, state.intrinsicWidth, state.intrinsicHeight, owner.getBounds(),
			                      frameBounds);
					boundsChanged = false;
				}
					
				if (decodedBitmap != null) {
				    DecodedBitmap.Source source = decodedBitmap.getSource();
				    if(source == DecodedBitmap.Source.ANDROID) {
				        android.graphics.Bitmap bmp = DecodedBitmap.toBitmap(decodedBitmap);
				        canvas.drawBitmap(bmp, null, frameBounds, paint);
				        // A still image resets frameState, so a later animated image starts from
				        // frame 0 with no leftover loop count.
				        frameState.reset();
				    }
				    else if(source == DecodedBitmap.Source.NATIVE) {
				        DecodedImage img = DecodedBitmap.toNativeBitmap(decodedBitmap);
				        if (img instanceof ScaledNativeBitmap) {
				            // Animated native images report how long until the next frame is due.
				            rescheduleDelay = drawAnimatedFrame(prevTime, (ScaledNativeBitmap)img, canvas, paint);
				        }
				        else {
    				        img.draw(canvas, null, frameBounds, paint);
                            frameState.reset();
                        }
			        }
				}
				else if (state.bitmap != null && !state.bitmap.isRecycled()) {
				    canvas.drawBitmap(owner.state.bitmap, null, frameBounds, paint);
				}
				else if (state.fallbackDrawable != null) {
				    state.fallbackDrawable.draw(canvas);
				}
				
			}
			else {
				// シェーダーモードのとき
				if (boundsChanged) {
					// In shader mode the full bounds are used, and drawRect fills them with the
					// tiled shader.
					owner.copyBounds(frameBounds);
					boundsChanged = false;
				}
				
                if (decodedBitmap != null) {
                    canvas.drawRect(frameBounds, paint);
                }
				else if (state.bitmap != null && !state.bitmap.isRecycled()) {
                    canvas.drawBitmap(owner.state.bitmap, null, frameBounds, paint);	
                }
                else if (state.fallbackDrawable != null) {
                    state.fallbackDrawable.draw(canvas);
                }
			}
			
			// Balances the save made for the transform. Restoring alpha matters because the paint
			// belongs to the shared state.
			if(animating == true){
				canvas.restore();
				paint.setAlpha(prevAlpha);
				
				// While the Animation still has frames, the next redraw is scheduled 34 ms after
				// this frame.
				if(hasMoreFrame){
					// 34ms後に次のフレームを描画
					scheduleFrame(prevTime + 34);
				}
			}
			else if (rescheduleDelay > 0 || frameState.pendingInvalidations > 0) {
			    // With rescheduleDelay 0 but invalidations still pending, the ticker is posted for
			    // the current time, which redraws as soon as possible.
			    scheduleFrame(prevTime + rescheduleDelay);
			}
		}
		state.holder.unlock();
    }

	/**
	 * Steps the native animation without drawing, then schedules a redraw the same way drawFrame
	 * does. It does nothing while no image is decoded.
	 */
	public void advanceFrame() {
		if(frameTicker != null) {
			owner.unscheduleSelf(frameTicker);
		}
		final ImageDrawable.ImageDrawableState state = owner.state;
        DecodedBitmap decodedBitmap = state.holder.getImage();	
        if (decodedBitmap != null) {
            long prevTime = AnimationUtils.currentAnimationTimeMillis();
            DecodedImage img = DecodedBitmap.toNativeBitmap(decodedBitmap);
            long rescheduleDelay = 0;
            if (img instanceof ScaledNativeBitmap) {
                rescheduleDelay = advanceAnimation(prevTime, (ScaledNativeBitmap)img);
			}
            if (rescheduleDelay > 0 || frameState.pendingInvalidations > 0) {
                scheduleFrame(prevTime + rescheduleDelay);
            }
		}
		state.holder.unlock();
	}
	
	/**
	 * when is an absolute time on the AnimationUtils clock. A single ticker is created lazily and
	 * reused.
	 */
	private void scheduleFrame(long when) {
		if (frameTicker == null) {
		    frameTicker = new FrameTicker();
		}
		owner.scheduleSelf(frameTicker, when);
	}
	
	
	private long drawAnimatedFrame(long msecElapsed, ScaledNativeBitmap nativeBitmap, Canvas canvas, Paint paint) {
        if (nativeBitmap == null || nativeBitmap.isRecycled()) return 0;
        long rescheduleDelay = advanceAnimation(msecElapsed, nativeBitmap);
        
        nativeBitmap.drawBitmap(canvas, null, frameBounds, paint);
        return rescheduleDelay;
	}
	
	/**
	 * Returns the delay in ms until the next redraw, or 0 when not playing. There are three cases.
	 * If no frame is timed yet, the current frame is decoded. If the due time has passed while
	 * playing, it moves to the next frame. Otherwise the current frame is decoded again and the
	 * rest of its time is waited out.
	 */
	private long advanceAnimation(long msecElapsed, ScaledNativeBitmap nativeBitmap) {
	    if (nativeBitmap == null || nativeBitmap.isRecycled()) return 0;
        
        // Time since the current frame started. For example, a frame start of 1000 and a now of
        // 1120 give 120.
        long elapsedMsec = msecElapsed - frameState.frameStartTime; // 前のフレームからの経過時間
        long rescheduleDelay = 0;
        boolean suspenseDecodeDelay = false;
        // A due time of 0 means no frame is timed yet, as on the first call, after reset, or after
        // the animation stopped. onAnimationStart fires only if the decoder reports a nonzero
        // delay while playing.
        if (frameState.nextFrameDueTime == 0) {
            rescheduleDelay = nativeBitmap.decodeSampled(frameState.frameIndex);
            if (rescheduleDelay != 0 && frameState.playing && owner.listener != null) {
                owner.listener.onAnimationStart(owner);
            }
        }
        else if (frameState.nextFrameDueTime <= elapsedMsec && frameState.playing) {
            // The index wraps modulo getOriginalWidth(), so a return to 0 marks a completed loop.
            frameState.frameIndex = (frameState.frameIndex + 1) % nativeBitmap.getOriginalWidth();
            
            boolean canceled = false;
            // LOOP_DEFAULT takes the count from getOriginalHeight(), and LOOP_INFINITE never
            // stops. With repeatCount 2, playing stops when loopsDone reaches 3.
            if (frameState.frameIndex == 0) {
                // 一ループ終了
                frameState.loopsDone++;
                int repeatCount = frameState.repeatCount;
                if(repeatCount == ImageDrawable.LOOP_DEFAULT) {
                    repeatCount = nativeBitmap.getOriginalHeight();
                }
                if(repeatCount != ImageDrawable.LOOP_INFINITE && frameState.loopsDone > repeatCount) {
                    // Stopping clears the timing so the next call takes the first-frame branch. It
                    // also queues DEFAULT_FRAME_COUNT redraws to show the final frame.
                    frameState.playing = false;
                    frameState.frameStartTime = 0;
                    frameState.nextFrameDueTime = 0;
                    frameState.pendingInvalidations = DEFAULT_FRAME_COUNT;
                    canceled = true;
                    if (owner.listener != null) {
                        owner.listener.onAnimationEnd(owner);
                    }
                }
                else {
                    if (owner.listener != null) {
                        owner.listener.onFrameChanged(owner);
                    }
                }
            }
            // The new frame's delay is shortened by how late this step ran. For example, a delay
            // of 100 with due time 100 and elapsed 130 gives 70. The result is never below 1.
            rescheduleDelay = nativeBitmap.decodeSampled(frameState.frameIndex);
            if(rescheduleDelay > 0) {
                rescheduleDelay -= (elapsedMsec - frameState.nextFrameDueTime);
                if(rescheduleDelay <= 0) {
                    rescheduleDelay = 1;
                }
            }
            // A stopped animation returns 0 even though a frame was decoded.
            if (canceled) rescheduleDelay = 0;
        }
        else {
            // The frame is not due yet, or playback is paused. For example, a delay of 100 with 40
            // elapsed waits 60 more, at least 1. suspenseDecodeDelay keeps the frame start and due
            // time unchanged, so timing stays measured from the frame's real start.
            rescheduleDelay = nativeBitmap.decodeSampled(frameState.frameIndex);
            if(rescheduleDelay > 0) {
                rescheduleDelay -= elapsedMsec;
            }
            if(rescheduleDelay <= 0) {
                rescheduleDelay = 1;
            }
            suspenseDecodeDelay = true;
        }
        
        // Starts timing the frame just decoded. nextFrameDueTime holds its duration relative to
        // frameStartTime.
        if(frameState.playing && !suspenseDecodeDelay) {
            frameState.frameStartTime = msecElapsed;
            frameState.nextFrameDueTime = rescheduleDelay;
        }
        
        // When not playing, no further redraw is requested from the animation.
        if(frameState.playing && rescheduleDelay > 0) {
            return rescheduleDelay;
        }
        return 0;
	}
    
    /**
     * Uses up one pending invalidation, never going below 0, and invalidates the owner, which
     * leads to the next drawFrame.
     */
    final class FrameTicker implements Runnable {
        @Override
        public void run() {
			frameState.pendingInvalidations--;
			if (frameState.pendingInvalidations < 0) {
			    frameState.pendingInvalidations = 0;
			}
			owner.invalidateSelf();
		}
	}
    
}
