/*
 * Describes one subtitle track read from a JSON object, with its source, locale, language, country
 * and labels, and builds the text shown for it. All six fields are accepted only as JSON strings.
 * Any other value goes to the inherited parseValue and leaves its field null.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class SubtitleTrack extends JsonModel {
	public String source;
	public String locale;
	public String language;
	public String country;
	public String label;
	public String subLabel;

	/**
	 * Adds subLabel in parentheses only when it is non-empty. Label English with subLabel CC gives
	 * English (CC), and with no subLabel gives just English. A null label is appended as the text
	 * null.
	 */
	public String getDisplayLabel() {
		StringBuilder sb = new StringBuilder();
		sb.append(label);
		if (!TextUtils.isEmpty(subLabel)) {
			sb.append(" (").append(subLabel).append(")");
		}

		return sb.toString();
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
			if ("source".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					source = jp.getText();
					continue;
				}
			} else if ("locale".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					locale = jp.getText();
					continue;
				}

			} else if ("language".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					language = jp.getText();
					continue;
				}

			} else if ("country".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					country = jp.getText();
					continue;
				}
			} else if ("label".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					label = jp.getText();
					continue;
				}

			} else if ("subLabel".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					subLabel = jp.getText();
					continue;
				}

			}

			parseValue(jp, token);
		}
	}


	@Override
	public String toString() {
		return "{ source: " + source + ", locale: " + locale + ", language: " + language + ", country: " + country
				+ ", label: " + label + ", subLabel: " + subLabel + " }";
	}
}
