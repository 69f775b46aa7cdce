package com.linecorp.linetv.common.event.report;

/**
 * What a failed login leaves for the login log (LogReporter.sendLoginLog): the service's code and
 * message, and the user fields the sign-in answer carried (NaverVidManager fills them from the VID
 * answer). The LINE fields are read for a LINE login; nothing fills them yet.
 */
public class LoginErrorReport extends ReportInfoBase {
    public int errorCode = -1;
    public String errorMessage;

    // VID answer
    public String mid;
    public String naverId;
    public String pictureUrl;
    public String nickname;
    public String rtnData;
    public String vidUrl;

    // LINE SDK state
    public long sdkExpire;
    public String sdkAccessToken;
    public String lastAccessToken;
    public String lastNickName;
    public String lastProfileUrl;
}
