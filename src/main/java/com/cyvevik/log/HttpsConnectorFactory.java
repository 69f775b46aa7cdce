/*
 * Creates an HttpsConnector for the holder's URL; the holder's other settings are not passed on,
 * and 443 is reported as the port.
 */
package com.cyvevik.log;

import com.cyvevik.log.util.Logger2;

public final class HttpsConnectorFactory implements LogTransport
{

    @Override
    public Connector createConnector(ConnectorHolder holder) throws Exception
    {
        Logger2.log(false, "[NELO2]", "[Nelo2ConnectorFactory] getConnector : create HttpsConnector");

        HttpsConnector connector = new HttpsConnector(holder.url);
        return connector;
    }

    @Override
    public int getPort() {
        return 443;
    }

}
