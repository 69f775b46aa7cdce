/*
 * Holds heartbeat settings read from a JSON object, and its field defaults match the sample object
 * in the class comment. parse walks the object's tokens once and assigns each recognized key whose
 * value has the expected token type. It hands every other key or value to parseValue from
 * JsonModel. StateConfig builds one of these from its "and" key, and toString renders the current
 * values back under the JSON key names.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * {enable: true, hb_timeout: 2500, hb_retry: 0, hb_backoffmul: 1, hb_interval: 2800, hb_threshold: 20000}
 *
 */
public class HeartbeatConfig extends JsonModel {

    /**
     * A field keeps its default unless parse finds its key with a matching token type, so a
     * missing or mistyped key leaves hbTimeout at 2500, for example.
     */
    public boolean enable = true;
    public int hbTimeout = 2500;
    public int hbRetry = 0;
    public float hbBackoffMul = 1.0f;
    public int hbInterval = 2800;
    public int hbThreshold = 20000;

    public HeartbeatConfig() {

    }

    /**
     * JSON 파라메터 생성자.
     *
     * @param jp
     * @throws IOException
     */
    public HeartbeatConfig(JsonParser jp) throws IOException {
        // The parser is expected to sit on the object's opening token, as when StateConfig hands
        // it over after seeing START_OBJECT; parse then reads up to the matching END_OBJECT.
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
            // Only a field-name token carries a key here; a token with no name is skipped without
            // advancing to a value.
            key = jp.getCurrentName();

            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Advances onto the value so that each branch below can check the value's type before
            // reading it.
            curToken = jp.nextToken();
            if ("enable".equals(key)) {
                if (curToken == JsonToken.VALUE_TRUE || curToken == JsonToken.VALUE_FALSE) {
                    this.enable = jp.getBooleanValue();
                    continue;
                }
            } else if ("hb_timeout".equals(key)) {
                // A quoted number such as "2500" is a string token, not VALUE_NUMBER_INT, so it is
                // not assigned and goes to parseValue instead.
                if (curToken == JsonToken.VALUE_NUMBER_INT) {
                    this.hbTimeout = jp.getIntValue();
                    continue;
                }
            } else if ("hb_retry".equals(key)) {
                if (curToken == JsonToken.VALUE_NUMBER_INT) {
                    this.hbRetry = jp.getIntValue();
                    continue;
                }
            } else if ("hb_backoffmul".equals(key)) {
                // Both float and whole-number tokens are accepted, so hb_backoffmul: 1 as written
                // in the example above is read as 1.0f.
                if (curToken == JsonToken.VALUE_NUMBER_FLOAT || curToken == JsonToken.VALUE_NUMBER_INT) {
                    this.hbBackoffMul = jp.getFloatValue();
                    continue;
                }
            } else if ("hb_interval".equals(key)) {
                if (curToken == JsonToken.VALUE_NUMBER_INT) {
                    this.hbInterval = jp.getIntValue();
                    continue;
                }
            } else if ("hb_threshold".equals(key)) {
                if (curToken == JsonToken.VALUE_NUMBER_INT) {
                    this.hbThreshold = jp.getIntValue();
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
        // With the defaults this yields "{ enable: true, hb_timeout: 2500, hb_retry: 0,
        // hb_backoffmul: 1.0, hb_interval: 2800, hb_threshold: 20000 }".
        sb.append(" enable: ").append(this.enable);
        sb.append(", hb_timeout: ").append(this.hbTimeout);
        sb.append(", hb_retry: ").append(this.hbRetry);
        sb.append(", hb_backoffmul: ").append(this.hbBackoffMul);
        sb.append(", hb_interval: ").append(this.hbInterval);
        sb.append(", hb_threshold: ").append(this.hbThreshold);
        sb.append(" }");

        return sb.toString();

    }
}
