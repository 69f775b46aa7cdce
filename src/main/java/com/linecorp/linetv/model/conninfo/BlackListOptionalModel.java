/*
 * Fills a list from the "play_no_fhd" array and a ConnInfoTVBlackListModel from the
 * "tv_black_list" object, reading keys from a Jackson parser placed just inside this object. The
 * array is walked inline here. The nested object is read by its own constructor, which leaves the
 * parser after that object so this loop can read the next key.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;
import java.util.ArrayList;

public class BlackListOptionalModel extends JsonModel
{
	public ConnInfoTVBlackListModel blackListModel;
	/**
	 * Created with the instance, so it is not null after construction. A repeated "play_no_fhd"
	 * key appends to this same list rather than replacing it.
	 */
	public ArrayList<String>	    playNoFHDList = new ArrayList<String>();
	
	private static final String JSON_PLAY_NO_FHDLIST = "play_no_fhd";
	private static final String JSON_TV_BLACK_LIST   = "tv_black_list";
	
	public BlackListOptionalModel()
	{
		
	}
	
	public BlackListOptionalModel( JsonParser jp ) throws IOException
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
				if( JSON_PLAY_NO_FHDLIST.equals( jname ))
				{
					if( jtoken == JsonToken.START_ARRAY )
					{
						if( jp != null )
						{
							for( ; ; )
							{
								// Only string elements are added, so ["a", 1, "b"] yields [a, b].
								// An exception from getText is passed to AppLogManager.e with
								// DATA_PARSE, and the loop moves on to the next element.
								JsonToken token = jp.nextToken() ;
								if( token == JsonToken.END_ARRAY )
								{
									break ;
								}

								if( token == JsonToken.VALUE_STRING )
								{
									try
									{
										playNoFHDList.add( jp.getText() );
									}
									catch( Exception e )
									{
										AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e) ;
									}
								}
							}
						}
						continue;
					}
				}
				else if( JSON_TV_BLACK_LIST.equals( jname ))
				{
					if( jtoken == JsonToken.START_OBJECT )
					{
						blackListModel = new ConnInfoTVBlackListModel( jp );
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
		return ",{ "                    + 
				"play_no_fhd: "    + playNoFHDList     + 
				",{ "                    + 
				"tv_black_list: "    + blackListModel     + 
				" }"                   ;
	}
}
