/*
 * Lazily inflates a brightness feedback overlay from a ViewStub under an anchor view and shows a
 * numeric value beside a vertical bar. setVisibility stores the requested state and triggers
 * inflation the first time it is VISIBLE. setMaxValue and setTargetValue keep their values in
 * fields so they can be applied once the views exist. A target value only takes effect while the
 * inflated view is visible, and hiding with GONE forgets it.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ScreenUtils;

public class BrightnessFeedbackController {
    private View anchorView = null;
    private View brightnessView = null;
    private LVVerticalSeekBar brightnessBar = null;
    private TextView brightnessText = null;
    private View brightnessIcon = null;
    private int inflateId = -1;
    /**
     * -1 marks that no target has been shown since the last GONE.
     */
    private int targetValue = -1;
    private int maxValue = 100;
    /**
     * Starts GONE, so ensureInflated does nothing until setVisibility(VISIBLE) has been called.
     */
    private int visibility = View.GONE;
    private LinearLayout textLayout = null;

    public BrightnessFeedbackController(View anchorView, int inflateId) {
        this.anchorView = anchorView;
        this.inflateId = inflateId;
    }

    private void ensureInflated() {
        // Inflation happens at most once, because after it succeeds brightnessView is non-null and
        // the whole block is skipped.
        if (brightnessView == null && visibility == View.VISIBLE && anchorView != null && inflateId != -1) {
            LineLog.debug("PLAYER_ControllerBrightFeedbackView", "inflate()");
            ViewStub brightnessStub = (ViewStub) anchorView.findViewById(inflateId);
            // If the stub is absent, brightnessView stays null, so the next call looks the stub up
            // again.
            if (brightnessStub == null) {
                return;
            }

            brightnessView = brightnessStub.inflate();
            textLayout = (LinearLayout) brightnessView.findViewById(R.id.VodPlayerController_BrightTextLayout);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            brightnessText = (TextView) brightnessView.findViewById(R.id.VodPlayerController_BrightTextView);
            brightnessIcon = (View) brightnessView.findViewById(R.id.VodPlayerController_BrightIcon);
            brightnessBar = (LVVerticalSeekBar) brightnessView.findViewById(R.id.VodPlayerController_BrightBar);

            // Text row and bar each take half the screen width; for example, on a display 1080 px
            // wide each becomes 540 px.
            textLayout.getLayoutParams().width = (displayMetrics.widthPixels / 2);
            brightnessBar.getLayoutParams().width = (displayMetrics.widthPixels / 2);

            // Pushes the stored max into the newly found bar and re-applies the stored target
            // through setTargetValue.
            setMaxValue(maxValue);

            // On tablets the text and the icon are enlarged by fixed dp sizes converted to pixels.
            if(ScreenUtils.getTablet()){
                brightnessText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(75.2f));
                LinearLayout.LayoutParams brightnessIconParams = (LinearLayout.LayoutParams) brightnessIcon.getLayoutParams();
                brightnessIconParams.height = DimensionUtils.dpToPx(65.f);
                brightnessIconParams.width = DimensionUtils.dpToPx(65.f);
            }
        }
    }

    public void setVisibility(int visibility) {
        LineLog.debug("PLAYER_ControllerBrightFeedbackView", "setVisibility(" + visibility + ")");
        this.visibility = visibility;
        ensureInflated();

        if (brightnessView != null) {
            brightnessView.setVisibility(visibility);
        }

        // Only GONE resets the target; INVISIBLE keeps the last value.
        if (visibility == View.GONE) {
            this.targetValue = -1;
        }

    }

    public void setMaxValue(int max) {
        LineLog.debug("PLAYER_ControllerBrightFeedbackView", "setMax(" + max + ")");
        this.maxValue = max;
        // Skipped until the bar exists; ensureInflated applies the stored max once the bar is found.
        if (brightnessBar != null) {
            brightnessBar.setMax(maxValue);
        }

        // Re-applies the stored target so the bar reflects it against the new max.
        setTargetValue(targetValue);
    }

    public void setTargetValue(int value) {
        LineLog.debug("PLAYER_ControllerBrightFeedbackView", "setTargetValue(" + value + ")");
        ensureInflated();
        if( brightnessView==null )
            return;
        // Checks the inflated view's actual visibility, not the stored field, so values sent while
        // hidden are dropped rather than stored.
        if( brightnessView.getVisibility()!=View.VISIBLE )
            return;
        this.targetValue = value;

        // The runnable reads the targetValue field when it runs, so if several updates are posted,
        // each run shows the newest stored value.
        brightnessText.post(new Runnable() {
            @Override
            public void run() {
                brightnessText.setText(targetValue + "");
                brightnessBar.setProgress(targetValue);
            }
        });

    }

}
