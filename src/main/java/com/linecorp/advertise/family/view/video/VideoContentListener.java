/*
 * Click callbacks fired by VideoContentView (video and fail areas) and by VideoOverlayView (play,
 * replay and action buttons), each passing the affected LineVideoView.
 */
package com.linecorp.advertise.family.view.video;

import com.linecorp.multimedia.ui.LineVideoView;

public interface VideoContentListener {
    void onVideoViewClick(LineVideoView videoView);
    void onFailViewClick(LineVideoView videoView);
    void onActionWhilePlayingClick(LineVideoView videoView);
    void onActionAtFinishClick(LineVideoView videoView);
    void onReplayClick(LineVideoView videoView);
    void onPlayClick(LineVideoView videoView);
}
