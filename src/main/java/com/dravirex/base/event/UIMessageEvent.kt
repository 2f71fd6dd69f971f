package com.dravirex.base.event

/**
 * Posted on the EventBus for presenters of the target class; handled on the main thread.
 */
class UIMessageEvent(val target: Class<*>, val i: Int?, val obj: Any? = null)
