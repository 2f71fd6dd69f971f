package com.dravirex.base.event

/**
 * Posted on the EventBus for presenters of the target class; handled off the main thread.
 */
class IOMessageEvent(val target: Class<*>, val i: Int?, val obj: Any? = null)
