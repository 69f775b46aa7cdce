package com.linecorp.linetv.end.ui.comment;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.ui.ChannelInfoView;
import com.linecorp.linetv.lvplayer.view.component.LiveChattingInputView;

/**
 * The comment input at the foot of an end page's comment tab. It puts the chat input area
 * (LiveChattingInputView over lv_player_live_comment_input_area) and a bottom-notification stub into
 * the page's holder. A live page hands each comment to its ChannelInfoView.CommentEventListener,
 * which sends it through the live comment dispatcher; a clip page's CommentEventListener is told
 * of the send and gets the comment as the user's own (their name, now), which the page shows at
 * once and posts itself. (live: the page is a live page; the listener's type already tells the
 * two apart.)
 */
public class CommentPanel {
    /** The clip comment tab's events. */
    public interface CommentEventListener {
        void onCommentCreated(Comment comment);

        void onSend(boolean clicked);

        void onLoginRequired();

        void onWordCountOver();

        void onTextChanged(String text);
    }

    private EndTopActivity activity;
    private FrameLayout holder;
    private View inputArea;
    private ViewStub notificationStub;
    private LiveChattingInputView input;
    private Object listener;

    public CommentPanel(EndTopActivity activity, FrameLayout holder, Object listener, boolean live) {
        this.activity = activity;
        this.holder = holder;
        this.listener = listener;

        inputArea = LayoutInflater.from(activity).inflate(R.layout.lv_player_live_comment_input_area, holder, false);
        holder.addView(inputArea);
        notificationStub = new ViewStub(activity, R.layout.view_bottom_notification);
        holder.addView(notificationStub);

        input = new LiveChattingInputView(inputArea);
        input.setActivity(activity);
        input.setMode(View.VISIBLE);
        input.setCommentListener(new LiveChattingInputView.OnCommentSendListener() {
            @Override
            public void onCommentSend(Comment comment) {
                send(comment);
            }
        });
    }

    private void send(final Comment comment) {
        if (listener instanceof ChannelInfoView.CommentEventListener) {
            ((ChannelInfoView.CommentEventListener) listener).onSendComment(comment);
            return;
        }
        if (!(listener instanceof CommentEventListener)) {
            return;
        }
        CommentEventListener clipListener = (CommentEventListener) listener;
        clipListener.onSend(true);
        clipListener.onCommentCreated(new Comment(comment.commentType,
                comment.commentType == Comment.CommentType.txt ? comment.contents : comment.stickerId));
    }

    /** The stub the page's BottomNotification shows its messages in, above the input. */
    public ViewStub getNotificationView() {
        return notificationStub;
    }

    public boolean isInputShowing() {
        return input != null && (input.isOpenModeShowing() || input.isStickerShowing());
    }

    /** Closes the sticker panel or the keyboard; true when something was open. */
    public boolean hideInput() {
        if (input == null) {
            return false;
        }
        if (input.onBackPressed()) {
            return true;
        }
        if (input.isOpenModeShowing()) {
            input.setOpenMode(false);
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        hideInput();
    }

    public void pause() {
        hideInput();
    }

    /**
     * The page passes true while the server has comments off for the content: the input is
     * hidden then, and shown again with false.
     */
    public void setActive(boolean commentOff) {
        if (inputArea != null) {
            inputArea.setVisibility(commentOff ? View.GONE : View.VISIBLE);
        }
    }

    public void release() {
        hideInput();
        if (holder != null) {
            holder.removeView(inputArea);
            holder.removeView(notificationStub);
        }
        input = null;
        listener = null;
        holder = null;
        activity = null;
    }
}
