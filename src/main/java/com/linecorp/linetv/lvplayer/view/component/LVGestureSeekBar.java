/*
 * Turns horizontal drags fed to resolveSwipe into progress changes and reports them to the
 * listener given through setOnSeekBarChangeListener. A down event records the start point and
 * resets the detected orientation. The first move beyond 20 pixels fixes that orientation as
 * HORIZONTAL, or as NONE for a vertical move. After that, moves adjust progress only when it
 * matches the orientation set by setDirection. Each step is scaled from the movement since the
 * last handled move, and up or cancel ends the drag.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class LVGestureSeekBar extends AppCompatSeekBar {
	public enum Orientation{
		VERTICAL, HORIZONTAL, NONE
	}
	
	public enum SwipeDirection {
        UP, DOWN, LEFT, RIGHT, NONE
	}
	
	/**
	 * This is the orientation set by the caller that a drag must match to seek; orientation below
	 * is the one detected for the current drag.
	 */
	private Orientation direction;
    private Orientation orientation;
    private float factor = 0.7f;
    private float defaultFactor = 1.0f;
    private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private int startProgress;
	private OnSeekBarChangeListener seekBarListener;
	
	private boolean dragging = false;
	private boolean handled = false;
	
	public LVGestureSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
				
	@Override
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
		// The wrapper reads seekBarListener when each event arrives, so touches on the bar and
		// calls from resolveSwipe reach the same listener.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seekBarListener.onStopTrackingTouch(seekBar);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekBarListener.onStartTrackingTouch(seekBar);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seekBarListener.onProgressChanged(seekBar, progress, fromUser);
			}
		});
	
		this.seekBarListener = listener;
	}

	private void init(){
		
	}
	
	public void setDirection(Orientation direction) {
		this.direction = direction;
	}
	
	@Override
	public void setEnabled(boolean e) {
		super.setEnabled(e);
	}
	
	public Orientation getOrientation() {
		return orientation;
	}
	
    public float getFactor() {
    	return factor;
    }
    
    public void setFactor(float factor) {
    	this.factor = factor;
    }
    
    public SwipeDirection resolveSwipe(MotionEvent event) {
		float currentX;
		float currentY;
		float distanceX;
		float distanceY;
		SwipeDirection swipeDirection = SwipeDirection.NONE;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			startProgress = this.getProgress();
			orientation = Orientation.NONE;
			return swipeDirection;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (direction == orientation) {
				seekBarListener.onStopTrackingTouch(this);
			}
				
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			
			currentX = event.getX();
			currentY = event.getY();
			
			if (!dragging) {
				distanceX = Math.abs(currentX - downX);
				distanceY = Math.abs(currentY - downY);
				checkDragStart(distanceX, distanceY);
			}
			else {
				if (direction == orientation) {
					int newProgress = computeProgress(currentX, currentY);
					
					// Returning here leaves lastX unchanged, so movement smaller than one step
					// adds up across moves. At 1000 pixels wide, max 1000 and factor 0.7, a
					// 1-pixel move gives 0.7, which is cut to 0; after a second pixel the 2-pixel
					// total gives 1.
					if (newProgress == this.getProgress()) {
						return SwipeDirection.NONE;
					}
					
					if (newProgress < 0) {
						newProgress = 0;
					}
					if (newProgress > this.getMax()) {
						newProgress = this.getMax();
					}
					
					this.setProgress(newProgress);
					seekBarListener.onProgressChanged(this, newProgress, true);
				} else {
					return SwipeDirection.NONE;
				}
			}
			
			if (direction != orientation) {
				swipeDirection = SwipeDirection.NONE;
			} else if (orientation == Orientation.HORIZONTAL) {
				if (currentX > lastX) {
					swipeDirection = SwipeDirection.RIGHT;
				} 
				else {
					swipeDirection = SwipeDirection.LEFT;
				}
			} 
			else {
				swipeDirection = SwipeDirection.NONE;
			}
			
			lastX = currentX;
			lastY = currentY;
			
			return swipeDirection;
		default:
			break;
		}
		
		return swipeDirection;
	}
    
    private void checkDragStart(float distanceX, float distanceY) {
		// A vertical move marks the drag as started with orientation NONE, so it never matches
		// HORIZONTAL and later moves of this touch are not checked again.
		if (distanceX > 20) {
			orientation = Orientation.HORIZONTAL;
			dragging = true;
		} else if (distanceY > 20) {
			orientation = Orientation.NONE;
			dragging = true;
		}
		
		if (orientation == Orientation.NONE) {
			return;
		}
		
		if (direction == orientation) {
			seekBarListener.onStartTrackingTouch(this);
		}
	}
    
    private int computeProgress(float currentX, float currentY) {
		float diff = 0;
		
		switch(orientation) {
		case HORIZONTAL:
			diff = (currentX - lastX);
			break;
		default:
			break;
		}
		
		// For example, a 50-pixel move right on a 1000-pixel bar with max 1000 and factor 0.7
		// gives 0.05 × 1000 × 0.7 = 35 steps added to the current progress; the caller clamps the
		// result to 0..max.
		float percent = diff / (this.getRight() - this.getLeft());
		percent *= this.getMax();
		percent *= factor;
		return this.getProgress() + (int) percent;
	}
}
