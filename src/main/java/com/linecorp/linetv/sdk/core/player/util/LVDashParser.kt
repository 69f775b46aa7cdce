/*
 * Parses a DASH MPD manifest string into a DOM when the object is built. It then copies the
 * mediaPresentationDuration and minBufferTime attributes of the root MPD element, and its Period
 * children, into public fields. The init block does the parsing and passes the MPD node to
 * loadXml, so every field is filled once the constructor returns. Malformed XML makes the
 * constructor throw.
 */
package com.linecorp.linetv.sdk.core.player.util

import com.linecorp.linetv.sdk.core.player.model.vod.dash.LVPeriodInfo
import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.AbstractXmlInfo
import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.XmlModelList

import java.io.StringReader

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.w3c.dom.Node
import org.xml.sax.InputSource

class LVDashParser(xml: String) : AbstractXmlInfo() {
    /**
     * Attribute values are kept as raw text and are not converted to durations.
     */
    var mediaPresentationDuration: String? = null
    var minBufferTime: String? = null
    var periodInfoList: XmlModelList<LVPeriodInfo>? = null

    companion object {
        private const val XML_TAG_MPD = "MPD"
        private const val XML_MEDIA_PRESENTATION_DURATION = "mediaPresentationDuration"
        private const val XML_MIN_BUFFER_TIME = "minBufferTime"
        private const val XML_PERIOD_NODE_NAME = "Period"
    }

    init {
        val factory = DocumentBuilderFactory.newInstance()
        // 외부 엔티티를 읽지 않도록 설정 (지원하지 않는 파서에서는 무시)
        try {
            // These features must be set before newDocumentBuilder, because only builders created
            // afterwards carry them. A parser that rejects a feature still goes on to parse.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
        }
        val db = factory.newDocumentBuilder()
        val source = InputSource()
        source.characterStream = StringReader(xml)
        val doc = db.parse(source)
        loadXml(SimpleXMLParserUtil.getNodeByTagName(doc, XML_TAG_MPD))
    }

    override fun loadXml(node: Node?) {
        mediaPresentationDuration = SimpleXMLParserUtil.getNodeAttribute(node, XML_MEDIA_PRESENTATION_DURATION)
        minBufferTime = SimpleXMLParserUtil.getNodeAttribute(node, XML_MIN_BUFFER_TIME)
        // With a null node, periodInfoList stays null.
        node?.let { periodInfoList = XmlModelList(node, XML_PERIOD_NODE_NAME, LVPeriodInfo::class.java) }
    }

    override fun toString(): String {
        return "{ " + XML_MEDIA_PRESENTATION_DURATION + ": " + mediaPresentationDuration + ", " + XML_MIN_BUFFER_TIME + ": " + minBufferTime + ", " + XML_PERIOD_NODE_NAME + ": " + periodInfoList + " }"
    }
}
