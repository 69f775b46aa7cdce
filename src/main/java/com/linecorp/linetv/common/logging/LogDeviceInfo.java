/*
 * Takes a snapshot of one thread's id and name, plus the JVM heap figures in bytes from Runtime,
 * at construction time. toBeautifiedMessage renders them as two lines, each starting with a CRLF.
 */
package com.linecorp.linetv.common.logging;

public class LogDeviceInfo
{
    private static final String CARRIAGE_RETURN = "\r\n";

    private long threadId;
    private String threadName;
    private long totalMemory;
    private long freeMemory;
    private long usedMemory;

    public LogDeviceInfo(Thread thread)
    {
        this.threadId = thread.getId();
        this.threadName = thread.getName();
        this.totalMemory = Runtime.getRuntime().totalMemory();
        this.freeMemory = Runtime.getRuntime().freeMemory();
        // Used memory is derived as total minus free: for example, 64000000 total and 24000000
        // free give 40000000. The figures are not refreshed after construction.
        this.usedMemory = totalMemory - freeMemory;
    }

    public String toBeautifiedMessage()
    {
        String message = "";
        message += (CARRIAGE_RETURN + "- Thread(Id/Name) : " + threadId + "/" + threadName);
        message += (CARRIAGE_RETURN + "- Memory(Total/Used/Free) : " + totalMemory + " / " + usedMemory + " / " + freeMemory + CARRIAGE_RETURN);

        return message;
    }
}
