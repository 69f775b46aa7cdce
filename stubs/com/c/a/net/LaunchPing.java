package com.c.a.net;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): one app launch that
 * AppLaunchManager stored: how long the previous session lasted (seconds), whether it crashed, and
 * when. Written from its callers.
 */
public class LaunchPing {

    private long totalDuration;
    private int crashFlag;
    private long timestamp;

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setCrashFlag(int crashFlag) {
        this.crashFlag = crashFlag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "{\"totalduration\":" + totalDuration + ",\"crashflag\":" + crashFlag + ",\"timestamp\":" + timestamp + "}";
    }
}
