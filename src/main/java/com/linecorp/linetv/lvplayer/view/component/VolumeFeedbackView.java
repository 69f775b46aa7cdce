/*
 * Shows a volume overlay, inflated from a ViewStub the first time it becomes visible, with a
 * vertical seek bar, a two-digit number and an icon. setVisibility stores the visibility, inflates
 * if needed, and applies the value; hiding resets currentVolume to -1. setVolume bounds the value
 * with MathUtil.clamp between 0 and maxVolume and posts the on-screen update; values sent while
 * the overlay is not visible are dropped. setMax stores the maximum, passes it to the bar once it
 * exists, and redraws the current volume.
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
import com.linecorp.linetv.common.util.MathUtil;
import com.linecorp.linetv.common.util.ScreenUtils;

import java.util.Locale;

/**
 * Player 의 Volume Feedback 화면이다.
 *
 */
public class VolumeFeedbackView {

    // Instance Fields /////////////////////////////////////////////////

    private View parentView = null;

    /** Volume Feedback 을 표시하기 위한 화면. 필요할 때 생성한다.*/
    private View feedbackView = null;

    /**
     * These views are null until inflation finds them in the inflated overlay.
     */
    private LVVerticalSeekBar volumeBar = null;
    private TextView volumeText = null;
    private View volumeIcon = null;


    /** {@link #feedbackView} 를 생성하기 위한 stub id*/
    private int stubId = -1;


    /**
     * -1 means no volume has been shown since the last hide.
     */
    private int currentVolume = -1;
    /**
     * Default maximum, used until setMax is called. It is reapplied to the bar at inflation.
     */
    private int maxVolume = 15;

    private int visibility = View.GONE;
    private LinearLayout textLayout = null;



    // Constructors ////////////////////////////////////////////////////

    public VolumeFeedbackView(View parentView, int drawerStubId) {
        this.parentView = parentView;
        this.stubId = drawerStubId;
    }

    // Private Methods /////////////////////////////////////////////////

    private void inflate() {
        LineLog.debug("PLAYER_ControllerVolumeFeedbackView", "inflate()");

        // Inflates at most once, and only for a VISIBLE request with a parent and a real stub id.
        if (feedbackView == null && visibility == View.VISIBLE &&  parentView != null && stubId != -1)  {
            ViewStub stub = (ViewStub) parentView.findViewById(stubId);
            if (stub == null) {
                return;
            }
            feedbackView = stub.inflate();

            textLayout = (LinearLayout) feedbackView.findViewById(R.id.VodPlayerController_VollumeTextLayout);
            // The screen metrics size the text layout and the bar to half the screen width each;
            // for example, a screen 1080 px wide gives 540 px.
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) parentView.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);

            volumeText = (TextView) feedbackView.findViewById(R.id.VodPlayerController_VolumeTextView);
            volumeIcon = feedbackView.findViewById(R.id.VodPlayerController_VollumeIcon);

            volumeBar = (LVVerticalSeekBar) feedbackView.findViewById(R.id.VodPlayerController_VolumeBar);

            textLayout.getLayoutParams().width = dm.widthPixels /2;
            volumeBar.getLayoutParams().width  = dm.widthPixels /2;

            // Passes the stored maximum to the new bar, which could not take it before inflation
            // existed.
            setMax(this.maxVolume);

            // On tablets the number is drawn at 75.2 dp and the icon at 65 by 65 dp.
            if(ScreenUtils.getTablet()){
                volumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(75.2f));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)volumeIcon.getLayoutParams();
                params.height =  DimensionUtils.dpToPx(65.0f);
                params.width = DimensionUtils.dpToPx(65.0f);
            }
        }
    }

    // Getters & Setters ///////////////////////////////////////////////

    public void setVisibility(int visibility) {
        LineLog.debug("PLAYER_ControllerVolumeFeedbackView", "setVisibility(" + visibility + ")");
        this.visibility = visibility;
        inflate();
        if (this.feedbackView != null) {
            this.feedbackView.setVisibility(visibility);
        }

        // 감추어질 때 현재 볼륨 값을 초기화한다.
        if(visibility == View.GONE){
            // Resets to -1 on hide, so the next display starts from a new value.
            currentVolume = -1;
        }
    }

    public void setMax(int maxVolume) {
        LineLog.debug("PLAYER_ControllerVolumeFeedbackView", "setMax(" + maxVolume + ")");
        this.maxVolume = maxVolume;
        // volumeBar is null until inflation; inflate() then applies the stored maximum.
        if (this.volumeBar != null) {
            this.volumeBar.setMax(maxVolume);
        }
        // Redraws with the stored volume under the new maximum. This only has an effect while the
        // overlay is visible.
        this.setVolume(currentVolume);
    }

    public void setVolume(int volume) {
        inflate();
        // Only a visible overlay updates. The value is neither stored nor drawn otherwise.
        if (this.feedbackView != null && this.feedbackView.getVisibility() == View.VISIBLE) {
            this.currentVolume = MathUtil.clamp(volume, 0, maxVolume);
            // The runnable reads currentVolume when it runs, so if several updates are queued,
            // each draws the latest value.
            volumeText.post(new Runnable() {
                @Override
                public void run() {
                    // A volume of 0 switches to the muted icon.
                    if(currentVolume == 0 ){
                        volumeIcon.setBackground(volumeIcon.getContext().getResources().getDrawable(R.drawable.ic_player_volume_0));
                    }else{
                        volumeIcon.setBackground(volumeIcon.getContext().getResources().getDrawable(R.drawable.ic_player_volume));
                    }
                    // Zero-padded to two digits with Locale.US: 7 shows as "07", and 15 shows as
                    // "15".
                    volumeText.setText(String.format(Locale.US, "%02d", currentVolume));
                    volumeBar.setProgress(currentVolume);
                }
            });

        }
    }

}
