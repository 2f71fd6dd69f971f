/*
 * Loads one message's detail and shows the first returned entry as web content. It also joins two
 * heights reported by the view into a single resize call. subFirst and subSecond store their
 * height in a shared TransferSubscribe. doSubscribe attaches the Observable that passes each
 * stored pair to resizeView. Heights may arrive before or after doSubscribe: subscribing emits the
 * current pair if both are already set.
 */
package com.dravirex.mvp.presenter

import com.galvebex.baselibrary.utils.Debuger
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.request.MessageListReq
import com.dravirex.communication.response.MessageBody
import com.dravirex.communication.response.MessageResp
import com.dravirex.mvp.contract.MessageDetailContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MessageDetailPresenter : RxPresenter<MessageDetailContract.View>(), MessageDetailContract.Presenter {

    /**
     * State shared by subFirst, subSecond and the Observable created in doSubscribe.
     */
    private val transefer = TransferSubscribe()

    override fun loadWebContent() {
        val data = bundle()?.getSerializable("data") as? MessageBody
        // A missing or wrongly typed entry returns silently, without showing an error.
        if (data == null) {
            return
        }

        // Only messageTypeId 4 sends a type filter; every other type leaves msgTypeId null.
        var step: String? = null
        if (data.messageTypeId == 4) {
            step = "4"
        }

        val imp = object : ObserverImp<MessageResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }

            override fun doNext(model: MessageResp) {
                // An empty list is treated as no detail; otherwise only the first entry is used.
                if (model.messageList.isEmpty()) {
                    mView?.showError("无详情信息")
                } else {
                    mView?.setWebContent(model.messageList[0])
                }
            }

        }

        val observable: Observable<MessageResp>? = try {
            HttpManager.projectWorkHttpService?.queryMsgList(MessageListReq(messageId = data.messageId, msgTypeId = step).toMap())
        } catch (e: Exception) {
            null
        }
        try {
            if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                imp.onError(ExitException())
            } else {
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ imp.onNext(it) }, { imp.onError(it) })

                if (disposable == null) {
                    imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else {
                    addSubscribe(disposable)
                }
            }
        } catch (e: Exception) {
            imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }

    }

    override fun doSubscribe() {
        // Each call subscribes anew, and the new emitter replaces the stored one, so later heights
        // reach only the latest subscriber.
        Observable.create(transefer.getSubscribe())
                .subscribe { v ->
                    Debuger.print("old==>" + v.oldSize + "  new=>" + v.newSize)
                    // oldSize is the first height and newSize is the second.
                    mView?.resizeView(v.oldSize, v.newSize)
                }.toString()
    }

    override fun subFirst(height: Int) {
        transefer.setFirst(height)
    }

    override fun subSecond(height: Int) {
        transefer.setSecond(height)
    }


    // Emits both heights once each of them has been set and a subscriber is attached
    private class TransferSubscribe {

        private var mFirst: Int? = null
        private var mSecond: Int? = null
        private var mEmitter: ObservableEmitter<DoubleInt>? = null

        /**
         * The emitter is kept even when no pair is ready. For example, subFirst(100) before
         * subscribing, then subscribing, emits nothing. A later subSecond(200) emits (100, 200),
         * and a following subFirst(120) emits (120, 200).
         */
        fun getSubscribe() = ObservableOnSubscribe<DoubleInt> { emitter ->
            mEmitter = emitter
            if (mFirst != null && mSecond != null) {
                emitter.onNext(DoubleInt(mFirst!!, mSecond!!))
            }
        }


        fun setFirst(first: Int) {
            mFirst = first
            emit()
        }

        fun setSecond(second: Int) {
            mSecond = second
            emit()
        }

        fun emit() {
            // Nothing is emitted until both heights are set and a subscriber has attached.
            if (mFirst == null || mSecond == null || mEmitter == null)
                return
            mEmitter!!.onNext(DoubleInt(mFirst!!, mSecond!!))
        }

    }

    /**
     * Holds the pair passed to resizeView, with the first height as oldSize and the second as
     * newSize.
     */
    private data class DoubleInt(val oldSize: Int, val newSize: Int)
}
