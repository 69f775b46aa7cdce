/*
 * Turns single-finger drags on this view into seeking, volume and brightness gestures, plus a tap,
 * and reports them to a GestureListener. On each touch-down the start point is recorded and the
 * state is set to IDEL. Moves then pick a gesture once the drag passes a start distance:
 * horizontal for seeking, vertical for volume on the right half or brightness on the left half.
 * The chosen gesture stays fixed until the finger lifts. Seeking reports an absolute offset, while
 * volume and brightness report the change in step since the last move. On lift the matching END
 * state is sent and then IDEL. The thresholds come from dimension resources and are kept in static
 * fields shared by every instance.
 */
package com.linecorp.linetv.player.view.component;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DeviceUtil;
import com.linecorp.linetv.model.playback.PlayInfo;
import com.linecorp.linetv.model.playback.PlayInfo.ContentType;
import com.linecorp.linetv.player.view.PlayerViewState.GestureState;

public class ControllerGestureView extends RelativeLayout implements
		View.OnTouchListener {

	/**
	 * Static and overwritten by every constructor from resources. These initial numbers apply only
	 * until the first instance is built.
	 */
	public static int seekingStartDistance = 25;
	public static int seekingDistance = 10;
	public static int brightnessStartDistance = 25;
	public static int brightnessDistance = 20;
	public static int volumeStartDistance = 25;
	public static int volumeDistance = 20;

	private PointF touchStart;
	private int lastVolumeStep = 0;
	private int lastBrightnessStep = 0;
	/**
	 * Only IDEL, SEEKING, VOLUME and BRIGHTNESS are stored here. It is reset on ACTION_DOWN, not
	 * on lift.
	 */
	private GestureState gestureState = GestureState.IDEL;

	private GestureListener gestureListener = null;
	private boolean seekingEnabled = true;
	private boolean volumeEnabled = true;
	private boolean brightnessEnabled = true;

	public interface GestureListener {
		public void onGestureChanged(GestureState gestureState, int step);

	}

	public ControllerGestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable matters because onTouch always returns false. The view's own onTouchEvent then
		// consumes ACTION_DOWN, and that keeps later MOVE and UP events arriving.
		setClickable(true);
		setEnabled(true);
		setOnTouchListener(this);
		seekingStartDistance = (int) getResources().getDimension(
				R.dimen.player_gesture_seeking_start);
		seekingDistance = (int) getResources().getDimension(
				R.dimen.player_gesture_seeking);
		volumeStartDistance = (int) getResources().getDimension(
				R.dimen.player_gesture_volume_start);
		volumeDistance = (int) getResources().getDimension(
				R.dimen.player_gesture_volume);
		brightnessStartDistance = (int) getResources().getDimension(
				R.dimen.player_gesture_brightness_start);
		brightnessDistance = (int) getResources().getDimension(
				R.dimen.player_gesture_brightness);
	}

	/**
	 * Seeking is allowed only for VOD content in landscape. A null content disables it.
	 */
	public void updateForMedia(PlayInfo content) {
		enableGestureSeeking(content != null
				&& content.contentType == ContentType.VOD
				&& DeviceUtil
						.isOrientation(getContext(), DeviceUtil.Orientation.LANDSCAPE));
	}

	public void enableGestureSeeking(boolean flag) {
		LineLog.debug("PLAYER_ControllerGestureView", "enableGestureSeeking(" + flag + ")");
		seekingEnabled = flag;
	}

	public void setGestureListener(GestureListener listener) {
		gestureListener = listener;
	}

	/**
	 * true enables volume and brightness and leaves seeking to updateForMedia. false turns off all
	 * three.
	 */
	public void setGesturesEnabled(boolean canTouch, PlayInfo content) {
		LineLog.debug("PLAYER_ControllerGestureView", "setEnabled(" + canTouch + ")");
		if (canTouch) {
			updateForMedia(content);
		} else {
			enableGestureSeeking(canTouch);
		}
		volumeEnabled = canTouch;
		brightnessEnabled = canTouch;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!this.isEnabled()) {
			LineLog.debug("PLAYER_ControllerGestureView", "onTouch() : isEnabled() is false");
			return false;
		}
		if (event.getPointerCount() == 1 && isInState(GestureState.IDEL
				,GestureState.BRIGHTNESS,GestureState.SEEKING,GestureState.VOLUME
				)) {
			handleSingleTouch(event);
		} else if (event.getPointerCount() == 0) {
			LineLog.debug("PLAYER_ControllerGestureView", "onTouch() : e.getPointerCount() is 0");
			gestureState = GestureState.IDEL;
		}
		return false;
	}

	private boolean isInState(GestureState... states) {
		boolean in = false;
		if (states != null && states.length > 0) {
			for (GestureState state : states) {
				if (this.gestureState == state) {
					in = true;
					break;
				}
			}
		}
		return in;
	}

	/**
	 * Once SEEKING, this stays true for the rest of the drag. From IDEL it needs a horizontal move
	 * of at least seekingStartDistance.
	 */
	private boolean isSeekingGesture(float x, float y) {
		return touchStart != null
				&& seekingEnabled
				&& ((exceedsStep(x, touchStart.x, seekingStartDistance) && isInState(GestureState.IDEL)) || isInState(GestureState.SEEKING));
	}

	private boolean isBrightnessGesture(float x, float y) {
		return touchStart != null
				&& ((brightnessEnabled
						&& exceedsStep(y, touchStart.y, brightnessStartDistance) && isInState(GestureState.IDEL)) || (isInState(GestureState.VOLUME)));
	}

	private boolean isVolumeGesture(float x, float y) {
		return touchStart != null
				&& ((volumeEnabled
						&& exceedsStep(y, touchStart.y, volumeStartDistance) && isInState(GestureState.IDEL)) || (isInState(GestureState.BRIGHTNESS)));
	}

	/**
	 * Returns (touchX - startX) / stepDistance, truncated, with negatives shifted down by one
	 * first. Callers pass the current point first, so a move right or up gives a negative value.
	 * Example: distance 10, start x 100, current x 135 gives -3.5, then -4.5, then -4.
	 */
	private int calcStep(float startX, float touchX, int stepDistance) {
		float step = (touchX - startX) / stepDistance;
		step = step < 0 ? step - 1 : step;
		return (int) step;
	}

	/**
	 * True once the distance reaches a full stepDistance in either direction. Example: with 25, a
	 * move of 24.9 truncates to 0 and gives false, while 25 gives true.
	 */
	private boolean exceedsStep(float startX, float touchX, int stepDistance) {
		int step = (int) ((touchX - startX) / stepDistance);
		return step == 0 ? false : true;
	}

	private void handleSingleTouch(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LineLog.debug("PLAYER_ControllerGestureView", "doSingleTouchHandling() : ACTION_DOWN");
			lastVolumeStep = 0;
			lastBrightnessStep = 0;
			gestureState = GestureState.IDEL;
			touchStart = new PointF(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LineLog.debug("PLAYER_ControllerGestureView", "doSingleTouchHandling() : ACTION_UP");
			if (gestureListener != null) {
				// A lift while still IDEL is a tap, but only for ACTION_UP; a cancel sends no TAB.
				if ( isInState(GestureState.IDEL) ) {
					if (e.getAction() == MotionEvent.ACTION_UP) {
						gestureListener.onGestureChanged(GestureState.TAB, 0);
					}
				}else if ( gestureState == GestureState.SEEKING) {
					gestureListener.onGestureChanged(GestureState.SEEKING_END, 0);
				} else if ( gestureState == GestureState.VOLUME) {
					gestureListener.onGestureChanged(GestureState.VOLUME_END, 0);
				} else if ( gestureState == GestureState.BRIGHTNESS ) {
					gestureListener.onGestureChanged(GestureState.BRIGHTNESS_END, 0);
				}
				// IDEL is sent after every lift or cancel, after any END event.
				gestureListener.onGestureChanged(GestureState.IDEL, 0);
			}
			// Clearing the start point makes any later MOVE do nothing until the next ACTION_DOWN.
			touchStart = null;
			break;
		case MotionEvent.ACTION_MOVE: {
			int screenWidth = getWidth();
			if (touchStart != null) {
				// Seeking is checked first, so a move that passes both the horizontal and vertical
				// start distances from IDEL becomes seeking.
				if (isSeekingGesture(x, y)) {
					gestureState = GestureState.SEEKING;
					int step = calcStep(x, touchStart.x, seekingDistance);
					if (gestureListener != null) {
						// Negates the step and scales it by 1000. Example: the -4 from a 35-pixel
						// drag right is sent as 4000, and a 35-pixel drag left gives 3, sent as
						// -3000.
						gestureListener.onGestureChanged(gestureState, step * -1000);
					}
				} else if (isBrightnessGesture(x, y) || isVolumeGesture(x, y)) {
					if ((isInState(GestureState.IDEL) && x > (screenWidth / 2)) || isInState(GestureState.VOLUME)) {
						gestureState = GestureState.VOLUME;
						// Moving up gives a positive step. Only the change since the last move is
						// sent. Example: distance 20, start y 300, now 255 gives 45 / 20 = 2; with
						// lastVolumeStep 1 the listener receives 1.
						int step = calcStep(y, touchStart.y, volumeDistance);
						if (gestureListener != null) {
							gestureListener.onGestureChanged(gestureState,
									step - lastVolumeStep);
						}
						lastVolumeStep = step;
					} else if ((isInState(GestureState.IDEL) && x <= (screenWidth / 2)) || isInState(GestureState.BRIGHTNESS)) {
						gestureState = GestureState.BRIGHTNESS;
						// Brightness uses a quarter of brightnessDistance so it changes in finer
						// steps, with 1 as the floor so the division never uses 0.
						int divStep = brightnessDistance / 4;
						int step = calcStep(y,touchStart.y, divStep != 0 ? divStep : 1);
						if (gestureListener != null) {
							gestureListener.onGestureChanged(gestureState,
									step - lastBrightnessStep);
						}
						lastBrightnessStep = step;
					}
				}
			}
			break;
		}
		}
	}
}
