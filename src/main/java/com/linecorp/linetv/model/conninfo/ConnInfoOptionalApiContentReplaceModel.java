/*
 * Reads a "from" and a "to" string from one JSON object; this is the element type that
 * ConnInfoOptionalApiModel requests for its "replace" list. The parser must sit just past the
 * object's START_OBJECT, and loadJson returns after reaching its END_OBJECT.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalApiContentReplaceModel extends JsonModel
{
	public String 	from;
	public String 	to;
	
	private static final String JSON_FROM = "from"; 
	private static final String JSON_TO   = "to"; 
	
	public ConnInfoOptionalApiContentReplaceModel()
	{
		
	}
	
	public ConnInfoOptionalApiContentReplaceModel( JsonParser jp ) throws IOException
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
				// Each value is kept only if it is a JSON string. Otherwise it goes to
				// ignoreUnknownField and the field stays null, so a pair may end up with only one
				// side set.
				if( JSON_FROM.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						from    = jp.getText();
						continue;
					}
				}
				else if( JSON_TO.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						to    = jp.getText();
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
				"from: "    + from     + 
				", to: "    + to     +
				" }"                   ;
	}
}
