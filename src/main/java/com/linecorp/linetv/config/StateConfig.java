/*
 * Wraps the heartbeat settings found under the key "and" of the state object. It parses that
 * nested object into a HeartbeatConfig and passes every other key to parseValue.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * StateConfig
 * {"and": {HeartbeatConfig}}
 *
 */
public class StateConfig extends JsonModel {

    /**
     * Null until an "and" object is parsed; no default HeartbeatConfig is created here.
     */
    public HeartbeatConfig heartbeat;

    public StateConfig() {

    }

    /**
     * JSON 파라메터 생성자.
     *
     * @param jp
     * @throws IOException
     */
    public StateConfig(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        String key = "";
        JsonToken curToken = null;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            key = jp.getCurrentName();

            if (TextUtils.isEmpty(key)) {
                continue;
            }
            curToken = jp.nextToken();
            if ("and".equals(key)) {
                if (curToken == JsonToken.START_OBJECT) {
                    // HeartbeatConfig consumes the nested object through its END_OBJECT, so the
                    // next loop iteration reads the following key of this object.
                    this.heartbeat = new HeartbeatConfig(jp);
                    continue;
                }
            }
            // 처리하지 않은 키나 타입은 parseValue로 넘김
            parseValue(jp, curToken);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append(" and: ").append(this.heartbeat);
        sb.append(" }");

        return sb.toString();

    }
}
