/*
 * Parses an API entry with "url" and "ssl" strings plus an optional "fallback" object, which
 * ConnInfoConnectionApisFallbackModel reads from the same parser. Parsing starts just after this
 * object's START_OBJECT and stops at its END_OBJECT. The nested constructor ends on the fallback's
 * own END_OBJECT, so the next nextToken here returns the following key of this object.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoConnectionApisModel extends JsonModel
{
	public String                       		url			;
	public String                       		ssl			;
	public ConnInfoConnectionApisFallbackModel  fallback    ;
	
	private static final String JSON_URL = "url";
	private static final String JSON_SSL = "ssl";
	private static final String JSON_FALLBACK = "fallback";
	
	public ConnInfoConnectionApisModel()
	{
		
	}
	
	public ConnInfoConnectionApisModel( JsonParser jp ) throws IOException
	{
		loadJson( jp )         ;
	}
	
	@Override
	public void loadJson(JsonParser jp) throws IOException 
	{
		// A null parser leaves every field null.
		if( jp != null )
		{
			String jname      = null;
			JsonToken jtoken = null;
			do
			{
				jtoken = jp.nextToken();
				if (jtoken == JsonToken.END_OBJECT)
				{
					break;
				}

				jname = jp.getCurrentName();
				if (TextUtils.isEmpty(jname))
				{
					continue;
				}
				
				jtoken = jp.nextToken();
				if( JSON_URL.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						url    = jp.getText();
						continue;
					}
				}
				else if( JSON_SSL.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						ssl    = jp.getText();
						continue;
					}
				}
				else if( JSON_FALLBACK.equals( jname ) )
				{
					// A "fallback" whose value is null or an array is not parsed and the field
					// stays null, so callers must check fallback before use.
					if (jtoken == JsonToken.START_OBJECT)
					{
						fallback = new ConnInfoConnectionApisFallbackModel(jp);
						continue;
					}
				}
				
				ignoreUnknownField(jp, jtoken);
			} while (true);
		}
	}

	@Override
	public String toString()
	{
		return "{ "                    + 
				"url: "    + url     + 
				", ssl: "    + ssl     + 
				", fallback: "    + fallback      +
				" }"                   ;
	}
}
