/*
 * Holds the SDK's shared constants: default instance, project and log source names, the SDK
 * identification string, collector host names and ports, the default size limit for on-device log
 * files, dialog resource keys, the field names of a log record, default configuration values, two
 * Android API levels and a list of reserved field names. Values are literals or references to
 * other constants, enum members and a platform resource.
 */
package com.navercorp.nelo2.android;

import com.cyvevik.log.CrashCallback;
import com.cyvevik.log.LogLevel;
import com.cyvevik.log.NeloSendMode;
import com.cyvevik.log.SendInitLogMode;

public class Nelo2Constants {
	public static final String NELO_DEFAULT_INSTANCE_NAME = "NELO_Default";
	public static final String THRIFT = "thrift";
	public static final String CRASHDUMP = "CrashDump";
	public static final String ANDROID_NDK = "AndroidNDK ";
	public static final String ANDROID_NDK_DEFAULT_ERROR_CODE = "Android NDK Dump";
	public static final String ANDROID_NDK_DEFAULT_ERROR_LOCATION = "Native";
	public static final String NELOSDKVALUE = "nelo-android-sdk-0.11.6";
	public static final String CRASH_DEFAULT_LOG = "Nelo Crash Log";
	public static final String NELO_DEFAULT_LOG = "Nelo Log";
	public static final String UNKNOWN = "Unknown";
	public static final String DEFAULT_PROJECT_VERSION = "1.0.0";
	/**
	 * The text '-', not a Java null, so it serves as a non-null placeholder string.
	 */
	public static final String NULL = "-";
	public static final String ANDROID = "Android ";
	public static final String ROOTED = "Rooted";
	public static final String NOT_ROOTED = "Not Rooted";
	public static final String BROKEN_INFO = "BROKEN_INFO";
	/**
	 * Four collector host names, each a bare host string with no scheme or port; ports are
	 * separate constants below.
	 */
	public static final String COLLECTOR_URL_NAVER = "collector-one.example";
	public static final String COLLECTOR_URL_NHNENT = "collector-two.example";
	public static final String COLLECTOR_URL_NHNENT_USA = "collector-three.example";
	public static final String COLLECTOR_URL_LINE = "collector-four.example";
	public static final String DEFAULT_LOGTYPE = "nelo2-log";
	public static final String DEFAULT_LOGSOURCE = "nelo2-android";
	public static final String DEFAULT_SERVER_LOOPBACK = "127.0.0.1";
	public static final String DEFAULT_PROJECT_NAME = "nelo2-android-test";
	/**
	 * 443 is the standard HTTPS port.
	 */
	public static final int SERVER_PORT_HTTPS = 443;
	public static final int SERVER_PORT_THRIFT = 10006;
	/**
	 * 1048576 = 1024 × 1024 bytes; FileMeta starts with this as the largest plaintext JSON a
	 * single saved event may have.
	 */
	public static final int NELO_FILE_QUEUE_MAX_SIZE = 1048576; // default max size 1MB
	public static final int DEFAULT_RES_VALUE = 0;
    
	/**
	 * A platform drawable id, so it needs no resource from the app.
	 */
	public static final int DEFAULT_DIALOG_ICON = android.R.drawable.ic_dialog_alert;

	public static final String RES_DIALOG_Title = "resDialogTitle";
	public static final String RES_DIALOG_Text = "resDialogText";
	public static final String RES_DIALOG_ICON = "resDialogIcon";
    /**
     * Used as the base file name in each log directory, giving log files '1_0.0', '1_0.1' and so
     * on plus the meta file '1_0.meta'; a new value would leave files under the old name unread.
     */
    public static final String FILE_FORMAT_VERSION = "1_0";
	
