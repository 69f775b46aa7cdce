/*
 * Wraps android.util.Log at five levels, formatting the message with String.format. Because
 * m_bPrintLog is a compile-time false constant, every method returns without formatting or logging
 * anything.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.util.Log;

public class voLog {

	/**
	 * Setting this to true enables all five levels at once; the message is then built only when
	 * logging is on.
	 */
	private static final boolean m_bPrintLog = false;
	
	public static void v(String tag, String loginfo, Object... args)
	{
		if (m_bPrintLog)
		{
			Log.v(tag, String.format(loginfo, args));
		}		
	}
	public static void i(String tag, String loginfo, Object... args)
	{
		if (m_bPrintLog)
		{
		    Log.i(tag, String.format(loginfo, args));
		}
	}
	
	public static void e(String tag, String loginfo, Object... args)
	{
		if (m_bPrintLog)
		{
		    Log.e(tag, String.format(loginfo, args));
		}
	}
	
	public static void d(String tag, String loginfo, Object... args)
	{
		if (m_bPrintLog)
		{
		    Log.d(tag, String.format(loginfo, args));
		}
	}
	
	public static void w(String tag, String loginfo, Object... args)
	{
		if (m_bPrintLog)
		{
		    Log.w(tag, String.format(loginfo, args));
		}
	}
}
