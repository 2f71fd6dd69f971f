/*
 * Drives the home screen: it loads the home data through two chained requests, fills several
 * lazily created adapters from the result, and then passes the response to the view. A registered
 * RefreshController starts loadData on pull-to-refresh, and each load finishes that refresh
 * whether it succeeds or fails. The shared firstLoad flag tells the view whether this is the first
 * successful load. compareTime is a separate request that reports its outcome to a Boolean
 * callback.
 */
package com.dravirex.mvp.presenter

import com.dravirex.R
import com.dravirex.adapter.HomeAdapter
import com.dravirex.adapter.SimpleIconAdapter
import com.dravirex.adapter.StudyRecordAdapter
import com.dravirex.adapter.StudyTaskAdapter
import com.dravirex.adapter.extra.SimpleModel
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.gson.ApiException
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.base.http.requestApiOnError
import com.dravirex.base.http.requestApiOnRawNext
import com.dravirex.communication.entity.SimpleIconItem
import com.dravirex.communication.response.MultipleHomeResp
import com.dravirex.communication.response.QuestionStatistical
import com.dravirex.mvp.contract.HomeItemContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class HomeItemPresenter : RxPresenter<HomeItemContract.View>(), HomeItemContract.Presenter {
    private var adapter: HomeAdapter? = null
    private var refreshController: RefreshController? = null
    private var studyTaskAdapter: StudyTaskAdapter? = null
    private var studyRecordAdapter: StudyRecordAdapter? = null
    private var trainingEnterAdapter: SimpleIconAdapter? = null
    /**
     * Stays true until a load succeeds, and goes back to true on any error, so the next successful
     * load is again reported to the view as a first load.
     */
    private var firstLoad = true

    /**
     * The callback gets true from doNext and false from onErr, so any failure of the request
     * becomes false.
     */
    override fun compareTime(courseScheduleId: Long, callback: (Boolean) -> Unit) {
        val imp = object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun onErr(errCode: Int, errMsg: String) {
                callback(false)
            }

            override fun doNext(model: BaseStruct.BaseStructImpl) {
                callback(true)
            }
        }
        var disposable: Disposable? = null
        // If building the request throws or the service is null, observable is null, and the
        // null-disposable check below turns that into an error.
        val observable = try {
            HttpManager.projectWorkHttpService?.compareTime(mapOf(Pair("courseScheduleId", courseScheduleId.toString())))
        } catch (e: Exception) {
            null
        }
        try {
            // When the app marks the login as lost and this observer handles API errors, no
            // request is sent and an ExitException goes to the observer instead.
            if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                imp.onError(ExitException())
            } else {
                observable?.compose(ScheduleObserverTransformer.instance)?.let {
                    disposable = it.subscribe(requestApiOnRawNext(imp), requestApiOnError(imp))
                }
                // disposable stays null only when observable was null; otherwise addSubscribe
                // registers the subscription with the presenter.
                if (disposable == null) imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                else addSubscribe(disposable!!)
            }
        } catch (e: Exception) {
            imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    override fun setTrainingEnterAdapter(trainingEnterAdapter: SimpleIconAdapter?) {
        this.trainingEnterAdapter = trainingEnterAdapter
    }

    /**
     * Built on first use and reused after that; passing null to the setter makes the next get
     * create a fresh adapter, and the same holds for the other adapter getters.
     */
    override fun getTrainingEnterAdapter(): SimpleIconAdapter {
        if (trainingEnterAdapter == null)
            trainingEnterAdapter = SimpleIconAdapter()
        return trainingEnterAdapter!!
    }

    override fun setStudyTaskAdapter(studyTaskAdapter: StudyTaskAdapter?) {
        this.studyTaskAdapter = studyTaskAdapter
    }

    override fun getStudyTaskAdapter(): StudyTaskAdapter {
        if (studyTaskAdapter == null)
            studyTaskAdapter = StudyTaskAdapter()
        return studyTaskAdapter!!
    }

    override fun setStudyRecordAdapter(studyRecordAdapter: StudyRecordAdapter?) {
        this.studyRecordAdapter = studyRecordAdapter
    }

    override fun getStudyRecordAdapter(): StudyRecordAdapter {
        if (studyRecordAdapter == null)
            studyRecordAdapter = StudyRecordAdapter()
        return studyRecordAdapter!!
    }

    override fun registerRefresh(refreshController: RefreshController) {
        this.refreshController = refreshController
        // A true refresh event starts loadData, which finishes the refresh itself; a false one
        // finishes it at once as failed.
        refreshController.setRefreshEvent { refresh ->
            if (refresh) loadData()
            else refreshController.finishRefresh(false)
        }
    }

    override fun setAdapter(adapter: HomeAdapter?) {
        this.adapter = adapter
    }

    override fun getAdapter(): HomeAdapter {
        if (adapter == null)
            adapter = HomeAdapter()
        return adapter!!
    }

    fun loadData() {
        val imp = object : ObserverImp<MultipleHomeResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                // Failure ends the refresh as unsuccessful and shows the error message.
                refreshController?.finishRefresh(false)
                mView?.showError(errMsg)
                firstLoad = true
            }

            override fun doNext(model: MultipleHomeResp) {
                val destroyDrop = arrayListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")
                refreshController?.finishRefresh(true, destroyDrop)
                refreshController?.reset()
                // With no home part, only the refresh is finished: the adapters and the view are
                // left unchanged and firstLoad keeps its value.
                val data = model.homeResp ?: return
                data.recentStudyList.let {
                    // Keeps at most three entries; for example, five recent items become items 0
                    // to 2. subList is a view on the original list.
                    if (it.size > 3)
                        data.recentStudyList = it.subList(0, 3)
                }
                getStudyTaskAdapter()?.setNewData(data.recentStudyList)
                getStudyRecordAdapter()?.setNewData(ArrayList<SimpleModel>().apply {
                    var index = 0
                    // The loop runs with index 0, 1 and 2, stopping when ++index reaches 3, so
                    // there are always exactly three models: study count, attendance count and
                    // weekly study count.
                    do {
                        add(SimpleModel().also {
                            it.index = index
                            when (index) {
                                0 -> it.count = data.studyStatistical.studyCount
                                1 -> it.count = data.studyStatistical.attendanceCount
                                2 -> it.count = data.studyStatistical.weekStudyCount
                            }
                        })
                    } while (++index < 3)
                })
                getTrainingEnterAdapter()?.apply {
                    // A fake response, which is built below when the second request yields null,
                    // leaves the training entries as they were.
                    if(!model.fake)
                        setNewData(arrayListOf(
                            SimpleIconItem(R.mipmap.brush_problem, "我要刷题"),
                            SimpleIconItem(R.mipmap.list, "刷题榜"),
                            SimpleIconItem(R.mipmap.wrong_question, "我的错题"),
                            SimpleIconItem(R.mipmap.collect, "错题收藏")
                        ))
                }
                // firstLoad still holds its value from before this load; it is cleared only after
                // the view has used it.
                mView?.setHomeData(model, data, firstLoad)
                firstLoad = false
            }
        }
        var disposable: Disposable? = null
        val observable = try {
            // loadHome runs first. Only when its state() is true does loadHomeAfter run with type
            // 2; otherwise the error carries the response code, or 0 if there is none. A null
            // service also becomes an error.
            HttpManager.projectWorkHttpService?.let { service ->
                service.loadHome(makeCustomerIdMap()).flatMap { data ->
                    if (data.state()) {
                        // Load the second part of the home page and attach the first response to it
                        Observable.create<MultipleHomeResp> { emitter ->
                            emitter.setDisposable(service.loadHomeAfter(makeCustomerIdMap(Pair("type", 2))).flatMap {
                                it.state()
                                // The first response's data is placed on the second response, so
                                // doNext reads both parts from one object.
                                it.homeResp = data.getData()
                                Observable.just(it)
                            }.subscribe({
                                // A null result is replaced by an empty response flagged fake that
                                // still carries the first response's data.
                                if (it == null) emitter.onNext(MultipleHomeResp(arrayListOf(), arrayListOf(), QuestionStatistical.emptyQues(),true).apply { homeResp = data.getData() })
                                else emitter.onNext(it)
                            }) {
                                // Errors from the second request are forwarded to the outer stream
                                // and end in onErr.
                                emitter.onError(it)
                            })
                        }
                    } else
                        Observable.error(ApiException(data.code ?: 0, "接口错误", "{}"))

                }
            } ?: Observable.error(ApiException(0, "接口错误", "{}"))
        } catch (e: Exception) {
            null
        }
        try {
            // This has the same guard and subscription handling as compareTime: a lost login skips
            // the request, and a null observable becomes an error.
            if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                imp.onError(ExitException())
            } else {
                observable?.compose(ScheduleObserverTransformer.instance)?.let {
                    disposable = it.subscribe(requestApiOnRawNext(imp), requestApiOnError(imp))
                }
                if (disposable == null) imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                else addSubscribe(disposable!!)
            }
        } catch (e: Exception) {
            imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    override fun forceRefresh() {
        refreshController?.forceRefresh()
    }
}
