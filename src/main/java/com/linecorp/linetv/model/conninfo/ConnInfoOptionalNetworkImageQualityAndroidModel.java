/*
 * Holds the Android image-variant names for four kinds of picture (full background, middle
 * background, wide thumbnail, home recommend thumbnail), each in plain, WebP and gray form, plus
 * two WebP flags. Every image setting is a thumbnail model carrying an hd and an fhd name, preset
 * with built-in values. loadJson swaps in a freshly parsed thumbnail model whenever a matching key
 * holds a JSON object, and sets the flags only from JSON booleans; anything else goes to
 * ignoreUnknownField and keeps the current value.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalNetworkImageQualityAndroidModel extends JsonModel {

    /**
     * Keys for the plain variants; each value is expected to be an object with "hd" and "fhd"
     * strings.
     */
    private static final String JSON_FULL_BG_QUALITY      	 		= "full_bg_quality";
    private static final String JSON_MIDDLE_BG_QUALITY    			= "middle_bg_quality";
    private static final String JSON_WIDE_THUMB_QUALITY   			= "wide_thumb_quality";
    private static final String JSON_HOME_RECOMMEND_THUMB_QUALITY   = "home_rcmd_thumb_quality";

    /**
     * The same four image kinds, WebP variants.
     */
    private static final String JSON_FULL_BG_WEBP_QUALITY       	= "full_bg_webp_quality";
    private static final String JSON_MIDDLE_BG_WEBP_QUALITY     	= "middle_bg_webp_quality";
    private static final String JSON_WIDE_THUMB_WEBP_QUALITY    	= "wide_thumb_webp_quality";
    private static final String JSON_HOME_RECOMMEND_THUMB_WEBP_QUALITY = "home_rcmd_thumb_webp_quality";

	/**
	 * The same four image kinds, gray variants.
	 */
	private static final String JSON_FULL_BG_GRAY_QUALITY 		 = "full_bg_gray_quality";
	private static final String JSON_MIDDLE_BG_GRAY_QUALITY      = "middle_bg_gray_quality";
	private static final String JSON_WIDE_THUMB_GRAY_QUALITY     = "wide_thumb_gray_quality";
	private static final String JSON_HOME_RECOMMEND_THUMB_GRAY_QUALITY = "home_rcmd_thumb_gray_quality";

    /**
     * These two keys hold booleans rather than nested objects.
     */
    private static final String JSON_USE_WEBP               		= "use_webp";
    private static final String JSON_THUMBNAIL_SEEK_QUALITY_WEBP 	= "play_thumb_seek_webp";

    /**
     * Built-in defaults; the first argument fills hd and the second fhd, and the trailing comment
     * notes the width in each.
     */
    public ConnInfoOptionalNetworkImageQualityThumbnailModel fullBgQuality				= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f1280_720", "f1920_1080");			// 1280, 1920
    /**
     * The full WebP background uses the same 1920 name for both hd and fhd, and the gray one below
     * uses the 1280 name for both.
     */
    public ConnInfoOptionalNetworkImageQualityThumbnailModel fullBgWebpQuality      	= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f1920_1080_webp", "f1920_1080_webp"); 	// 1920, 1920
    public ConnInfoOptionalNetworkImageQualityThumbnailModel fullBgGrayQuality      	= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f1280_720_gray", "f1280_720_gray"); 	// 1280, 1280
    public ConnInfoOptionalNetworkImageQualityThumbnailModel middleBgQuality			= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f960_540", "f1440_810");				// 960, 1440
    public ConnInfoOptionalNetworkImageQualityThumbnailModel middleBgWebpQuality		= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f960_540_webp", "f1440_810_webp");		// 960, 1440
    public ConnInfoOptionalNetworkImageQualityThumbnailModel middleBgGrayQuality		= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f960_540_gray", "f1440_810_gray");		// 960, 1440
    public ConnInfoOptionalNetworkImageQualityThumbnailModel wideThumbQuality			= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f213_120", "f320_180");				// 213, 320
    public ConnInfoOptionalNetworkImageQualityThumbnailModel wideThumbWebpQuality 		= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f213_120_webp", "f320_180_webp");		// 213, 320
    public ConnInfoOptionalNetworkImageQualityThumbnailModel wideThumbGrayQuality 		= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f213_120_gray", "f320_180_gray");		// 213, 320
    public ConnInfoOptionalNetworkImageQualityThumbnailModel homeRecommendThumbQuality	= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f363_204", "f544_306");				// 363, 544
    public ConnInfoOptionalNetworkImageQualityThumbnailModel homeRecommendThumbWebpQuality	= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f363_204_webp", "f544_306_webp");		// 363, 544
    public ConnInfoOptionalNetworkImageQualityThumbnailModel homeRecommendThumbGrayQuality	= new ConnInfoOptionalNetworkImageQualityThumbnailModel("f363_204_gray", "f544_306_gray");		// 363, 544
    /**
     * useWebp starts true and seekWebP false; each changes only on a JSON true or false.
     */
    public boolean useWebp = true;
    public boolean seekWebP = false;

    public ConnInfoOptionalNetworkImageQualityAndroidModel() {
        // do nothing
    }

    /**
     * Parses at construction on top of the defaults, so keys absent from the JSON keep their
     * built-in values.
     */
    public ConnInfoOptionalNetworkImageQualityAndroidModel(JsonParser parser) throws IOException {
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        // A null parser keeps every default.
        if (parser == null) { return; }
        // Same loop shape as the other models: read a name, step to its value, then match by exact
        // key.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String currentFieldName = parser.getCurrentName();
            if (TextUtils.isEmpty(currentFieldName)) { continue; }
            JsonToken nextToken = parser.nextToken();
            // A matching key with an object value replaces the whole default; the new thumbnail
            // model starts with hd and fhd null, so {"hd": "x"} yields hd "x" and fhd null rather
            // than "f1920_1080".
            if (JSON_FULL_BG_QUALITY.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    // The thumbnail model reads up to this object's END_OBJECT, so the next outer
                    // nextToken reads the following key.
                    this.fullBgQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
                    continue;
                }
            } else if (JSON_MIDDLE_BG_QUALITY.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.middleBgQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
                    continue;
                }
            } else if (JSON_WIDE_THUMB_QUALITY.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.wideThumbQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
                    continue;
                }
            } else if (JSON_HOME_RECOMMEND_THUMB_QUALITY.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.homeRecommendThumbQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
                    continue;
                }
            } else if (JSON_FULL_BG_WEBP_QUALITY.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.fullBgWebpQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
                    continue;
                }
            } else if (JSON_MIDDLE_BG_WEBP_QUALITY.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.middleBgWebpQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
                    continue;
                }
            } else if (JSON_WIDE_THUMB_WEBP_QUALITY.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.wideThumbWebpQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
                    continue;
                }
            
			} else if (JSON_HOME_RECOMMEND_THUMB_WEBP_QUALITY.equals(currentFieldName)) {
				if (nextToken == JsonToken.START_OBJECT) {
                    this.homeRecommendThumbWebpQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
					continue;
				}
			} else if (JSON_FULL_BG_GRAY_QUALITY.equals(currentFieldName)) {
				if (nextToken == JsonToken.START_OBJECT) {
                    this.fullBgGrayQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
					continue;
				}
			} else if (JSON_MIDDLE_BG_GRAY_QUALITY.equals(currentFieldName)) {
				if (nextToken == JsonToken.START_OBJECT) {
                    this.middleBgGrayQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
					continue;
				}
			} else if (JSON_WIDE_THUMB_GRAY_QUALITY.equals(currentFieldName)) {
				if (nextToken == JsonToken.START_OBJECT) {
                    this.wideThumbGrayQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
					continue;
				}
			} else if (JSON_HOME_RECOMMEND_THUMB_GRAY_QUALITY.equals(currentFieldName)) {
				if (nextToken == JsonToken.START_OBJECT) {
                    this.homeRecommendThumbGrayQuality = new ConnInfoOptionalNetworkImageQualityThumbnailModel(parser);
					continue;
				}
			} else if (JSON_USE_WEBP.equals(currentFieldName)) {
				// Only boolean tokens are taken; the string "false" goes to ignoreUnknownField and
				// useWebp stays true.
				if (nextToken == JsonToken.VALUE_TRUE || nextToken == JsonToken.VALUE_FALSE) {
                    this.useWebp = parser.getBooleanValue();
					continue;
				}
            } else if (JSON_THUMBNAIL_SEEK_QUALITY_WEBP.equals(currentFieldName)) {
                // seekWebP is read from "play_thumb_seek_webp", whose key name differs from the
                // field name.
                if (nextToken == JsonToken.VALUE_TRUE || nextToken == JsonToken.VALUE_FALSE) {
                    this.seekWebP = parser.getBooleanValue();
                    continue;
                }
            }
            // Unknown keys and known keys with the wrong value type both end here.
            ignoreUnknownField(parser, nextToken);
        }
    }

    @Override
    public String toString() {
        // Lists all fourteen values in the order plain, WebP, gray, then the two flags, each
        // thumbnail printed through its own toString.
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append(JSON_FULL_BG_QUALITY + ": " + fullBgQuality + ", ");
        sb.append(JSON_MIDDLE_BG_QUALITY + ": " + middleBgQuality + ", ");
        sb.append(JSON_WIDE_THUMB_QUALITY + ": " + wideThumbQuality + ", ");
        sb.append(JSON_HOME_RECOMMEND_THUMB_QUALITY + ": " + homeRecommendThumbQuality + ", ");

        sb.append(JSON_FULL_BG_WEBP_QUALITY + ": " + fullBgWebpQuality + ", ");
        sb.append(JSON_MIDDLE_BG_WEBP_QUALITY + ": " + middleBgWebpQuality + ", ");
        sb.append(JSON_WIDE_THUMB_WEBP_QUALITY + ": " + wideThumbWebpQuality + ", ");
        sb.append(JSON_HOME_RECOMMEND_THUMB_WEBP_QUALITY + ": " + homeRecommendThumbWebpQuality + ", ");

		sb.append(JSON_FULL_BG_GRAY_QUALITY + ": " + fullBgGrayQuality + ", ");
		sb.append(JSON_MIDDLE_BG_GRAY_QUALITY + ": " + middleBgGrayQuality + ", ");
        sb.append(JSON_WIDE_THUMB_GRAY_QUALITY + ": " + wideThumbGrayQuality + ", ");
        sb.append(JSON_HOME_RECOMMEND_THUMB_GRAY_QUALITY + ": " + homeRecommendThumbGrayQuality + ", ");		

        sb.append(JSON_USE_WEBP + ": " + useWebp + ", ");
        sb.append(JSON_THUMBNAIL_SEEK_QUALITY_WEBP + ": " + seekWebP + " }");
        return sb.toString();
    }

}
