/*
 * Login kinds; Login logs use the LineLogin and NaverLogin names as labels.
 */
package com.linecorp.linetv.common.event;

public enum LoginType {
    NaverLogin,
    LineLogin,
    DnsLookup,
}
