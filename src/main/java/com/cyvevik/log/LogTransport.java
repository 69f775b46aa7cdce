/*
 * Supplies a port and builds a Connector for a given ConnectorHolder; building it may throw.
 */
package com.cyvevik.log;

public interface LogTransport {
	Connector createConnector(ConnectorHolder holder) throws Exception;

	int getPort();
}
