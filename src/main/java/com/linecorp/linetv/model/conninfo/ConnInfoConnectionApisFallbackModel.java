/*
 * Reads the "url" and "ssl" string fields of a fallback entry from a Jackson parser that the
 * caller has already moved past the object's START_OBJECT. Parsing ends at that object's
 * END_OBJECT.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoConnectionApisFallbackModel extends JsonModel
{
	public String        url ;
	public String        ssl ;
	
	private static final String JSON_URL = "url";
	private static final String JSON_SSL = "ssl";
	
	public ConnInfoConnectionApisFallbackModel()
	{
		
	}
	
	public ConnInfoConnectionApisFallbackModel( JsonParser jp ) throws IOException
	{
		loadJson( jp )         ;
	}
	
	@Override
	public void loadJson(JsonParser jp) throws IOException 
	{
		if (jp != null)
		{
			String       jname         ;
			JsonToken jtoken      ;

			do
			{
				jtoken = jp.nextToken();
				if (jtoken == JsonToken.END_OBJECT)
				{
					break;
				}

				// A token without a name is skipped without reading a value.
				jname = jp.getCurrentName();
				if (TextUtils.isEmpty(jname))
				{
					continue;
				}
				
				// Both fields are taken only from JSON strings. A null, number or boolean value
				// goes to ignoreUnknownField and leaves the field null, and a repeated key keeps
				// the last string.
				jtoken = jp.nextToken();
				if( JSON_URL.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						url   = jp.getText();
						continue;
					}
				}
				else if(JSON_SSL.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						ssl   = jp.getText();
						continue;
					}
				}

				ignoreUnknownField( jp, jtoken );
			} while (true);
		}
	}
	
	@Override
	public String toString()
	{
		return "{ "                    + 
				"url: "    + url     + 
				", ssl: "    + ssl     +
				" }"                   ;
	}
}
