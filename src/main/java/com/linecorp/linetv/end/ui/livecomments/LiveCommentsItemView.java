/*
 * Renders one live chat comment as a row, the kind of object CommentItemCache stores: profile
 * image, name, and either the text or a sticker, all filled by setCommentModel. It behaves like
 * LiveCommentsItemLayout, except that the text is drawn in the white color resource and an empty
 * profile URL shows the empty-profile drawable. A long press on an eligible row opens login when
 * signed out, or passes the bound Comment to the listener's onClipRemoved.
 */
package com.linecorp.linetv.end.ui.livecomments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.end.common.PlayerActionListener;
import com.linecorp.linetv.end.common.Sticker;
import com.linecorp.linetv.end.ui.viewdata.StickerManager;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.d.comment.Comment;

/**
 * 라이브 방송의 채팅 메시지 표시 view
 */

public class LiveCommentsItemView extends LinearLayout {

    /**
     * Static, so every construction rewrites it from its own context's resources and every row
     * reads the same value.
     */
    private static int  textColor;
    private static boolean hasTextColor;

    private final ImageView profileImage;
    private final TextView nameView;
    private final TextView commentView;
    private final ImageView stickerView;

    private Comment commentModel;

    private PlayerActionListener commentListener;

    public void setCommentListener(PlayerActionListener listener) {
        this.commentListener = listener;
    }

    public LiveCommentsItemView(Context context) {
        super(context);
        LineLog.debug("LiveCommentsItemView", "LiveCommentsItemView: ");
        loadTextColor(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_livecomments_listitem, this);
        this.profileImage = (ImageView)view.findViewById(R.id.livecomments_listitem_profile);
        this.nameView = (TextView)view.findViewById(R.id.livecomments_listitem_name);
        this.commentView = (TextView)view.findViewById(R.id.livecomments_listitem_comment);
        // The color is applied once here; setCommentModel never changes it.
        commentView.setTextColor(textColor);
        this.stickerView = (ImageView)view.findViewById(R.id.livecomments_listitem_sticker);
    }

    private void loadTextColor(Context context) {
        textColor = context.getResources().getColor(R.color.white);
    }

    public void setCommentModel(Comment model) {
        this.commentModel = model;
        Resources res = getContext().getResources();

        // With a null model the four views are blanked, but visibility and the long-press listener
        // stay as the previous model left them.
        if(model == null) {
            this.profileImage.setImageDrawable(null);
            this.nameView.setText("");
            this.commentView.setText("");
            this.stickerView.setImageDrawable(null);
        } else {

            // Null counts as empty here. Clearing the image, resource and background first means a
            // reused row shows only the placeholder.
            if (TextUtils.isEmpty(model.userProfileImage)) {
                this.profileImage.setImageDrawable(null);
                this.profileImage.setImageResource(0);
                this.profileImage.setBackground(null);
                this.profileImage.setImageResource(R.drawable.img_profile_empty_my);
            } else {
                ImageUtil.loadImage(this.getContext(),
                        model.userProfileImage,
                        this.profileImage,
                        R.drawable.img_profile_empty_my,
                        R.drawable.img_profile_empty_my,
                        ImageUtil.ImageType.NORMAL, true);
            }
            this.nameView.setText(model.userName);
            // Only txt is shown as text; any other commentType is treated as a sticker.
            if (Comment.CommentType.txt == model.commentType){
                this.stickerView.setVisibility(View.GONE);
                this.commentView.setVisibility(View.VISIBLE);
                this.commentView.setText(model.contents);
                this.commentView.setVisibility(View.VISIBLE);
            } else {
                Sticker sticker = StickerManager.findSticker(model.stickerId);
                this.commentView.setVisibility(View.GONE);
                // An unknown stickerId shows the no-image drawable instead.
                this.stickerView.setImageResource(sticker != null ? sticker.resourceId : R.drawable.linetv_no_image);
                this.stickerView.setVisibility(View.VISIBLE);
            }
            // Equivalent to mineFlag or txt: one's own comments and others' text comments respond
            // to a long press, while another user's sticker does not.
            if (model.mineFlag || (!model.mineFlag && model.commentType == Comment.CommentType.txt)) {
                this.setOnLongClickListener(longClickListener);
            } else {
                this.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Always returns true, consuming the event. Because of the cast, signing in requires the
     * context to be an Activity. When the user is signed in and no listener is set, nothing
     * happens.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            LineLog.debug("LiveCommentsItemView", "onLongClick: ");
            if (!LoginManager.isLoggedIn()) {
                LoginActivity.start((Activity) LiveCommentsItemView.this.getContext());
            } else {
                if (commentListener != null) {
                    commentListener.onClipRemoved(commentModel);
                }
            }
            return true;
        }
    };
}
