/*
 * Copies the d and r attributes of one DASH S element into strings when the Node constructor runs
 * loadXml. In DASH, d is a segment duration in timescale units and r is a repeat count.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash

import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.AbstractXmlInfo
import com.linecorp.linetv.sdk.core.player.util.SimpleXMLParserUtil
import org.w3c.dom.Node

class LVSegmentTimeLineSTagInfo : AbstractXmlInfo {

    constructor() : super()

    @Throws(Exception::class)
    constructor(xmlNode: Node?) : this() {
        loadXml(xmlNode)
    }

    var dData: String? = null

    var rData: String? = null

    @Throws(Exception::class)
    override fun loadXml(xmlNode: Node?) {
        // Both values stay as text: for d="90000" r="2" the fields hold "90000" and "2", and no
        // number conversion or default is applied here.
        dData = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_D)
        rData = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_R)
    }

    override fun toString(): String {
        val stringBuffer = StringBuffer()

        stringBuffer.append("{ ")
        stringBuffer.append(", " + XML_D + ": ").append(dData)
        stringBuffer.append(", " + XML_R + ": ").append(rData)
        stringBuffer.append(" }")

        return stringBuffer.toString()
    }

    companion object {
        private const val XML_D = "d"
        private const val XML_R = "r"
    }
}
