package com.linecorp.linetv.model.linetv.home

/**
 * One parameter of a row's API link; value is read by its type (INTEGER, FLOAT, BOOLEAN or text).
 */
class HomeLayoutParamModel {
    var key: String? = null
    var value: String? = null
    var type: String? = null
}
