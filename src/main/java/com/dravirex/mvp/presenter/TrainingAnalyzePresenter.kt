/*
 * Loads question-analysis pages for the view, either page by page from the network through a
 * RefreshController or all at once from a SubmitResp passed in the bundle. Both paths wrap each
 * question row in an AnalyzeModel and hand the list to a single lazily created
 * TrainingAnalyzeAdapter. mSelectedPosition records the page currently shown. Collect-state
 * updates to the view and the collect/uncollect request both read the row at that position.
 * registController must run before loadTrainingData for loading, paging and refresh to be
 * reported.
 */
package com.dravirex.mvp.presenter

import com.galvebex.baselibrary.utils.LogUtils
import com.dravirex.adapter.TrainingAnalyzeAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.response.QuestionDetailResp
import com.dravirex.communication.response.SubmitResp
import com.dravirex.mvp.contract.TrainingAnalyzeContract
import com.dravirex.scheduler.DisposalApp
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 实训解析
 */
class TrainingAnalyzePresenter : RxPresenter<TrainingAnalyzeContract.View>(), TrainingAnalyzeContract.Presenter {

    /**
     * Index of the page on screen; reset to 0 whenever a network refresh replaces the data,
     * changed only by selectPage otherwise.
     */
    private var mSelectedPosition = 0
    /**
     * Null until registController runs; every call through it is then skipped by the safe calls.
     */
    private var refreshController: RefreshController? = null
    /**
     * Either injected through setRootAdapter or built on first use by getRootAdapter.
     */
    private var rootAdapter: TrainingAnalyzeAdapter? = null

    override fun registController(refreshController: RefreshController) {
        this.refreshController = refreshController
        // Each refresh event reissues the network request; paging parameters come from this
        // controller via makeCustomerIdMap.
        refreshController.setRefreshEvent {
            loadTrainingData()
        }
    }

    fun loadTrainingData() {
        // A missing type reads as -1, and then nothing is requested and no loading is shown.
        val type = bundle()?.getInt("type", -1) ?: -1
        if (type == -1) return
        val courseId = bundle()?.getString("courseId")
        val fromCollect = bundle()?.getBoolean("fromCollect", false) ?: false
        val chapterId = bundle()?.getString("chapterId")
        val sectionId = bundle()?.getString("sectionId")


        // isPreload == false is false when the controller is null, so loading is shown only for a
        // registered controller that is not preloading.
        if (refreshController?.isPreload == false) mView?.showLoading()
        val observer = object : ObserverImp<QuestionDetailResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
                refreshController?.finishRefresh(false)
            }

