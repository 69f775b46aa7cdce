/*
 * Reads one DASH ContentProtection element into four strings: three attributes, including
 * cenc:default_KID looked up by its prefixed name, and the text of a cenc:pssh child. The node
 * constructor runs loadXml immediately. LVAdaptiveSetInfo passes this class to XmlModelList for
 * its ContentProtection children.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash

import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.AbstractXmlInfo
import com.linecorp.linetv.sdk.core.player.util.SimpleXMLParserUtil
import org.w3c.dom.Node

class LVContentProtectionInfo : AbstractXmlInfo {
    companion object {
        private val XML_MCE_CENC_DEFAULT_KID = "cenc:default_KID"
        private val XML_MCE_SCHEME_ID_URI = "schemeIdUri"
        private val XML_MCE_VALUE = "value"
        private val XML_MCE_CENC_PSSH = "cenc:pssh"
    }

    constructor() {}

    constructor(node: Node?)
            : this() {
        this.loadXml(node)
    }

    var defaultKid: String? = null
    var schemeIdUri: String? = null
    var value: String? = null
    var psshText: String? = null

    override fun loadXml(node: Node?) {
        defaultKid = SimpleXMLParserUtil.getNodeAttribute(node, XML_MCE_CENC_DEFAULT_KID)
        schemeIdUri = SimpleXMLParserUtil.getNodeAttribute(node, XML_MCE_SCHEME_ID_URI)
        value = SimpleXMLParserUtil.getNodeAttribute(node, XML_MCE_VALUE)

        // psshText is only assigned when a cenc:pssh child is found, so it stays null when absent
        // and keeps any earlier value if loadXml is called again.
        val psshNode = SimpleXMLParserUtil.getChildNodeByTagName(node, XML_MCE_CENC_PSSH)
        if (psshNode != null) {
            psshText = SimpleXMLParserUtil.getNodeText(psshNode)
        }
    }

    override fun toString(): String {
        return ("{ "
                + XML_MCE_CENC_DEFAULT_KID + ": " + defaultKid
                + ", " + XML_MCE_SCHEME_ID_URI + ": " + schemeIdUri
                + ", " + XML_MCE_VALUE + ": " + value
                + ", " + XML_MCE_CENC_PSSH + ": " + psshText
                + " }")
    }
}
