package com.linecorp.linetv.model.linetv.adfree

import com.linecorp.linetv.model.common.JsonMappingModel

/**
 * The user's ad-free key and the period of the subscription that gave it (dates as the server writes them).
 */
class ADFreeUserInfoModel : JsonMappingModel() {
    var key: String? = null
    var subscribe: Subscribe? = null

    class Subscribe {
        var startDate: String? = null
        var endDate: String? = null
    }
}
