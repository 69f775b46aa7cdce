/*
 * Builds log events for one log name and delivers them. The constructor fixes the project fields
 * and a connector holder for the report server, and the setters fill the shared NeloHandle and the
 * device fields. createEvent and createCrashEvent stamp all of these on a new NeloEvent through
 * baseEvent. send chooses between the connector and the file queue from the send mode and the
 * network, and sendThriftEvent takes queued events down the same path. Saved events go to the file
 * queue of the NeloLogInstance found under instanceName, so that name links this logger to its
 * queue.
 */
package com.cyvevik.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cyvevik.log.crash.CrashInfo;
import com.cyvevik.log.exception.LogException;
import com.cyvevik.log.util.HashUtils;
import com.cyvevik.log.util.Logger2;
import com.cyvevik.log.util.NetworkUtils;
import com.navercorp.nelo2.android.Nelo2Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings and sender of one log name: it builds events with the common fields and sends them
 * through a connector to the report server. An event that can't be sent is kept in the log's file
 * queue, which the next init or flush sends again.
 */
public class Nelo2Logger {

    private static final String TAG = "[NELO2] Nelo2Logger";

    /**
     * Holds the mutable fields shared by every event. getCommonFields returns this same object, so
     * changes made through it show up in later events.
     */
    private final NeloHandle commonFields = new NeloHandle();
    private final LogTransport transport;
    private final ConnectorHolder connectorHolder;
    private final boolean debug;

    /**
     * Serves both as each event's log name and as the key save uses to find the file queue. If no
     * instance is registered under it, held-back or failed events are dropped.
     */
    private String instanceName = Nelo2Constants.NELO_DEFAULT_INSTANCE_NAME;
    private boolean enableLogcatMain;
    private boolean enableLogcatRadio;
    private boolean enableLogcatEvents;
    /**
     * Locale, carrier and country code stay null until set; baseEvent passes them through
     * putCustomMessageOrDash.
     */
    private String locale;
    private String carrier;
    private String countryCode;

    public Nelo2Logger(Context context, String projectName, String projectVersion, String projectKey,
            LogTransport transport, String reportServer, String installId, String sessionId, boolean debug)
            throws LogException {
        // A null transport, or a null or empty report server, stops construction with LogException
        // before any field is set.
        if (transport == null || !HashUtils.isNotEmpty(reportServer)) {
            throw new LogException("Nelo2Logger needs a transport and a report server");
        }
        this.transport = transport;
        this.debug = debug;
        commonFields.context = context;
        commonFields.projectName = HashUtils.defaultIfEmpty(projectKey, Nelo2Constants.DEFAULT_PROJECT_NAME);
        commonFields.projectVersion = HashUtils.defaultIfEmpty(projectVersion, projectName);
        commonFields.appDisplayName = projectVersion;
        commonFields.reportServer = reportServer;
        commonFields.neloInstallId = installId;
        commonFields.sessionId = sessionId;
        commonFields.customMessage = new HashMap<>();
        connectorHolder = new ConnectorHolder(reportServer, transport, Charset.forName(Nelo2Constants.DEFAULT_CHARSET),
                commonFields.timeOut, Nelo2Constants.DEFAULT_LOGSOURCE);
        connectorHolder.setDebug(debug);
    }

    public NeloHandle getCommonFields() {
        return commonFields;
    }

    public LogTransport getTransport() {
        return transport;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public void setEnableLogcatMain(boolean enable) {
        this.enableLogcatMain = enable;
    }

    public void setEnableLogcatRadio(boolean enable) {
        this.enableLogcatRadio = enable;
    }

    public void setEnableLogcatEvents(boolean enable) {
        this.enableLogcatEvents = enable;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public NeloSendMode getNeloSendMode() {
        return commonFields.sendMode;
    }

    public void setNeloSendMode(NeloSendMode mode) {
        commonFields.sendMode = mode;
    }

    public String getUserId() {
        return commonFields.userId;
    }

    public void setUserId(String userId) {
        commonFields.userId = userId;
    }

    /**
     * An unset or empty log type reads as DEFAULT_LOGTYPE, so baseEvent never stamps an empty
     * type; getLogSource works the same way with DEFAULT_LOGSOURCE.
     */
    public String getLogType() {
        return HashUtils.defaultIfEmpty(commonFields.logType, Nelo2Constants.DEFAULT_LOGTYPE);
    }

    public void setLogType(String logType) {
        commonFields.logType = logType;
    }

    public String getLogSource() {
        return HashUtils.defaultIfEmpty(commonFields.logSource, Nelo2Constants.DEFAULT_LOGSOURCE);
    }

    public void setLogSource(String logSource) throws LogException {
        commonFields.logSource = logSource;
    }

    /**
     * baseEvent copies the entries into every later event, and a removed key stops appearing from
     * the next event on.
     */
    public void putCustomMessage(String key, String value) throws LogException {
        commonFields.customMessage.put(key, value);
    }

    public void removeCustomMessage(String key) {
        commonFields.customMessage.remove(key);
    }

    /** An event of the given level; extra is its error code and flag its location. */
    public NeloEvent createEvent(String body, String level, String extra, String flag, long time,
            Throwable exception) throws LogException {
        // The common fields go in first, then the error code, location and exception fields.
        // Example: an IOException caused by a SocketTimeoutException gets its full printed stack
        // trace under the exception field and the cause's toString under the cause field.
        NeloEvent event = baseEvent(body, level, time);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_ERRORCODE, extra);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_LOCATION, flag);
        if (exception != null) {
            event.putCustomMessage(Nelo2Constants.NELO_FIELD_EXCEPTION, stackTrace(exception));
            if (exception.getCause() != null) {
                event.putCustomMessage(Nelo2Constants.NELO_FIELD_CAUSE, exception.getCause().toString());
            }
        }
        return event;
    }

