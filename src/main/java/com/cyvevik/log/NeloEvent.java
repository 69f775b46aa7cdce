/*
 * Serializable value object for one log event: fixed fields (host, project, type, source, body,
 * send time, log name) plus a map of extra string key-value pairs. The getters for host, log type,
 * log source and body pass the field through HashUtils.valueOrDefault with a fallback, without
 * storing the fallback. getSendTime instead stamps the current time on its first read and keeps
 * it.
 */
package com.cyvevik.log;

import android.text.TextUtils;
import android.util.Log;

import com.cyvevik.log.util.HashUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds the message sent into Nelo2 with additional key-value pairs
 */
public class NeloEvent implements Serializable {

    /**
     * Raw fields, where null means unset; the getters supply fallbacks, but toString prints these
     * raw values.
     */
    private String host = null;
    private String projectName = null;
    private String projectVersion = null;
    private String logType = null;
    private String logSource = null;
    private String body = null;
    /**
     * -1 marks the send time as not yet stamped; getSendTime treats any negative value this way.
     */
    private long sendTime = -1;
    private HashMap<String, String> customFields = null;

    private byte[] bodyBytes = null;

    /**
     * Matches the default log name that NeloLog uses, so an event with no name set belongs to the
     * default logger.
     */
    private String logName = "NELO_Default";

    public NeloEvent() {
        customFields = new HashMap<String, String>();
    }

    public String getHost() {
        return HashUtils.valueOrDefault(host, "localhost");
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    /**
     * @return Log type, default nelo2-android
     */
    public String getLogType() {
        return HashUtils.valueOrDefault(logType, "nelo2-android");
    }

    /**
     * @param logType Log type of nelo2 stored
     */
    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getLogSource() {
        return HashUtils.valueOrDefault(logSource, "nelo2-android");
    }

    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }

    public String getBody() {
        return HashUtils.valueOrDefault(body, "Nelo Log");
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * @return return timestamp for log
     */
    public long getSendTime() {
        // The first read stamps the current time and later reads return that same value. Calling
        // setSendTime(-1) makes the next read stamp a fresh time.
        if (sendTime < 0)
            sendTime = System.currentTimeMillis();
        return sendTime;
    }

    /**
     * @param sendTime change sending timestamp
     */
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * @return Pass to a map for custom fields
     */
    public HashMap<String, String> getCustomFields() {
        // The map is re-created if null so callers always get a live map; entries they add to it
        // go straight into this event.
        if (customFields == null)
            customFields = new HashMap<String, String>();
        return customFields;
    }

    /**
     * @return log name for this event
     */
    public String getLogName() {
        return logName;
    }

    /**
     * @param logName log name for this event, later could find
     */
    public void setLogName(String logName) {
        this.logName = logName;
    }

    /**
     * Appends custom fields to send
     * @param key key of custom field
     * @param value value of custom field
     */
    public void putCustomMessage(String key, String value) {
        if (customFields == null)
            customFields = new HashMap<String, String>();
        // TextUtils.isEmpty is true for both null and "", so such pairs are logged and dropped. A
        // repeated key overwrites the earlier value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            Log.d(NeloEvent.class.getSimpleName(), "[putCustomMessage] key or value have no vale : key > " + key
                + " / value : " + value);
            return;
        }
        customFields.put(key, value);
    }

    /**
     * Appends a custom field, storing "-" when the value is empty
     */
    public void putCustomMessageOrDash(String key, String value){
        if (customFields == null)
            customFields = new HashMap<String, String>();
        // Unlike putCustomMessage, only an empty key rejects the pair; an empty value is kept as a
        // placeholder.
        if (TextUtils.isEmpty(key)) {
            Log.d(NeloEvent.class.getSimpleName(), "[putCustomMessage] key or value have no vale : key > " + key
                + " / value : " + value);
            return;
        }

        // For example, ("screen", "") stores screen -> "-", while ("screen", "main") stores
        // "main".
        if (TextUtils.isEmpty(value))
            customFields.put(key, "-");
        else
            customFields.put(key, value);
    }

    public byte[] getBodyBytes() {
        return this.bodyBytes;
    }

    /**
     * Writes each entry on its own tab-indented line; the order follows HashMap iteration, not
     * insertion.
     */
    private String fieldsToString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n");
        for (String key : customFields.keySet()) {
            buffer.append("\t");
            buffer.append("[ Key : " + key + " / Value : " + customFields.get(key));
            buffer.append(" ]\n");
        }
        buffer.append("\n");
        return buffer.toString();
    }

    @Override
    public String toString() {
        // Uses the raw fields, so an unset host prints "null" rather than its fallback, and
        // sendTime shows -1 if getSendTime was never called.
        return "NeloEvent{"
                + "\n\thost='" + host + '\''
                + ",\n\tprojectName='" + projectName + '\''
                + ",\n\tprojectVersion='" + projectVersion + '\''
                + ",\n\tlogType='" + logType + '\''
                + ",\n\tlogSource='" + logSource + '\''
                + ",\n\tbody='" + body + '\''
                + ",\n\tsendTime=" + sendTime + ",\n\tfields=" + fieldsToString()
                + '}';

    }

}
