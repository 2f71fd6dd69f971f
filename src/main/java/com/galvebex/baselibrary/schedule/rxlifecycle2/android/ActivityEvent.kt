package com.galvebex.baselibrary.schedule.rxlifecycle2.android

/**
 * Activity lifecycle callbacks as events.
 */
enum class ActivityEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY;

    /**
     * The event that closes the state this event opens.
     */
    internal fun end(): ActivityEvent = when (this) {
        START -> STOP
        RESUME -> PAUSE
        PAUSE -> STOP
        else -> DESTROY
    }
}
