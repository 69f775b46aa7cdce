/*
 * Fetches the home layout, repeating the request until items arrive or the scope stops, and drops
 * login-only items for logged-out users.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel
import com.linecorp.linetv.model.linetv.home.HomeLayoutModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class HomeLayoutAsyncInnerCoroutine(private val loader: HomeContentsLoader) {
    suspend fun load(scope: CoroutineScope): List<HomeLayoutItemModel> {
        var response = loader.requester.requestHomeLayoutSuspend()
        // 레이아웃 항목을 받을 때까지 (스코프가 살아있는 동안) 다시 요청한다.
        while((response.model?.body as? HomeLayoutModel)?.items?.isEmpty() != false && scope.isActive) {
            response = loader.requester.requestHomeLayoutSuspend()
        }
        return (response.model?.body as? HomeLayoutModel)?.items?.let {
            if (LoginManager.isLoginState()) {
                it
            } else {
                // An item whose loginRequired is null is dropped too.
                it.filter { item -> item.loginRequired == false }
            }
        } ?: emptyList()
    }
}
