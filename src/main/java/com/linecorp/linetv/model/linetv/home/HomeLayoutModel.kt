/*
 * Holds the list of row layouts parsed for the home screen.
 */
package com.linecorp.linetv.model.linetv.home

import com.linecorp.linetv.model.common.JsonMappingModel

class HomeLayoutModel : JsonMappingModel() {
    var items: List<HomeLayoutItemModel>? = null
}
