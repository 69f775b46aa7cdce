/*
 * A card variant for recently watched clips. It uses a compact layout, marks every bound open clip
 * as live, shows the channel emblem as its subtitle and shows the formatted regDate as its
 * description.
 */
package com.linecorp.linetv.mypage;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.linetv.common.util.TimeUtil;

public class MyPageRecentItem extends MyPageItem {

    public MyPageRecentItem(Context context) {
        super(context);
    }

    @Override
    public String getSubtitle() {
        if(getItem() == null) {
            return null;
        }

        // When the emblem is null or empty, channelRepresentImageUrl is used instead.
        if(TextUtils.isEmpty(getItem().channelEmblem)) {
            return getItem().channelRepresentImageUrl;
        }

        return getItem().channelEmblem;

    }

    @Override
    public String getDescription() {
        if(getItem() == null) {
            return "";
        }

        // regDate is parsed with the pattern yyyyMMddHHmmss before it is formatted for display.
        return TimeUtil.parseAndFormatDate(context, getItem().regDate, "yyyyMMddHHmmss");
    }

    @Override
    public boolean isCompact() {
        return true;
    }

    @Override
    protected boolean isPlayable() {
        return true;
    }
}
