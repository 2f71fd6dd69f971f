package com.galvebex.baselibrary.schedule.rxlifecycle2.android

/**
 * Fragment lifecycle callbacks as events.
 */
enum class FragmentEvent {
    ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH;

    /**
     * The event that closes the state this event opens.
     */
    internal fun end(): FragmentEvent = when (this) {
        ATTACH -> DETACH
        CREATE -> DESTROY
        CREATE_VIEW -> DESTROY_VIEW
        START -> STOP
        RESUME -> PAUSE
        PAUSE -> STOP
        STOP -> DESTROY_VIEW
        DESTROY_VIEW -> DESTROY
        DESTROY, DETACH -> DETACH
    }
}
