package com.dravirex.base

import android.webkit.JavascriptInterface
import com.dravirex.mvp.contract.JSBridgeContract
import java.lang.ref.WeakReference

/**
 * The object a web page reaches under injectTag(); the page hands its bridge urls to the presenter.
 */
class Injection(presenter: JSBridgeContract.Presenter) {

    /**
     * Held weakly so the web view does not keep the presenter alive. Once it is collected,
     * messages are dropped.
     */
    private val presenter = WeakReference(presenter)

    fun injectTag(): String = "JSBridge"

    @JavascriptInterface
    fun postMessage(url: String) {
        presenter.get()?.doJSBridgeEvent(url)
    }
}
