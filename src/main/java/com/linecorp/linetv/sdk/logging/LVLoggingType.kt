/*
 * Logging categories: API, ad, VOD, live, HTTP proxy and everything else.
 */
package com.linecorp.linetv.sdk.logging

enum class LVLoggingType {
    API,
    AD,
    VOD,
    LIVE,
    HTTPPROXY,
    ETC
}
