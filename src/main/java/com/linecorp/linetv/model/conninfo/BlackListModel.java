/*
 * Reads a JSON object with an "optional" object and an integer "buildDate" from a Jackson parser
 * into public fields. The nested object is handed to BlackListOptionalModel on the same parser,
 * which reads that subtree before this loop resumes. The caller must already have moved the parser
 * past this object's START_OBJECT, and loadJson stops at the matching END_OBJECT.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class BlackListModel extends JsonModel
{
	public String                       		json			;
	public BlackListOptionalModel				optional    	;
	public long									buildDate		;
	
	private static final String JSON_OPTIONAL                = "optional"                   ;
	private static final String JSON_BUILD_DATE              = "buildDate"                  ;
	
	public BlackListModel()
	{
		
	}
	
	public BlackListModel( JsonParser jp ) throws IOException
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
				// Each pass expects a field name token. The nested model consumes its own
				// END_OBJECT, so an END_OBJECT seen here closes this object.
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
				
				// Advance to the value. A known key with the wrong type goes to
				// ignoreUnknownField: for example, "buildDate": "170" is a VALUE_STRING, so
				// buildDate stays 0.
				jtoken = jp.nextToken();
				if( JSON_OPTIONAL.equals(jname) )
				{
					if (jtoken == JsonToken.START_OBJECT)
					{
						optional    = new BlackListOptionalModel(jp);
						continue;
					}
				}
				else if( JSON_BUILD_DATE.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_NUMBER_INT)
					{
						buildDate = jp.getLongValue();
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
				"optional: "    + optional     + 
				", buildDate: "    + buildDate     +
				" }"                   ;
	}
}
