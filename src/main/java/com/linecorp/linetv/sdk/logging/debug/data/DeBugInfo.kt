package com.linecorp.linetv.sdk.logging.debug.data

/**
 * Debug View 의 ListView Child에 들어갈 Data Object
 * */
open class DeBugInfo {
}
