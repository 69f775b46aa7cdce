/*
 * Parses one live status JSON object into public fields, delegating the status string to
 * LiveStatusType.safeParseString and the nested notice object to the LiveNoticeModel constructor.
 * loadJson loops field by field until the object's END_OBJECT, assigns a field only when its token
 * kind matches, and passes everything else to ignoreUnknownField; fields never seen keep their
 * defaults of null, 0 or false.
 */
package com.linecorp.linetv.model.linetv.etc;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType;

import java.io.IOException;

/**
 * 라이브 방송 상태 정보를 담는 모델.
 */
public class LiveStatusModel extends JsonModel {
    private static final String JSON_LIVE_STATUS = "liveStatus";
    private static final String JSON_TIME_STAMP = "timeStamp";
    private static final String JSON_NOTICE = "notice";
    private static final String JSON_CONCURRENT = "concurrent";
    private static final String JSON_PLAY_COUNT = "playCount";
    private static final String JSON_REALTIME_COMMENT = "realTimeComment";

    public LiveStatusType liveStatus;
    /**
     * Filled only from an integer token via getLongValue; a fractional or string timestamp leaves
     * it at 0.
     */
    public long timeStamp;
    /**
     * Kept as the raw string from the JSON; no number parsing happens here.
     */
    public String concurrent; // 실시간 시청
    public LiveNoticeModel liveNoticeModel;
    public boolean realTimeComment;

    public LiveStatusModel() {
    }

    public LiveStatusModel(JsonParser p) throws IOException {
        loadJson(p);
    }

    @Override
    public void loadJson(JsonParser p) throws IOException {
        if (p != null) {
            JsonToken token;
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = p.getCurrentName();

                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                token = p.nextToken();

                if (JSON_LIVE_STATUS.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        liveStatus = LiveStatusType.safeParseString(p.getText());
                        continue;
                    }
                } else if (JSON_TIME_STAMP.equals(fieldName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        timeStamp = p.getLongValue();
                        continue;
                    }
                } else if (JSON_CONCURRENT.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        concurrent = p.getText();
                        continue;
                    }
                } else if (JSON_NOTICE.equals(fieldName)) {
                    // The parser sits on the notice's START_OBJECT when handed to LiveNoticeModel,
                    // and this loop resumes from wherever that constructor leaves it, so the
                    // constructor has to consume the whole nested object.
                    if (token == JsonToken.START_OBJECT) {
                        liveNoticeModel = new LiveNoticeModel(p);
                        continue;
                    }
                } else if (JSON_REALTIME_COMMENT.equals(fieldName)) {
                    // The token check comes first because getBooleanValue is valid only on a true
                    // or false token.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        realTimeComment = p.getBooleanValue();
                        continue;
                    }
                }

                ignoreUnknownField(p, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ liveStatus: " + liveStatus + ", timeStamp: " + timeStamp + ", concurrent: " +
                concurrent + ", notice: " + liveNoticeModel + ", realTimeComment: " + realTimeComment + " }";
    }
}
