package com.linecorp.linetv.lvplayer.info;

/**
 * Play info fixed to PlayType.LIVE, which renders with TELVINEX over ABS.
 */
public class LiveInfo extends PlayInfo {
    public LiveInfo(int contentId, String contentName) {
        super(contentId, contentName, PlayInfo.PlayType.LIVE);
    }
}
