package com.linecorp.linetv.sdk.logging.core;

import android.content.Context;

import com.linecorp.linetv.sdk.logging.util.ErrorReporter;
import com.linecorp.linetv.sdk.logging.util.LogUtil;

import d.m;

@m(a = {1, 1, 13}, b = "\0Z\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0003\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\b\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J*\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bJ\u0016\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u0018J\"\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bJ*\u0010\u001c\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bJ\u0016\u0010\u001c\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u0018J\"\u0010\u001c\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bJ*\u0010\u001d\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bJ\u0016\u0010\u001d\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u0018J\"\u0010\u001d\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bJ&\u0010\u001e\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\u0006\u0010\u001f\u001a\u00020 2\u0006\u0010\u001a\u001a\u00020\u001bJ2\u0010!\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\"\u001a\u00020\u00182\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010#\u001a\u00020\u00182\n\b\u0002\u0010$\u001a\u0004\u0018\u00010\u001bJ\u0016\u0010%\u001a\u00020\u00142\u0006\u0010&\u001a\u00020'2\u0006\u0010(\u001a\u00020\bJ\u000e\u0010)\u001a\u00020\u00142\u0006\u0010*\u001a\u00020\bJ\u000e\u0010+\u001a\u00020\u00142\u0006\u0010*\u001a\u00020\bJ*\u0010,\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bJ\u0016\u0010,\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u0018J\"\u0010,\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bJ*\u0010-\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bJ\u0016\u0010-\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u0018J\"\u0010-\u001a\u00020\u00142\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u00182\n\b\u0002\u0010\u001a\u001a\u0004\u0018\u00010\u001bR\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u001a\u0010\u0007\u001a\u00020\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u000e\u0010\r\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0j\u0002\b.\u00a8\u0006/", c = {"Lcom/linecorp/linetv/sdk/logging/logcat/LVAppLogManager;",
        "", "(Ljava/lang/String;I)V", "adLog", "Lcom/linecorp/linetv/sdk/logging/logcat/LVAdSDKLog;", "getAdLog",
        "()Lcom/linecorp/linetv/sdk/logging/logcat/LVAdSDKLog;", "appLogFileSaveEnabled", "",
        "getAppLogFileSaveEnabled", "()Z", "setAppLogFileSaveEnabled", "(Z)V", "contentLog",
        "Lcom/linecorp/linetv/sdk/logging/logcat/LVContentSDKLog;", "errorReporter",
        "Lcom/linecorp/linetv/sdk/logging/util/ErrorReporter;", "httpProxyLog",
        "Lcom/linecorp/linetv/sdk/logging/logcat/LVHttpProxySDKLog;", "debug", "", "lvLoggingType",
        "Lcom/linecorp/linetv/sdk/logging/LVLoggingType;", "tag", "", "message", "throwable", "", "error", "info",
        "logToFile", "curDate", "Ljava/util/Date;", "logToServer", "errorCode", "msg", "tr", "setFileSaveEnabled",
        "context", "Landroid/content/Context;", "fileSaveEnabled", "setHttpProxyEnabled", "logCatEnabled",
        "setLogEnabled", "vervose", "warn", "INSTANCE", "lvplayer-logging_release"})
public enum LVAppLogManager {
    INSTANCE;
    
    private boolean fileSaveEnabled;
    private final LVAdSDKLog adLog = new LVAdSDKLog();
    private LVContentSDKLog contentLog = new LVContentSDKLog();
    private LVHttpProxySDKLog httpProxyLog = new LVHttpProxySDKLog();
    private ErrorReporter errorReporter;
    
    public final void setAppLogFileSaveEnabled(boolean isEnabled) {
        this.adLog.setEnabled(isEnabled);
        this.contentLog.setEnabled(isEnabled);
    }
    
    public final void setHttpProxyEnabled(boolean logCatEnabled) {
        this.httpProxyLog.setEnabled(logCatEnabled);
    }
    
    public final void setFileSaveEnabled(Context context, boolean fileSaveEnabled) {
        if (fileSaveEnabled) {
            this.errorReporter = new ErrorReporter();
            ErrorReporter reporter = this.errorReporter;
            if (reporter != null) {
                reporter.init(context);
            }
        }
        this.fileSaveEnabled = fileSaveEnabled;
    }
    
