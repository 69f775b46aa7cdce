package com.linecorp.linetv.home

import com.linecorp.linetv.network.client.parse.LVAPIResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeRowLoadBlock(val owner: ForEachRowBlock, val index: Int) {
    suspend operator fun invoke(it: LVAPIResponse) {
        // 上位4行のみ即時に反映する
        if (index >= 4) {
            return
        }

        // The row is stored and posted on the main thread.
        withContext(Dispatchers.Main) {
            PostHomeRowBlock(this@HomeRowLoadBlock, it).invoke(this)
        }

        // Reached only for indexes 0 to 3, after the row was posted.
        owner.owner.owner.loadHomeChannelDataIfFirstItemExist(owner.owner.owner.contents.value, owner.owner.logContext)
    }
}
