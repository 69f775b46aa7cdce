package com.linecorp.linetv.util

open class LiveEvent<out T>(private val content: T) {

    /**
     * Set to true by the first getContentIfNotHandled call and never reset. peekContent ignores
     * it.
     */
    var hasBeenHandled = false
        private set // Allow external read but not write

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content
}
