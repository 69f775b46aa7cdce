/*
 * Suspending entry point that clears the network client's cache.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.network.client.LVNetworkClient

/**
 * 네트워크 캐시 삭제
 */
internal suspend fun clearNetworkCache() {
    LVNetworkClient.clearCache()
}
