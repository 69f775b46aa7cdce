/*
 * Builds a typed list of models from the direct children of one DOM node whose names match,
 * creating one model per matching child by reflection and letting it fill itself through loadXml.
 * Items keep document order, and children with other names are skipped.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash.common

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import java.util.ArrayList
import org.w3c.dom.Node

/**
 * List of models loaded from the matching child nodes of a dash mpd node
 *
 * @param ModelType
 */
class XmlModelList<ModelType : AbstractXmlInfo> : ArrayList<ModelType> {

    /**
     * Empty list, filled later by callers through the ArrayList methods.
     */
    constructor()

    @Throws(Exception::class)
    constructor(node: Node, nodeName: String?, modelClass: Class<ModelType>) {
        val xmlNodes = node.childNodes
        if (xmlNodes != null) {
            val length = xmlNodes.length
            for (i in 0 until length) {
                val nextNode = xmlNodes.item(i)
                // The comparison is exact and case-sensitive against nodeName, which includes any
                // namespace prefix.
                if (nodeName.equals(nextNode?.nodeName, ignoreCase = false)) {
                    try {
                        // A public no-argument constructor is needed. Instantiation and access
                        // failures are logged and that child is skipped, but exceptions from
                        // loadXml propagate out of this constructor.
                        val newItem = modelClass.newInstance()
                        newItem?.loadXml(nextNode)
                        @Suppress("UNCHECKED_CAST")
                        add(newItem as ModelType)
                    } catch (e: InstantiationException) {
                        LVAppLogManager.error(TAG, "XmlModelList", e)
                    } catch (e: IllegalAccessException) {
                        LVAppLogManager.error(TAG, "XmlModelList", e)
                    }

                }
            }
        }
    }

    /**
     * Puts ", " only between items, so two items render as "[ a, b ]" and an empty list renders as
     * "[  ]".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        for (`object` in this) {
            if (sb.length > 0) {
                sb.append(", ")
            }
            sb.append(`object`)
        }
        return "[ $sb ]"
    }

    companion object {
        private val TAG = "XmlModelList"
        private val serialVersionUID = 1L
    }
}
