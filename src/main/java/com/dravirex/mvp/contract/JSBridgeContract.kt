/*
 * Splits web page bridging into a view that loads URLs, updates its title, applies an Injection
 * and installs a File, and a presenter that handles URL events.
 */
package com.dravirex.mvp.contract

import com.dravirex.base.BaseContract
import com.dravirex.base.Injection
import java.io.File

interface JSBridgeContract {
    interface View : BaseContract.BaseView {
        fun loadUrl(url: String?, appendToken: Boolean)
        fun updateTitle(title: String)
        fun beginInject(injection: Injection)
        fun install(file: File)
    }

    interface Presenter : BaseContract.BasePresenter<JSBridgeContract.View> {
        fun doJSBridgeEvent(url: String)
        fun injectBridge()
    }
}
