/*
 * Turns clicks on a View into an Observable that emits Unit once per click. Each subscription
 * installs its own listener and replaces any listener set earlier. Disposing clears the view's
 * listener on the main thread.
 */
package com.linecorp.linetv.util

import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

private class ViewClickObservable(private val view: View) : Observable<Unit>() {
    override fun subscribeActual(observer: Observer<in Unit>) {
        val listener = Listener(view, observer)
        // onSubscribe runs before the listener is attached, so the observer holds the disposable
        // before any click can arrive.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    private class Listener(
        private val view: View,
        private val observer: Observer<in Unit>
    ) : MainThreadDisposable(), View.OnClickListener {
        override fun onClick(v: View) {
            // Drops clicks that land after dispose but before onDispose has cleared the listener.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

        override fun onDispose() = view.setOnClickListener(null)
    }
}

fun View.clicks(): Observable<Unit> {
    return ViewClickObservable(this)
}
