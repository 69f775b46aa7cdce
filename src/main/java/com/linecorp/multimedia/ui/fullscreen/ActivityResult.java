/*
 * Serializable result carried back in an Intent extra, pairing caller-supplied info and extra
 * payloads with the final video state.
 */
package com.linecorp.multimedia.ui.fullscreen;

import android.content.Intent;

import java.io.Serializable;

public class ActivityResult  implements Serializable {

    private final VideoState videoState;

    private final Serializable info;

    private final Serializable extra;

    private boolean finished;

    /**
     * With a single payload, info doubles as extra.
     */
    public ActivityResult(Serializable info, VideoState videoState) {
        this.info = info;
        this.extra = info;
        this.videoState = videoState;
    }

    public ActivityResult(Serializable info, Serializable extra, VideoState videoState) {
        this.info = info;
        this.extra = extra;
        this.videoState = videoState;
    }

    /**
     * Stored under the key video_activity_result as a Serializable extra.
     */
    public static void putIntoIntent(Intent intent, ActivityResult result) {
        intent.putExtra("video_activity_result", result);
    }

    public VideoState getVideoState() {
        return videoState;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * extra and finished are left out of the text.
     */
    @Override
    public String toString() {
        return "[VideoActivityResult] info:" + info + ", videoState:" + videoState;
    }
}
