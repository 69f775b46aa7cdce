/*
 * Holds the reason and status strings of a comment exposure setting read from JSON, and tells
 * whether comments are switched off. Only string values are stored for the two keys; others go to
 * parseValue.
 */
package com.linecorp.linetv.d.comment;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ExposureConfig extends JsonModel {
	public String reason = null;
	public String status = null;

	public ExposureConfig() {
	}

	public ExposureConfig(JsonParser jsonParser) throws IOException {
		this();
		parse(jsonParser);		
	}
	
	@Override
	public void parse(JsonParser jsonParser) throws IOException {
		if (jsonParser != null) {
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String tag = jsonParser.getCurrentName();
				if (TextUtils.isEmpty(tag)) {
					continue;
				}

				JsonToken nextToken = jsonParser.nextToken();
				if ("reason".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						reason = jsonParser.getText();
						continue;
					}
				} else if ("status".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						status = jsonParser.getText();
						continue;
					}
				}
				parseValue(jsonParser, nextToken);
			}
		}
	}
	
	@Override
	public String toString() {
		return "{ reason: " + reason + ", status: " + status + " }";
	}

	/**
	 * True only when status is COMMENT_OFF in any letter case, such as "comment_off"; a null
	 * status gives false, since equalsIgnoreCase returns false for null.
	 */
	public boolean isCommentOff() {
		return "COMMENT_OFF".equalsIgnoreCase(status);
	}
	
	
}
