/*
 * Handles one home row response: for rows 0 to 3 it runs PostHomeRowBlock on the main thread, then
 * asks the loader to load channel data from its current contents; later rows do neither.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HomeRowLoadBlock(val owner: RowLoadLambda, val index: Int) {
    suspend operator fun invoke(it: LVAPIResponse<HomeRowModel>) {
        // 上位4行のみ即時に反映する
        if (index >= 4) {
            return
        }

        withContext(Dispatchers.Main) {
            PostHomeRowBlock(this@HomeRowLoadBlock, it).invoke(this)
        }

        owner.block.loader.loadHomeChannelDataIfFirstItemExist(owner.block.loader.contents.value, owner.block.logContext)
    }
}
