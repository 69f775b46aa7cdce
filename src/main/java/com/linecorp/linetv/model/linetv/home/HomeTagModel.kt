/*
 * Holds one home tag, identified by its tag id string.
 */
package com.linecorp.linetv.model.linetv.home

class HomeTagModel {
    var tagId: String? = null
}
