/*
 * Holds a group header whose title keys its child list. The one-argument constructor leaves
 * bandwidth null.
 */
package com.linecorp.linetv.sdk.logging.debug.data

class TitleGroup {
    var title : String?
    var bandwidth : String? = null

    constructor(title : String, bandwidth : String) {
        this.title = title
        this.bandwidth = bandwidth
    }

    constructor(title: String) {
        this.title = title
    }
}
