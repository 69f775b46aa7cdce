package com.linecorp.linetv.share;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.linecorp.linetv.R;

/**
 * The views of one friend row of the share friend picker (view_sharechoosefriendactivity_listitem),
 * kept as the row's tag.
 */
public class FriendViewHolder {
    public final View checkBox;
    public final TextView nameView;
    public final NetworkImageView iconView;

    public FriendViewHolder(View view) {
        checkBox = view.findViewById(R.id.shareChooseFriendActivity_listitem_check);
        nameView = (TextView) view.findViewById(R.id.shareChooseFriendActivity_listitem_name);
        iconView = (NetworkImageView) view.findViewById(R.id.shareChooseFriendActivity_listitem_icon);
    }
}
