/*
 * A playlist header with a title and an expand button. Each tap rotates the button between two
 * orientations and notifies a listener. The button starts selected, and its selected state tracks
 * which orientation it shows.
 */
package com.linecorp.linetv.end.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;

public class EndPlaylistTitleView extends RelativeLayout {
    private View rootLayout;
    private TextView titleView;
    private ImageView expandButton;

    public EndPlaylistTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        View.inflate(context, R.layout.view_end_playlist_title, this);

        rootLayout = findViewById(R.id.EndTop_PlayListTitle_RootLayout);
        titleView = (TextView) findViewById(R.id.EndTop_PlayList_Title);
        expandButton = (ImageView) findViewById(R.id.EndTop_PlayList_ExpandButton);
        // Selected marks the starting orientation, so the first tap animates from 180 to 0
        // degrees.
        expandButton.setSelected(true);
    }

    /**
     * Each call replaces the button's click listener; with a null listener the tap still toggles
     * and animates.
     */
    public void setOnExpandClickListener(final OnExpandClickListener listener) {
        if (expandButton != null) {

            expandButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandButton != null) {
                        // The state flips and the animation starts before the listener is called.
                        if (expandButton.isSelected()) {
                            ObjectAnimator.ofFloat(expandButton, "rotation", 180f, 0f).start();
                            expandButton.setSelected(false);
                        } else {
                            ObjectAnimator.ofFloat(expandButton, "rotation", 0f, 180f).start();
                            expandButton.setSelected(true);
                        }
                    }

                    if (listener != null) {
                        listener.onExpandClick();
                    }
                }
            });
        }
    }

    public void setPlaylistTitle(String title) {
        // A null or empty title is ignored and the current text stays.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public interface OnExpandClickListener {
        void onExpandClick();
    }
}
