/*
 * Holds a type, name and value string read from one JSON object. It can be built empty or straight
 * from a parser positioned on that object's START_OBJECT.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class KeyValue extends JsonModel {

	public String type;

	public String name;

	public String value;

    public KeyValue() {
    }
    
    /**
     * Parses at once. StreamSource calls this constructor with the parser on the "key" object's
     * START_OBJECT.
     */
    public KeyValue(JsonParser p) throws IOException {
        parse(p);
    }
	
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
			// Each field takes only a string token, so a number such as "value": 5 goes to
			// parseValue and value stays null.
			if ("type".equals(name) && t == JsonToken.VALUE_STRING) {
				type = p.getText();
			} else if ("name".equals(name) && t == JsonToken.VALUE_STRING) {
				// "this." is required because the local name holds the JSON key and shadows the
				// field.
				this.name = p.getText();
			} else if ("value".equals(name) && t == JsonToken.VALUE_STRING) {
				this.value = p.getText();
			}else {
				parseValue(p, t);
			}
		}
	}
	
	@Override
	public String toString() {		
		StringBuilder sb = new StringBuilder();
		sb.append("{ type: ").append(type)
		  .append(", name: ").append(name)
		  .append(", value: ").append(value)
		  .append(" }");
		return sb.toString();
	} 
}
