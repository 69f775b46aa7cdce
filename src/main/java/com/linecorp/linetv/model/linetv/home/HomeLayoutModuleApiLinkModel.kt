package com.linecorp.linetv.model.linetv.home

/**
 * Where a home row loads from: the relative path and the parameters sent with it.
 */
class HomeLayoutModuleApiLinkModel {
    var url: String? = null
    var params: List<HomeLayoutParamModel>? = null
}
