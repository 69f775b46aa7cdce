/*
 * Ad skip control that shows a seconds countdown until the ad becomes skippable and then switches
 * to a clickable skip area. setSkippableTime sets the threshold in milliseconds, and
 * setCurrentPlayTime is fed the playback position and chooses between the count area and the skip
 * area. Enabling or disabling runs reset, which makes the control unclickable and shows or hides
 * the count area. The layout can be replaced through a styled attribute and defaults to
 * ad_skip_button.
 */
package com.linecorp.linetv.player.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.StyleableRes;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.AppLogger2;
import com.linecorp.linetv.common.util.AppLogger2.LogTag;

import java.util.Locale;

public class ControllerAdSkipButton extends LinearLayout {

	private RelativeLayout countArea;
	private LinearLayout skipArea;
	private TextView countTextView;

	private int skippableTime = 0;

	private int layoutResId = R.layout.ad_skip_button;

	public ControllerAdSkipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initViews(context);
	}

	/**
	 * Reads index 0 of the PlayerController styleable as the layout to inflate, falling back to
	 * ad_skip_button when it is absent or no attributes are given.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					StyleableRes.PlayerControllerStyleable.PlayerController);
			this.layoutResId = a.getResourceId(
					0,
					R.layout.ad_skip_button);
			a.recycle();
		}
	}

	/**
	 * Inflates into this view. The findViewById casts require the chosen layout to contain all
	 * three ids with these view types.
	 */
	private void initViews(Context context) {

		inflate(getContext(), layoutResId, this);

		countArea = (RelativeLayout) findViewById(R.id.AdSkipButton_CountArea);

		skipArea = (LinearLayout) findViewById(R.id.AdSkipButton_SkipArea);

		countTextView = (TextView) findViewById(R.id.AdSkipButton_CountTextView);

		countArea.setVisibility(GONE);
		skipArea.setVisibility(GONE);
		countTextView.setVisibility(GONE);

	}

	/**
	 * Hides all three parts but leaves clickability as it is.
	 */
	public void hideAll() {
		countTextView.setVisibility(View.GONE);
		countArea.setVisibility(View.GONE);
		skipArea.setVisibility(View.GONE);
		countTextView.setVisibility(View.GONE);
	}

	public void setCurrentPlayTime(int millis) {
		LineLog.debug("PLAYER_ControllerAdSkipButton", "setCurrentPlayTime("
				+ millis + ")");

		AppLogger2.log(
				LogTag.PLAYER_LOG,
				"ControllerAdSkipButton",
				"setCurrentPlayTime",
				"setCurrentPlayTime(" + millis + ")",
				null);

		// Nothing changes while disabled or while skippableTime is 0 or less, so the countdown
		// stays off until a positive skippable time is set.
		if (isEnabled())
		{
			if (skippableTime > 0) {
				// Drops the partial second of the position before subtracting, then truncates to
				// whole seconds. Example: skippableTime 5000 and millis 3700 give (5000 - 3000) /
				// 1000 = 2. At millis 5000 the result is 0 and the skip area appears. With
				// skippableTime 5500 and millis 5200 it gives 500 / 1000 = 0, so skipping opens in
				// that second.
				int delta = (skippableTime - millis / 1000 * 1000) / 1000 /* Sec */;

				LineLog.debug("PLAYER_ControllerAdSkipButton",
						"setCurrentPlayTime(" + millis + ") : delta=" + delta);

				if (delta <= 0) {
					// The button becomes clickable only here. reset makes it unclickable again.
					setClickable(true);

					countArea.setVisibility(View.GONE);
					skipArea.setVisibility(View.VISIBLE);
					countTextView.setVisibility(View.GONE);

				} else if (delta > 0) {
					countTextView.setVisibility(View.VISIBLE);
					countArea.setVisibility(View.VISIBLE);
					skipArea.setVisibility(View.GONE);

					countTextView.setText(buildCountText(delta));
				}
			}
		}
	}

	/**
	 * Builds the text from the Player_Ads string. The text before "[[" is kept, then a space and
	 * the count, then a space and the text after "]]"; anything between the markers is dropped.
	 */
	private SpannableStringBuilder buildCountText(int delta) {
		// The count is placed where the resource string has [[ ... ]].
		SpannableStringBuilder builder = null;
		try {
			String resStr = countTextView.getContext().getResources()
					.getString(R.string.Player_Ads);
			int countStart = resStr.indexOf("[[");
			int countEnd = resStr.indexOf("]]");

			StringBuilder countBuilder = new StringBuilder();
			countBuilder.append(resStr.substring(0, countStart).replace("[[",
					""));
			// Marks where the count starts; countEndIdx marks its end. A green span is set from
			// the count to the end of the text, then a white span from the end of the count to the
			// end.
			final int countStartIdx = countBuilder.length();
			countBuilder.append(" " + delta);
			final int countEndIdx = countBuilder.length();
			countBuilder.append(" "
					+ resStr.substring(countEnd, resStr.length()).replace("]]",
							""));

			builder = new SpannableStringBuilder(countBuilder.toString());
			builder.setSpan(new ForegroundColorSpan(Color
					.parseColor("#FFFFFF")), 0, countBuilder.length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(Color
					.parseColor("#14d05e")), countStartIdx, countBuilder
					.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(Color
					.parseColor("#FFFFFF")), countEndIdx, countBuilder
					.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

		} catch (Exception e) {
			String resStr = countTextView.getContext().getResources()
					.getString(R.string.Player_Ads);
			builder = new SpannableStringBuilder(String.format(Locale.US,
					"%d", delta, resStr));
		}
		return builder;
	}

	/**
	 * Every enable or disable also resets the areas and clickability through reset.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		reset();
	}

	/**
	 * Always makes the control unclickable. When enabled, the count area is shown with the skip
	 * area hidden; countTextView visibility is not touched here.
	 */
	public void reset() {
		LineLog.debug("PLAYER_ControllerAdSkipButton", "reset()");
		setClickable(false);
		if (!isEnabled()) {
			countArea.setVisibility(View.GONE);
			skipArea.setVisibility(View.GONE);
		} else {
			countArea.setVisibility(View.VISIBLE);
			skipArea.setVisibility(View.GONE);
		}
	}

	public void setSkippableTime(int skippableTime) {
		LineLog.debug("PLAYER_ControllerAdSkipButton", "setSkippableTime("
				+ skippableTime + ")");
		this.skippableTime = skippableTime;
	}

}
