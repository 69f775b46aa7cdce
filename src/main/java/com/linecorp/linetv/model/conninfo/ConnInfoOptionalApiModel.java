/*
 * Groups the optional API settings. It reads "content", "stats" and "gpop" objects into their own
 * models and a "replace" array into a JsonModelList of ConnInfoOptionalApiContentReplaceModel, all
 * from one shared Jackson parser. Each nested reader starts right after its opening token, and the
 * models end on their own END_OBJECT, so this loop resumes at the next key. The parser must
 * already be past this object's START_OBJECT.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;

import java.io.IOException;

public class ConnInfoOptionalApiModel extends JsonModel
{
	public ConnInfoOptionalApiContentModel       content     ;
	public ConnInfoOptionalApiStatsModel         stats       ;
	public ConnInfoOptionalApiGpopModel          gpop        ;
	/**
	 * Null until a "replace" key with an array value is seen; a missing key or an object value
	 * leaves it null.
	 */
	public JsonModelList<ConnInfoOptionalApiContentReplaceModel>  replaceList ;
	
	private static final String JSON_CONTENT                 = "content"                  ;
	private static final String JSON_STATS                   = "stats"                    ;
	private static final String JSON_GPOP                    = "gpop"                     ;
	private static final String JSON_REPLACE                 = "replace"                  ;

	public ConnInfoOptionalApiModel()
	{
		
	}
	
	public ConnInfoOptionalApiModel( JsonParser jp ) throws IOException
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
				// Each section is optional: one that is absent or not an object stays null, so
				// content, stats and gpop may each be null after parsing.
				if( JSON_CONTENT.equals(jname) )
				{
					if (jtoken == JsonToken.START_OBJECT)
					{
						content    = new ConnInfoOptionalApiContentModel(jp);
						continue;
					}
				}
				else if( JSON_STATS.equals(jname) )
				{
					if (jtoken == JsonToken.START_OBJECT)
					{
						stats    = new ConnInfoOptionalApiStatsModel(jp);
						continue;
					}
				}
				else if( JSON_GPOP.equals(jname) )
				{
					if (jtoken == JsonToken.START_OBJECT)
					{
						gpop    = new ConnInfoOptionalApiGpopModel(jp);
						continue;
					}
				}
				else if( JSON_REPLACE.equals(jname) )
				{
					// The list is built from the parser positioned just after START_ARRAY and is
					// given the element class.
					if (jtoken == JsonToken.START_ARRAY)
					{
						replaceList  = new JsonModelList<ConnInfoOptionalApiContentReplaceModel>(jp, ConnInfoOptionalApiContentReplaceModel.class);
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
				"content: "    + content     + 
				", stats: "    + stats    +
				", gpop: "    + gpop    +
				", replace: "    + replaceList    +
				" }"                   ;
	}
}
