/*
 * Reads one DASH Representation element into string fields, copying each attribute through
 * SimpleXMLParserUtil and wrapping any AudioChannelConfiguration children in an XmlModelList of
 * LVAudioChannelConfigurationInfo. Parsing happens inside the Node constructor, which calls
 * loadXml after the no-argument constructor has set up the base class. The empty constructor
 * leaves every field null. Values stay as the raw attribute text, so callers convert numbers
 * themselves.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash

import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.AbstractXmlInfo
import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.XmlModelList
import com.linecorp.linetv.sdk.core.player.util.SimpleXMLParserUtil
import org.w3c.dom.Node

class LVRepresentationInfo : AbstractXmlInfo {

    constructor() : super()

    @Throws(Exception::class)
    constructor(xmlNode: Node?) : this() {
        loadXml(xmlNode)
    }

    var audioSamplingRate: String? = null

    var bandwidth: String? = null

    var codecs: String? = null

    var frameRate: String? = null

    var width: String? = null

    var height: String? = null

    var scanType: String? = null

    var id: String? = null

    /**
     * Left null unless the node has at least one AudioChannelConfiguration child.
     */
    var audioChannelConfigurationList: XmlModelList<LVAudioChannelConfigurationInfo>? = null

    @Throws(Exception::class)
    override fun loadXml(xmlNode: Node?) {
        // Each attribute is read as text with no conversion or checking: for bandwidth="800000"
        // the field holds the string "800000", not a number.
        audioSamplingRate = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_AUDIO_SAMPLE_RATE)
        bandwidth = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_BANDWIDTH)
        codecs = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_CODECS)
        frameRate = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_FRAME_RATE)
        width = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_WIDTH)
        height = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_HEIGHT)
        scanType = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_SCAN_TYPE)
        id = SimpleXMLParserUtil.getNodeAttribute(xmlNode, XML_ID)

        // The child lookup is only a presence test, and the list itself is built from the parent
        // node, the tag name and the item class. A second loadXml call on a node with no such
        // child keeps the list from the earlier call.
        if (SimpleXMLParserUtil.getChildNodeByTagName(xmlNode, XML_AUDIO_CHANNEL_CONFIGURATION) != null && xmlNode != null) {
            audioChannelConfigurationList = XmlModelList(xmlNode, XML_AUDIO_CHANNEL_CONFIGURATION, LVAudioChannelConfigurationInfo::class.java)
        }
    }

    override fun toString(): String {
        val stringBuffer = StringBuffer()

        stringBuffer.append("{ ")
        // Entries are written in a fixed order, and the channel list is rendered through its own
        // toString.
        stringBuffer.append(", " + XML_AUDIO_SAMPLE_RATE + ": ").append(audioSamplingRate)
        stringBuffer.append(", " + XML_BANDWIDTH + ": ").append(bandwidth)
        stringBuffer.append(", " + XML_CODECS + ": ").append(codecs)
        stringBuffer.append(", " + XML_FRAME_RATE + ": ").append(frameRate)
        stringBuffer.append(", " + XML_HEIGHT + ": ").append(height)
        stringBuffer.append(", " + XML_WIDTH + ": ").append(width)
        stringBuffer.append(", " + XML_SCAN_TYPE + ": ").append(scanType)
        stringBuffer.append(", " + XML_AUDIO_CHANNEL_CONFIGURATION + ": ").append(audioChannelConfigurationList)
        stringBuffer.append(" }")

        return stringBuffer.toString()
    }

    companion object {
        private const val XML_AUDIO_SAMPLE_RATE = "audioSamplingRate"
        private const val XML_BANDWIDTH = "bandwidth"
        private const val XML_CODECS = "codecs"
        private const val XML_FRAME_RATE = "frameRate"
        private const val XML_HEIGHT = "height"
        private const val XML_WIDTH = "width"
        private const val XML_SCAN_TYPE = "scanType"
        private const val XML_ID = "id"

        private const val XML_AUDIO_CHANNEL_CONFIGURATION = "AudioChannelConfiguration"
    }
}
