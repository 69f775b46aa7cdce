package com.linecorp.linetv.home

import com.linecorp.linetv.network.client.parse.LVAPIResponse

import kotlinx.coroutines.CoroutineScope

class PostHomeRowBlock(private val owner: HomeRowLoadBlock, private val homeRowResponse: LVAPIResponse) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Stored in its row slot first so the readiness check below sees it.
        owner.owner.responseList[owner.index] = homeRowResponse
        owner.owner.owner.owner.postHomeRowIfReadied(owner.owner.responseList, owner.owner.owner.logContext, true)
    }
}
