/*
 * Declares start, end and repeat callbacks, each given the Animation it concerns.
 */
package com.linecorp.linetv.common.ui;

import android.view.animation.Animation;

public interface AnimationCallbacks {
	void onAnimationStart(Animation animation);
	void onAnimationEnd(Animation animation);
	void onAnimationRepeat(Animation animation);
}
