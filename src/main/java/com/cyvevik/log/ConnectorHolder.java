/*
 * Keeps one lazily created Connector per holder and hands it out, rebuilding it through the
 * LogTransport when there is none or the current one reports it is not connected. The holder also
 * carries the URL, charset, timeout and source name that a transport can read when it builds the
 * connector.
 */
package com.cyvevik.log;

import com.cyvevik.log.util.Logger2;

import java.nio.charset.Charset;

public class ConnectorHolder {
    String url;
    LogTransport factory;
    Charset charset;
    private Connector connector = null;
    int timeoutMs;
    String sourceName;
    boolean debug = false;

    public ConnectorHolder(String url, LogTransport factory, Charset charset, final int timeoutMs, String sourceName) {
        this.url = url;
        this.factory = factory;
        this.charset = charset;
        this.timeoutMs = timeoutMs;
        this.sourceName = sourceName;
    }

    /**
     * Synchronized so concurrent callers share a single connector; a stale connector is
     * disconnected before the factory replaces it.
     */
    synchronized Connector getConnector() throws Exception
    {
        if(connector == null || (connector != null && !connector.isConnected()))
        {
            if(connector != null)
            {
                Logger2.log(debug, "[NELO2]", "[Nelo2ConnectorFactory] getConnector : connector is null or closed > try to dispose");
                connector.disconnect();
            }

            connector = factory.createConnector(this);
        }
        else
        {
            Logger2.log(debug, "[NELO2]", "[Nelo2ConnectorFactory] getConnector : connector is not null");
        }

        return connector;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

}
