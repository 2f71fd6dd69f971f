package com.galvebex.baselibrary.schedule

import com.galvebex.baselibrary.schedule.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * AppCompatActivity that streams its lifecycle as ActivityEvents (trello RxLifecycle).
 */
abstract class BaseRxActivityHost : RxAppCompatActivity() {
    /**
     * The latest lifecycle event; null before onCreate has finished.
     */
    var currentEvent: ActivityEvent? = null
        private set

    init {
        // Subscribed in the constructor, before any lifecycle callback, so every event is recorded
        // in currentEvent.
        lifecycle().subscribe { currentEvent = it }
    }
}
