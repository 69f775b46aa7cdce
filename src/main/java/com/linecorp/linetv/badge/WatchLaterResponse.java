/*
 * Reads one flag, watchLaterClip, from a JSON response object and prints it in toString.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class WatchLaterResponse extends JsonModel {

	public boolean watchLaterClip;

	@Override
	public void parse(JsonParser p) throws IOException {
		if (p == null) {
			return;
		}
		
		while (p.nextToken() != JsonToken.END_OBJECT) {
			final String name = p.getCurrentName();
			if(TextUtils.isEmpty(name)){
				continue;
			}
			JsonToken t = p.nextToken();
			// Only a JSON true or false sets the flag. An absent key leaves it false, and a
			// quoted, numeric or null value goes to parseValue and also leaves it false.
			if ("watchLaterClip".equals(name) && (t== JsonToken.VALUE_TRUE || t== JsonToken.VALUE_FALSE) ) {
				watchLaterClip = p.getBooleanValue();
			} else {
				parseValue(p, t);
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ watchLaterClip: ").append(watchLaterClip)
		  .append(" }");
		return sb.toString();
	}
}
