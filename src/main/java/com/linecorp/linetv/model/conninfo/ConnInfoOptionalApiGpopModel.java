/*
 * Reads a single "ping" path from a JSON object on a Jackson parser, keeping the default "/ping"
 * when the key is missing or its value is not a string.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalApiGpopModel extends JsonModel
{
	/**
	 * Initialized here so ping is non-null even when loadJson is given a null parser or an empty
	 * object.
	 */
	public String ping = "/ping";
	
	private static final String JSON_PING = "ping"; 
	
	public ConnInfoOptionalApiGpopModel()
	{
		
	}
	
	public ConnInfoOptionalApiGpopModel( JsonParser jp ) throws IOException
	{
		loadJson( jp )         ;
	}
	
	@Override
	public void loadJson(JsonParser jp) throws IOException 
	{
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
				// Other keys, including any nested object, are handed to ignoreUnknownField with
				// their first value token.
				if( JSON_PING.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						ping    = jp.getText();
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
				"ping: "    + ping     + 
				" }"                   ;
	}
}
