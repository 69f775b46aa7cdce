/*
 * Declares the steps of an XML builder, where setTag and setAttribute each return an LVXMLBuilder.
 */
package com.linecorp.linetv.sdk.httpproxy.mock

interface LVBuildListener {
    fun setTag(name: String): LVXMLBuilder
    fun setAttribute(name: String, value: String?): LVXMLBuilder
    fun setHeader()
    override fun toString(): String
}
