/*
 * Wraps an OkHttp response body so that reading it reports download progress. source() wraps the
 * inner source once in a counting ForwardingSource, buffers it and caches the result. Each later
 * read passes the running byte count, the inner body's length and an end-of-stream flag to the
 * listener. Content type and length are delegated to the inner body.
 */
package com.dravirex.base.http.download

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(private val responseBody: ResponseBody?, private val progressListener: ProgressListener?) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody?.contentType()
    }

    override fun contentLength(): Long {
        return responseBody?.contentLength() ?: 0
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            val source = responseBody?.source()
            source?.let {
                bufferedSource = source(it).buffer()
            }
        }
        return bufferedSource!!
    }

    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            internal var totalBytesRead = 0L
            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // A return of -1 marks end of stream and adds nothing to the count.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0

                progressListener?.onProgress(totalBytesRead.toFloat(), responseBody?.contentLength()?.toFloat()
                        ?: 0f, bytesRead == -1L)
                return bytesRead
            }

        }
    }
}
