/*
 * Builds the inline video ad area. It inflates one layout, keeps its loading, fail, thumbnail and
 * video views, and hands the overlay controls to a VideoOverlayView bound to the same view tree.
 * Callers drive it in two layers: setLoadState switches between loading, failure and ready
 * content, while updatePlayback, posted through the shared handler, updates the overlay and
 * thumbnail for each playback state. The height follows the video's aspect ratio once setVideoSize
 * has stored positive dimensions, and onMeasure recomputes it when the width changes. Clicks from
 * this view and from the overlay go to one VideoContentListener.
 */
package com.linecorp.advertise.family.view.video;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.linecorp.advertise.family.R;
import jp.quatenex.common.android.notice.support.DisplayUtil;
import com.linecorp.advertise.family.view.AdViewHelper;
import com.linecorp.advertise.family.view.DrawableLoadAdapter;
import com.linecorp.advertise.family.view.part.LoadState;
import com.linecorp.multimedia.ui.LineVideoView;

import jp.quatenex.toybox.drawablefactory.DImageView;
import jp.quatenex.toybox.drawablefactory.ImageDrawable;
import jp.quatenex.toybox.drawablefactory.DrawableFactory;

public class VideoContentView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private VideoContentListener listener;

    private View loadingView;
    private View failView;
    private LineVideoView videoView;
    private VideoOverlayView overlay;
    private DImageView thumbnailView;

    /**
     * Handler supplied by the caller. updatePlayback posts every overlay and thumbnail change to
     * it, so those changes run on its looper's thread.
     */
    private Handler handler;
    private int videoWidth, videoHeight;
    /**
     * Width seen at the previous measure pass. It starts at 0, so the first non-zero measure
     * always recomputes the height.
     */
    private int lastMeasuredWidth;

    public VideoContentView(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        initViews();
    }

    /**
     * Stores the size only when both sides are positive. Otherwise it falls back to full width and
     * a fixed 202.5dp height on the current layout params, which must already exist (for example
     * after addToLayout), and it keeps whatever size was stored before.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            return;
        }

        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = DisplayUtil.dpToPx(getContext(), 202.5f);
    }

    public LineVideoView getLineVideoView() {
        return videoView;
    }

    // --------------------------------------------------------------------------------
    // Events
    // --------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Video clicks only arrive while setLoadState has made the video view clickable, which
        // happens in COMPLETE or RESUME.
        if (v.getId() == R.id.video_ad_content_video_view) {
            listener.onVideoViewClick(videoView);
        } else if (v.getId() == R.id.video_ad_content_fail_view) {
            listener.onFailViewClick(videoView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a width change triggers the aspect-ratio height. For example, measuring 1080 and
        // then 1080 again skips the second call, so a later setVideoSize at the same width waits
        // for the next width change.
        if (lastMeasuredWidth != getMeasuredWidth()) {
            lastMeasuredWidth = getMeasuredWidth();
            AdViewHelper.setAspectRatioHeight(context, this, videoWidth, videoHeight, lastMeasuredWidth);
        }
    }

    /**
     * The same listener is passed to the overlay, so null silences both this view's clicks and the
     * overlay's clicks.
     */
    public void setOnContentViewClickListener(VideoContentListener listener) {
        this.listener = listener;
        overlay.setListener(listener);
    }

    private void initViews() {
        // Inflated with a null parent, so the layout root's own layout attributes are not applied.
        // The inflated tree is then added with default params.
        View view = LayoutInflater.from(context).inflate(R.layout.video_ad_content_layout, null);
        addView(view);

        loadingView = view.findViewById(R.id.video_ad_content_loading_view);
        failView = view.findViewById(R.id.video_ad_content_fail_view);
        thumbnailView = (DImageView) view.findViewById(R.id.video_ad_content_thumbnail_view);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        videoView = (LineVideoView) view.findViewById(R.id.video_ad_content_video_view);
        // The overlay looks up its controls in this same inflated tree, so the layout must hold
        // every id it binds.
        overlay = new VideoOverlayView(view, videoView);

        videoView.setVisibility(VISIBLE);
        videoView.setOnClickListener(this);
        failView.setOnClickListener(this);
    }

    public void addToLayout(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 202.5f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(this, layoutParams);
    }

    public void setLoadState(VideoLoadState loadState, String thumbnailUrl,
            DrawableFactory factory, final LoadListener loadListener) {
        // Everything is hidden and the video made unclickable first, so each case only turns on
        // what it needs and no earlier state leaks through.
        loadingView.setVisibility(GONE);
        failView.setVisibility(GONE);
        overlay.setOverlayVisibility(GONE);
        videoView.setClickable(false);

        switch (loadState) {
            case DATA_LOADING:
                loadingView.setVisibility(VISIBLE);
                break;
            case DATA_LOADING_FAIL:
                failView.setVisibility(VISIBLE);
                break;
            // COMPLETE loads the thumbnail. RESUME shows the same controls but keeps whatever
            // thumbnail is already set.
            case COMPLETE:
                overlay.setOverlayVisibility(VISIBLE);
                loadThumbnail(thumbnailUrl, factory, loadListener);
                videoView.setClickable(true);
                break;
            case RESUME:
                overlay.setOverlayVisibility(VISIBLE);
                videoView.setClickable(true);
                break;
        }
    }

    private void loadThumbnail(String thumbnailUrl, DrawableFactory factory,
            final LoadListener loadListener) {
        // A null or empty URL, or a missing factory, returns early. The current thumbnail stays
        // and loadListener is never called.
        if (TextUtils.isEmpty(thumbnailUrl) || factory == null) {
            return;
        }

        // The factory returns a drawable at once, and it is shown right away. The adapter only
        // reports the later success or failure.
        ImageDrawable imageDrawable = factory.load(context, thumbnailUrl,
                new DrawableLoadAdapter() {

                    @Override
                    public void onFailed(DrawableFactory f, ImageDrawable drawable, Exception e) {
                        if (loadListener != null) {
                            loadListener.onLoadFailure();
                        }
                    }

                    @Override
                    public void onSucceeded(DrawableFactory f, ImageDrawable drawable, boolean cache) {
                        if (loadListener != null) {
                            loadListener.onLoadSuccess();
                        }
                    }

                });
        thumbnailView.setImageDrawable(imageDrawable);
    }

    public void updatePlayback(final VideoState state, final LoadState loadState,
            final String title, final int drawableResId) {
        // Posted so the overlay changes on the handler's thread. The title is set before
        // updateState because updateState reads it to fill the action buttons.
        handler.post(new Runnable() {
            @Override
            public void run() {
                overlay.setTitle(title);
                overlay.updateState(state, loadState, drawableResId);
                // The thumbnail is visible in every state except PLAY, where it is hidden so the
                // video shows.
                switch (state) {
                    case READY:
                    case LOADING:
                    case FINISH:
                        thumbnailView.setVisibility(VISIBLE);
                        break;
                    case PLAY:
                        thumbnailView.setVisibility(GONE);
                        break;
                }
            }
        });
    }

    /**
     * Told whether the thumbnail load started by a COMPLETE load state succeeded or failed.
     */
    public interface LoadListener {
        void onLoadSuccess();
        void onLoadFailure();
    }

}
