/*
 * Reads a DASH SegmentTemplate element: its initialization, media, startNumber and timescale
 * attributes become string fields, and a SegmentTimeline child, when present, is parsed into an
 * LVSegmentTimeLineInfo. The Node constructor runs loadXml straight away, so a built object
 * already holds the parsed values, while the empty constructor leaves all fields null. The nested
 * timeline object in turn parses its S entries, giving a chain from template to timeline to S
 * tags.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash

import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.AbstractXmlInfo
import com.linecorp.linetv.sdk.core.player.util.SimpleXMLParserUtil
import org.w3c.dom.Node

class LVSegmentTemplateInfo : AbstractXmlInfo {

    constructor() : super()

    @Throws(Exception::class)
    constructor(xmlNode: Node?) : this() {
        loadXml(xmlNode)
    }

    var initialization: String? = null

    var media: String? = null

    var startNumber: String? = null

    var timescale: String? = null

    var segmentTimeLineInfo: LVSegmentTimeLineInfo? = null

    @Throws(Exception::class)
    override fun loadXml(xmlNode: Node?) {
        // Attributes are kept as raw text, and startNumber and timescale are not parsed to numbers
        // here.
        initialization = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_INITIALIZATION)
        media = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_MEDIA)
        startNumber = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_START_NUMBER)
        timescale = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_TIME_SCALE)

        // The node returned by the lookup is parsed. When it is null, segmentTimeLineInfo keeps
        // its prior value, which is null for a new object.
        val segmentTimeLineChildNode = SimpleXMLParserUtil.getChildNodeByTagName(xmlNode, XML_SEGMENT_TIMELINE)
        if (segmentTimeLineChildNode != null) {
            segmentTimeLineInfo = LVSegmentTimeLineInfo(segmentTimeLineChildNode)
        }
    }

    override fun toString(): String {
        val stringBuffer = StringBuffer()

        stringBuffer.append("{ ")
        stringBuffer.append(", " + XML_INITIALIZATION + ": ").append(initialization)
        stringBuffer.append(", " + XML_MEDIA + ": ").append(media)
        stringBuffer.append(", " + XML_START_NUMBER + ": ").append(startNumber)
        stringBuffer.append(", " + XML_TIME_SCALE + ": ").append(timescale)
        stringBuffer.append(", " + XML_SEGMENT_TIMELINE + ": ").append(segmentTimeLineInfo)
        stringBuffer.append(" }")

        return stringBuffer.toString()
    }

    companion object {
        private const val XML_INITIALIZATION = "initialization"
        private const val XML_MEDIA = "media"
        private const val XML_START_NUMBER = "startNumber"
        private const val XML_TIME_SCALE = "timescale"
        private const val XML_SEGMENT_TIMELINE = "SegmentTimeline"
    }
}
