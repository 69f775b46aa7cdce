/*
 * Reads a template wrapper object holding a type string and a nested body, which
 * TVHlsTemplateBodyModel parses from the same parser, so both advance through one shared token
 * stream.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class TVHlsTemplateModel extends JsonModel {
	public String type = null;
	public TVHlsTemplateBodyModel bodyModel = null;
	
	private static final String JSON_TYPE = "type";
	private static final String JSON_BODY = "body";
	
	public TVHlsTemplateModel() {
		
	}
	
	public TVHlsTemplateModel(JsonParser parser) throws IOException {
		loadJson(parser);
	}
	
	@Override
	public void loadJson(JsonParser parser) throws IOException {
		if(parser==null) return;
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			if(TextUtils.isEmpty(fieldName)) continue;
			
			JsonToken token = parser.nextToken();
			
			if (JSON_TYPE.equals(fieldName)) {
				if(token == JsonToken.VALUE_STRING) {
					type = parser.getText();
					continue;
				}
			} else if (JSON_BODY.equals(fieldName)) {
				// Only an object value builds a body, and the body model is handed the parser
				// positioned on its START_OBJECT; the body key is never passed to
				// ignoreUnknownField, so with any other value type bodyModel keeps its previous
				// value.
				if(token == JsonToken.START_OBJECT) {
					bodyModel = new TVHlsTemplateBodyModel(parser);
				}
				continue;
			}
			ignoreUnknownField(parser, token);
		}
	}
	
	@Override
	public String toString() {
		return "{ type: "+(type)+",{ body: "+(bodyModel)+" }";
	}
}
