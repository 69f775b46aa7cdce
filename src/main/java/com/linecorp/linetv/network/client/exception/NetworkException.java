/*
 * Empty IOException subtype, so it can travel through IOException-declaring network paths.
 */
package com.linecorp.linetv.network.client.exception;

import java.io.IOException;

public class NetworkException extends IOException {

}
