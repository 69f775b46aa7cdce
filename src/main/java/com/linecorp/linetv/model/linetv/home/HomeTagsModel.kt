/*
 * Holds the home tag list along with the model version and page session id.
 */
package com.linecorp.linetv.model.linetv.home

import com.linecorp.linetv.model.common.JsonMappingModel

class HomeTagsModel : JsonMappingModel() {
    var tags: List<HomeTagModel>? = null
    var modelVersion: String? = null
    var pageSessionId: String? = null
}
