/*
 * Wraps the "apis" object of the connection section. loadJson reads keys from a parser already
 * inside this object and passes the "apis" subtree to ConnInfoConnectionApisModel; every other key
 * goes to ignoreUnknownField.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoConnectionModel extends JsonModel
{
	public ConnInfoConnectionApisModel apis;
	
	private static final String JSON_APIS = "apis" ;
	
	public ConnInfoConnectionModel()
	{
		
	}
	
	public ConnInfoConnectionModel( JsonParser jp ) throws IOException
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
				if( JSON_APIS.equals(jname) )
				{
					// Only an object value is parsed, so if "apis" is missing or has another type,
					// apis stays null. A repeated key replaces the earlier model.
					if (jtoken == JsonToken.START_OBJECT)
					{
						apis    = new ConnInfoConnectionApisModel( jp );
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
				"apis: "    + apis     + 
				" }"                   ;
	}
}
