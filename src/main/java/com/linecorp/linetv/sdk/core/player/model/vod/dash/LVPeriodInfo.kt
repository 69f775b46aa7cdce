/*
 * Reads one DASH Period element: its id attribute and, when AdaptationSet children exist, an
 * XmlModelList of LVAdaptiveSetInfo, which in turn reads each set's protection, representation and
 * segment template lists.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash

import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.AbstractXmlInfo
import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.XmlModelList
import com.linecorp.linetv.sdk.core.player.util.SimpleXMLParserUtil
import org.w3c.dom.Node

class LVPeriodInfo : AbstractXmlInfo {
    companion object {
        private val XML_PERIOD_ATTRIBUTE_ID = "id"
        private val XML_ADAPTATION_SET_NODE_NAME = "AdaptationSet"
    }

    constructor() {}

    constructor(node: Node?) : this() {
        loadXml(node)
    }

    var id: String? = null
    var adaptiveSet: XmlModelList<LVAdaptiveSetInfo>? = null

    override fun loadXml(node: Node?) {
        id = SimpleXMLParserUtil.getNodeAttribute(node, XML_PERIOD_ATTRIBUTE_ID)
        // The child lookup only tests presence; without an AdaptationSet child, or with a null
        // node, adaptiveSet stays null rather than an empty list.
        if (SimpleXMLParserUtil.getChildNodeByTagName(node, XML_ADAPTATION_SET_NODE_NAME) != null && node != null) {
            adaptiveSet = XmlModelList<LVAdaptiveSetInfo>(node, XML_ADAPTATION_SET_NODE_NAME, LVAdaptiveSetInfo::class.java)
        }
    }

    override fun toString(): String {
        return "{ ${XML_PERIOD_ATTRIBUTE_ID}: $id, ${XML_ADAPTATION_SET_NODE_NAME}: $adaptiveSet}"
    }
}
