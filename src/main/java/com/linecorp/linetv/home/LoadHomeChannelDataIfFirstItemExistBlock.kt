/*
 * Starts loading channel data for the first item of the first home row in a child coroutine, and
 * stores that job on the loader so repeat calls skip while a job is stored.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.model.linetv.home.HomeRowModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadHomeChannelDataIfFirstItemExistBlock(
    private val loader: HomeContentsLoader,
    private val rows: List<HomeRowModel>?,
    private val logContext: HomeContenstsLoadingPerformanceLogContext?
) {
    suspend operator fun CoroutineScope.invoke() {
        rows?.let {
            // Null or empty rows, or a job already stored on the loader, make this a no-op.
            if (it.isNotEmpty() && loader.channelLoadJob == null) {
                val firstItem = it[0].items?.firstOrNull()
                if (firstItem != null) {
                    // Returns without waiting; the job belongs to the caller's scope and is
                    // cancelled with it.
                    loader.channelLoadJob = launch {
                        // Only launched when the first row has at least one item.
                        loader.loadChannelData(firstItem, logContext)
                    }
                }
            }
        }
    }
}
