/*
 * Plain mutable holder of per-logger settings with public fields that callers read and write
 * directly. Its defaults are a timeout of 10000, a send mode of ALL and null for everything else.
 * toString prints each field on its own line for debugging.
 */
package com.cyvevik.log;

import android.content.Context;

import java.util.HashMap;

class NeloHandle {

    public String projectName = null;
    public String projectVersion = null;
    public String appDisplayName = null;
    public String reportServer = null;
    public String userId = null;
    public int timeOut = 10000;
    public String logType = null;
    public String logSource = null;
    public HashMap<String, String> customMessage = null;
    public Context context = null;
    public String sessionId = null;
    public String neloInstallId = null;
    public NeloSendMode sendMode = NeloSendMode.ALL;

    public NeloHandle() {

    }

    @Override
    public String toString() {
        return "NeloHandle{" +
            "projectName='" + projectName + '\'' +
            "\n, projectVersion='" + projectVersion + '\'' +
            "\n, appDisplayName='" + appDisplayName + '\'' +
            "\n, reportServer='" + reportServer + '\'' +
            "\n, userId='" + userId + '\'' +
            "\n, sessiodID='" + sessionId + '\'' +
            "\n, neloInstallId='" + neloInstallId + '\'' +
            "\n, timeOut=" + timeOut +
            "\n, logType='" + logType + '\'' +
            "\n, logSource='" + logSource + '\'' +
            "\n, customMessage=" + customMessage +
            "\n, neloSendMode=" + sendMode +
            "\n}";
    }
}