    // Messages tagged for the HTTP proxy go only to the proxy log; all others go to the ad log,
    // or to the content log when the ad log is disabled.
    public final void debug(String tag, String message) {
        if (!tag.equals("[HttpProxySDKLog]")) {
            if (this.adLog.isEnabled()) {
                LVSDKLog.DefaultImpls.debug$default(this.adLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
            }
            
            if(!adLog.isEnabled()){
                if (this.contentLog.isEnabled()) {
                    LVSDKLog.DefaultImpls.debug$default(this.contentLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                }
            }
        } else if (this.httpProxyLog.isEnabled()) {
            LVSDKLog.DefaultImpls.debug$default(this.httpProxyLog, "[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
        }

    }
    
    public final void info(String tag, String message) {
        if (!tag.equals("[HttpProxySDKLog]")) {
            if (this.adLog.isEnabled()) {
                LVSDKLog.DefaultImpls.info$default(this.adLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
            }

            if(!adLog.isEnabled()){
                if (this.contentLog.isEnabled()) {
                    LVSDKLog.DefaultImpls.info$default(this.contentLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                }
            }
        } else if (this.httpProxyLog.isEnabled()) {
            LVSDKLog.DefaultImpls.info$default(this.httpProxyLog, "[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
        }

    }
    
    public final void warn(String tag, String message) {
        if (!tag.equals("[HttpProxySDKLog]")) {
            if (this.adLog.isEnabled()) {
                LVSDKLog.DefaultImpls.warn$default(this.adLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
            }
            
            if(!adLog.isEnabled()){
                if (this.contentLog.isEnabled()) {
                    LVSDKLog.DefaultImpls.warn$default(this.contentLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                }
            }
        } else if (this.httpProxyLog.isEnabled()) {
            LVSDKLog.DefaultImpls.warn$default(this.httpProxyLog, "[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
        }

    }
    
    public final void error(String tag, String message) {
        if (!tag.equals("[HttpProxySDKLog]")) {
            if (this.adLog.isEnabled()) {
                LVSDKLog.DefaultImpls.error$default(this.adLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
            }
            
            if(!adLog.isEnabled()){
                if (this.contentLog.isEnabled()) {
                    LVSDKLog.DefaultImpls.error$default(this.contentLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                }
            }
        } else if (this.httpProxyLog.isEnabled()) {
            LVSDKLog.DefaultImpls.error$default(this.httpProxyLog, "[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
        }

    }
    
    public final void info(String tag, String message, Throwable throwable) {
        if (throwable != null) {
            if (!tag.equals("[HttpProxySDKLog]")) {
                if (this.adLog.isEnabled()) {
                    this.adLog.info(tag, LogUtil.INSTANCE.getCallerInfo() + message, throwable);
                }

                if(!adLog.isEnabled()){
                    if (this.contentLog.isEnabled()) {
                        this.contentLog.info(tag, LogUtil.INSTANCE.getCallerInfo() + message, throwable);
                    }
                }
            } else if (this.httpProxyLog.isEnabled()) {
                this.httpProxyLog.info("[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, throwable);
            }

        } else {
            if (!tag.equals("[HttpProxySDKLog]")) {
                if (this.adLog.isEnabled()) {
                    LVSDKLog.DefaultImpls.info$default(this.adLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                }

                if(!adLog.isEnabled()){
                    if (this.contentLog.isEnabled()) {
                        LVSDKLog.DefaultImpls.info$default(this.contentLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                    }
                }
            } else if (this.httpProxyLog.isEnabled()) {
                LVSDKLog.DefaultImpls.info$default(this.httpProxyLog, "[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
            }
        }
    }
    
    public final void verbose(String tag, String message) {
        if (!tag.equals("[HttpProxySDKLog]")) {
            if (this.adLog.isEnabled()) {
                LVSDKLog.DefaultImpls.verbose$default(this.adLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
            }
            
            if(!adLog.isEnabled()){
                if (this.contentLog.isEnabled()) {
                    LVSDKLog.DefaultImpls.verbose$default(this.contentLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                }
            }
        } else if (this.httpProxyLog.isEnabled()) {
            LVSDKLog.DefaultImpls.verbose$default(this.httpProxyLog, "[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
        }

    }
    
    public final void error(String tag, String message, Throwable throwable) {
        if (throwable != null) {
            if (!tag.equals("[HttpProxySDKLog]")) {
                if (this.adLog.isEnabled()) {
                    this.adLog.error(tag, LogUtil.INSTANCE.getCallerInfo() + message, throwable);
                }

                if(!adLog.isEnabled()){
                    if (this.contentLog.isEnabled()) {
                        this.contentLog.error(tag, LogUtil.INSTANCE.getCallerInfo() + message, throwable);
                    }
                }
            } else if (this.httpProxyLog.isEnabled()) {
                this.httpProxyLog.error("[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, throwable);
            }
            
        } else {
            if (!tag.equals("[HttpProxySDKLog]")) {
                if (this.adLog.isEnabled()) {
                    LVSDKLog.DefaultImpls.error$default(this.adLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                }

                if(!adLog.isEnabled()){
                    if (this.contentLog.isEnabled()) {
                        LVSDKLog.DefaultImpls.error$default(this.contentLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                    }
                }
            } else if (this.httpProxyLog.isEnabled()) {
                LVSDKLog.DefaultImpls.error$default(this.httpProxyLog, "[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
            }

        }

    }
    
    public final void verbose(String tag, String message, Throwable throwable) {
        if (throwable != null) {
            if (!tag.equals("[HttpProxySDKLog]")) {
                if (this.adLog.isEnabled()) {
                    this.adLog.verbose(tag, LogUtil.INSTANCE.getCallerInfo() + message, throwable);
                }

                if(!adLog.isEnabled()){
                    if (this.contentLog.isEnabled()) {
                        this.contentLog.verbose(tag, LogUtil.INSTANCE.getCallerInfo() + message, throwable);
                    }
                }
            } else if (this.httpProxyLog.isEnabled()) {
                this.httpProxyLog.verbose("[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, throwable);
            }

        } else {
            if (!tag.equals("[HttpProxySDKLog]")) {
                if (this.adLog.isEnabled()) {
                    LVSDKLog.DefaultImpls.verbose$default(this.adLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                }

                if(!adLog.isEnabled()){
                    if (this.contentLog.isEnabled()) {
                        LVSDKLog.DefaultImpls.verbose$default(this.contentLog, tag, LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
                    }
                }
            } else if (this.httpProxyLog.isEnabled()) {
                LVSDKLog.DefaultImpls.verbose$default(this.httpProxyLog, "[HttpProxySDKLog]", LogUtil.INSTANCE.getCallerInfo() + message, null, 4, null);
            }
        }
    }
}
