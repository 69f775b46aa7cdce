/*
 * Shows a preview of the next clip (a title and thumbnail taken from a ClipInfo, plus a separate
 * background image) and reports taps on the thumbnail or the image to a NextClipViewListener. The
 * constructor inflates the layout into this frame and binds the child views, so every setter works
 * on views that already exist. Callers fill the view with setPreviewData and
 * setBackGroundPreViewImage, and empty it with clearPreview and clearImage. The onceClipPreview
 * flag is only stored and returned here, for callers to track.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.clipmodel.ClipInfo;

public class LVNextClipPreviewView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout nextClipRoot  = null;
    private LinearLayout nextClipBg = null;
    private ImageView nextImageView = null;
    private ImageView thumbView = null;
    private TextView nameView = null;

    /**
     * Stays -1 until initView runs, because field initializers run before the constructor body;
     * initView therefore always inflates the default layout.
     */
    int layoutId = -1;

    private boolean onceClipPreview = false;

    private NextClipViewListener listener = null;

    public LVNextClipPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        if(layoutId == -1) layoutId = R.layout.lv_player_next_clip_preview;

        inflate(getContext(), layoutId, this);
        nextImageView = (ImageView)findViewById(R.id.PlayerController_Next_ImageView);
        nextClipRoot  = findViewById(R.id.PlayController_NextClip_Root);
        nextClipBg = findViewById(R.id.PlayController_NextClipBG);

        thumbView = findViewById(R.id.PlayController_Next_Thumb);

        nameView = findViewById(R.id.PlayController_NextClip_Name);

        // Only the thumbnail and the background image get this listener, and onClick tells them
        // apart by view id.
        thumbView.setOnClickListener(this);
        nextImageView.setOnClickListener(this);

    }


    /**
     * A null content leaves the previous title, thumbnail and tag in place. The ClipInfo is stored
     * as the thumbnail's tag, so the view handed to onThumbClicked carries the clip it shows.
     */
    public void setPreviewData(ClipInfo content) {
        if(content != null) {
            nameView.setText(content.clipTitle);
            ImageUtil.loadImage(thumbView.getContext(), content.thumbnailUrl, thumbView, R.drawable.no_image_background,
                    R.drawable.no_image_background, ImageUtil.ImageType.HALF, true);
            thumbView.setTag(content);
        }
    }

    public void setBackGroundPreViewImage(String nextImageUrl) {
        if(nextImageView!=null) {
            ImageUtil.loadImage(nextImageView.getContext(), nextImageUrl, nextImageView, R.drawable.no_image_background,
                    R.drawable.no_image_background, ImageUtil.ImageType.FULL, true);
        }
    }

    public void clearImage() {
        if(nextImageView!=null) {
            nextImageView.setImageBitmap(null);
        }
    }

    public void clearPreview() {
        if(nameView!=null) nameView.setText("");
        if(thumbView!=null) {
            thumbView.setImageBitmap(null);
        }
    }

    public void setOnNextClipViewChangeListener(NextClipViewListener listener) {
        this.listener = listener;
    }

    public boolean isOnceClipPreview() {
        return onceClipPreview;
    }

    public void setOnceClipPrieview(boolean once) {
        this.onceClipPreview = once;
    }

    /**
     * Does nothing when no listener is set, and clicks from any other view fall through the switch
     * unhandled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PlayController_Next_Thumb:
                if(listener!=null) {
                    listener.onThumbClicked(v);
                }
                break;
            case R.id.PlayerController_Next_ImageView:
                if(listener!=null) {
                    listener.onImageClicked();
                }
                break;
        }
    }


    public interface NextClipViewListener {
        void onThumbClicked(View v);
        void onImageClicked();
    }
}
