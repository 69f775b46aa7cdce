package com.linecorp.linetv.login;

import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.naver.vid.vo.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One login, logout or update flow: what it is, who asked for it, the provider results gathered
 * along the way, and a log of its steps that is dumped or sent with an error report.
 */
public class LoginRequest {

    public enum RequestType {
        LINE_LOGIN, LINE_UPDATE, FACEBOOK_LOGIN, FACEBOOK_UPDATE, LOGOUT
    }

    public enum FailureCode {
        CANCEL, DO_NOTHING, FAIL_LINE, FAIL_FACEBOOK, FAIL_VID, FAIL_UNKNOWN
    }

    /** The error a flow ends with; its code tells the caller which step failed. */
    public static class FailureException extends Exception {
        private final FailureCode failureCode;

        FailureException(FailureCode failureCode, String message, Throwable cause) {
            super(message, cause);
            this.failureCode = failureCode;
        }

        public FailureCode getFailureCode() {
            return failureCode;
        }
    }

    private final RequestType requestType;
    private final String caller;
    private final long startTime = System.currentTimeMillis();
    private final List<String> logs = new ArrayList<>();
    private Object subject;
    private com.linecorp.linesdk.auth.d_2 lineResult;
    private BaseResponse vidResult;
    private String token;
    private String errorMessage;

    LoginRequest(RequestType requestType, String caller) {
        this.requestType = requestType;
        this.caller = caller;
    }

    RequestType getRequestType() {
        return requestType;
    }

    synchronized void log(String message) {
        logs.add((System.currentTimeMillis() - startTime) + "ms " + message);
    }

    void addLog(String message) {
        log(message);
    }

    synchronized void dump(String tag) {
        LineLog.debug(tag, describe());
        for (String line : logs) {
            LineLog.debug(tag, line);
        }
    }

    String describe() {
        return " [" + requestType + " from " + caller + "]";
    }

    FailureException createError(FailureCode code, String message, Throwable cause) {
        log("error " + code + " - " + message);
        return new FailureException(code, message, cause);
    }

    void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    Object getSubject() {
        return subject;
    }

    void setSubject(Object subject) {
        this.subject = subject;
    }

    com.linecorp.linesdk.auth.d_2 getLineResult() {
        return lineResult;
    }

    void setLineResult(com.linecorp.linesdk.auth.d_2 lineResult) {
        this.lineResult = lineResult;
    }

    BaseResponse getVidResult() {
        return vidResult;
    }

    void setVidResult(BaseResponse vidResult) {
        this.vidResult = vidResult;
    }

    void setToken(String token) {
        this.token = token;
    }

    /**
     * The identity provider's access token that VID signs in with: the one set on the request,
     * else the token of the LINE login result.
     */
    String getIdpToken() {
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        if (lineResult != null && lineResult.c() != null && lineResult.c().a() != null) {
            return lineResult.c().a().a();
        }
        return null;
    }

    String getLangCode() {
        return Locale.getDefault().getLanguage();
    }

    synchronized JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", requestType.name());
            json.put("caller", caller);
            json.put("errorMessage", errorMessage);
            json.put("logs", new JSONArray(logs));
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
