/*
 * Log transport contract: send events, disconnect, report connection state, schedule a delayed
 * close.
 */
package com.cyvevik.log;

public interface Connector {
    public abstract void send(NeloEvent event, boolean ignoreError) throws Exception;
    public abstract void disconnect();
    public abstract boolean isConnected();
    public abstract void scheduleClose();
}
