/*
 * Holds the Moat flag and bitrate read from a JSON object, starting from the defaults true and 40.
 * parse reads one key at a time and assigns each recognized key whose value has the expected token
 * type. It passes other keys to parseValue, and toString renders the values back under their JSON
 * names.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * Moat Config Class
 * {"enabled_moat": false, "bitrate": 40}
 *
 */
public class MoatConfig extends JsonModel {

    /**
     * Defaults to true; only an enabled_moat token of true or false replaces it.
     */
    public boolean enabledMoat = true;
    public int bitrate = 40;

    public MoatConfig() {

    }

    /**
     * JSON 파라메터 생성자.
     *
     * @param jp
     * @throws IOException
     */
    public MoatConfig(JsonParser jp) throws IOException {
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
            if ("enabled_moat".equals(key)) {
                if (curToken == JsonToken.VALUE_TRUE || curToken == JsonToken.VALUE_FALSE) {
                    this.enabledMoat = jp.getBooleanValue();
                    continue;
                }
            } else if ("bitrate".equals(key)) {
                // A bitrate integer is assigned here, and because this branch has no continue, the
                // same value token is then also passed to parseValue below.
                if (curToken == JsonToken.VALUE_NUMBER_INT) {
                    this.bitrate = jp.getIntValue();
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
        sb.append(" enabled_moat: ").append(this.enabledMoat);
        sb.append(",");
        sb.append(" bitrate: ").append(this.bitrate);
        sb.append(" }");

        return sb.toString();

    }
}
