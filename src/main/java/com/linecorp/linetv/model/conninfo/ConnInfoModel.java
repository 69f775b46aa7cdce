/*
 * Reads the connection info object: "connection" and "optional" objects and an integer
 * "buildDate". Each object is delegated on the same parser to its own model,
 * ConnInfoConnectionModel or ConnInfoOptionalModel. Each nested constructor reads up to its own
 * END_OBJECT, so control returns here positioned for the next key. The caller must have consumed
 * this object's START_OBJECT before loadJson runs.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoModel extends JsonModel
{
	public String                               json		    ;
	public ConnInfoConnectionModel              connection	;
	public ConnInfoOptionalModel                optional    	;
	public long                                 buildDate		;
	
	private static final String JSON_CONNECTION              = "connection"   ;
	private static final String JSON_OPTIONAL                = "optional"     ;
	private static final String JSON_BUILD_DATE              = "buildDate"    ;
	
	public ConnInfoModel()
	{
		
	}
	
	public ConnInfoModel( JsonParser jp ) throws IOException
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
				// Nested objects parsed by the model constructors consume their own END_OBJECT, so
				// an END_OBJECT seen here closes this object.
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
				if( JSON_CONNECTION.equals(jname) )
				{
					if (jtoken == JsonToken.START_OBJECT)
					{
						connection    = new ConnInfoConnectionModel(jp);
						continue;
					}
				}
				else if( JSON_OPTIONAL.equals(jname) )
				{
					if (jtoken == JsonToken.START_OBJECT)
					{
						optional    = new ConnInfoOptionalModel(jp);
						continue;
					}
				}
				else if( JSON_BUILD_DATE.equals(jname) )
				{
					// Only an integer token is accepted: 1.7E12 is VALUE_NUMBER_FLOAT and "1700"
					// is a string, so both leave buildDate at 0. Jackson throws if the integer
					// does not fit in a long.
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
				"connection: "    + connection     + 
				", optional: "    + optional     + 
				", buildDate: "    + buildDate     +
				" }"                   ;
	}
}
