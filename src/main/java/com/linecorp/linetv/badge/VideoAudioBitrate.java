/*
 * Holds a video bitrate and an audio bitrate as doubles, read from the JSON keys video and audio.
 * A missing key leaves its field at 0.0, and a non-numeric value is handed to the inherited
 * parseValue instead.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class VideoAudioBitrate extends JsonModel {
	public double videoBitrate;
	public double audioBitrate;
	
	public VideoAudioBitrate() {
		
	}
	
	/**
	 * Parses on construction, so the parser must already be on the object's START_OBJECT.
	 */
	public VideoAudioBitrate(JsonParser jp) throws IOException {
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
			if ("video".equals(name)) {
				// Float and int tokens are both read, so JSON 128 and 128.0 give the same value.
				if (token == JsonToken.VALUE_NUMBER_FLOAT || token == JsonToken.VALUE_NUMBER_INT) {
					videoBitrate = jp.getDoubleValue();
					continue;
				}

			} else if ("audio".equals(name)) {
				if (token == JsonToken.VALUE_NUMBER_FLOAT || token == JsonToken.VALUE_NUMBER_INT) {
					audioBitrate = jp.getDoubleValue();
					continue;
				}

			}

			parseValue(jp, token);
		}
	}

	@Override
	public String toString() {
		// Prints the values under the JSON key names, for example { video: 128.0, audio: 64.0 }.
		return "{ video: " + videoBitrate + ", audio: " + audioBitrate + " }";
	}
}
