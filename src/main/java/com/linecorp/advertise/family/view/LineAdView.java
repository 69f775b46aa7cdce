/*
 * Host layout that holds at most one ad child, chosen per content: an image container when the
 * icon has a URL, else a video view when the logo carries a VAST ad, else nothing. setAdContent
 * tears down the old child, builds the new one and starts it at once through loadAd, which begins
 * the image load or video playback. Floating views are kept, so each rebuilt child receives them.
 * Result and full-screen listeners reach only the child present at call time, so they must be set
 * again after every setAdContent.
 */
package com.linecorp.advertise.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.core.AdReadyCallback;
import com.linecorp.advertise.family.core.ReadyCallback;
import com.linecorp.advertise.family.util.AdLogger;
import com.linecorp.advertise.family.view.image.AdContainerView;
import com.linecorp.advertise.family.view.video.VideoAdView;

import java.util.ArrayList;

public class LineAdView extends RelativeLayout {

    private AdContent        adContent;
    private AdContainerView contentView;
    private VideoAdView     videoView;
    private ArrayList<View> floatingViews;

    private void createAdView() {
        // If neither branch matches, both child references stay null, and loadAd and both listener
        // setters then do nothing.
        if (adContent.getIcon().getUrl() != null) {
            contentView = new AdContainerView(getContext());
            contentView.setAdContent(adContent);
            contentView.setFloatingViews(floatingViews);
            addAdView(contentView);
        } else if (adContent.getLogo().getVastAd() != null) {
            videoView = new VideoAdView(getContext());
            videoView.setAdContent(adContent);
            videoView.setFloatingViews(floatingViews);
            addAdView(videoView);
        }
    }

    public void loadAd() {
        if (contentView != null) {
            contentView.loadAd();
        } else if (this.videoView != null) {
            videoView.startPlayback();
        }
    }

    /**
     * Stopping the image child's tracker, removing the children and clearing both references
     * before rebuilding keeps the previous ad's view from being tracked, staying attached or
     * receiving loadAd.
     */
    public void setAdContent(AdContent data) {
        this.adContent = data;
        if (contentView != null) {
            contentView.stopImpressionTracker();
        }
        removeAllViews();
        AdLogger.log("Resetting internal AdView");
        contentView = null;
        videoView = null;
        createAdView();
        loadAd();
    }

    public void setFloatingViews(ArrayList<View> views) {
        // Stored so that the next createAdView applies them, and also forwarded to whichever child
        // already exists.
        this.floatingViews = views;
        if (contentView != null) {
            contentView.setFloatingViews(views);
        }

        if (videoView != null) {
            videoView.setFloatingViews(views);
        }
    }

    public void setOnAdResultListener(AdReadyCallback resultListener) {
        if (contentView != null) {
            contentView.setOnAdResultListener(resultListener);
        } else if (videoView != null) {
            videoView.setOnAdResultListener(resultListener);
        }
    }

    public void setOnVideoFullScreenListener(ReadyCallback onFullScreenListener) {
        if (this.videoView != null) {
            this.videoView.setOnVideoFullScreenListener(onFullScreenListener);
        }
    }

    public LineAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any object other than the two ad view types is ignored. An accepted view fills the width,
     * wraps its height and is centered.
     */
    private void addAdView(Object adView) {
        if (adView instanceof AdContainerView || adView instanceof VideoAdView) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            addView((RelativeLayout) adView, params);
        }
    }
}
