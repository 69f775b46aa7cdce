/*
 * Static helpers for zoom-style transitions between a view and a screen rectangle. getCroppedRect
 * gives the part of a view that content with a given aspect ratio fills when center-cropped, in
 * screen coordinates. animateFromRect starts a view scaled and moved onto a rectangle and animates
 * it to its own place; animateToRect does the reverse. All three measure the view's screen
 * position into one shared static array.
 */
package com.linecorp.multimedia.format;

import android.animation.Animator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ViewTransition {
	/**
	 * One scratch buffer for every call; each method reads it straight after getLocationOnScreen
	 * fills it.
	 */
	private static final int[] tmpLocation = new int[2];

	public static Rect getCroppedRect(View view, int targetWidth, int targetHeight) {
		view.getLocationOnScreen(tmpLocation);

		final Rect result = new Rect(tmpLocation[0], tmpLocation[1], tmpLocation[0] + view.getWidth(), tmpLocation[1] + view.getHeight());

		// A target size of zero or less returns the view's full screen bounds.
		if (targetWidth <= 0|| targetHeight <= 0) {
			return result;
		}

		final float resultRatio = (float) result.width() / (float) result.height();
		final float targetRatio = (float) targetWidth / (float) targetHeight;

		// Example: view at (0,0) sized 400x300 with a 1000x1000 target: 1.33 > 1, croppedWidth
		// 300, reduceWidth 50; left becomes (int)(0+50.5)=50 and right (int)(400-49.5)=350, a
		// centered 300-wide rect. The 0.5 terms round the int results.
		if (resultRatio > targetRatio) {
			final float croppedWidth = view.getHeight() * targetRatio;
			final float reduceWidth = (view.getWidth() - croppedWidth) * 0.5f;
			result.left += reduceWidth + 0.5f;
			result.right -= reduceWidth - 0.5f;
		} else if(resultRatio < targetRatio) {
			final float croppedHeight = view.getWidth() / targetRatio;
			final float reduceHeight = (view.getHeight() - croppedHeight) * 0.5f;
			result.top += reduceHeight + 0.5f;
			result.bottom -= reduceHeight - 0.5f;
		}
		return result;
	}

    /**
     * Waits for the next pre-draw, after layout has given the view its size and position. The
     * listener removes itself so it runs once, and returns true so the frame is drawn.
     */
    public static void animateFromRectOnPreDraw(final View view, final Rect rect, final long duration, final Animator.AnimatorListener listener) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewTransition.animateFromRect(view, rect, duration, listener);
                return true;
            }
        });
    }

	public static void animateFromRect(final View view, final Rect rect, final long duration, final Animator.AnimatorListener listener) {
		// A null rect skips the animation and calls onAnimationEnd with a null Animator at once.
		if (rect == null) {
			if (listener != null) {
				listener.onAnimationEnd(null);
			}
			return;
		}

		view.getLocationOnScreen(tmpLocation);

		float scaleX = (float)rect.width() / (float)view.getWidth();
		float scaleY = (float)rect.height() / (float)view.getHeight();
		// A top-left pivot keeps scaling anchored at the view's corner, so translation alone
		// places that corner on rect's corner. Example: view at (100,200) sized 400x300 and rect
		// (0,0)-(200,150) gives translation (-100,-200) and scale 0.5.
		view.setPivotX(0);
		view.setPivotY(0);

		view.setTranslationX(rect.left - tmpLocation[0]);
		view.setTranslationY(rect.top - tmpLocation[1]);
		view.setScaleX(scaleX);
		view.setScaleY(scaleY);

		// The animation returns scale to 1 and translation to 0, so the view ends at its own
		// layout position; the caller's listener is set as given, even when null.
		view.animate()
				.setDuration(duration)
				.scaleX(1.f)
				.scaleY(1.f)
				.translationX(0)
				.translationY(0)
				.setListener(listener)
				.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public static void animateToRect(final View view, final Rect rect, final long duration, final Animator.AnimatorListener listener) {
		if (rect == null) {
			if (listener != null) {
				listener.onAnimationEnd(null);
			}
			return;
		}

		view.getLocationOnScreen(tmpLocation);
		float scaleX = (float)rect.width() / (float)view.getWidth();
		float scaleY = (float)rect.height() / (float)view.getHeight();
		view.setPivotX(0);
		view.setPivotY(0);

		// Animates the reverse of animateFromRect and leaves the view on rect, using the same
		// pivot, scale and translation arithmetic.
		view.animate()
				.setDuration(duration)
				.scaleX(scaleX)
				.scaleY(scaleY)
				.translationX(rect.left - tmpLocation[0])
				.translationY(rect.top - tmpLocation[1])
				.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {
						if (listener != null) {
							listener.onAnimationStart(animator);
						}
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						if (listener != null) {
							listener.onAnimationEnd(animator);
						}
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						if (listener != null) {
							listener.onAnimationCancel(animator);
						}
						// On cancel only the translation is reset, on a later pass of the view's
						// message queue; the scale stays where the cancel left it.
						view.post(new Runnable() {
							@Override
							public void run() {
								view.setTranslationX(0);
								view.setTranslationY(0);
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animator animator) {}

				})
				.setInterpolator(new AccelerateDecelerateInterpolator());
	}
}
