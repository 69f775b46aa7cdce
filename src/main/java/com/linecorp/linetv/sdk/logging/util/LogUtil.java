package com.linecorp.linetv.sdk.logging.util;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import d.f.b.l;
import d.m;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

@m(a = {1, 1, 13}, b = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004J\u001a\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u00042\n\u0010\b\u001a\u00060\tj\u0002`\nj\u0002\b\u000b\u00a8\u0006\f", c = {"Lcom/linecorp/linetv/sdk/logging/util/LogUtil;",
        "", "(Ljava/lang/String;I)V", "getLogPrint", "", "printErrorStackTrace", "", "tag", "errorException",
        "Ljava/lang/Exception;", "Lkotlin/Exception;", "INSTANCE", "lvplayer-logging_release"})
public enum LogUtil {
    INSTANCE;

    public final String getCallerInfo() {
        Thread currentThread = Thread.currentThread();
        l.a((Object) currentThread, "Thread.currentThread()");
        StackTraceElement[] stackTrace = currentThread.getStackTrace();
        String location;
        // Uses the stack frame at depth 5 as the source location, if the stack is that deep.
        if (stackTrace.length > 5) {
            StringBuilder sb = new StringBuilder();
            StackTraceElement stackTraceElement = stackTrace[5];
            l.a((Object) stackTraceElement, "ste[5]");
            sb.append(stackTraceElement.getFileName());
            sb.append(":");
            StackTraceElement stackTraceElement2 = stackTrace[5];
            l.a((Object) stackTraceElement2, "ste[5]");
            sb.append(stackTraceElement2.getLineNumber());
            location = sb.toString();
        } else {
            location = "Unknown";
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(" [");
        sb2.append(location);
        sb2.append(", ");
        sb2.append("tid=");
        Thread currentThread2 = Thread.currentThread();
        l.a((Object) currentThread2, "Thread.currentThread()");
        sb2.append(currentThread2.getId());
        sb2.append("] ");
        return sb2.toString();
    }

    public final void printErrorStackTrace(String tag, Exception errorException) {
        l.b(tag, "tag");
        l.b(errorException, "errorException");
        StringWriter stringWriter = new StringWriter();
        errorException.printStackTrace(new PrintWriter((Writer) stringWriter));
        String trace = stringWriter.toString();
        l.a((Object) trace, "sw.toString()");
        LVAppLogManager.INSTANCE.error(tag, trace);
    }
}
