/*
 * Centered overlay with a replay button and a configurable function button, inflated from a layout
 * into this view at construction. Callers attach click listeners, set the function button's icon
 * and label, and toggle its visibility, and each toggle recomputes the gap above that button.
 */
package com.linecorp.multimedia.ui.fullscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.multimedia.R;

public class ADVideoOverlayView extends RelativeLayout {

    private View replayButton;

    private View functionButton;

    private ImageView functionButtonImage;

    private TextView functionButtonText;

    /**
     * Pixel gap placed above the function button when the replay button is visible too.
     */
    private int spaceBetweenButtons;

    public ADVideoOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.ad_video_overlay_view, this);

        replayButton = findViewById(R.id.video_player_replay_btn);
        functionButton = findViewById(R.id.video_player_function_btn);
        functionButtonImage = (ImageView) findViewById(R.id.video_player_function_btn_img);
        functionButtonText = (TextView) findViewById(R.id.video_player_function_btn_text);

        spaceBetweenButtons = getResources().getDimensionPixelSize(R.dimen.space_between_replay_and_action_button);
    }

    public void setReplayBtnClickListener(View.OnClickListener listener) {
        replayButton.setOnClickListener(listener);
    }

    public void setFunctionBtnClickListener(View.OnClickListener listener) {
        functionButton.setOnClickListener(listener);
    }

    public void setFunctionButton(int resId, String text) {
        functionButtonImage.setImageResource(resId);
        // The resource id is also kept as the view tag, so the current icon can be read back from
        // the view.
        functionButtonImage.setTag(resId);
        functionButtonText.setText(text);
    }

    public void showFunctionButton() {
        functionButton.setVisibility(VISIBLE);
        updateMargins();
    }

    public void hideFunctionButton() {
        functionButton.setVisibility(GONE);
        updateMargins();
    }

    /**
     * When the function button is visible, its top margin is the gap if replay is visible and 0
     * otherwise, judged at call time; a hidden button's margin is left as it was.
     */
    private void updateMargins() {
        if (functionButton.getVisibility() == VISIBLE) {
            int topMargin = replayButton.getVisibility() == VISIBLE ? spaceBetweenButtons : 0;
            MarginLayoutParams params = (MarginLayoutParams) functionButton.getLayoutParams();
            params.topMargin = topMargin;
        }
    }
}
