/*
 * Holds the schemeIdUri and value attributes of one DASH AudioChannelConfiguration element as raw
 * strings; the node constructor fills them at once through loadXml, and no child elements are
 * read.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash

import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.AbstractXmlInfo
import com.linecorp.linetv.sdk.core.player.util.SimpleXMLParserUtil
import org.w3c.dom.Node

class LVAudioChannelConfigurationInfo : AbstractXmlInfo {
    companion object {
        private val XML_SCHEME_ID_URI = "schemeIdUri"
        private val XML_VALUE = "value"
    }

    constructor() {}

    constructor(node: Node?)
            : this() {
        loadXml(node)
    }

    var schemeIdUri: String? = null
    var value: String? = null

    /**
     * Calling this again overwrites both fields with whatever the new node provides.
     */
    override fun loadXml(node: Node?) {
        schemeIdUri = SimpleXMLParserUtil.getNodeAttribute(node, XML_SCHEME_ID_URI)
        value = SimpleXMLParserUtil.getNodeAttribute(node, XML_VALUE)
    }

    override fun toString(): String {
        return "{ " + XML_SCHEME_ID_URI + ": " + schemeIdUri + ", " + XML_VALUE + ": " + value + "}"
    }
}
