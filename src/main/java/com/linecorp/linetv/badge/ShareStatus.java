/*
 * Reads three flags from a JSON object: shareLike, shareFan and watchMark.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ShareStatus extends JsonModel {

	public boolean shareLike;

	public boolean shareFan;
	
	public boolean watchMark;

	/**
	 * Each flag is taken only from a JSON true or false token. A string such as "true", a number
	 * or a null goes to parseValue and leaves the flag false, as does a key absent from the
	 * object. The loop reads from just after START_OBJECT up to its END_OBJECT.
	 */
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
			if ("shareLike".equals(name) && (t== JsonToken.VALUE_TRUE || t== JsonToken.VALUE_FALSE) ) {
				shareLike = p.getBooleanValue();
			} else if ("shareFan".equals(name) && (t== JsonToken.VALUE_TRUE || t== JsonToken.VALUE_FALSE) ) {
				shareFan = p.getBooleanValue();
			} else if ("watchMark".equals(name) && (t== JsonToken.VALUE_TRUE || t== JsonToken.VALUE_FALSE) ) {
				watchMark = p.getBooleanValue();
			} else {
				parseValue(p, t);
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ shareLike: ").append(shareLike)
		  .append(", shareFan: ").append(shareFan)
		  .append(", watchMark: ").append(watchMark)
		  .append(" }");
		return sb.toString();
	}

}
