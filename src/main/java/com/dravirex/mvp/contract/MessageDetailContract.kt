/*
 * Has the presenter load a MessageBody's web content into the view, take heights through subFirst
 * and subSecond, and subscribe. The view can also be asked to resize from an old size to a new
 * one.
 */
package com.dravirex.mvp.contract

import com.dravirex.base.BaseContract
import com.dravirex.communication.response.MessageBody

interface MessageDetailContract {
    interface View : BaseContract.BaseView{
        fun setWebContent(body: MessageBody)
        fun resizeView(old: Int, newSize: Int)
    }

    interface Presenter : BaseContract.BasePresenter<MessageDetailContract.View> {
        fun subFirst(height: Int)
        fun subSecond(height: Int)
        fun loadWebContent()
        fun doSubscribe()
    }
}
