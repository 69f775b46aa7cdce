/*
 * Holds the size tokens for one thumbnail slot at five levels, low through xxhigh. It can be built
 * from constants with three or five values, or from a JSON object through parse, which sets a
 * level only from a string under its key.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ThumbnailQuality extends JsonModel {
    /**
     * No initializers, so the parsing constructor leaves any level its JSON omits as null.
     */
    public String low;
    public String mid;
    public String high;
    public String xhigh;
    public String xxhigh;

    /**
     * Fills xhigh and xxhigh with high: ("m240_345", "m240_345", "m270_388") gives m270_388 for
     * high, xhigh and xxhigh.
     */
    public ThumbnailQuality (final String low, final String mid, final String high) {
        this.low = low;
        this.mid = mid;
        this.high = high;
        this.xhigh = high;
        this.xxhigh = high;
    }

    public ThumbnailQuality (final String low, final String mid, final String high, final String xhigh, final String xxhigh) {
        this.low = low;
        this.mid = mid;
        this.high = high;
        this.xhigh = xhigh;
        this.xxhigh = xxhigh;
    }

    /**
     * Expects jp on the slot object's START_OBJECT; parse stops at its END_OBJECT, so the parent
     * loop continues at its next key.
     */
    public ThumbnailQuality(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            final JsonToken token = jp.nextToken();
            // Each level accepts only VALUE_STRING; a null or numeric value is handed to
            // parseValue and the level stays as it was, which is null when built from JSON.
            if ("low".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    low = jp.getText();
                    continue;
                }
            } else if ("mid".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    mid = jp.getText();
                    continue;
                }
            } else if ("high".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    high = jp.getText();
                    continue;
                }
            } else if ("xhigh".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    xhigh = jp.getText();
                    continue;
                }
            } else if ("xxhigh".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    xxhigh = jp.getText();
                    continue;
                }
            }
            parseValue(jp, token);
        }
    }

    /**
     * Prints all five levels, including any that the three-value constructor copied from high.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(" low: ").append(low);
        sb.append(", mid: ").append(mid);
        sb.append(", high: ").append(high);
        sb.append(", xhigh: ").append(xhigh);
        sb.append(", xxhigh: ").append(xxhigh);
        sb.append(" }");
        return sb.toString();
    }
}
