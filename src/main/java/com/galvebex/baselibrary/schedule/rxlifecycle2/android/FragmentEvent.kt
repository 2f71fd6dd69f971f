package com.galvebex.baselibrary.schedule.rxlifecycle2.android

/**
 * Fragment lifecycle callbacks as events (trello RxLifecycle).
 */
typealias FragmentEvent = com.trello.rxlifecycle3.android.FragmentEvent
