package com.galvebex.baselibrary.schedule.rxlifecycle2

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Completes the upstream when the end observable emits.
 */
class LifecycleTransformer<T>(private val end: Observable<*>) : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.takeUntil(end)
}

internal fun <E, T> bindUntil(lifecycle: Observable<E>, event: E): LifecycleTransformer<T> =
    LifecycleTransformer(lifecycle.filter { it == event }.take(1))
