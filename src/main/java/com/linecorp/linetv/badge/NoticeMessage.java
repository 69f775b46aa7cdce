/*
 * Holds a notice's numeric id and its text, read from a JSON object. The parser constructor lets a
 * parent such as LiveStatusInfo build it in place while the parser sits on the object's start.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class NoticeMessage extends JsonModel {
	public int messageId;
	public String message;
	
	public NoticeMessage() {
		
	}
	
	public NoticeMessage(JsonParser jp) throws IOException {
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
			if ("messageId".equals(name)) {
				// Only integer tokens count here: a quoted id such as "12" goes to parseValue, and
				// messageId stays 0.
				if (token == JsonToken.VALUE_NUMBER_INT) {
					messageId = jp.getIntValue();
					continue;
				}

			} else if ("message".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					message = jp.getText();
					continue;
				}

			}

			parseValue(jp, token);
		}
	}

	@Override
	public String toString() {
		return "{ messageId: " + messageId + ", message: " + message + " }";
	}
}
