/*
 * Drives the controls drawn over the inline video. It binds the shadow, loading spinner, play
 * button, equalizer, action buttons and finish page from a root view, and forwards their clicks to
 * a VideoContentListener together with the video view. updateState is the single place that
 * decides visibility: it hides every control, then shows the set that fits the playback state, the
 * load state and whether a title is present. The title must be stored with setTitle before
 * updateState, since the action buttons stay hidden without it.
 */
package com.linecorp.advertise.family.view.video;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.advertise.family.R;
import com.linecorp.advertise.family.view.part.LoadState;
import com.linecorp.multimedia.ui.LineVideoView;

class VideoOverlayView implements View.OnClickListener {

    private LineVideoView videoView;
    private VideoContentListener listener;

    private View overlayView;
    private View loadingView;
    private View shadowLayout;
    private ImageView playButton;
    private TextView actionWhilePlayingButton;
    private ImageView equalizerIcon;
    private View finishLayout;
    private View replayButton;
    private TextView actionAtFinishButton;

    private AnimationDrawable equalizerAnimation;

    private String title;

    /**
     * Starts without a listener, so clicks are dropped until setListener is called.
     */
    VideoOverlayView(View rootView, LineVideoView videoView) {
        this(rootView, videoView, null);
    }

    VideoOverlayView(View rootView, LineVideoView videoView, VideoContentListener listener) {
        this.videoView = videoView;
        this.listener = listener;

        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        overlayView = rootView.findViewById(R.id.video_ad_content_overlay_view);
        loadingView = rootView.findViewById(R.id.video_ad_content_video_loading_view);
        shadowLayout = rootView.findViewById(R.id.video_ad_content_shadow_layout);
        playButton = (ImageView) rootView.findViewById(R.id.video_ad_content_play_button);
        actionWhilePlayingButton = (TextView) rootView
                .findViewById(R.id.video_ad_content_action_while_playing_button);
        equalizerIcon = (ImageView) rootView.findViewById(R.id.video_ad_content_equalizer_icon);
        finishLayout = rootView.findViewById(R.id.video_ad_content_finish_layout);
        replayButton = rootView.findViewById(R.id.video_ad_content_replay_button);
        actionAtFinishButton = (TextView) rootView
                .findViewById(R.id.video_ad_content_action_at_finish_page_button);

        // The equalizer icon's drawable in the layout must be an AnimationDrawable, or this cast
        // fails.
        equalizerAnimation = (AnimationDrawable) equalizerIcon.getDrawable();
        // Caps the action button at half the shorter screen side, so the limit is the same in
        // either orientation. For example, 1080x1920 pixels gives 540.
        int screenSize = Math.min(
                rootView.getContext().getResources().getDisplayMetrics().widthPixels,
                rootView.getContext().getResources().getDisplayMetrics().heightPixels);
        actionWhilePlayingButton.setMaxWidth(screenSize / 2);

        playButton.setOnClickListener(this);
        actionWhilePlayingButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        actionAtFinishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener yet, the click is ignored.
        if (listener == null) {
            return;
        }

        int id = v.getId();

        if (id == R.id.video_ad_content_play_button) {
            listener.onPlayClick(videoView);
        } else if (id == R.id.video_ad_content_action_while_playing_button) {
            listener.onActionWhilePlayingClick(videoView);
        } else if (id == R.id.video_ad_content_action_at_finish_page_button) {
            listener.onActionAtFinishClick(videoView);
        } else if (id == R.id.video_ad_content_replay_button) {
            listener.onReplayClick(videoView);
        }
    }

    void setOverlayVisibility(int visible) {
        overlayView.setVisibility(visible);
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setListener(VideoContentListener listener) {
        this.listener = listener;
    }

    void updateState(VideoState videoState, LoadState loadState, int drawableResId) {
        boolean isSetTextDone = false;
        // A non-empty title fills both action buttons and puts drawableResId to the left of the
        // finish button (0 shows none), also storing it in that button's tag; isSetTextDone then
        // lets those buttons appear. With an empty title the old text stays, but the buttons
        // remain hidden.
        if (!TextUtils.isEmpty(title)) {
            actionWhilePlayingButton.setText(title);
            actionAtFinishButton.setText(title);
            actionAtFinishButton.setTag(drawableResId);
            actionAtFinishButton.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
            isSetTextDone = true;
        }

        // Every control is reset to hidden and the animation stopped. Only the case below then
        // decides what shows, and the equalizer runs only in PLAY.
        loadingView.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        actionWhilePlayingButton.setVisibility(View.GONE);
        equalizerIcon.setVisibility(View.GONE);
        equalizerAnimation.stop();
        finishLayout.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        actionAtFinishButton.setVisibility(View.GONE);

        switch (videoState) {
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case READY:
                shadowLayout.setVisibility(View.VISIBLE);
                // In READY, the play button and the titled action button need a SUCCESS load
                // state. Otherwise only the shadow shows.
                if (loadState == LoadState.SUCCESS) {
                    playButton.setVisibility(View.VISIBLE);
                    if (isSetTextDone) {
                        actionWhilePlayingButton.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case PLAY:
                shadowLayout.setVisibility(View.VISIBLE);
                equalizerIcon.setVisibility(View.VISIBLE);
                equalizerAnimation.start();
                if (isSetTextDone) {
                    actionWhilePlayingButton.setVisibility(View.VISIBLE);
                }
                break;
            // FINISH always offers replay, while the finish action button also needs a title.
            case FINISH:
                finishLayout.setVisibility(View.VISIBLE);
                replayButton.setVisibility(View.VISIBLE);
                if (isSetTextDone) {
                    actionAtFinishButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
