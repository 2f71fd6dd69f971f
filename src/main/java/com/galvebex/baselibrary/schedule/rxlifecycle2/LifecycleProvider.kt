package com.galvebex.baselibrary.schedule.rxlifecycle2

/**
 * Something with a lifecycle of events E that streams can be bound to (trello RxLifecycle).
 */
typealias LifecycleProvider<E> = com.trello.rxlifecycle3.LifecycleProvider<E>
