/*
 * Holds image-size tokens for several thumbnail slots, in a plain set and a WebP set, plus a
 * useWebp flag. Every slot starts as a ThumbnailQuality built from constants. parse replaces a
 * whole slot when its JSON key holds an object, and sets useWebp from a boolean literal. Because a
 * replacement is parsed from scratch, any level the JSON omits becomes null instead of keeping the
 * constant.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ThumbnailConfig extends JsonModel {
    /**
     * The three-argument defaults copy high into xhigh and xxhigh, so full gives low f480, mid
     * f480, and f640 for high, xhigh and xxhigh.
     */
    public ThumbnailQuality fullThumbQuality = new ThumbnailQuality("f480", "f480", "f640");
    public ThumbnailQuality halfThumbQuality = new ThumbnailQuality("f240", "f240", "f240");
    public ThumbnailQuality vhalfThumbQuality = new ThumbnailQuality("m240_345", "m240_345", "m270_388");
    public ThumbnailQuality quarterThumbQuality = new ThumbnailQuality("f200", "f200", "f200");
    /**
     * Only the station-home slots give five distinct levels, from n360_194 up to n1536_830.
     */
    public ThumbnailQuality stationhomeThumbQualityV3 = new ThumbnailQuality("n360_194", "n630_340", "n720_389", "n1000_540", "n1536_830");
    public ThumbnailQuality musicplaylistBgThumbQuality = new ThumbnailQuality("fb480_800", "fb720_1280", "fb720_1280");

    /**
     * The WebP slots repeat the plain set with a _webp suffix on each token, as separate objects,
     * so either set can be overridden on its own.
     */
    public ThumbnailQuality fullThumbQualityWebp = new ThumbnailQuality("f480_webp", "f480_webp", "f640_webp");
    public ThumbnailQuality halfThumbQualityWebp = new ThumbnailQuality("f240_webp", "f240_webp", "f240_webp");
    public ThumbnailQuality vhalfThumbQualityWebp = new ThumbnailQuality("m240_345_webp", "m240_345_webp", "m270_388_webp");
    public ThumbnailQuality quarterThumbQualityWebp = new ThumbnailQuality("f200_webp", "f200_webp", "f200_webp");
    public ThumbnailQuality stationhomeThumbQualityV3Webp = new ThumbnailQuality("n360_194_webp", "n630_340_webp", "n720_389_webp", "n1000_540_webp", "n1536_830_webp");
    public ThumbnailQuality musicplaylistBgThumbQualityWebp = new ThumbnailQuality("fb480_800_webp", "fb720_1280_webp", "fb720_1280_webp");

    /**
     * Defaults to true; only a JSON true or false literal changes it.
     */
    public boolean useWebp = true;

    public ThumbnailConfig() {
    }

    public ThumbnailConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        // jp must be on this object's START_OBJECT, and the loop stops at its END_OBJECT after the
        // nested slot objects have been read through.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            final JsonToken token = jp.nextToken();
            if ("full_thumb_quality".equals(fieldName)) {
                // A new ThumbnailQuality is parsed from the nested object, not merged:
                // {"full_thumb_quality":{"low":"f360"}} gives low f360 with null mid, high, xhigh
                // and xxhigh, dropping the f480 and f640 defaults.
                if (token == JsonToken.START_OBJECT) {
                    fullThumbQuality = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("half_thumb_quality".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    halfThumbQuality = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("vhalf_thumb_quality".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    vhalfThumbQuality = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("quarter_thumb_quality".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    quarterThumbQuality = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("stationhome_thumb_quality_v3".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    stationhomeThumbQualityV3 = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("musicplaylist_bg_thumb_quality".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    musicplaylistBgThumbQuality = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("full_thumb_quality_webp".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    fullThumbQualityWebp = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("half_thumb_quality_webp".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    halfThumbQualityWebp = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("vhalf_thumb_quality_webp".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    vhalfThumbQualityWebp = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("quarter_thumb_quality_webp".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    quarterThumbQualityWebp = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("stationhome_thumb_quality_v3_webp".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    stationhomeThumbQualityV3Webp = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("musicplaylist_bg_thumb_quality_webp".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    musicplaylistBgThumbQualityWebp = new ThumbnailQuality(jp);
                    continue;
                }
            } else if ("use_webp".equals(fieldName)) {
                // A quoted "false" is a string token, so it is not applied and useWebp stays true.
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    useWebp = jp.getBooleanValue();
                    continue;
                }
            }
            // A slot key with a non-object value, such as null, keeps the constant default, and
            // the token goes to parseValue.
            parseValue(jp, token);
        }
    }

    /**
     * Prints each slot through ThumbnailQuality.toString, followed by the flag.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" full_thumb_quality: ").append(fullThumbQuality);
        sb.append(", half_thumb_quality: ").append(halfThumbQuality);
        sb.append(", vhalf_thumb_quality: ").append(vhalfThumbQuality);
        sb.append(", quarter_thumb_quality: ").append(quarterThumbQuality);
        sb.append(", stationhome_thumb_quality_v3: ").append(stationhomeThumbQualityV3);
        sb.append(", musicplaylist_bg_thumb_quality: ").append(musicplaylistBgThumbQuality);

        sb.append(", full_thumb_quality_webp: ").append(fullThumbQualityWebp);
        sb.append(", half_thumb_quality_webp: ").append(halfThumbQualityWebp);
        sb.append(", vhalf_thumb_quality_webp: ").append(vhalfThumbQualityWebp);
        sb.append(", quarter_thumb_quality_webp: ").append(quarterThumbQualityWebp);
        sb.append(", stationhome_thumb_quality_v3_webp: ").append(stationhomeThumbQualityV3Webp);
        sb.append(", musicplaylist_bg_thumb_quality: ").append(musicplaylistBgThumbQualityWebp);
        sb.append(", use_webp: ").append(useWebp);

        sb.append(" }");
        return sb.toString();
    }
}
