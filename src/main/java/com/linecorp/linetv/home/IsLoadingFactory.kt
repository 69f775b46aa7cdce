/*
 * Supplies a new MutableLiveData starting at false on each invocation.
 */
package com.linecorp.linetv.home

import androidx.lifecycle.MutableLiveData

object IsLoadingFactory : () -> MutableLiveData<Boolean> {
    override fun invoke() =
        MutableLiveData(false)
}
