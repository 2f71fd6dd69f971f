/*
 * Loads the chapter list for a training collection screen and feeds it into a shared adapter
 * through a RefreshController. registController makes the controller's refresh event call request,
 * and loadData starts that cycle with forceRefresh. request builds the HTTP observable and
 * subscribes it. Its ObserverImp callbacks end the refresh as passed or failed and then replace or
 * append the adapter's items. The `first` flag lives on the presenter, so it carries over between
 * requests.
 */
package com.dravirex.mvp.presenter

import android.app.Activity
import com.dravirex.adapter.TrainingCollectAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.base.http.requestApiOnError
import com.dravirex.base.http.requestApiOnNext
import com.dravirex.communication.response.CCQuestionChapterInfo
import com.dravirex.communication.response.ChooseCourseResp
import com.dravirex.mvp.contract.TrainingCollectContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.Observable

class TrainingCollectPresenter : RxPresenter<TrainingCollectContract.View>(), TrainingCollectContract.Presenter {


    /**
     * Created on first use by getAdapter unless setAdapter supplied one; both callbacks in request
     * read it through getAdapter.
     */
    private var adapter: TrainingCollectAdapter? = null

    override fun shutdown() {
        cancelCurrent()
    }

    /**
     * Becomes false after the first onErr; nothing shown sets it back to true.
     */
    private var first = true

    private var refreshController: RefreshController? = null

    override fun setAdapter(adapter: TrainingCollectAdapter) {
        this.adapter = adapter
    }

    override fun getAdapter(): TrainingCollectAdapter? {
        if (adapter == null) {
            // The context becomes null when it is not an Activity, and the type falls back to 0
            // when there is no bundle or key.
            adapter = TrainingCollectAdapter(mView?.context as? Activity, bundle()?.getInt("type")
                ?: 0)
        }
        return adapter
    }

    override fun registController(refreshController: RefreshController) {
        this.refreshController = refreshController
        // Without a registered controller, loadData does nothing, because forceRefresh is the only
        // route shown into request.
        this.refreshController?.setRefreshEvent {
            request()
        }
    }

    fun request() {
        val type = bundle()?.getInt("type") ?: 0
        mView?.showLoading()
        val imp = object : ObserverImp<ChooseCourseResp>() {
            override fun unShowingError() {
                refreshController?.finishRefresh(false)
                // Items that are already loaded stay on screen and only the loading state is
                // hidden; an empty list gets the error state and complete instead.
                if ((getAdapter()?.realItemCount() ?: 0) > 0) {
                    mView?.disMissLoading()
                } else {
                    mView?.showError("请求错误")
                    mView?.complete()
                }
            }

            override fun onErr(errCode: Int, errMsg: String) {
                refreshController?.finishRefresh(false)
                // Only the first failure is shown to the view; later errors just end the refresh
                // as failed and hide the loading state.
                if (first) {
                    mView?.showError(errMsg)
                    first = false
                } else {
                    mView?.disMissLoading()
                }
            }

            override fun doNext(model: ChooseCourseResp) {
                mView?.disMissLoading()
                // Chapter entries come first and public courses follow them in one list; the
                // controller's callback chooses between replacing the data (refresh) and appending
                // it.
                refreshController?.finishRefresh(true, ArrayList<CCQuestionChapterInfo>().also {
                    it.addAll(model.questionChapterInfoList)
                    it.addAll(model.publicCourseList)
                }) { isRefresh, items ->
                    if (isRefresh) {
                        getAdapter()?.setNewData(items)
                    } else {
                        getAdapter()?.addData(items)
                    }
                }
            }
        }
        var observable: Observable<ChooseCourseResp>? = null
        try {
            // Type 0 is sent as 2L and any other type as 1L; the question bank id falls back to 0L
            // when there is no current user.
            observable = HttpManager.getProjectWorkHttpService()?.questionChapterInfo(makeCustomerIdMap(
                "type" to (if (type == 0) 2L else 1L) ,
                "questionBankId" to (DisposalApp.app?.getCurrentUser()?.questionBankId ?: 0L)
            , controller = refreshController))

        } catch (e: Exception) {
        }

        try {
            // A lost login sends an ExitException to the observer instead of making the network
            // call.
            if (DisposalApp.app?.isLoginLose() == true && imp.shouldApiHandler) {
                imp.onError(ExitException())
            } else {
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe(requestApiOnNext(imp), requestApiOnError(imp))
                // A null service or a failed build leaves the observable null, so it ends here as
                // an error.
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

    override fun loadData() {
        refreshController?.forceRefresh()
    }
}
