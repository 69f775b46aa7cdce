/*
 * Builds one chat row of a live broadcast. It inflates a layout holding a profile image, a name, a
 * text line and a sticker image, and setCommentModel fills them from a Comment. A long press on an
 * eligible row either opens the login screen or hands the bound Comment to the
 * PlayerActionListener through onClipRemoved. Both the listener and the model are read at
 * long-press time, so the row acts on whatever was bound last.
 */
package com.linecorp.linetv.end.ui.livecomments;

import android.app.Activity;
import android.content.Context;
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

public class LiveCommentsItemLayout extends LinearLayout {

    /**
     * Static, so it is shared by every row; the first construction sets it and later ones skip
     * initResources.
     */
    private static boolean initialized;

    private final ImageView profileImage;
    private final TextView nameView;
    private final TextView commentView;
    private final ImageView stickerView;

    private Comment commentModel;

    private PlayerActionListener commentListener;

    public void setCommentListener(PlayerActionListener listener) {
        this.commentListener = listener;
    }

    public LiveCommentsItemLayout(Context context) {
        super(context);
        LineLog.debug("LiveCommentsItemView", "LiveCommentsItemView: ");
        if(!initialized) {
            initResources(context);
        }
        setClickable(true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); // a row of the list's width
        View view = LayoutInflater.from(context).inflate(R.layout.view_livecomments_listitem, this);
        this.profileImage = (ImageView)view.findViewById(R.id.livecomments_listitem_profile);
        this.nameView = (TextView)view.findViewById(R.id.livecomments_listitem_name);
        this.commentView = (TextView)view.findViewById(R.id.livecomments_listitem_comment);
        this.stickerView = (ImageView)view.findViewById(R.id.livecomments_listitem_sticker);

    }

    private static void initResources(Context context) {
        context.getResources();
        initialized = true;
    }

    /**
     * A null model blanks all four views but leaves their visibility and the long-press listener
     * as the previous model set them.
     */
    public void setCommentModel(Comment model) {
        LineLog.debug("LiveCommentsItemView", "setCommentModel: ");
        this.commentModel = model;

        if(model == null) {
            this.profileImage.setImageDrawable(null);
            this.nameView.setText("");
            this.commentView.setText("");
            this.stickerView.setImageDrawable(null);
        } else {

            // TextUtils.isEmpty counts null as empty. Drawable, resource and background are
            // cleared before the placeholder is set, so a reused row drops what it showed before.
            if (TextUtils.isEmpty(model.userProfileImage)) {
                this.profileImage.setImageDrawable(null);
                this.profileImage.setImageResource(0);
                this.profileImage.setBackground(null);
                this.profileImage.setImageResource(R.drawable.linetv_my_profile_noimage_s);
            } else {
                ImageUtil.loadImage(this.getContext(),
                        model.userProfileImage,
                        this.profileImage,
                        R.drawable.img_profile_empty_my,
                        R.drawable.img_profile_empty_my,
                        ImageUtil.ImageType.NORMAL, true);
            }
            this.nameView.setText(model.userName);
            // Only the txt type shows text; every other type is drawn as a sticker, with the text
            // view hidden.
            if (Comment.CommentType.txt == model.commentType){
                this.stickerView.setVisibility(View.GONE);
                this.commentView.setVisibility(View.VISIBLE);
                this.commentView.setText(model.contents);
            } else {
                Sticker sticker = StickerManager.findSticker(model.stickerId);
                this.commentView.setVisibility(View.GONE);
                // A stickerId that StickerManager cannot find falls back to the no-image drawable.
                this.stickerView.setImageResource(sticker != null ? sticker.resourceId : R.drawable.linetv_no_image);
                this.stickerView.setVisibility(View.VISIBLE);
            }
            // The condition reduces to mineFlag or txt. Own comments of any type and others' text
            // comments get the long-press action, while another user's sticker (mineFlag false,
            // non-txt type) gets none.
            if (model.mineFlag || (!model.mineFlag && model.commentType == Comment.CommentType.txt)) {
                this.setOnLongClickListener(longClickListener);
            } else {
                this.setOnLongClickListener(null);
            }

        }

    }

    /**
     * Returns true in every case, so the long press is consumed. The login path casts the context,
     * so the row must be created from an Activity.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            LineLog.debug("LiveCommentsItemView", "onLongClick: ");
            if (!LoginManager.isLoggedIn()) {
                LoginActivity.start((Activity) LiveCommentsItemLayout.this.getContext());
            } else {
                if (commentListener != null) {
                    commentListener.onClipRemoved(commentModel);
                }
            }
            return true;
        }
    };
}
