/*
 * Shows a replay overlay over the player, inflating it from a ViewStub in the parent the first
 * time it is made visible. Its buttons share one click listener that forwards to a ReplayListener,
 * and button sizes change with orientation on tablets. Play info, readiness, state and visibility
 * are kept in fields, so calls made before inflation still take effect: bindViews runs updateUi,
 * which reapplies orientation, state and thumbnail. setPlayInfoReady does not refresh the buttons
 * itself, so a later setState call is what applies it.
 */
package com.linecorp.linetv.lvplayer.view;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.ViewUtil;

public class ReplayView {
    private View parentView = null;
    private View replayLayout = null;
    private RelativeLayout replayButtonLayout = null;
    private Button replayButton = null;
    private Button playButton = null;
    private Button prevPlayButton = null;
    private Button nextPlayButton = null;
    private Button rotationButton = null;
    private ImageView thumbnailView = null;
    private View.OnClickListener clickListener = null;


    /**
     * -1 means no stub id was given, and inflateStub then never inflates.
     */
    private int stubId = -1;
    /**
     * Starts as GONE, so nothing is inflated until setVisibility(View.VISIBLE) is called, and the
     * first real change is what triggers onVisibilityChanged.
     */
    private int visibility = View.GONE;
    private ClipInfo playInfo = null;
    /**
     * Read only by the BEFORE_PLAY branch of setState, where it decides whether play, prev and
     * next are shown.
     */
    private boolean playInfoReady = false;
    /**
     * Stays null until the first non-null setState; updateUi passes it back to setState, which
     * ignores null.
     */
    private ReplayState state = null;
    private ReplayListener listener = null;