    public NeloEvent createCrashEvent(LogLevel level, String cParam, String extra, String logBody, String host,
            String sParam, Throwable exception, Boolean isNDK) throws LogException {
        // An empty body becomes CRASH_DEFAULT_LOG, and the event time is taken now rather than
        // passed in.
        NeloEvent event = createEvent(HashUtils.defaultIfEmpty(logBody, Nelo2Constants.CRASH_DEFAULT_LOG),
                level.name(), extra, cParam, System.currentTimeMillis(), exception);
        // A null host leaves the event's host as NeloEvent set it.
        if (host != null) {
            event.setHost(host);
        }
        // A non-empty sParam is put under the cause key after createEvent has run, so it comes
        // after any cause taken from the exception.
        if (HashUtils.isNotEmpty(sParam)) {
            event.putCustomMessage(Nelo2Constants.NELO_FIELD_CAUSE, sParam);
        }
        // A null isNDK counts as false: only true picks CRASHDUMP, and anything else keeps the
        // logger's current log type.
        event.setLogType(isNDK != null && isNDK ? Nelo2Constants.CRASHDUMP : getLogType());
        return event;
    }

    public NeloEvent createCrashEvent(LogLevel level, String cParam, String extra, String logBody, String host,
            String sParam, CrashInfo crashInfo) throws LogException {
        // crashInfo must be non-null. The thread name is added as a "Thread" field, and CRASHDUMP
        // is set after the delegate call, so this overload always yields that log type.
        NeloEvent event = createCrashEvent(level, cParam, extra, logBody, host, sParam, crashInfo.getThrowable(),
                false);
        event.putCustomMessage("Thread", crashInfo.getThreadName());
        event.setLogType(Nelo2Constants.CRASHDUMP);
        return event;
    }

    /** Used by the sender thread for queued events. */
    public void sendThriftEvent(NeloEvent event) {
        // Follows the same path as send, so a queued event that still can't go out is handed to
        // save again.
        send(event);
    }

    /**
     * Sends now when the send mode allows it on this network. An event that is held back (in a
     * mode that keeps files) or fails is saved to the file queue.
     */
    public void send(NeloEvent event) {
        NeloSendMode mode = getNeloSendMode();
        // SESSION_BASE never sends directly and always saves. Any other mode whose network check
        // fails also saves, except ONLY_WIFI_WITHOUT_FILE_SAVE, which drops the event. Example: on
        // mobile data, ONLY_WIFI_WITH_FILE_SAVE fails isSendable and the event is saved, while
        // ONLY_WIFI_WITHOUT_FILE_SAVE discards it.
        if (mode == NeloSendMode.SESSION_BASE || !NetworkUtils.isSendable(commonFields.context, mode)) {
            if (mode != NeloSendMode.ONLY_WIFI_WITHOUT_FILE_SAVE) {
                save(event);
            }
            return;
        }
        try {
            // Any exception from getting the connector or sending lands in the catch, which saves
            // the event.
            Connector connector = connectorHolder.getConnector();
            connector.send(event, false);
            connector.scheduleClose();
            Logger2.log(debug, TAG, "[send] sent : " + event.getBody());
        } catch (Exception e) {
            Log.w(TAG, "[send] failed, saved for a later send : " + e.getMessage());
            save(event);
        }
    }

    private void save(NeloEvent event) {
        // Does nothing when no instance is registered under instanceName or when it has no file
        // queue.
        NeloLogInstance instance = NeloLog.findInstance(instanceName);
        if (instance != null && instance.getFileQueue() != null) {
            instance.getFileQueue().saveEvent(event);
        }
    }

    /**
     * The network type is read from the system on each call; the other device fields come from
     * values stored on this logger.
     */
    private NeloEvent baseEvent(String body, String level, long time) {
        NeloEvent event = new NeloEvent();
        event.setProjectName(commonFields.projectName);
        event.setProjectVersion(commonFields.projectVersion);
        event.setLogType(getLogType());
        event.setLogSource(getLogSource());
        event.setBody(body);
        event.setSendTime(time);
        event.setLogName(instanceName);
        event.putCustomMessage(Nelo2Constants.NELO_FIELD_LOGLEVEL, level);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_USERID, commonFields.userId);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_SESSIONID, commonFields.sessionId);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_NELOINSTALLID, commonFields.neloInstallId);
        event.putCustomMessage(Nelo2Constants.NELO_FIELD_NELOSDK, Nelo2Constants.NELOSDKVALUE);
        event.putCustomMessage(Nelo2Constants.NELO_FIELD_PLATFORM, Nelo2Constants.ANDROID + Build.VERSION.RELEASE);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_DEVICEMODEL, Build.MODEL);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_LOCALE, locale);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_CARRIER, carrier);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_COUNTRYCODE, countryCode);
        event.putCustomMessageOrDash(Nelo2Constants.NELO_FIELD_NETWORKTYPE,
                NetworkUtils.getNetworkType(commonFields.context));
        // The user's custom messages are put after the built-in fields, on every event.
        for (Map.Entry<String, String> entry : commonFields.customMessage.entrySet()) {
            event.putCustomMessage(entry.getKey(), entry.getValue());
        }
        return event;
    }

    /**
     * Keeps the whole text printStackTrace produces, including the cause chain it prints.
     */
    private static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    @Override
    public String toString() {
        return "Nelo2Logger{instanceName=" + instanceName + ", logcatMain=" + enableLogcatMain + ", logcatRadio="
                + enableLogcatRadio + ", logcatEvents=" + enableLogcatEvents + ", fields=" + commonFields + "}";
    }
}
