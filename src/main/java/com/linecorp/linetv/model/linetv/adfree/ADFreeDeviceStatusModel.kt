package com.linecorp.linetv.model.linetv.adfree

import com.linecorp.linetv.model.common.JsonMappingModel

/**
 * The device's registration state for an ad-free campaign (NOT_REGISTERED, REGISTERED, ...), as the
 * device check and register answers give it.
 */
class ADFreeDeviceStatusModel : JsonMappingModel() {
    var status: String? = null
}
