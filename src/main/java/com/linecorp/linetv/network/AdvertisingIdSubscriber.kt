/*
 * Wraps the Google Play services advertising-ID lookup as an RxJava Single source. Each
 * subscription runs the blocking lookup once and emits its result, or passes any thrown error to
 * onError.
 */
package com.linecorp.linetv.network

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class AdvertisingIdSubscriber(private val context: Context) : SingleOnSubscribe<AdvertisingIdClient.Info?> {

    override fun subscribe(emitter: SingleEmitter<AdvertisingIdClient.Info?>) {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            emitter.onSuccess(adInfo)
        } catch (e: Throwable) {
            emitter.onError(e)
        }
    }
}
