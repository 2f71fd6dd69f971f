/*
 * Backs a bridge view: injectBridge creates an Injection bound to this presenter and hands it to
 * the view, and a bridge event stores a callback that passes a non-null file to the view's
 * install.
 */
package com.dravirex.mvp.presenter

import android.text.TextUtils
import com.dravirex.base.Injection
import com.dravirex.base.RxPresenter
import com.dravirex.base.event.UIMessageEvent
import com.dravirex.mvp.contract.JSBridgeContract
import java.io.File

class JSBridgePresenter : RxPresenter<JSBridgeContract.View>(), JSBridgeContract.Presenter {
    override fun doJSBridgeEvent(url:String) {
        installerArray[0] = { file ->
            file?.let {
                mView?.install(it)
            }
        }
    }

    private var injection: Injection? = null

    /**
     * A one-slot holder for the install callback; onViewFinished clears it, so the closure, which
     * reaches mView, is not kept after the view finishes.
     */
    private val installerArray: Array<((File) -> Unit)?> = arrayOf(null)

    override fun onViewFinished() {
        installerArray[0] = null
        super.onViewFinished()
    }

    override fun injectBridge() {
        injection = Injection(this)
        mView?.beginInject(injection ?: return)
        val type = bundle()?.getInt("type", -1)
        val content = bundle()?.getString("content")
        if (type != -1 && !TextUtils.isEmpty(content) && type != null)
            when (type) {

            }
    }

    override fun doUIEvent(event: UIMessageEvent) {
        when (event.i) {
            0 -> {
                event.obj
            }
        }
    }
}
