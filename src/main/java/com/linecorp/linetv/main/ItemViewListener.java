/*
 * Callback passing a channel's item view, position and hot-channel flag when that view changes.
 */
package com.linecorp.linetv.main;

import android.view.View;

import com.linecorp.linetv.clip.response.ChannelInfo;

public interface ItemViewListener {
    void onItemViewChanged(View itemView, ChannelInfo channelInfo, int position, boolean isHotChannel);
}
