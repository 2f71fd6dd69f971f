package com.galvebex.baselibrary.schedule.rxlifecycle2.components.support

/**
 * AndroidX Fragment that streams its lifecycle as FragmentEvents (trello RxLifecycle).
 */
typealias RxFragment = com.trello.rxlifecycle3.components.support.RxFragment
