/*
 * Drives the message list screen: it loads pages of messages from the HTTP service into a
 * MessageAdapter, and marks messages read or deletes them on the server before updating the
 * adapter. A reload starts from a RefreshController's refresh event, from an IOMessageEvent
 * carrying MSG_LIST_REFRESH, or from refreshMessage. registerController must run before refresh,
 * because adapter updates for a loaded page happen only inside the controller's finishRefresh.
 * Every request follows one pattern: build the observable, send ExitException instead when login
 * is lost, subscribe through the shared scheduler transformer, and register the disposable with
 * addSubscribe.
 */
package com.dravirex.mvp.presenter

import com.galvebex.baselibrary.utils.ToastUtils
import com.dravirex.adapter.MessageAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.event.IOMessageEvent
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.request.MessageListReq
import com.dravirex.communication.response.MessageBody
import com.dravirex.communication.response.MessageResp
import com.dravirex.mvp.contract.MessageContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class MessagePresenter : RxPresenter<MessageContract.View>(), MessageContract.Presenter {

    /**
     * Created lazily by getAdapter when nothing has been set, so the delete listener is attached
     * only to an adapter built there, not to one passed in through setAdapter.
     */
    private var adapter: MessageAdapter? = null

    private var refreshController: RefreshController? = null

    companion object {
        /**
         * Event code that doIOEvent matches against event.i to trigger a reload.
         */
        const val MSG_LIST_REFRESH: Int = 10089
    }

    /**
     * Stores the controller and hooks its refresh event to refresh, so each refresh the controller
     * fires reloads the list through this presenter.
     */
    override fun registerController(refreshController: RefreshController) {
        this.refreshController = refreshController
        this.refreshController!!.setRefreshEvent {
            refresh()
        }
    }

    override fun setAdapter(adapter: MessageAdapter) {
        this.adapter = adapter
    }

    /**
     * Returns the stored adapter or builds one on first call, so after this runs the result is
     * never null even though the type allows it.
     */
    override fun getAdapter(): MessageAdapter? {
        if (adapter == null) {
            adapter = MessageAdapter().apply {
                // Swipe deletions go to earseMessageDot with a non-null callback, which selects
                // its delete branch.
                setOnDeleteListener { position, callback ->
                    val item = getItem(position)
                    // A missing item needs no server call, but callback is still invoked so the caller
                    // is never left waiting.
                    if (item == null) callback() else earseMessageDot(item, position, callback)
                }
            }
        }
        return adapter
    }

    override fun doIOEvent(event: IOMessageEvent) {
        // The base handling runs first, and the list reload follows only for MSG_LIST_REFRESH.
        super.doIOEvent(event)
        if (event.i == MSG_LIST_REFRESH) {
            refresh()
        }
    }

    fun refresh() {
        val imp = object : ObserverImp<MessageResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                refreshController?.finishRefresh(false)
                mView?.showError(errMsg)
            }

            override fun doNext(model: MessageResp) {
                // The server's total becomes the app-wide unread count on each successful page.
                DisposalApp.app?.unreadCount = model.total
                // The controller decides whether this page was a refresh or a later page: a
                // refresh replaces the adapter data and a later page appends the list.
                refreshController?.finishRefresh(true, model.messageList) { isRefresh, list ->
                    if (isRefresh)
                        getAdapter()?.setNewData(list)
                    else
                        getAdapter()?.addData(list)
                }
            }
        }
        var observable: Observable<MessageResp>? = null
        try {
            // Any exception while building the request is swallowed and leaves observable null,
            // which then shows up below as the null-disposable error.
            observable = HttpManager.getProjectWorkHttpService()?.queryMsgList(
                MessageListReq(
                    DisposalApp.app?.currentUser?.customerId,
                    controller = refreshController
                ).toMap()
            )
        } catch (e: Exception) {
        }
        var disposable: Disposable? = null
        try {
            // When the app has lost login and the observer handles API errors, no request is sent
            // and ExitException goes to onError instead.
            if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                imp.onError(ExitException())
            } else {

                disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                    ?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
                // A null disposable means there was nothing to subscribe to, for example a null
                // service, so a failure is reported through imp.onError.
                if (disposable == null) {
                    imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else
                    addSubscribe(disposable)
            }
        } catch (e: Exception) {
            // Exceptions thrown while subscribing are reported with the same message and then
            // printed.
            imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    /**
     * Position -1 marks every loaded message as read. Any other position with callback set deletes
     * that item, and callback runs on both success and error. With callback null, the message is marked
     * read only if its status is not already 1.
     */
    override fun earseMessageDot(body: MessageBody?, position: Int, callback: (() -> Unit)?) {
        if (position == -1) {
            // An empty list shows a toast and sends no request.
            if (getAdapter()?.itemCount == 0) {
                ToastUtils.showShort("消息列表为空")
                return
            }
            // Builds a comma-separated id list: for items with ids 5, 7 and 9 the loop appends
            // "5", ",7" and ",9", giving "5,7,9".
            val stringBuffer = StringBuffer()
            getAdapter()!!.itemCount.let {
                if (it <= 0) return@let
                var i = 0
                // A do-while runs at least once, and the count check above means it is entered
                // only with a positive item count.
                do {
                    val j = i + 1
                    stringBuffer.append(if (i == 0) "" else ",").append(
                        getAdapter()?.getItem(i)?.customerMsgId.toString()
                    )
                    i = j
                } while (j < it)
            }
            val imp = object : ObserverImp<BaseStruct.BaseStructImpl>() {
                override fun onErr(errCode: Int, errMsg: String) {
                    mView?.showError(errMsg)
                }

                override fun doNext(model: BaseStruct.BaseStructImpl) {
                    // Success marks every loaded item with status 1, redraws the whole list, and
                    // then calls readAll on the app.
                    getAdapter()?.data?.forEach {
                        it.customerMsgStatus = 1
                    }
                    getAdapter()?.notifyDataSetChanged()
                    DisposalApp.app?.readAll()
                }
            }
            var observable : Observable<BaseStruct.BaseStructImpl>? = null
            try{
                // All ids go to modifyMsg in a single cusIds request.
                observable = HttpManager.getProjectWorkHttpService()?.modifyMsg(mapOf("cusIds" to stringBuffer.toString()))
            }catch (e : Exception){
            }
            var disposable : Disposable? = null
            try{
                if(DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler){
                    imp.onError(ExitException())
                }else{
                    disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
                    if(disposable == null){
                        imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                    }else
                        addSubscribe(disposable)
                }
            }catch (e : Exception){
                imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                e.printStackTrace()
            }
        } else if (callback != null) {

            val imp = object : ObserverImp<BaseStruct.BaseStructImpl>() {
                override fun onErr(errCode: Int, errMsg: String) {
                    mView?.showError(errMsg)
                    callback()
                }

                override fun doNext(model: BaseStruct.BaseStructImpl) {
                    // callback runs before the item is removed. On error it is still called, so the
                    // caller can always finish its swipe or delete state.
                    callback()
                    getAdapter()?.remove(position)
                }
            }
            var observable: Observable<BaseStruct.BaseStructImpl>? = null
            try {
                // Only the one message id is sent, and position is used afterwards to remove the
                // row.
                observable = HttpManager.getProjectWorkHttpService()?.deleteMsg(
                    mapOf("cusMsgId" to body?.customerMsgId.toString())
                )
            } catch (e: Exception) {
            }
            var disposable: Disposable? = null
            try {
                if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                    imp.onError(ExitException())
                } else {
                    disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
                    if (disposable == null) {
                        imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                    } else
                        addSubscribe(disposable)
                }
            } catch (e: Exception) {
                imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                e.printStackTrace()
            }
        } else {
            // Status 1 counts as already read, so such messages send no request.
            if (body?.customerMsgStatus != 1) {
                val imp = object : ObserverImp<BaseStruct.BaseStructImpl>() {
                    override fun onErr(errCode: Int, errMsg: String) {
                        mView?.showError(errMsg)
                    }

                    override fun doNext(model: BaseStruct.BaseStructImpl) {
                        // On success only this item is updated and redrawn, and readOneMsg is
                        // called on the app.
                        body?.customerMsgStatus = 1
                        getAdapter()?.notifyItemChanged(position)
                        DisposalApp.app?.readOneMsg()
                    }
                }
                var observable: Observable<BaseStruct.BaseStructImpl>? = null
                try {
                    observable = HttpManager.getProjectWorkHttpService()?.modifyMsg(
                        mapOf("cusIds" to body?.customerMsgId.toString())
                    )
                } catch (e: Exception) {
                }
                var disposable: Disposable? = null
                try {
                    if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                        imp.onError(ExitException())
                    } else {
                        disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                            ?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
                        if (disposable == null) {
                            imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                        } else
                            addSubscribe(disposable)
                    }
                } catch (e: Exception) {
                    imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                    e.printStackTrace()
                }
            }
        }
    }

    override fun refreshMessage() {
        // Delegates to the controller, whose refresh event was wired to refresh in
        // registerController, so nothing happens before a controller is registered.
        refreshController?.forceRefresh()
    }

}