    /**
     * No views are looked up here; every listener call in onClick is guarded, so a null listener
     * just makes the buttons do nothing beyond hiding the overlay.
     */
    public ReplayView(View parent, int stubId, final ReplayListener listener) {
        this.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ReplayView_ReplayButton:
                            // Hiding first means onVisibilityChanged(false) reaches the listener
                            // before onReplay; the play button below follows the same order.
                            setVisibility(View.GONE);
                            if(listener != null) listener.onReplay();
                            break;
                        case R.id.ReplayView_PlayButton:
                            setVisibility(View.GONE);
                            if(listener != null) listener.onPlay();
                            break;
                        case R.id.ReplayView_PrevPlayButton:
                            if(listener != null) listener.onPrev();
                            break;
                        case R.id.ReplayView_NextPlayButton:
                            if(listener != null) listener.onNext();
                            break;
                        case R.id.ReplayView_RotationButton:
                            // The rotate button always passes true, whatever the current
                            // orientation.
                            if(listener != null) listener.onRotate(true);
                            break;
                    }
                }
            };
            parentView = parent;
            this.stubId = stubId;
            this.listener = listener;

    }

    /**
     * Inflates the replay layout from its stub the first time the view becomes visible.
     */
    private void inflateStub()
    {
        // replayLayout being non-null stops a second inflate, which matters because
        // ViewStub.inflate removes the stub from the parent, so a later findViewById for stubId
        // would find nothing.
        if(replayLayout == null && visibility == View.VISIBLE && parentView != null && stubId != -1)
        {
            ViewStub stub = (ViewStub)parentView.findViewById(stubId);
            // If the stub is not found, replayLayout stays null and the next
            // setVisibility(View.VISIBLE) tries again.
            if(stub == null) return;
            replayLayout = stub.inflate();

            bindViews();
        }
    }

    private void bindViews()
    {
        if(replayLayout == null) return;
        replayButton = (Button)replayLayout.findViewById(R.id.ReplayView_ReplayButton);
        playButton = (Button)replayLayout.findViewById(R.id.ReplayView_PlayButton);
        prevPlayButton = (Button)replayLayout.findViewById(R.id.ReplayView_PrevPlayButton);
        nextPlayButton = (Button)replayLayout.findViewById(R.id.ReplayView_NextPlayButton);
        thumbnailView = (ImageView)replayLayout.findViewById(R.id.ReplayView_ImageView);
        rotationButton = (Button)replayLayout.findViewById(R.id.ReplayView_RotationButton);
        replayButtonLayout = (RelativeLayout)replayLayout.findViewById(R.id.ReplayView_ReplayButtonLayout);

        // These listener calls need the rotation, replay, play, prev and next buttons to exist in
        // the inflated layout; the thumbnail and the button layout are null-checked where they are
        // used.
        rotationButton.setOnClickListener(clickListener);
        replayButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        prevPlayButton.setOnClickListener(clickListener);
        nextPlayButton.setOnClickListener(clickListener);

        // Applies the orientation, state and thumbnail that were set before the layout existed.
        updateUi();

        ViewUtil.expandTouchArea(rotationButton);
    }

    public void setPlayInfo(ClipInfo info)
    {
        // Safe to call before inflation; the thumbnail is loaded once bindViews runs updateUi.
        playInfo = info;
        updateUi();
    }

    private void updateUi()
    {
        // Orientation is read fresh from the screen on every update rather than taken from a
        // stored value.
        onOrientationChanged(ScreenOrientationUtil.getCurrentScreenOrientation(LineTvApplication.getAppContext()));
        setState(state);

        if(thumbnailView != null && playInfo != null)
        {
            ImageUtil.loadImage(LineTvApplication.getAppContext(), playInfo.thumbnailUrl, thumbnailView, R.drawable.no_image_background, R.drawable.no_image_background, ImageUtil.ImageType.FULL, true);
        }
        else if(thumbnailView != null && playInfo == null)
            thumbnailView.setImageResource(0);
    }

    public void onOrientationChanged(ScreenOrientationUtil.ScreenOrientation orientation)
    {
        // Orientation values other than LANDSCAPE and PORTRAIT leave the layout unchanged.
        switch(orientation)
        {
            case LANDSCAPE:
                applyLandscapeLayout();
                break;
            case PORTRAIT:
                applyPortraitLayout();
                break;
        }
    }

    private void applyLandscapeLayout() {
        // Button sizes change only on tablets; a layout-params cast that does not match the parent
        // type throws, is printed, and skips the remaining tablet adjustments.
        try {

            if (ScreenUtils.getTablet()) {
                if(replayButtonLayout != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) replayButtonLayout.getLayoutParams();
                    layoutParams.setMargins(DimensionUtils.dpToPx(98.5F), 0, DimensionUtils.dpToPx(96.5F), 0);
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = DimensionUtils.dpToPx(69.0F);
                }

                if (replayButton != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replayButton.getLayoutParams();
                    // Landscape buttons are 69dp square, compared with 44dp in the portrait
                    // branch.
                    layoutParams.width = DimensionUtils.dpToPx(69.0F);
                    layoutParams.height = DimensionUtils.dpToPx(69.0F);
                    replayButton.setLayoutParams(layoutParams);
                }

                if (playButton != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
                    layoutParams.width = DimensionUtils.dpToPx(69.0F);
                    layoutParams.height = DimensionUtils.dpToPx(69.0F);
                    playButton.setLayoutParams(layoutParams);
                }

                if (prevPlayButton != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) prevPlayButton.getLayoutParams();
                    layoutParams.width = DimensionUtils.dpToPx(69.0F);
                    layoutParams.height = DimensionUtils.dpToPx(69.0F);
                    prevPlayButton.setLayoutParams(layoutParams);
                }

                if (nextPlayButton != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nextPlayButton.getLayoutParams();
                    layoutParams.width = DimensionUtils.dpToPx(69.0F);
                    layoutParams.height = DimensionUtils.dpToPx(69.0F);
                    nextPlayButton.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the tablet check, so phones also get the rotation button's margins and landscape
        // background.
        if (rotationButton != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rotationButton.getLayoutParams();
            layoutParams.setMargins(0,0,DimensionUtils.dpToPx(15.0F), DimensionUtils.dpToPx(16.0F));
            rotationButton.setLayoutParams(layoutParams);
            rotationButton.setBackgroundResource(R.drawable.lv_player_conntract);
        }
    }
    private void applyPortraitLayout()
    {
        try {

            if(ScreenUtils.getTablet()) {
                if(replayButtonLayout != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) replayButtonLayout.getLayoutParams();
                    // Unlike landscape, width and height of the button layout are not set here, so
                    // values left by a landscape pass remain.
                    layoutParams.setMargins(DimensionUtils.dpToPx(70.0F), 0, DimensionUtils.dpToPx(70.0F), 0);
                }

                if (replayButton != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replayButton.getLayoutParams();
                    layoutParams.width = DimensionUtils.dpToPx(44.0F);
                    layoutParams.height = DimensionUtils.dpToPx(44.0F);
                    replayButton.setLayoutParams(layoutParams);
                }

                if (playButton != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
                    layoutParams.width = DimensionUtils.dpToPx(44.0F);
                    layoutParams.height = DimensionUtils.dpToPx(44.0F);
                    // Only the portrait branch sets margins on the play button.
                    layoutParams.setMargins(DimensionUtils.dpToPx(70.0F), 0, DimensionUtils.dpToPx(70.0F), 0);
                    playButton.setLayoutParams(layoutParams);
                }

                if (prevPlayButton != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) prevPlayButton.getLayoutParams();
                    layoutParams.width = DimensionUtils.dpToPx(44.0F);
                    layoutParams.height = DimensionUtils.dpToPx(44.0F);
                    prevPlayButton.setLayoutParams(layoutParams);
                }

                if (nextPlayButton != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nextPlayButton.getLayoutParams();
                    layoutParams.width = DimensionUtils.dpToPx(44.0F);
                    layoutParams.height = DimensionUtils.dpToPx(44.0F);
                    nextPlayButton.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(rotationButton != null)
        {
            // Portrait sets only the background and leaves the rotation button's margins as they
            // were.
            rotationButton.setBackgroundResource(R.drawable.lv_player_rotation_portrait);
        }
    }
    protected void onConfigurationChanged(Configuration newConfig)
    {
    }

    /**
     * Only stores the flag; call setState(BEFORE_PLAY) afterwards for the play, prev and next
     * buttons to reflect it.
     */
    public void setPlayInfoReady(boolean isReady)
    {
        LineLog.debug("LVPLAYER_PlayerReplayView", "isPlayInfoReady :"+isReady);
        playInfoReady = isReady;
    }

    public void setState(ReplayState newState)
    {
        // A null state keeps the previous one. Before inflation all buttons are null, so the call
        // only records the state, and bindViews applies it later.
        if(newState == null) return;

        state = newState;

        switch (newState)
        {
            // Replay is always hidden here, and play, prev and next appear only when playInfoReady
            // is true.
            case BEFORE_PLAY:
                if (playButton != null)
                {
                    playButton.setVisibility(playInfoReady ? View.VISIBLE : View.GONE);
                }
                if (prevPlayButton != null)
                {
                    prevPlayButton.setVisibility(playInfoReady ? View.VISIBLE : View.GONE);
                }
                if (nextPlayButton != null)
                {
                    nextPlayButton.setVisibility(playInfoReady ? View.VISIBLE : View.GONE);
                }
                if (replayButton != null)
                {
                    replayButton.setVisibility(View.GONE);
                }
                break;
            // Shows replay, prev and next and hides play, whatever playInfoReady is.
            case AFTER_PLAY:
                if (playButton != null)
                {
                    playButton.setVisibility(View.GONE);
                }
                if (prevPlayButton != null)
                {
                    prevPlayButton.setVisibility(View.VISIBLE);
                }
                if (nextPlayButton != null)
                {
                    nextPlayButton.setVisibility(View.VISIBLE);
                }
                if (replayButton != null)
                {
                    replayButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setVisibility(int visibility)
    {
        LineLog.debug("LVPLAYER_PlayerReplayView", "setVisibility("+visibility+")");
        // Compared before the field is overwritten, so repeating the same value sends no callback.
        // Any value other than VISIBLE, such as INVISIBLE, is reported as hidden.
        if(this.visibility != visibility && listener != null)
        {
            listener.onVisibilityChanged(visibility == View.VISIBLE);
        }
        this.visibility = visibility;
        // Inflation happens only when the new value is VISIBLE; hiding a never-shown overlay does
        // not inflate it.
        inflateStub();
        // If inflation has not happened, only the field changes.
        if(replayLayout != null) replayLayout.setVisibility(visibility);
    }

    public enum ReplayState
    {
        BEFORE_PLAY,
        AFTER_PLAY
    }

    public interface ReplayListener
    {
        void onReplay();
        void onPlay();
        void onPrev();
        void onNext();
        /**
         * ReplayView itself always passes true here.
         */
        void onRotate(boolean toLandscape);
        void onVisibilityChanged(boolean isShow);
    }

}
