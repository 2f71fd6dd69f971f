/*
 * Supplies empty defaults for these WebViewListener callbacks, with shouldOverLoad returning
 * false, so subclasses override only the ones they need.
 */
package com.dravirex.base.ext

import android.webkit.WebView

abstract class OnWebViewListenerImpl : WebViewListener {
    override fun webContentFinished() {}
    override fun receiveTitle(title: String) {}
    override fun webLoadingProgress(progress: Int) {}
    override fun error(error: Throwable) {}
    override fun shouldOverLoad(webView: WebView, url: String): Boolean = false
}
