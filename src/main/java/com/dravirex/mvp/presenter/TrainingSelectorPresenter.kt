/*
 * Presenter for a training answer-selection screen that submits answers over HTTP and rebuilds
 * per-question selection lists from the screen's bundle. submitAnswer shows loading and builds an
 * observer that, on success, attaches the request and a copy of the rows to the response before
 * asking the view to navigate. It then either fails at once when login is lost, or subscribes and
 * registers the subscription with the presenter. loadList fills the lazily created adapter.
 */
package com.dravirex.mvp.presenter

import com.dravirex.adapter.TrainingSelectorAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.request.AnswerSubmitReq
import com.dravirex.communication.response.QuestionDetailResp
import com.dravirex.communication.response.SubmitResp
import com.dravirex.mvp.contract.TrainingSelectorContract
import com.dravirex.scheduler.DisposalApp

import io.reactivex.disposables.Disposable

class TrainingSelectorPresenter : RxPresenter<TrainingSelectorContract.View>(), TrainingSelectorContract.Presenter {

    /**
     * Created on first read, so a null assigned here is replaced by a fresh adapter on the next
     * read.
     */
    override var adapter: TrainingSelectorAdapter? = null
        get() {
            if (field == null) field = TrainingSelectorAdapter()
            return field
        }

    override fun submitAnswer(submitReq: AnswerSubmitReq, list: List<QuestionDetailResp.DetailRow>) {
        mView?.showLoading()
        val observerImp: ObserverImp<SubmitResp> = object : ObserverImp<SubmitResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }

            override fun doNext(model: SubmitResp) {
                mView?.disMissLoading()
                model.extra = submitReq
                // A new list is handed on, so later changes to the caller's list do not alter the
                // result's rows.
                val extraList = ArrayList<QuestionDetailResp.DetailRow>()
                extraList.addAll(list)
                model.extraList = extraList
                mView?.jumpToResultController(model)
            }
        }
        var disposable: Disposable? = null
        // A failure while building the call becomes null, which leads to the null-disposable error
        // below.
        val submit = try {
            HttpManager.getProjectWorkHttpService()?.submitAnswer(submitReq)
        } catch (e: Exception) {
            null
        }
        try {
            val isLoginLose = DisposalApp.app?.isLoginLose()
            // A null login state counts as not lost; when lost, the call is never subscribed.
            if (isLoginLose == true && observerImp.shouldApiHandler) {
                observerImp.onError(ExitException())
            } else {
                submit?.compose(ScheduleObserverTransformer.getInstance())
                    ?.apply {
                        disposable = subscribe({ observerImp.onNext(it) }, { observerImp.onError(it) })
                    }

                // Stays null when submit was null, so the observer gets an error instead of
                // waiting forever.
                if (disposable == null) {
                    observerImp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else addSubscribe(disposable!!)
            }
        } catch (error: Exception) {
            observerImp.onError(NullPointerException("请求失败,请检查参数是否正确"))
            error.printStackTrace()
        }
    }

    override fun loadList() {
        val list = mutableListOf<List<Int>>()
        // A missing size gives 0, leaving the adapter with an empty list.
        val size = bundle()?.getInt("size") ?: 0
        val selectorMap: HashMap<Int, MutableList<Int>>?
        val selector = bundle()?.getSerializable("selector")
        // Any value that is not a HashMap counts as no saved selections; keys are assumed to be
        // Int.
        selectorMap = if (selector != null && selector is HashMap<*, *>) {
            selector as HashMap<Int, MutableList<Int>>?
        } else null
        if (size > 0) {
            for (i in 0 until size) {
                val temp = mutableListOf<Int>()
                // Example: size 3 with selector {1:[2,4], 5:[0]} gives [[], [2,4], []]; keys
                // outside 0 until size are ignored.
                if (selectorMap != null && selectorMap.containsKey(i)) {
                    selectorMap[i]?.apply { temp.addAll(this) }
                }
                list.add(temp)
            }
        }
        adapter?.setNewData(list)
    }
}
