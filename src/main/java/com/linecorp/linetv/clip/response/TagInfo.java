/*
 * Reads a tag's numeric id and its name from one JSON object and prints them in toString.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class TagInfo extends JsonModel {
	/** 태그 아이디 */
	public int tagId;
	/** 태그 이름 */
	public String tagName;

	@Override
	public void parse(JsonParser parser) throws IOException {
		if (parser != null) {
			String currentName;
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				currentName = parser.getCurrentName();
				if (TextUtils.isEmpty(currentName)) {
					continue;
				}

				JsonToken token = parser.nextToken();
				// tagId is taken only from a JSON integer and tagName only from a string; a quoted
				// id such as "12" leaves tagId at 0 on a new object and goes to parseValue.
				if ("tagId".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
					tagId = parser.getIntValue();
				} else if ("tagName".equals(currentName) && token == JsonToken.VALUE_STRING) {
					tagName = parser.getText();
				} else {
					parseValue(parser, token);
				}
			} //	while
		}
	}

	@Override
	public String toString() {
		return "{ tagId: " + tagId + ", tagName: " + tagName + " }";
	}
}
