/*
 * Pairs a name with a source string read from a JSON object. parse keeps each value only when it
 * is a JSON string and passes other keys or token kinds to the inherited parseValue.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class MediaSource extends JsonModel {
	public String name;
	public String source;
	
	public MediaSource() {
		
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
			if ("name".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					// The loop's local variable name hides the field, so the field has to be
					// assigned through this.
					this.name = jp.getText();
					continue;
				}

			} else if ("source".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					source = jp.getText();
					continue;
				}

			}

			parseValue(jp, token);
		}
	}
	
	@Override
	public String toString() {
		return "{ name: " + name + ", source: " + source + " }";
	}
}
