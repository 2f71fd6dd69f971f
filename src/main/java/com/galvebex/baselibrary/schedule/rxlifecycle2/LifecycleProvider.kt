package com.galvebex.baselibrary.schedule.rxlifecycle2

import io.reactivex.Observable

/**
 * Something with a lifecycle of events E that streams can be bound to.
 */
interface LifecycleProvider<E> {
    /**
     * The lifecycle events; a new subscriber first gets the latest one.
     */
    fun lifecycle(): Observable<E>

    /**
     * Ends the stream when the given event comes.
     */
    fun <T> bindUntilEvent(event: E): LifecycleTransformer<T>

    /**
     * Ends the stream at the event that closes the current lifecycle state (e.g. STOP after START).
     */
    fun <T> bindToLifecycle(): LifecycleTransformer<T>
}
