package com.dravirex.base.ext

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The common page settings, then the listener's own; the page's title, progress, end, url loads
 * and errors go to the listener.
 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.setNormalConfig(listener: WebViewListener) {
    settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        useWideViewPort = true
        loadWithOverviewMode = true
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    listener.configure(settings)
    webViewClient = OkhttpWebClient(listener)
    webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String?) {
            listener.receiveTitle(title ?: "")
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            listener.webLoadingProgress(newProgress)
        }
    }
}

/**
 * Shows an html document given as text.
 */
fun WebView.loadStringData(html: String) {
    loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
}

/**
 * A long press no longer selects text or opens a menu.
 */
fun WebView.forbidLongClick() {
    isLongClickable = false
    setOnLongClickListener { true }
}
