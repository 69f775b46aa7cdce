/*
 * Callbacks for acting on a channel at a list position, with or without its view type.
 */
package com.linecorp.linetv.main;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.ChannelInfo;

public interface ItemActionListener {

    void onItemAction(ChannelInfo channelInfo, int position);
    void onTypedItemAction(ViewType viewType, ChannelInfo channelInfo, int position);

}
