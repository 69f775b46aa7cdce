/*
 * Holds one banner's link, image, background colour and click id, filled by streaming a JSON
 * object through Jackson in loadJson. toString prints the four values for inspection. A field that
 * is absent, or that arrives with a non-string type, keeps its null default.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class BannerInfoModel extends JsonModel
{
	public String		linkUrl = null;	// 链接地址
	public String		imgUrl = null; 	// 图片URL
	public String		bgcolor = null; // 背景色
	public String		nclickId = null;
	
	private static final String JSON_LINK_URL 		= "linkUrl";
	private static final String JSON_IMAGE_URL 		= "imgUrl";
	private static final String JSON_BGCOLOR 		= "bgcolor";
	private static final String JSON_NCLICK_ID 		= "nclickId";
	
	
	
	public BannerInfoModel () {}
	
	public BannerInfoModel (JsonParser jp) throws IOException
	{
		loadJson (jp);
	}

	@Override
	public void loadJson(JsonParser jp) throws IOException
	{
		if (jp == null)
			return;
		
		
		JsonToken m_Token;
		String m_FieldName;

		// Reads until the END_OBJECT that closes this object. Tokens with no current name, such as
		// a leading START_OBJECT, are passed over, so the parser may sit before or on the opening
		// brace. Each branch must leave the parser on the value's last token, or a nested
		// END_OBJECT would end the loop early.
		while ( (m_Token=jp.nextToken()) != JsonToken.END_OBJECT ) {
			m_FieldName = jp.getCurrentName();

			if (TextUtils.isEmpty(m_FieldName))
				continue;
			
			// Moves from the FIELD_NAME token to its value, which the branches below test by type.
			m_Token = jp.nextToken();
			
			// Known fields with an unexpected value type are skipped like unknown ones
			if (JSON_LINK_URL.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					linkUrl = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_IMAGE_URL.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					imgUrl = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_BGCOLOR.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					bgcolor = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else if (JSON_NCLICK_ID.equals(m_FieldName)) {
				if (m_Token == JsonToken.VALUE_STRING)
					nclickId = jp.getText();
				else
					ignoreUnknownField(jp, m_Token);
				
			} else {
				ignoreUnknownField(jp, m_Token);
			}
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder m_Sb = new StringBuilder();
		
		m_Sb.append ("{ ");
		m_Sb.append (JSON_LINK_URL).append(": ").append(linkUrl).append(", ");
		m_Sb.append (JSON_IMAGE_URL).append(": ").append(imgUrl).append(", ");
		m_Sb.append (JSON_BGCOLOR).append(": ").append(bgcolor).append(", ");
		m_Sb.append (JSON_NCLICK_ID).append(": ").append(nclickId).append(" ");
		m_Sb.append ("}");
		
		return m_Sb.toString();
	}
}
