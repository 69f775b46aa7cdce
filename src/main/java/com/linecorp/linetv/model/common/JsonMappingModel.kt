package com.linecorp.linetv.model.common

import com.fasterxml.jackson.core.JsonParser

/**
 * Api 응답에 대한 JsonMapping Model 의 Base 클래스
 */
open class JsonMappingModel : JsonModel() {
    /**
     * Final and empty, so subclasses cannot add their own parser-driven loading.
     */
    final override fun loadJson(parser: JsonParser) {}
}
