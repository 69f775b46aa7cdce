/*
 * Holds one channel entry read from a JSON object and implements the model interfaces of three
 * card items. parse matches each key against fixed names and value types. The total-count key is
 * read from the totalCountKey field at parse time, so it can be changed before parsing. toClip
 * then turns the parsed channel into a ClipInfo that points at the channel's representative clip.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.ui.item.card.ChannelListFanItem.ChannelListFanModel;
import com.linecorp.linetv.common.ui.item.card.ChannelPosterItem.ChannelPosterModel;
import com.linecorp.linetv.common.ui.item.card.CircleChannelItem.CircleChannelModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ContentSection;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ChannelInfo extends JsonModel
    implements CircleChannelModel, ChannelListFanModel, ChannelPosterModel {

    // 채널명
    public String channelName;
    // 채널대표이미지URL
    public String channelRepresentImageUrl;
    // 채널Emblem 이미지URL
    public String channelEmblem;
    // 채널 추가정보  아이템
    public ChannelInfo2 info;
    // 대표클립No
    public int representClipNo;
    // 좋아요수
    public int likeItCount;
    /**
     * Stays CHANNEL_TOP unless the JSON holds a string under "navigation".
     */
    public NavigationType navigation = NavigationType.CHANNEL_TOP;
    //	new 여부
    public boolean isNew;
    //	독점 여부
    public boolean exclusive;
    //	채널아이디
    public String channelId;
    //	클립No
    public int clipNo;
    //	채널푸쉬 유무
    public boolean channelPush = false;
    //	업데이트 유무
    public boolean update = false;
    /**
     * Both flags are set only from a JSON true or false; a string such as "true" leaves them false
     * on a new object.
     */
    public boolean notExposure;
    public boolean musicUIExposure;
    // totalCount 를 읽을 JSON 키. 바꿀 수 있음.
    public String totalCountKey = "totalCount";
    public int totalCount;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            String currentName;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();
                if (TextUtils.isEmpty(currentName)) {
                    continue;
                }

                JsonToken token = parser.nextToken();
                if ("channelName".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    channelName = parser.getText();
                } else if ("channelRepresentImageUrl".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    channelRepresentImageUrl = parser.getText();
                } else if ("channelEmblem".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    channelEmblem = parser.getText();
                } else if ("info".equals(currentName) && token == JsonToken.START_OBJECT) {
                    info = new ChannelInfo2(parser);
                } else if ("representClipNo".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
                    // A number beyond the int range makes getIntValue throw, which ends parse with
                    // that exception.
                    representClipNo = parser.getIntValue();
                } else if ("likeItCount".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
                    likeItCount = parser.getIntValue();
                } else if ("navigation".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    // The text goes through NavigationType.parseOrDefault rather than being
                    // assigned as is.
                    navigation = NavigationType.parseOrDefault(parser.getText());
                } else if ("exclusive".equals(currentName) && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE)) {
                    exclusive = parser.getBooleanValue();
                } else if ("new".equals(currentName) && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE)) {
                    // The JSON key is "new" but the field is isNew, since new is a Java keyword.
                    isNew = parser.getBooleanValue();
                } else if ("channelId".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    channelId = parser.getText();
                } else if ("clipNo".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
                    clipNo = parser.getIntValue();
                } else if ("channelPush".equals(currentName) && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE)) {
                    channelPush = parser.getBooleanValue();
                } else if ("update".equals(currentName) && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE)) {
                    update = parser.getBooleanValue();
                } else if ("notExposure".equals(currentName) && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE)) {
                    notExposure = parser.getBooleanValue();
                } else if ("musicUIExposure".equals(currentName) && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE)) {
                    musicUIExposure = parser.getBooleanValue();
                } else if (totalCountKey.equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
                    // Checked after every fixed key, so a totalCountKey equal to an earlier name
                    // never gets here: with totalCountKey set to "clipNo", the clipNo branch takes
                    // the value and totalCount stays 0. totalCountKey must not be null once a key
                    // reaches this test, or equals throws NullPointerException.
                    totalCount = parser.getIntValue();
                } else {
                    parseValue(parser, token);
                }
            } //	while
        }
    }

    @Override
    public String toString() {
        // The count is labelled with the current totalCountKey, not a fixed name.
        return "{ channelName: " + channelName + ", channelRepresentImageUrl: " + channelRepresentImageUrl + ", channelEmblem: " + channelEmblem
                + ", info: " + info + ", representClipNo: " + representClipNo + ", likeItCount: " + likeItCount + ", navigation: " + navigation
            + ", new: " + isNew + ", exclusive: " + exclusive + ", channelId: " + channelId + ", clipNo: " + clipNo + ", channelPush: " + channelPush
            + ", update: " + update + ", notExposure: " + notExposure + ", musicUIExposure: " + musicUIExposure + ", " + totalCountKey + ": " + totalCount + " }";
    }

    /**
     * clipNo comes from representClipNo, not from this object's clipNo, and navigationTab is
     * always INFO. The channel image and name become thumbnailUrl and clipTitle; info,
     * likeItCount, isNew, exclusive and the push and update flags are not carried over.
     */
    public ClipInfo toClip () {
        ClipInfo c = new ClipInfo();
        c.clipNo         = representClipNo;
        c.navigation     = navigation;
        c.navigationTab  = ContentSection.INFO;
        c.channelId      = channelId;
        c.musicUiExposure= musicUIExposure;
        c.thumbnailUrl   = channelRepresentImageUrl;
        c.channelEmblem  = channelEmblem;
        c.clipTitle      = channelName;
        return c;
    }
}
