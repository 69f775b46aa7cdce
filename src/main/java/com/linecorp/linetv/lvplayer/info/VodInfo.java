/*
 * Play info fixed to VOD: TELVINEX renderer, VOD controller, ABS stream.
 */
package com.linecorp.linetv.lvplayer.info;

public class VodInfo extends PlayInfo {

    public VodInfo(int contentId, String contentName) {
        super(contentId, contentName, PlayInfo.PlayType.VOD);
    }
}
