/*
 * Mutable value holder for HLS template body fields; equality compares all seven constructor
 * fields.
 */
package com.linecorp.linetv.sdk.core.player.model.template

data class LVHlsTemplateBodyInfo(var extInfos:ArrayList<Float>?, var bandWidth: Int, var resolution:String?, var version:String?, var format:String?, var mediasequence:Int, var targetDuration: Int) {
}
