package com.linecorp.linetv.model.linetv.adfree

import com.linecorp.linetv.model.common.JsonMappingModel

/**
 * One ad-free campaign of the device list: the device model it is for and what its benefit page shows.
 */
class ADFreeCampaignModel : JsonMappingModel() {
    var campaignNo: Int? = null
    var modelName: String? = null
    var logoImageUrl: String? = null
    var title: String? = null
    var desc: String? = null
}
