package com.dravirex

import com.dravirex.backend.BackendServer

/**
 * The backend replacement for tests: started once per class loader on a free port, and named in the
 * property dravirex.backend, which Constant reads. Call url() before anything touches Constant or HttpManager.
 */
object TestBackend {
    private val server by lazy { BackendServer.start(0).also { System.setProperty("dravirex.backend", it.url()) } }

    fun url(): String = server.url()

    /** The code the last SMS to [phone] carried. */
    fun lastCode(phone: String): String? = server.lastCode(phone)
}
