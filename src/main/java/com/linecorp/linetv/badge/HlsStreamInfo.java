/*
 * Describes one HLS stream variant read from a JSON object: bandwidth, resolution, version,
 * format, media sequence and a list of numbers under extInfos. parse reads each known key only
 * when its token has the expected kind and hands the rest to the inherited parseValue. While it
 * reads extInfos, it also keeps maxExtInfo as the integer part of the largest value seen.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;
import java.util.ArrayList;

public class HlsStreamInfo extends JsonModel {
    public int bandwidth = 0; // 비트레이트
    public String resolution = null; // 해상도
    public String version = null; // 버전
    public String format = null; // 스트리밍 형태
    public int mediaSequence = 0;
    public ArrayList<Float> extInfos = new ArrayList<Float>();
    public int maxExtInfo = 0; // extInfos 중 최대값 (정수부)

    public HlsStreamInfo() {

    }

    /**
     * Parses at once, so the parser must already be on the object's START_OBJECT; TypedBody builds
     * its body this way.
     */
    public HlsStreamInfo(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            JsonToken token = jp.nextToken();
            if ("bandwidth".equals(name)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    bandwidth = jp.getIntValue();
                    continue;
                }
            } else if ("resolution".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    resolution = jp.getText();
                    continue;
                }
            } else if ("format".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    format = jp.getText();
                    continue;
                }
            } else if ("version".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    version = jp.getText();
                    continue;
                }
            } else if ("mediaSequence".equals(name)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    mediaSequence = jp.getIntValue();
                    continue;
                }
            } else if ("extInfos".equals(name)) {
                if (token == JsonToken.START_ARRAY) {
                    if (jp != null) {
                        // Walks the array up to its END_ARRAY; elements that are not numbers are
                        // passed over without being stored.
                        while ((token = jp.nextToken()) != JsonToken.END_ARRAY) {
                            if (token == JsonToken.VALUE_NUMBER_FLOAT || token == JsonToken.VALUE_NUMBER_INT) {
                                try {
                                    // The running maximum starts at 0 and is truncated on every
                                    // step: for 5.9, 6.2 and 4.0 it becomes 5, then 6, then stays
                                    // at 6, while an all-negative list leaves it at 0.
                                    maxExtInfo = Float.valueOf(Math.max(maxExtInfo, jp.getFloatValue())).intValue();
                                    // Values are appended, so parsing twice into one instance
                                    // accumulates both lists.
                                    extInfos.add(Float.valueOf(jp.getFloatValue()));

                                } catch (Exception e) {
                                    // A numeric read that throws is printed, and the loop moves on
                                    // to the next element.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    continue;
                }
            }

            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        // Prints only extInfos, with a leading comma, which is how this text appears inside
        // TypedBody.toString.
        return ",{ extInfos: " + extInfos + " }";
    }
}
