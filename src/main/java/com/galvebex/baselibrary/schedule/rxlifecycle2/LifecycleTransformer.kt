package com.galvebex.baselibrary.schedule.rxlifecycle2

/**
 * Completes the upstream when its lifecycle ends (trello RxLifecycle).
 */
typealias LifecycleTransformer<T> = com.trello.rxlifecycle3.LifecycleTransformer<T>
