/*
 * Reads one HLS template body object from a Jackson token stream into public fields: playlist
 * version, media sequence, bandwidth, resolution, format and the list of per-segment durations.
 * loadJson walks field-name and value pairs until the object's END_OBJECT, and assigns a field
 * only when its value token has the expected type; anything else goes to ignoreUnknownField. While
 * reading the duration array it also keeps targetDuration as the largest duration seen, truncated
 * to an int.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;
import java.util.ArrayList;

public class TVHlsTemplateBodyModel extends JsonModel {
	/**
	 * Filled in array order; a second loadJson call on the same instance appends to this list
	 * rather than replacing it.
	 */
	public ArrayList<Float> extInfos = new ArrayList<Float>();
	public int bandWidth = 0;
	public String resolution = null;
	public String version = null;
	public String format = null;
	public int mediasequence = 0;
	/**
	 * Not read from JSON: it is the running maximum of the extInfos values, kept as a truncated
	 * int.
	 */
	public int targetDuration = 0;

	private static final String JSON_EXTINFOS = "extInfos";
	private static final String JSON_VERSION = "version";
	private static final String JSON_MEDIASEQUENCE = "mediaSequence";
	private static final String JSON_BANDWIDTH = "bandwidth";
	private static final String JSON_RESOLUTION = "resolution";
	private static final String JSON_FORMAT = "format";

	public TVHlsTemplateBodyModel() {

	}

	public TVHlsTemplateBodyModel(JsonParser parser) throws IOException {
		loadJson(parser);
	}

	@Override
	public void loadJson(JsonParser parser) throws IOException {
		if (parser == null) return;
		// Expects the opening START_OBJECT to be consumed already; if it is not, the first token
		// is that START_OBJECT with no current name, and the empty-name check below skips it.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();

			if (TextUtils.isEmpty(fieldName)) continue;

			JsonToken token = parser.nextToken();

			// a known field with an unexpected token type falls through and is skipped
			if (JSON_VERSION.equals(fieldName)) {
				if (token == JsonToken.VALUE_STRING) {
					version = parser.getText();
					continue;
				}
			} else if (JSON_MEDIASEQUENCE.equals(fieldName)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					mediasequence = parser.getIntValue();
					continue;
				}
			} else if (JSON_EXTINFOS.equals(fieldName)) {
				if (token == JsonToken.START_ARRAY) {
					if (parser != null) {
						while (true) {
							token = parser.nextToken();

							if (token == JsonToken.END_ARRAY) {
								break;
							}

							// Integer elements count as durations too; strings, booleans and nulls
							// in the array are passed over without being stored.
							if (token == JsonToken.VALUE_NUMBER_FLOAT || token == JsonToken.VALUE_NUMBER_INT) {
								try {
									// The maximum is compared as a float and then truncated, not
									// rounded up: for 4.0, 6.006, 5.5 the value goes 4, then 6,
									// and stays 6.
									targetDuration = Float.valueOf(Math.max(targetDuration, parser.getFloatValue())).intValue();
									extInfos.add(parser.getFloatValue());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					continue;
				}
			} else if (JSON_BANDWIDTH.equals(fieldName)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					bandWidth = parser.getIntValue();
					continue;
				}
			} else if (JSON_RESOLUTION.equals(fieldName)) {
				if (token == JsonToken.VALUE_STRING) {
					resolution = parser.getText();
					continue;
				}
			} else if (JSON_FORMAT.equals(fieldName)) {
				if (token == JsonToken.VALUE_STRING) {
					format = parser.getText();
					continue;
				}
			} else if (JSON_VERSION.equals(fieldName)) {
				if (token == JsonToken.VALUE_STRING) {
					version = parser.getText();
					continue;
				}
			} else if (JSON_MEDIASEQUENCE.equals(fieldName)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					mediasequence = parser.getIntValue();
					continue;
				}
			}
			ignoreUnknownField(parser, token);
		}
	}

	@Override
	public String toString() {
		return ",{ extInfos: " + extInfos + ", version: " + version + ", mediaSequence: " + mediasequence + ", bandwidth: " + bandWidth + ", resolution: " + resolution
				 + ", format: " + format + " }";
	}
}
