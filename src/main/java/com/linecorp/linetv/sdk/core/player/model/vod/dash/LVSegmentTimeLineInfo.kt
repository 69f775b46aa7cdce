/*
 * Holds the S entries of a DASH SegmentTimeline element as an XmlModelList of
 * LVSegmentTimeLineSTagInfo, built when the Node constructor calls loadXml.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash

import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.AbstractXmlInfo
import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.XmlModelList
import com.linecorp.linetv.sdk.core.player.util.SimpleXMLParserUtil
import org.w3c.dom.Node

class LVSegmentTimeLineInfo : AbstractXmlInfo {

    constructor() : super()

    @Throws(Exception::class)
    constructor(xmlNode: Node?) : this() {
        loadXml(xmlNode)
    }

    /**
     * Stays null when the timeline has no S child, so readers must handle null rather than an
     * empty list.
     */
    var segmentTimeLineSList: XmlModelList<LVSegmentTimeLineSTagInfo>? = null

    @Throws(Exception::class)
    override fun loadXml(xmlNode: Node?) {
        // The lookup only confirms that an S child exists, and the list is created from the
        // timeline node itself.
        if (SimpleXMLParserUtil.getChildNodeByTagName(xmlNode, XML_S) != null && xmlNode != null) {
            segmentTimeLineSList = XmlModelList(xmlNode, XML_S, LVSegmentTimeLineSTagInfo::class.java)
        }
    }

    override fun toString(): String {
        val stringBuffer = StringBuffer()

        stringBuffer.append("{ ")
        stringBuffer.append(", " + XML_S + ": ").append(segmentTimeLineSList)
        stringBuffer.append(" }")

        return stringBuffer.toString()
    }

    companion object {
        private const val XML_S = "S"
    }
}
