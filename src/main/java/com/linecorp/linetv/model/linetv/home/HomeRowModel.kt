/*
 * Holds one home row's items, together with its title, its more-items flag and its tracking
 * values.
 */
package com.linecorp.linetv.model.linetv.home

import com.linecorp.linetv.model.common.JsonMappingModel

class HomeRowModel : JsonMappingModel {
    /**
     * Called without an argument, the row gets an id of -1.
     */
    constructor() : this(-1)
    constructor(id: Long) {
        this.id = id
    }

    var id: Long
    var items: List<HomeItemModel>? = null
    var title: String? = null
    var hasMore: Boolean? = null
    var moduleType: String? = null
    var modelVersion: String? = null
    var sessionId: String? = null
    var trackCode: String? = null
    var recommended: Boolean? = null
    var refreshRequired: Boolean? = null
}
