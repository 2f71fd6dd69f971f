package com.dravirex

import com.dravirex.backend.BackendServer

/**
 * The backend replacement for tests: started once per class loader on a free port, and named in the
 * property dravirex.backend, which Constant reads. Call url() before anything touches Constant or HttpManager.
 */
object TestBackend {
    /**
     * Port 0 takes a free port; the property is set before the first url() returns.
     */
    private val server by lazy { BackendServer.start(0).also { System.setProperty("dravirex.backend", it.url()) } }

    /**
     * The first call starts the server.
     */
    fun url(): String = server.url()

    /** The code the last SMS to [phone] carried. */
    fun lastCode(phone: String): String? = server.lastCode(phone)

    /** Puts [version] on the server with its APK [file]; release("1.1.6", 0, "", null) gives the seed's version back. */
    fun release(version: String, force: Int, file: String, apk: ByteArray?) = server.release(version, force, file, apk)

    /** Fails every request while [on], as a phone without a connection does. */
    fun offline(on: Boolean) = server.offline(on)
}
