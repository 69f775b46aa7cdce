/*
 * Holds the paging figures of a comment list as twelve integers read from JSON, all 0 until
 * parsed. Parsing reads name-value pairs up to the object's END_OBJECT, keeps each integer whose
 * name matches a field and hands other pairs, including a matching name with a non-integer value,
 * to the inherited parseValue. No values are computed or checked against each other here; for
 * example, totalPages and lastPage are both taken as sent. CommentResult builds it from the
 * pageModel object.
 */
package com.linecorp.linetv.d.comment;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PageModel extends JsonModel {
	/**
	 * All twelve fields default to 0, so a missing key reads the same as a zero value.
	 */
	public int page = 0;
	public int pageSize = 0;
	public int indexSize = 0;
	public int startRow = 0;
	public int endRow = 0;
	public int totalRows = 0;
	public int startIndex = 0;
	public int totalPages = 0;
	public int firstPage = 0;
	public int prevPage = 0;
	public int nextPage = 0;
	public int lastPage = 0;
	
	public PageModel() {
		
	}
	
	/**
	 * The parser must be positioned just past START_OBJECT, as CommentResult leaves it after the
	 * pageModel key.
	 */
	public PageModel(JsonParser jsonParser) throws IOException {
		this();
		parse(jsonParser);		
	}
	
	
	@Override
	public void parse(JsonParser jsonParser) throws IOException {
		// A null parser leaves every field at 0.
		if (jsonParser != null) {
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String tag = jsonParser.getCurrentName();
				// Tokens with no current name are skipped without reading a value.
				if (TextUtils.isEmpty(tag)) {
					continue;
				}

				// Advances to the value, which each branch accepts only as VALUE_NUMBER_INT; a
				// page sent as "2" leaves page at 0.
				JsonToken nextToken = jsonParser.nextToken();
				if ("page".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						page = jsonParser.getIntValue();
						continue;
					}
				} else if ("pageSize".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						pageSize = jsonParser.getIntValue();
						continue;
					}
				} else if ("indexSize".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						indexSize = jsonParser.getIntValue();
						continue;
					}
				} else if ("startRow".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						startRow = jsonParser.getIntValue();
						continue;
					}
				} else if ("endRow".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						endRow = jsonParser.getIntValue();
						continue;
					}
				} else if ("totalRows".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						totalRows = jsonParser.getIntValue();
						continue;
					}
				} else if ("startIndex".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						startIndex = jsonParser.getIntValue();
						continue;
					}
				} else if ("totalPages".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						totalPages = jsonParser.getIntValue();
						continue;
					}
				} else if ("firstPage".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						firstPage = jsonParser.getIntValue();
						continue;
					}
				} else if ("prevPage".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						prevPage = jsonParser.getIntValue();
						continue;
					}
				} else if ("nextPage".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						nextPage = jsonParser.getIntValue();
						continue;
					}
				} else if ("lastPage".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						lastPage = jsonParser.getIntValue();
						continue;
					}
				}
				// Reached for unknown names and for known names whose value is not an integer.
				parseValue(jsonParser, nextToken);
			}
		}
	}
	
	/**
	 * Prints all twelve fields in declaration order.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{ page: ").append(page);
		builder.append(", pageSize: ").append(pageSize);
		builder.append(", indexSize: ").append(indexSize);
		builder.append(", startRow: ").append(startRow);
		builder.append(", endRow: ").append(endRow);
		builder.append(", totalRows: ").append(totalRows);
		builder.append(", startIndex: ").append(startIndex);		
		builder.append(", totalPages: ").append(totalPages);
		builder.append(", firstPage: ").append(firstPage);		
		builder.append(", prevPage: ").append(prevPage);
		builder.append(", nextPage: ").append(nextPage);
		builder.append(", lastPage: ").append(lastPage);
		builder.append(" }");		
		return builder.toString();
	}
}