            override fun doNext(model: QuestionDetailResp) {
                LogUtils.e("请求结果", model.toString())
                mView?.disMissLoading()
                // The lambda gets isRefresh to tell a first page, which replaces the data, from a
                // later page, which is appended.
                refreshController?.finishRefresh(true, model.rows) { isRefresh, rows ->
                    val list = ArrayList<AnalyzeModel>()
                    rows?.forEach {
                        // When opened with fromCollect, every row is marked collected whatever
                        // isMark the server sent.
                        if (fromCollect) it.isMark = 1
                        list.add(AnalyzeModel(it))
                    }

                    // A refresh resets the selection to the first page and reports that row's
                    // collect state; a load-more append keeps the current selection.
                    if (isRefresh) {
                        mSelectedPosition = 0
                        getRootAdapter()?.setNewData(list)

                        val isCollect = getRootAdapter()?.getItem(mSelectedPosition)?.row?.isMark == 1
                        mView?.refreshCollectState(isCollect)
                    } else getRootAdapter()?.addData(list)

                    // A short page ends paging. With pageSize 10, seven rows give
                    // loadMoreEnd(true) and ten rows give loadMoreComplete. Null rows count as 0.
                    if ((rows?.size ?: 0) < (refreshController?.pageSize
                            ?: 0)) getRootAdapter()?.loadMoreEnd(true) else getRootAdapter()?.loadMoreComplete()
                }
            }
        }

        try {
            // An exception while building the request becomes a null observable, which the
            // null-subscription check below reports as an error.
            val observable = try {
                HttpManager.projectWorkHttpService?.questionDetail(
                        makeCustomerIdMap(
                                "courseId" to (courseId?.toIntOrNull() ?: 0),
                                "chapterId" to (chapterId?.toIntOrNull() ?: 0),
                                "chapterId" to (chapterId?.toIntOrNull() ?: 0),
                                controller = refreshController
                        ).apply {
                            // Type 3 also sends sectionId (0 when missing or not numeric); every
                            // type sends type.
                            when (type) {
                                3 -> {
                                    this["sectionId"] = sectionId?.toIntOrNull() ?: 0
                                    this["type"] = type
                                }
                                else -> {
                                    this["type"] = type
                                }
                            }
                        }
                )
            } catch (e: Exception) {
                null
            }
            // With a lost login and an observer that handles API errors, no request is sent and
            // ExitException is delivered instead.
            if (DisposalApp.app?.isLoginLose == true && observer.shouldApiHandler) {
                observer.onError(ExitException())
                return
            }
            val subscrible = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ observer.onNext(it) }, { observer.onError(it) })
            // A null subscription, from a missing service or observable, reaches the view as an
            // error rather than silently doing nothing.
            if (subscrible == null) observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            else addSubscribe(subscrible)
        } catch (e: Exception) {
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    override fun collectTraining() {
        // Captured before the request; it decides the new mark on success and restores the view's
        // state on error.
        val isCollect = getRootAdapter()?.getItem(mSelectedPosition)?.row?.isMark == 1
        mView?.showLoading()
        val item = getRootAdapter()?.getItem(mSelectedPosition)
        val observer = object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.refreshCollectState(isCollect)
                mView?.showError(errMsg)
            }

            override fun doNext(model: BaseStruct.BaseStructImpl) {
                // Toggles the item captured at call time (1 becomes 0, anything else becomes 1),
                // even if the page changed while the request was pending.
                item?.row?.isMark = if (!isCollect) 1 else 0
                mView?.showError(if (!isCollect) "收藏成功" else "取消收藏")
            }
        }

        try {
            val observable = try {
                // With no item at the selected position the request is sent with id 0.
                HttpManager.projectWorkHttpService?.collectTraining(makeCustomerIdMap("id" to (item?.row?.id ?: 0L)))
            } catch (e: Exception) {
                null
            }
            if (DisposalApp.app?.isLoginLose == true && observer.shouldApiHandler) {
                observer.onError(ExitException())
                return
            }
            val subscrible = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ observer.onNext(it) }, { observer.onError(it) })
            if (subscrible == null) observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            else addSubscribe(subscrible)
        } catch (e: Exception) {
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    override fun setRootAdapter(rootAdapter: TrainingAnalyzeAdapter) {
        this.rootAdapter = rootAdapter
    }

    override fun getRootAdapter(): TrainingAnalyzeAdapter? {
        // The adapter flag is true only when the bundle's data is a SubmitResp. mView must be set
        // here, or the !! throws.
        if (rootAdapter == null) rootAdapter = TrainingAnalyzeAdapter(bundle()?.getSerializable("data") is SubmitResp, mView!!.getActivity())
        return rootAdapter
    }

    override fun selectPage(position: Int) {
        // Selecting the page already shown, or any page while the adapter is empty, changes
        // nothing and sends no update.
        if (mSelectedPosition != position && (getRootAdapter()?.realItemCount() ?: 0) != 0) {
            mSelectedPosition = position

            mView?.refreshCollectState(getRootAdapter()?.getItem(mSelectedPosition)?.row?.isMark == 1)
        }
    }


    override fun loadTrainingAnalyze() {
        val srcData = bundle()?.getSerializable("data") as? SubmitResp
        // Without a SubmitResp the analysis comes from the network path instead.
        if (srcData == null) loadTrainingData()
        else {
            doAsync {
                val answersModelList = srcData.extra?.questionList  //用户答案数据
                val savedAnswers = srcData.extraList  //服务器答案数据

                val copyUserAnswer = ArrayList<QuestionDetailResp.DetailRow>()
                val copyServiceAnswer = ArrayList<QuestionDetailResp.DetailRow>()
                // Models are built from these clones, not from the rows held by srcData itself.
                answersModelList?.forEach { copyUserAnswer.add(it.clone()) }
                savedAnswers?.forEach { copyServiceAnswer.add(it.clone()) }

                val allDatas = ArrayList<AnalyzeModel>()
                // One AnalyzeModel per server row, in server order; user rows only contribute the
                // selection map.
                copyServiceAnswer.forEach { serviceModel ->   //遍历服务器答案


                    val analyzeModel = AnalyzeModel(serviceModel)
                    //开始遍历用户的答案
                    /**
                     * 根据问题类型,判断用户回答是否正确
                     * 1,单选 2,多选 3,判断
                     */
                    val valueRemord = copyUserAnswer.firstOrNull {
                        // A user row matches only on both id and chapterId; questions with no
                        // match keep selection null.
                        it.id == serviceModel.id && it.chapterId == serviceModel.chapterId
                    }
                    // A type that is not numeric gives null and leaves selection null.
                    if (valueRemord != null) when (valueRemord.type.toIntOrNull()) {
                        // Key i is true when the user's answers contain an option with the same id
                        // and isCorrect as server option i. Server options (id 5, isCorrect 1) and
                        // (id 6, isCorrect 0) plus a user answer (id 5, isCorrect 1) give {0=true,
                        // 1=false}.
                        1, 2 -> {
                            val selected = HashMap<Int, Boolean>()
                            serviceModel.answers?.forEachIndexed { netIndex, netAnswer ->//服务器答案
                                //用户答案
                                val value = valueRemord.answers?.firstOrNull {
                                    it.id == netAnswer.id && it.isCorrect == netAnswer.isCorrect
                                }
                                //单选多选的判断
                                selected[netIndex] = value != null
                            }

                            analyzeModel.selection = selected
                        }
                        // Key 0 is true when any user answer has isCorrect 1, key 1 when any has
                        // isCorrect 0. An empty answer list leaves the map empty.
                        3 -> {
                            val selected = HashMap<Int, Boolean>()
                            valueRemord.answers?.forEachIndexed { netIndex, netAnswer ->
                                //判断题回答结果
                                selected.also {
                                    it[0] = valueRemord.answers?.firstOrNull { it.isCorrect == 1 } != null
                                    it[1] = valueRemord.answers?.firstOrNull { it.isCorrect == 0 } != null
                                }
                            }
                            analyzeModel.selection = selected
                        }
                    }
                    allDatas.add(analyzeModel)
                }
                // Read on the background thread, before switching to the UI thread.
                val indexPath = bundle()?.getInt("indexPath", -1) ?: -1
                uiThread {
                    // mSelectedPosition is not reset here, so the collect state reported is for
                    // the current index.
                    getRootAdapter()?.setNewData(allDatas)
                    val isCollect = getRootAdapter()?.getItem(mSelectedPosition)?.row?.isMark == 1

                    mView?.refreshCollectState(isCollect)

                    // Only a positive indexPath jumps; 0 or a missing value stays on the current
                    // page.
                    if (indexPath > 0) {
                        mView?.fullScreenCover(true)
                        indexPath.let { path ->
                            val localSubIndex = if (allDatas.size > path) path else allDatas.size - 1
                            doAsync {
                                // The cover stays up for 800 ms before the jump and is removed 200
                                // ms after it; both sleeps run off the UI thread.
                                Thread.sleep(800)
                                uiThread {
                                    mView?.selectPosition(localSubIndex, mSelectedPosition, false)
                                    doAsync {
                                        Thread.sleep(200)
                                        uiThread {
                                            mView?.fullScreenCover(false)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keys of selection are option indexes of the row. It stays null for network-loaded rows and
     * unmatched questions.
     */
    data class AnalyzeModel(val row: QuestionDetailResp.DetailRow, var selection: HashMap<Int, Boolean>? = null)
}
