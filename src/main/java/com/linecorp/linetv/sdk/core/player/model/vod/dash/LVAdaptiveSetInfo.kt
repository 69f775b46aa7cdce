/*
 * Turns one DASH AdaptationSet element into plain fields and nested lists. Building with a node
 * runs loadXml at once. loadXml copies seven attributes as raw strings. Then, for
 * ContentProtection, Representation and SegmentTemplate, it creates an XmlModelList from the same
 * parent node and tag, but only when at least one such child is present. A list left null
 * therefore means no child of that kind was found or the node was null. LVPeriodInfo passes this
 * class to XmlModelList for its AdaptationSet children.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash

import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.AbstractXmlInfo
import com.linecorp.linetv.sdk.core.player.model.vod.dash.common.XmlModelList
import com.linecorp.linetv.sdk.core.player.util.SimpleXMLParserUtil
import org.w3c.dom.Node

class LVAdaptiveSetInfo : AbstractXmlInfo {
    companion object {
        private val XML_ADAPTATION_SET_MIMETYPE = "mimeType"
        private val XML_ADAPTATION_SET_MAX_HEIGHT = "maxHeight"
        private val XML_ADAPTATION_SET_MAX_WIDTH = "maxWidth"
        private val XML_ADAPTATION_SET_MIN_HEIGHT = "minHeight"
        private val XML_ADAPTATION_SET_MIN_WIDTH = "minWidth"
        private val XML_ADAPTATION_SET_SEGMENT_ALIGNMENT = "segmentAlignment"
        private val XML_ADAPTATION_SET_START_WITH_SAP = "startWithSAP"

        private val XML_CONTENT_PROTECTION = "ContentProtection"
        private val XML_REPRESENTATION = "Representation"
        private val XML_SEGMENT_TEMPLATE = "SegmentTemplate"
    }

    /**
     * Leaves every field null; loadXml must be called afterwards to fill them.
     */
    constructor() {}

    constructor(node: Node?)
            : this() {
        loadXml(node)
    }

    /**
     * Attribute values are stored unparsed, so a maxHeight of "1080" stays the String "1080" and
     * callers convert it themselves.
     */
    var mimeType: String? = null
    var maxHeight: String? = null
    var maxWidth: String? = null
    var minHeight: String? = null
    var minWidth: String? = null
    var segmentAligment: String? = null
    var startWidthSap: String? = null
    /**
     * Each list stays null, not empty, when the element has no child with the matching tag.
     */
    var contentProtectionList: XmlModelList<LVContentProtectionInfo>? = null
    var representationList: XmlModelList<LVRepresentationInfo>? = null
    var segmentTemplateList: XmlModelList<LVSegmentTemplateInfo>? = null

    override fun loadXml(node: Node?) {
        mimeType = SimpleXMLParserUtil.getNodeAttribute(node, XML_ADAPTATION_SET_MIMETYPE)
        maxHeight = SimpleXMLParserUtil.getNodeAttribute(node, XML_ADAPTATION_SET_MAX_HEIGHT)
        maxWidth = SimpleXMLParserUtil.getNodeAttribute(node, XML_ADAPTATION_SET_MAX_WIDTH)
        minHeight = SimpleXMLParserUtil.getNodeAttribute(node, XML_ADAPTATION_SET_MIN_HEIGHT)
        minWidth = SimpleXMLParserUtil.getNodeAttribute(node, XML_ADAPTATION_SET_MIN_WIDTH)
        segmentAligment = SimpleXMLParserUtil.getNodeAttribute(node, XML_ADAPTATION_SET_SEGMENT_ALIGNMENT)
        startWidthSap = SimpleXMLParserUtil.getNodeAttribute(node, XML_ADAPTATION_SET_START_WITH_SAP)

        // These lookups only test whether a child exists; the found node is not used, because each
        // list is built from the parent node and the tag name.
        val contentProtectionNode = SimpleXMLParserUtil.getChildNodeByTagName(node, XML_CONTENT_PROTECTION)
        val representationNode = SimpleXMLParserUtil.getChildNodeByTagName(node, XML_REPRESENTATION)
        val segmentTemplateNode = SimpleXMLParserUtil.getChildNodeByTagName(node, XML_SEGMENT_TEMPLATE)

        // The node check gives XmlModelList a non-null parent; if loadXml runs again on a node
        // lacking this child, the earlier list is kept rather than cleared.
        if (contentProtectionNode != null && node != null) {
            contentProtectionList = XmlModelList<LVContentProtectionInfo>(node, XML_CONTENT_PROTECTION, LVContentProtectionInfo::class.java)
        }
        if (representationNode != null && node != null) {
            representationList = XmlModelList<LVRepresentationInfo>(node, XML_REPRESENTATION, LVRepresentationInfo::class.java)
        }
        if (segmentTemplateNode != null && node != null) {
            segmentTemplateList = XmlModelList<LVSegmentTemplateInfo>(node, XML_SEGMENT_TEMPLATE, LVSegmentTemplateInfo::class.java)
        }
    }

    /**
     * Nested lists are joined by string concatenation, so a list that was never built prints as
     * "null".
     */
    override fun toString(): String {
        return ("{ "
                + ", " + XML_ADAPTATION_SET_MIMETYPE + ": " + mimeType
                + ", " + XML_ADAPTATION_SET_MAX_HEIGHT + ": " + maxHeight
                + ", " + XML_ADAPTATION_SET_MAX_WIDTH + ": " + maxWidth
                + ", " + XML_ADAPTATION_SET_MIN_HEIGHT + ": " + minHeight
                + ", " + XML_ADAPTATION_SET_MIN_WIDTH + ": " + minWidth
                + ", " + XML_ADAPTATION_SET_SEGMENT_ALIGNMENT + ": " + segmentAligment
                + ", " + XML_ADAPTATION_SET_START_WITH_SAP + ": " + startWidthSap
                + ", " + XML_CONTENT_PROTECTION + ": " + contentProtectionList
                + ", " + XML_REPRESENTATION + ": " + representationList
                + ", " + XML_SEGMENT_TEMPLATE + ": " + segmentTemplateList + " } ")
    }
}
