/*
 * Gives the message view no methods of its own. The presenter owns the MessageAdapter, refreshes
 * messages, erases message dots and registers a refresh controller.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.MessageAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController
import com.dravirex.communication.response.MessageBody

interface MessageContract {
    interface View : BaseContract.BaseView

    interface Presenter : BaseContract.BasePresenter<MessageContract.View> {
        fun getAdapter(): MessageAdapter?
        fun setAdapter(adapter: MessageAdapter)
        fun refreshMessage()
        /**
         * Every parameter has a default, so a call with no arguments passes a null body, position
         * -1 and no callback.
         */
        fun earseMessageDot(body: MessageBody? = null, position: Int = -1, callback: (()->Unit)? = null)
        fun registerController(refreshController: RefreshController)
    }
}
