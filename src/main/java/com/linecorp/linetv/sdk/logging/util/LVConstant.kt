/*
 * Shared constant values: a paging start index, the device type label, several preference key
 * strings, a recommendation count, a device-id key and the automatic quality label.
 */
package com.linecorp.linetv.sdk.logging.util

class LVConstant {
    companion object {
        const val PAGE_START: Int = 1
        const val DEVICE_TYPE_VALUE: String = "ANDROID"

        const val LINE_CHANNEL_ACCESS_TOKEN = "line_channel_access_token"
        const val LINE_CHANNEL_ACCESS_TOKEN_TYPE = "line_channel_access_token_type"
        const val LINE_CHANNEL_ID = "line_channel_id"
        const val GA_AD_BLOCK = "gd_block"
        const val GA_AD_ID = "gd_id"

        const val DOMAIIN_HOST_NAME = "domain_host_name"
        const val DOMAIN_HOST_TYPE = "domain_host_type"

        const val RECOMMEND_CHANNEL_COUNT = 5

        /**
         * A computed getter that always returns false.
         */
        val isGrayMode: Boolean
            get() = false

        val C_DEVICE_ID: String = "C_DEVICE_ID"
        val AUTO_QUALITY_NAME: String = "Auto"
    }
}
