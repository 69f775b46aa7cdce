/*
 * Reads one playable stream entry: identifier, source, frame size, duration and four optional
 * nested parts for encoding options, bitrate, HLS template and DRM. Each nested object is parsed
 * by its own model class on the same parser, which is handed over at the object's START_OBJECT
 * before this loop reads the next field. The template branch leads to TVHlsTemplateModel and from
 * there to TVHlsTemplateBodyModel.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class TVPlayInfoModel extends JsonModel {
	public String id;
	public String source;
	public int width;
	public int height;
	/**
	 * Accepted only as a floating-point JSON token: 120.5 is read, but a plain integer such as 120
	 * is a VALUE_NUMBER_INT, goes to ignoreUnknownField and leaves duration at 0.0.
	 */
	public double duration;
	public TVEncodingOptionModel encodingOption;
	public TVBitrateModel bitrate;
	/**
	 * Stays null when the JSON has no drm key or its value is not an object.
	 */
	public TVDRMModel drm = null;
	/**
	 * Follows the same null rule as drm; when present, its bodyModel carries the segment durations
	 * and targetDuration.
	 */
	public TVHlsTemplateModel template = null;
	
	private static final String JSON_ID = "id";
	private static final String JSON_SOURCE = "source";
	private static final String JSON_WIDTH = "width";
	private static final String JSON_HEIGHT = "height";
	private static final String JSON_DURATION = "duration";
	private static final String JSON_ENCODING_OPTION = "encodingOption";
	private static final String JSON_BITRATE = "bitrate";
	private static final String JSON_TEMPLATE = "template";
	private static final String JSON_DRM = "drm";
	
	public TVPlayInfoModel() {
		
	}
	
	public TVPlayInfoModel(JsonParser parser) throws IOException {
		loadJson(parser);
	}
	
	@Override
	public void loadJson(JsonParser parser) throws IOException {
		if(parser==null) return;
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			if(TextUtils.isEmpty(fieldName)) continue;
			
			JsonToken token = parser.nextToken();

			if(JSON_ID.equals(fieldName)) {
				if(token == JsonToken.VALUE_STRING) {
					id = parser.getText();
					continue;
				}
			} else if (JSON_SOURCE.equals(fieldName)) {
				if(token == JsonToken.VALUE_STRING) {
					source = parser.getText();
					continue;
				}
			} else if (JSON_WIDTH.equals(fieldName)) {
				if(token == JsonToken.VALUE_NUMBER_INT) {
					width = parser.getIntValue();
					continue;
				}
			} else if (JSON_HEIGHT.equals(fieldName)) {
				if(token == JsonToken.VALUE_NUMBER_INT) {
					height = parser.getIntValue();
					continue;
				}
			} else if (JSON_DURATION.equals(fieldName)) {
				if(token == JsonToken.VALUE_NUMBER_FLOAT) {
					duration = parser.getDoubleValue();
					continue;
				}
			}else if (JSON_ENCODING_OPTION.equals(fieldName)) {
				if(token == JsonToken.START_OBJECT) {
					encodingOption = new TVEncodingOptionModel(parser);	
					continue;
				}
			} else if (JSON_BITRATE.equals(fieldName)) {
				if(token == JsonToken.START_OBJECT) {
					bitrate = new TVBitrateModel(parser);	
					continue;
				}
			} else if (JSON_TEMPLATE.equals(fieldName)) {
				if(token == JsonToken.START_OBJECT) {
					template = new TVHlsTemplateModel(parser);
					continue;
				}
			} else if (JSON_DRM.equals(fieldName)) {
				if (token == JsonToken.START_OBJECT) {
					drm = new TVDRMModel(parser);
					continue;
				}
			}
			ignoreUnknownField(parser, token);
		}
	}
	
	@Override
	public String toString() {
		return "{ id: "+(id)+", source: "+(source)+", width: "+(width)+", height: "+(height)+", duration: "+(duration)+", encodingOption: "+(encodingOption)+", bitrate: "+(bitrate)+", template: "+(template)+", drm: "+(drm) +" }";
	}
}
