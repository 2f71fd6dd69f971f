package com.dravirex.utils

import com.zzhoujay.richtext.callback.BitmapStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The image at [url] for RichText; the connection is opened on the first read and released on
 * close. RichText calls this off the main thread.
 */
class BitmapStreamWrapper(private val url: String) : BitmapStream {

    private var connection: HttpURLConnection? = null
    private var stream: InputStream? = null

    /**
     * Later calls return the same stream until close; after close, the next call opens a new
     * connection.
     */
    override fun getInputStream(): InputStream = stream ?: (URL(url).openConnection() as HttpURLConnection).let {
        connection = it
        // Connect and read each give up after 15000 ms, that is 15 s.
        it.connectTimeout = 15000
        it.readTimeout = 15000
        it.inputStream.also { s -> stream = s }
    }

    override fun close() {
        // The stream is closed before the connection is dropped, and both are then forgotten.
        stream?.close()
        connection?.disconnect()
        stream = null
        connection = null
    }
}
