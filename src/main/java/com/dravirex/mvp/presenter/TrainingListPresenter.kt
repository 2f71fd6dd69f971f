/*
 * Loads one chapter's rows for a training list screen and puts them into a TrainingListAdapter. A
 * RefreshController is registered first, and its pull-down event calls refresh(); loadData() only
 * asks that controller to forceRefresh. refresh() reads type and id from the bundle, sends the
 * request, and passes the result to an ObserverImp whose callbacks end the refresh and update the
 * view and adapter. Each subscription is kept through addSubscribe, and shutdown() calls
 * cancelCurrent().
 */
package com.dravirex.mvp.presenter

import com.dravirex.adapter.TrainingListAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.response.ChapterResp
import com.dravirex.mvp.contract.TrainingListContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer

class TrainingListPresenter : RxPresenter<TrainingListContract.View>(), TrainingListContract.Presenter {


    private var adapter: TrainingListAdapter? = null
    override fun setAdapter(adapter: TrainingListAdapter?) {
        this.adapter = adapter
    }

    /**
     * Creates the adapter on first use when setAdapter was never called, so the observer callbacks
     * below always find one to fill.
     */
    override fun getAdapter(): TrainingListAdapter? {
        if (adapter == null) {
            adapter = TrainingListAdapter()
        }
        return adapter
    }

    private var refreshController: RefreshController? = null
    override fun shutdown() {
        cancelCurrent()
    }

    override fun registController(refreshController: RefreshController) {
        this.refreshController = refreshController
        // Events with false are ignored here, so this presenter starts a request only for the
        // pull-down case.
        refreshController.setRefreshEvent {
            //true为下拉刷新
            if (it) {
                refresh()
            }
        }
    }

    fun refresh() {
        // With no bundle both values fall back to 0; a type of 0 is sent as 2L and any other type,
        // e.g. 3, as 1L.
        val type = bundle()?.getInt("type") ?: 0
        val id = bundle()?.getInt("data") ?: 0
        mView?.showLoading()

        // If building the request throws, serviceResp becomes null, and the null check further
        // down reports that through imp.onError.
        val serviceResp =
            try {
                HttpManager.projectWorkHttpService?.questionChapterDetailInfo(
                    (makeCustomerIdMap(*arrayOf(
                        "type" to if (type == 0) 2L else 1L,
                        "questionChapterInfoId" to id,
                    ), controller = refreshController))
                )
            } catch (e: Exception) {
                null
            }

        val imp: ObserverImp<ChapterResp> =
            object : ObserverImp<ChapterResp>() {

                override fun onErr(errCode: Int, errMsg: String) {
                    refreshController?.finishRefresh(false)
                    // Only the first error is shown through showError; later errors just end the
                    // refresh and hide the loading state, so repeated pulls don't stack messages.
                    if (first) {
                        mView?.showError(errMsg)
                        first = false
                    } else {
                        mView?.disMissLoading()
                    }
                }

                // If the adapter already holds items, only the loading state is hidden; with an
                // empty list the view gets an error and complete().
                override fun unShowingError() {
                    refreshController?.finishRefresh(false)
                    //加载数量
                    if (getAdapter()?.realItemCount() ?: 0 > 0) {
                        mView?.disMissLoading()
                    } else {
                        mView?.showError("请求错误")
                        mView?.complete()
                    }
                }

                override fun doNext(model: ChapterResp) {
                    mView?.disMissLoading()
                    //设置数据
                    refreshController?.finishRefresh(true, model.rows) { isRefresh, data ->
                        if (isRefresh) {
                            getAdapter()?.setNewData(data)
                        } else {
                            getAdapter()?.addData(data)
                        }
                    }
                }
            }
        try {
            // 登录失效时交给接口处理器统一处理
            if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                // In this branch the request built above is never subscribed.
                imp.onError(ExitException())
            } else {
                // Both the value and the error go through imp, so the callbacks above handle every
                // outcome.
                val disposable = serviceResp
                    ?.compose(ScheduleObserverTransformer.instance as ObservableTransformer<ChapterResp, ChapterResp>)
                    ?.subscribe(Consumer { imp.onNext(it) }, Consumer { imp.onError(it) })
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

    /**
     * Never set back to true in this class, so onErr calls showError only once for each presenter
     * instance.
     */
    private var first = true
    override fun loadData() {
        refreshController?.forceRefresh()

    }
}
