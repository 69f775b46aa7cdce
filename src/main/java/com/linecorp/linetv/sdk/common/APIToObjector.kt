/*
 * Declares an empty open generic base type with no members.
 */
package com.linecorp.linetv.sdk.common

open class APIToObjector<T>
