/*
 * Suspends for 10000 ms, then completes owner.loader.blockRemainCall if it is non-null.
 */
package com.linecorp.linetv.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class BlockRemainCallBlock(private val owner: LoadContentsCoroutine) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(10000L)
        owner.loader.blockRemainCall?.complete()
    }
}
