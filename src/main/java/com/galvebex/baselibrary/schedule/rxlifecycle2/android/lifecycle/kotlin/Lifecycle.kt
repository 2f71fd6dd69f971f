package com.galvebex.baselibrary.schedule.rxlifecycle2.android.lifecycle.kotlin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

/**
 * Completes the stream when owner reaches event. Call on the main thread (it observes the owner's
 * lifecycle).
 */
fun <T> Observable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Observable<T> =
    takeUntil(Observable.create<Lifecycle.Event> { emitter ->
        val observer = LifecycleEventObserver { _, e -> if (e == event) emitter.onNext(e) }
        owner.lifecycle.addObserver(observer)
        emitter.setCancellable { owner.lifecycle.removeObserver(observer) }
    })
