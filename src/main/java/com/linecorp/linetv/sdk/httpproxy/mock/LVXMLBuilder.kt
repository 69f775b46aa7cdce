package com.linecorp.linetv.sdk.httpproxy.mock

/**
 * Builds a small XML document one element at a time: setTag opens a child of the current element
 * and makes it current, setAttribute sets an attribute of the current element (a name set again
 * gets the new value), upperTag goes back to the parent, close ends every open element.
 * toString gives the document, indented with tabs when asked, after the XML declaration when
 * setHeader was called.
 */
class LVXMLBuilder : LVBuildListener {
    private class Element(val name: String, val parent: Element?) {
        val attributes = LinkedHashMap<String, String>()
        val children = ArrayList<Element>()
        var text: String? = null
    }

    private var root: Element? = null
    private var current: Element? = null
    private var useTabIndent = false
    private var header = false

    fun setUseTabIndent(useTabIndent: Boolean) {
        this.useTabIndent = useTabIndent
    }

    override fun setTag(name: String): LVXMLBuilder {
        val element = Element(name, current)
        current?.children?.add(element) ?: run { root = element }
        current = element
        return this
    }

    fun setTag(name: String, text: String?): LVXMLBuilder {
        setTag(name)
        current?.text = text
        return this
    }

    /** A null value leaves the attribute out. */
    override fun setAttribute(name: String, value: String?): LVXMLBuilder {
        if (value != null) current?.attributes?.put(name, value)
        return this
    }

    fun upperTag(): LVXMLBuilder {
        current = current?.parent
        return this
    }

    fun close() {
        current = null
    }

    override fun setHeader() {
        header = true
    }

    override fun toString(): String {
        val out = StringBuilder()
        if (header) out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        root?.let { write(it, 0, out) }
        return out.toString()
    }

    private fun write(element: Element, depth: Int, out: StringBuilder) {
        val indent = if (useTabIndent) "\t".repeat(depth) else ""
        out.append(indent).append('<').append(element.name)
        element.attributes.forEach { (name, value) -> out.append(' ').append(name).append("=\"").append(escape(value)).append('"') }
        when {
            element.children.isEmpty() && element.text == null -> out.append("/>\n")
            element.children.isEmpty() -> out.append('>').append(escape(element.text!!)).append("</").append(element.name).append(">\n")
            else -> {
                out.append(">\n")
                element.text?.let { out.append(indent).append(escape(it)).append('\n') }
                element.children.forEach { write(it, depth + 1, out) }
                out.append(indent).append("</").append(element.name).append(">\n")
            }
        }
    }

    private fun escape(value: String): String =
        value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
