/*
 * Writes one row response into the shared responseList at the row's index, then lets the loader
 * post the list if it considers it ready.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

import kotlinx.coroutines.CoroutineScope

internal class PostHomeRowBlock(private val owner: HomeRowLoadBlock, private val homeRowResponse: LVAPIResponse<HomeRowModel>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.owner.responseList[owner.index] = homeRowResponse
        owner.owner.block.loader.postHomeRowIfReadied(owner.owner.responseList, owner.owner.block.logContext, true)
    }
}
