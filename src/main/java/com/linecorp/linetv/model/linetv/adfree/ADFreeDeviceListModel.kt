/*
 * Holds a nullable list of ADFreeCampaignModel entries, null until assigned.
 */
package com.linecorp.linetv.model.linetv.adfree

import com.linecorp.linetv.model.common.JsonMappingModel

class ADFreeDeviceListModel : JsonMappingModel() {
    var campaigns: List<ADFreeCampaignModel>? = null
}
