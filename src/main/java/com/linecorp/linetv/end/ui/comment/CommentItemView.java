package com.linecorp.linetv.end.ui.comment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.end.common.PlayerActionListener;
import com.linecorp.linetv.end.ui.livecomments.LiveCommentsItemView;

/**
 * A comment row of the clip end: the live row in the page's text colour, with the clip page's
 * actions. A long press on one's own comment asks to delete it (onClipSelected), on another's to
 * report it (onClipRemoved, as on the live row); a tap on one that failed to send sends it again
 * (onClipAdded).
 */
public class CommentItemView extends LiveCommentsItemView {
    private PlayerActionListener listener;

    public CommentItemView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); // a row of the page's width
        // the live row's white text is for the video behind it; here it reads as the writer's name
        TextView name = findViewById(R.id.livecomments_listitem_name);
        ((TextView) findViewById(R.id.livecomments_listitem_comment)).setTextColor(name.getTextColors());
    }

    @Override
    public void setCommentListener(PlayerActionListener listener) {
        super.setCommentListener(listener);
        this.listener = listener;
    }

    @Override
    public void setCommentModel(final Comment model) {
        super.setCommentModel(model);
        if (model != null && model.mineFlag) {
            setOnLongClickListener(v -> {
                listener.onClipSelected(model);
                return true;
            });
        }
        setOnClickListener(model != null && model.deleted ? (View.OnClickListener) v -> listener.onClipAdded(model) : null);
        setClickable(model != null && model.deleted);
    }
}
