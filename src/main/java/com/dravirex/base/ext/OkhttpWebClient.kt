package com.dravirex.base.ext

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads the page's GET requests through OkHttp and reports the page's progress to the listener
 * until destroyRef.
 */
class OkhttpWebClient(private var listener: WebViewListener?) : WebViewClient() {

    fun destroyRef() {
        listener = null
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        listener?.shouldOverLoad(view, request.url.toString()) ?: false

    override fun onPageFinished(view: WebView, url: String?) {
        listener?.webContentFinished()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) listener?.error(Throwable(error.description?.toString()))
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val scheme = request.url.scheme
        if (request.method != "GET" || (scheme != "http" && scheme != "https")) return null
        return try {
            val response = client.newCall(
                Request.Builder().url(request.url.toString()).headers(request.requestHeaders.toHeaders()).build()
            ).execute()
            val body = response.body ?: return null
            val type = body.contentType()
            WebResourceResponse(
                type?.let { "${it.type}/${it.subtype}" } ?: "text/html", type?.charset()?.name() ?: "utf-8",
                response.code, response.message.ifEmpty { "OK" },
                response.headers.toMap(), body.byteStream()
            )
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private val client = OkHttpClient()
    }
}
