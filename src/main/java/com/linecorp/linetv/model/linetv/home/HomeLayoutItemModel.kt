package com.linecorp.linetv.model.linetv.home

/**
 * Every field stays null when its key is missing from the response.
 */
class HomeLayoutItemModel {
    var moduleType: String? = null
    var moduleApiLink: HomeLayoutModuleApiLinkModel? = null
    var viewType: String? = null
    var title: String? = null
    var loginRequired: Boolean? = null
    var refreshRequired: Boolean? = null

    /** A row can be loaded only when the layout names its API link, with a path and parameters. */
    val isValid: Boolean
        get() = moduleApiLink?.url != null && moduleApiLink?.params != null
}