	public static final String NELO_FIELD_LOG_TYPE = "logType";
	public static final String NELO_FIELD_SESSIONID = "SessionID";
	public static final String NELO_FIELD_LOG_SOURCE = "logSource";
	public static final String NELO_FIELD_ERRORCODE = "errorCode";
	public static final String NELO_FIELD_BODY = "body";
	public static final String NELO_FIELD_NELOSDK = "NeloSDK";
	public static final String NELO_FIELD_PROJECT_NAME = "projectName";
	public static final String NELO_FIELD_PROJECT_VERSION = "projectVersion";
	public static final String NELO_FIELD_HOST = "host";
	public static final String NELO_FIELD_LOGLEVEL = "logLevel";
	public static final String NELO_FIELD_SENDTIME = "sendTime";
	public static final String NELO_FIELD_USERID = "UserId";
	
	public static final String NELO_FIELD_EXCEPTION = "Exception";
	public static final String NELO_FIELD_CAUSE = "Cause";
	/**
	 * Same text as ROOTED above, but used as a field name rather than a value.
	 */
	public static final String NELO_FIELD_ROOTING = "Rooted";
	public static final String NELO_FIELD_DMPDATA = "DmpData";
	
	public static final String NELO_FIELD_LOCALE = "Locale";
	public static final String NELO_FIELD_PLATFORM = "Platform";
	public static final String NELO_FIELD_DEVICEMODEL = "DeviceModel";
	public static final String NELO_FIELD_LOCATION = "Location";
	public static final String NELO_FIELD_CARRIER = "Carrier";
	public static final String NELO_FIELD_NETWORKTYPE = "NetworkType";
	public static final String NELO_FIELD_COUNTRYCODE = "CountryCode";
	public static final String NELO_FIELD_NELOINSTALLID = "NeloInstallID";
	public static final String NELO_FIELD_LOGCAT_EVENTS = "LogcatEvents";
	public static final String NELO_FIELD_LOGCAT_MAIN = "LogcatMain";
	public static final String NELO_FIELD_LOGCAT_RADIO = "LogcatRadio";
	public static final String DEFAULT_CHARSET = "UTF-8";
	public static final Boolean defaultNelo2Enable = true;
	public static final Boolean defaultNelo2Debug = false;
	/**
	 * Tied to the debug default, so logcat capture is off (false) unless configured.
	 */
	public static final Boolean defaultNelo2EnableLogcat = defaultNelo2Debug;
	public static final SendInitLogMode defaultNelo2SendInitLog = SendInitLogMode.NONE;
	public static final LogLevel defaultLogLevelFilter = LogLevel.DEBUG;
	public static final NeloSendMode defaultNelo2SendMode = NeloSendMode.ALL;
	public static final CrashCallback defaultNelo2CrashCallback = CrashCallback.SLIENT;
	/**
	 * Android API level numbers: 14 is version 4.0 and 17 is version 4.2.
	 */
	public static final int ICE_CREAM_SANDWICH_4_0 = 14;
	public static final int JELLY_BEAN_4_2 = 17;
	/**
	 * Lists 26 of the 27 NELO_FIELD_ names, each once; NELO_FIELD_NELOINSTALLID is the one not
	 * included.
	 */
	public static final String[] reservedKeyword = {
		NELO_FIELD_BODY,
		NELO_FIELD_CARRIER,
		NELO_FIELD_CAUSE,
		NELO_FIELD_COUNTRYCODE,
		NELO_FIELD_DEVICEMODEL,
		NELO_FIELD_DMPDATA,
		NELO_FIELD_ERRORCODE,
		NELO_FIELD_EXCEPTION,
		NELO_FIELD_HOST,
		NELO_FIELD_LOCALE,
		NELO_FIELD_LOCATION,
		NELO_FIELD_LOG_SOURCE,
		NELO_FIELD_LOG_TYPE,
		NELO_FIELD_LOGCAT_EVENTS,
		NELO_FIELD_LOGCAT_MAIN,
		NELO_FIELD_LOGCAT_RADIO,
		NELO_FIELD_LOGLEVEL,
		NELO_FIELD_NELOSDK,
		NELO_FIELD_NETWORKTYPE,
		NELO_FIELD_PLATFORM,
		NELO_FIELD_PROJECT_NAME,
		NELO_FIELD_PROJECT_VERSION,
		NELO_FIELD_ROOTING,
		NELO_FIELD_SENDTIME,
		NELO_FIELD_SESSIONID,
		NELO_FIELD_USERID
	}; 
}
