/*
 * Ordered levels with priorities 0 to 5. isEqualsOrMore compares priorities, and of parses a level
 * name.
 */
package com.linecorp.linetv.common.logging;

public enum LogLevel
{
    VERBOSE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    RELEASE(5);

    int priority;

    LogLevel(int priority)
    {
        this.priority = priority;
    }

    public boolean isEqualsOrMore(LogLevel targetLevel)
    {
        return priority >= targetLevel.priority;
    }

    public static LogLevel of(String logLevel)
    {
        try
        {
            // The name must match exactly, case included. Null, or a name such as "debug", throws;
            // the exception is handed to AppLogManager.e, and RELEASE is returned.
            return LogLevel.valueOf(logLevel);
        }catch (Exception e)
        {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
        }
        return RELEASE;
    }
}
