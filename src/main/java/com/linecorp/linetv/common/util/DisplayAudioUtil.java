/*
 * Adjusts two playback controls by a relative step: the music stream volume through AudioManager
 * and the window's screen brightness through its layout attributes. Each method clamps the new
 * value to a fixed range, applies it and returns the value now in effect, so the caller can show
 * it.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;

public class DisplayAudioUtil {
	public static int adjustVolume(Context context, int moveValue) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Example: max 15, current 14, moveValue +3 gives 17, which the clamp below cuts to 15; a
		// negative total becomes 0.
		int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC) + moveValue;
		if (vol < 0) {
			vol = 0;
		} else if (vol > max) {
			vol = max;
		}

		if(am != null) {
			// The system volume UI is shown only while a wired headset is reported on; the return
			// value is read back after setting.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, am.isWiredHeadsetOn() ? AudioManager.FLAG_SHOW_UI : 0);
			return am.getStreamVolume(AudioManager.STREAM_MUSIC);
		} else {
			return 0;
		}		
	}
	
	public static float adjustBrightness(Window window, Context context, float moveValue) {
		WindowManager.LayoutParams lp = window.getAttributes();
		// With no override the window follows the system setting, so that 0–255 value is scaled to
		// 0–1 before the step is added, e.g. 128 becomes about 0.50.
		if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
			try {
				lp.screenBrightness = Settings.System.getInt(
						context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)
						/ 255.0f;
			} catch (Settings.SettingNotFoundException e) {
				LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
			}
		}
		
		float brightnessValue = lp.screenBrightness + moveValue;
		
		// Example: 0.95 + 0.1 gives 1; 0.02 - 0.05 gives 0.01.
		if(brightnessValue > 1) {
			brightnessValue = 1;
		} else if(brightnessValue < 0.01f) {
			brightnessValue = 0.01f;
		}

		lp.screenBrightness = brightnessValue;
		window.setAttributes(lp);
		
		return lp.screenBrightness;
	}
}
