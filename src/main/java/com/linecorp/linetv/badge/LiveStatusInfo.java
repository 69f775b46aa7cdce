/*
 * Reads a snapshot of a live broadcast's status from a JSON object: the status, a timestamp, a
 * concurrent value kept as text, an optional notice and a realTimeComment flag. Each key is taken
 * only with its expected token kind, and anything else goes to the inherited parseValue.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LiveStatusInfo extends JsonModel {
	public LiveStatus liveStatus;
	public long timeStamp;
	
	public String concurrent;
	
	public NoticeMessage notice;
	
	public boolean realTimeComment;
	
	public LiveStatusInfo() {
		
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
			if ("liveStatus".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					// LiveStatus.parse matches enum names exactly, so a value such as live or
					// ON_AIR yields NOT_AVAILABLE_LIVE after logging; if the key is absent,
					// liveStatus stays null.
					liveStatus = LiveStatus.parse(jp.getText());
					continue;
				}

			} else if ("timeStamp".equals(name)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					timeStamp = jp.getLongValue();
					continue;
				}

			} else if ("concurrent".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					concurrent = jp.getText();
					continue;
				}

			} else if ("notice".equals(name)) {
				if (token == JsonToken.START_OBJECT) {
					// NoticeMessage reads through the nested object's END_OBJECT, which leaves the
					// parser ready for this object's next field.
					notice = new NoticeMessage(jp);
					continue;
				}

			} else if ("realTimeComment".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					realTimeComment = jp.getBooleanValue();
					continue;
				}

			}

			parseValue(jp, token);
		}
	}

	@Override
	public String toString() {
		return "{ liveStatus: " + liveStatus + ", timeStamp: " + timeStamp + ", concurrent: " + concurrent 
				+ ", notice: " + notice + ", realTimeComment: " + realTimeComment + " }";
	}
}
