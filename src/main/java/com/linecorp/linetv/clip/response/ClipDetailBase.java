package com.linecorp.linetv.clip.response;

import com.fasterxml.jackson.core.JsonParser;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

// 현재 클립과 채널 추가정보를 가지는 기본 클래스
public class ClipDetailBase extends JsonModel {
    /** 현재 클립 정보 */
    public ClipInfo currentClip;
    /** 채널 추가정보 아이템 */
    public ChannelInfo2 info;

    /**
     * Reads nothing. Subclasses must override this to fill currentClip and info.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {

    }
}
