/*
 * Inflates a caller-chosen header layout for the comment section at full width and wrapped height,
 * and shows the comment count. When that layout has a close button, tapping it closes the comment
 * view through EndNavigator. It then sends a close event from either the clip-end or the
 * playlist-end event set, chosen by isPlaylist.
 */
package com.linecorp.linetv.end.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.network.NetworkManager;

public class CommentHeaderView extends FrameLayout {
    private TextView commentCountText;

    public CommentHeaderView(final Context context, int layoutId, final boolean isPlaylist) {
        super(context);
        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
        LayoutInflater.from(context).inflate(layoutId, this);

        commentCountText = findViewById(R.id.Comment_Count);

        View closeButton = findViewById(R.id.CommentHead_Close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity, so this view needs an Activity context
                    // whenever its layout has a close button.
                    EndNavigator.closeComment((Activity)context);
                    if (!isPlaylist) {
                        NetworkManager.NetworkApi.clipEndEvents().comment().new CommentCloseClick().send();
                    } else {
                        NetworkManager.NetworkApi.playlistEndEvents().commentHeader().new CommentHeaderCloseClick().send();
                    }
                }
            });
            ViewUtil.expandTouchArea(closeButton);
        }
    }

    /**
     * A negative count, such as -1, blanks the text. Zero or more is shown with thousands
     * separators, so 1234 becomes "1,234".
     */
    public void setCommentCount(int count) {
        if (count >= 0) {
            commentCountText.setText(StringUtil.formatNumberWithComma(count));
        } else {
            commentCountText.setText("");
        }
    }
}
