/*
 * Pairs a nullable type string with an optional body, both read-only.
 */
package com.linecorp.linetv.sdk.core.player.model.template

data class LVHlsTemplateInfo(val type:String?, val bodyModel: LVHlsTemplateBodyInfo?) {
}
