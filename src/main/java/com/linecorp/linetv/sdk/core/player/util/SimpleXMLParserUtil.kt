/*
 * Helpers for reading XML through the DOM: they parse a string with external entities turned off,
 * find elements by tag, read a node's first text child or an attribute, and write a Document back
 * out as indented UTF-8 text. getElementChild chains parsing, getNodeByTagName and getNodeText,
 * and getNodeTextList applies getNodeText to what getChildNodeListByTagName collects. Lookups
 * return null when the node is null or the name is empty by StringUtils.isEmpty, and the
 * string-returning calls log any exception and return an empty string.
 */
package com.linecorp.linetv.sdk.core.player.util

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.StringUtils

import java.io.StringReader
import java.io.StringWriter
import java.util.ArrayList

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource

object SimpleXMLParserUtil {

        private const val TAG = "SimpleXMLParser"

    /**
     * Checks only direct children, not deeper descendants, and returns the first one whose name
     * matches tagName ignoring case; a null node, an empty name or no match gives null.
     */
    fun getChildNodeByTagName(node: Node?, tagName: String?): Node? {
        if (node != null && !StringUtils.isEmpty(tagName)) {
            node.childNodes?.let { nodeList ->
                val lSize = nodeList.length
                for (i in 0 until lSize) {
                    nodeList.item(i)?.let {
                        if (it.nodeName.equals(tagName, ignoreCase = true))
                            return it
                    }
                }
            }
        }
        return null
    }

    /**
     * A null node or an empty name gives null rather than an empty list; otherwise every matching
     * direct child is gathered in document order, so no match gives an empty list.
     */
    fun getChildNodeListByTagName(node: Node?, tagName: String?): ArrayList<Node>? {
        var resultNodeList: ArrayList<Node>? = null

        if (node != null && !StringUtils.isEmpty(tagName)) {
            node.childNodes?.let { nodeList ->
                resultNodeList = ArrayList<Node>()
                val lSize = nodeList.length
                for (i in 0 until lSize) {
                    nodeList.item(i)?.let {
                        if (it.nodeName.equals(tagName, ignoreCase = true))
                            resultNodeList!!.add(it)
                    }
                }
            }
        }
        return resultNodeList
    }

    /**
     * Returns the first text child of the first element named tagName anywhere in the string; a
     * parse error, a missing element or an element with no text child all give an empty string.
     */
    fun getElementChild(xmlString: String?, tagName: String?): String {
        try {
            val eSrc = InputSource()
            eSrc.characterStream = StringReader(xmlString)
            val factory = DocumentBuilderFactory.newInstance()
            try {
                // These features stop the parser from loading outside content named in entity
                // declarations; a parser that lacks them throws, and parsing goes on with its
                // defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e: ParserConfigurationException) {
                // parser does not support these features; it resolves no external entities then
            }
            // Entity references stay in the tree as reference nodes rather than being replaced by
            // their text.
            factory.isExpandEntityReferences = false
            val document = factory.newDocumentBuilder().parse(eSrc)

            getNodeByTagName(document, tagName)?.let {
                getNodeText(it)?.let { txt ->
                    return txt
                }
            }
        } catch (e: Exception) {
            LVAppLogManager.error(TAG, "getElementChild", e)
        }

        return ""
    }

    /**
     * Returns the attribute's value, or null when the node has no attributes, the name is empty or
     * the attribute is absent.
     */
    fun getNodeAttribute(node: Node?, attrName: String?): String? {
        if (node != null && node.hasAttributes() && !StringUtils.isEmpty(attrName)) {
            val namedItem = node.attributes.getNamedItem(attrName)
            if(namedItem != null)
                return namedItem.nodeValue
        }
        return null
    }

    /**
     * getElementsByTagName searches the whole document in document order by exact name, and
     * item(0) of an empty list is null, so no match gives null.
     */
    fun getNodeByTagName(doc: Document?, tagName: String?): Node? {
        if (doc != null && !StringUtils.isEmpty(tagName)) {
            doc.getElementsByTagName(tagName)?.let { nodeList ->
                return nodeList.item(0)
            }
        }
        return null
    }

    /**
     * Only the first TEXT_NODE child counts, so <a>x<b/>y</a> gives "x"; other child types, CDATA
     * included, are skipped with a debug log, and no text child gives null.
     */
    fun getNodeText(node: Node?): String? {
        if (node == null)
            return null

        val childNodes: NodeList? = node.childNodes
        if (childNodes != null) {
            val size = childNodes.length
            for (i in 0 until size) {
                childNodes.item(i)?.let {
                    if (it.nodeType == Node.TEXT_NODE) {
                        return it.nodeValue
                    } else {
                        LVAppLogManager.debug(TAG, "other node type")
                    }
                }
            }
        }
        return null
    }

    /**
     * Keeps the input order but drops nodes without text, so the result can be shorter than the
     * input; null or empty input gives null.
     */
    fun getNodeTextList(nodeList: ArrayList<Node>?): ArrayList<String>? {
        if (nodeList != null && !nodeList.isEmpty()) {
            val ret = ArrayList<String>()
            for (item in nodeList) {
                getNodeText(item)?.let {
                    ret.add(it)
                }
            }
            return ret
        }
        return null
    }

    /**
     * Document to string
     */
    fun toString(doc: Document?, sw: StringWriter?): String {
        // The transform writes into sw, and the whole content of sw is returned, including any
        // text it already held.
        try {
            val t = TransformerFactory.newInstance().newTransformer()
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no")
            t.setOutputProperty(OutputKeys.METHOD, "xml")
            t.setOutputProperty(OutputKeys.INDENT, "yes")
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
            t.transform(DOMSource(doc), StreamResult(sw))
            return sw.toString()
        } catch (e: Exception) {
            LVAppLogManager.error(TAG, "toString", e)
        }
        return ""
    }
}
