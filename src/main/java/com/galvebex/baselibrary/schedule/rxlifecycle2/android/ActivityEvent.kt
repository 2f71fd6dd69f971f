package com.galvebex.baselibrary.schedule.rxlifecycle2.android

/**
 * Activity lifecycle callbacks as events (trello RxLifecycle).
 */
typealias ActivityEvent = com.trello.rxlifecycle3.android.ActivityEvent
