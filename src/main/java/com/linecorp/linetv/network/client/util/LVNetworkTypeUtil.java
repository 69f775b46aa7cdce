/*
 * Declares an empty utility class with no members.
 */
package com.linecorp.linetv.network.client.util;

public class LVNetworkTypeUtil {
}
