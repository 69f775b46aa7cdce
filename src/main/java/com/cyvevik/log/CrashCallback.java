package com.cyvevik.log;

/**
 * How the crash handler reports an uncaught exception: SLIENT sends the crash log without showing
 * anything.
 */
public enum CrashCallback {
    SLIENT
}
