package com.linecorp.linetv.channel

import io.reactivex.functions.Action

/**
 * An Action whose run has no effect, usable where a completion callback must be supplied.
 */
internal object LoadChannelDataNoOpAction: Action {
    override fun run() {

    }
}
