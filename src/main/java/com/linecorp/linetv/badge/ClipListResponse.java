/*
 * Reads a clip-list response from a Jackson token stream into public fields: a list of ClipInfo
 * entries plus the cacheExpireYn, buildDate and moreYn values, which toString renders as text.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class ClipListResponse extends JsonModel {

	public JsonModelList<ClipInfo> clipList;
	
    public boolean cacheExpireYn;
    
    public String buildDate;

    public boolean moreYn;

    public int count;
    
	/**
	 * The parser must be on the object's START_OBJECT. Each pass reads a field name, moves to its
	 * value, and keeps the value only when both the name and the token type match. A quoted "true"
	 * for moreYn therefore goes to parseValue and leaves moreYn false.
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
			if ("clipList".equals(name) && t == JsonToken.START_ARRAY) {
				// JsonModelList gets the parser while it sits on the array's START_ARRAY token,
				// together with ClipInfo.class for its entries.
				clipList = new JsonModelList<ClipInfo>(p, ClipInfo.class);
			} else if ("cacheExpireYn".equals(name) && (t== JsonToken.VALUE_TRUE || t== JsonToken.VALUE_FALSE) ) {
				cacheExpireYn = p.getBooleanValue();
			} else if ("buildDate".equals(name) && (t == JsonToken.VALUE_STRING)){
				buildDate = p.getText();
			} else if ("moreYn".equals(name) && (t== JsonToken.VALUE_TRUE || t== JsonToken.VALUE_FALSE) ) {
				moreYn = p.getBooleanValue();
			} else {
				parseValue(p, t);
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ clipList: ").append(clipList)
		  .append(", cacheExpireYn: ").append(cacheExpireYn)
		  .append(", buildDate: ").append(buildDate)
		  .append(", moreYn: ").append(moreYn)
		  .append(" }");
		return sb.toString();
	}

}
