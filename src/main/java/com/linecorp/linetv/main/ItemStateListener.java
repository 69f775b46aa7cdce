/*
 * Callback reporting a channel's enabled, selected and hot-channel flags at a list position.
 */
package com.linecorp.linetv.main;

import com.linecorp.linetv.clip.response.ChannelInfo;

public interface ItemStateListener {

    void onItemStateChanged(ChannelInfo channelInfo, int position, boolean isEnabled, boolean isSelected, boolean isHotChannel);

}
