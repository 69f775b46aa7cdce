/*
 * Constant defaults for logger settings, plus the list of field names an event can carry.
 */
package com.cyvevik.log;

public class Defaults
{
    /**
     * Names of event fields; eight of them (body, host, logSource, logType, projectName,
     * projectVersion, sendTime, DmpData) are the keys HttpsConnector.toJson writes directly.
     */
    public static final String[] logFieldNames =
            {"body"
                    , "Carrier", "Cause", "CountryCode"
                    , "DeviceModel", "DmpData"
                    ,"errorCode", "Exception" ,"host"
                    ,"Locale", "Location", "logSource", "logType"
                    ,"LogcatEvents", "LogcatMain", "LogcatRadio"
                    ,"logLevel", "NeloSDK", "NetworkType"
                    , "Platform", "projectName", "projectVersion", "Rooted"
                    ,"sendTime", "SessionID", "UserId"};

    /**
     * Debug output is switched on by default.
     */
    public static final Boolean  defaultDebug = true;
    public static final Boolean  defaultSendLogCatMain = false;
    public static final Boolean  defaultSendLogCatRadio = false;
    public static final SendInitLogMode defaultSendMode = SendInitLogMode.NONE;
    public static final LogLevel defaultLogLevel = LogLevel.DEBUG;
    public static final NeloSendMode defaultFilter = NeloSendMode.ALL;
    public static final CrashCallback defaultLogMode = CrashCallback.SLIENT;

}
