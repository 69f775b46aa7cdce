package com.linecorp.linetv.lvplayer.view.component;

import android.widget.SeekBar;

/**
 * Called when the user starts and stops dragging a seek bar.
 */
public interface OnSeekBarTouchListener {
	
	public void onTrackingStart(SeekBar seekbar);
	
	public void onTrackingStop(SeekBar seekbar);

}
