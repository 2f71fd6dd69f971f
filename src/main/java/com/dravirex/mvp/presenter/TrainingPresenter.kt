/*
 * Presenter for a question-training screen. It loads a page of questions over HTTP into a
 * TrainingRootAdapter, runs a one-second ticker that shows elapsed time, and keeps track of which
 * question page is showing. It turns the adapter's per-question selections into an
 * AnswerSubmitReq, then posts that request or a collect toggle. The adapter, mSelectedPosition,
 * currentPeriod and disposableTimer are shared across these calls. registController must come
 * before loadTrainingData, because only the controller's finishRefresh callback fills the adapter
 * and starts the ticker, which in turn feeds the elapsed seconds that submitTrainingReq reads.
 */
package com.dravirex.mvp.presenter

import com.google.gson.Gson
import com.galvebex.baselibrary.utils.Debuger
import com.dravirex.adapter.TrainingRootAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.request.AnswerSubmitReq
import com.dravirex.communication.response.QuestionDetailResp
import com.dravirex.communication.response.SubmitResp
import com.dravirex.mvp.contract.TrainingContract
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.SafeLocalData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.format.DateTimeFormatter

class TrainingPresenter: RxPresenter<TrainingContract.View>(),TrainingContract.Presenter {

    /**
     * Ticker started after each refreshing load. It is replaced on the next refresh and disposed
     * after a successful submit or when the view finishes.
     */
    private var disposableTimer: Disposable? = null

    /**
     * Built on first use by getRootAdapter unless a caller supplies one through setRootAdapter.
     */
    private var rootAdapter: TrainingRootAdapter? = null

    override fun previewChapter() {
        // Keyed by question index. Each non-empty selection list is copied, so the selector screen
        // gets a snapshot that later edits to the adapter's lists do not change. Questions with
        // nothing selected are left out.
        val compareMap = hashMapOf<Int, ArrayList<Int>>()
        getRootAdapter()?.selectedStateList?.let {
            it.forEach {(key, value) ->
                if (value.isNotEmpty()) {
                    val list = arrayListOf<Int>()
                    list.addAll(value)
                    compareMap[key] = list
                }
            }
        }
        // The total is the adapter's real item count, or 0 when there is no adapter.
        mView?.jumpToAnswerSelector(compareMap, getRootAdapter()?.realItemCount() ?: 0)
    }

    override fun fullData(): ArrayList<QuestionDetailResp.DetailRow> {
        // Returns a new list, so callers can keep it after the adapter's data is replaced. It is
        // empty when the adapter has no data.
        val fullData = arrayListOf<QuestionDetailResp.DetailRow>()
        getRootAdapter()?.data?.let {
            fullData.addAll(it)
        }
        return fullData
    }

    override fun compareSelector(index: Int) {
        // Selecting the page already shown does nothing. Otherwise the view gets both the new and
        // the old index before the old one is overwritten.
        if (index == mSelectedPosition) return
        mView?.selectPosition(index, mSelectedPosition, false)
        mSelectedPosition = index
    }

    /**
     * Returns (questions that will be submitted, total questions, request). The request is null
     * when nothing qualifies or the bundle has no type. Each question with a non-empty selection
     * and an index inside the adapter is cloned, and its answers are rewritten on the clone.
     */
    override fun submitTrainingReq(): Triple<Int, Int, AnswerSubmitReq?> {
        val selectedList = arrayListOf<QuestionDetailResp.DetailRow>()
        getRootAdapter()?.selectedStateList?.let {
            it.forEach {(key, value) ->
                getRootAdapter()?.let {root ->
                    //只遍历选中状态
                    if (value.isNotEmpty() &&
                        root.realItemCount() > key) {
                        //单独clone 不修改原始数据
                        val cloneData = root.getItem(key)?.clone() ?: return@forEach
                        // A non-numeric type gives null and falls to the branch that drops the
                        // question.
                        val type = cloneData.type.toIntOrNull()

                        // Types 1 and 2 keep only the answers whose index is selected. For answers
                        // [A,B,C,D] and selection [2,0], A and C are kept. Selected indexes beyond
                        // the answer list are simply not matched.
                        if (type == 1 || type == 2) {
                            //遍历答案选中状态 剔除多余数据
                            val selectedMap = hashMapOf<Int, QuestionDetailResp.Answer>()
                            cloneData.answers?.let {answers ->
                                for (i in 0..answers.size-1) {
                                    val ans = answers[i]
                                    if (value.contains(i)) {
                                        selectedMap[i] = ans
                                    }
                                }
                            }

                            ArrayList<QuestionDetailResp.Answer>().apply {
                                selectedMap.forEach {
                                    this.add(it.value)
                                }
                                //替换answers 提报服务端
                                cloneData.answers = this
                            }

                        } else if (type == 3) {
                            //type = 3 按第一个选中值生成答案
                            ArrayList<QuestionDetailResp.Answer>().apply {
                                /**
                                1 check 0
                                2 check 1
                                 */
                                this.add(QuestionDetailResp.Answer(0L, if (value[0] == 1) "0" else "1", "", if (value[0] == 1) 0 else 1, value[0], 0,null,null,null))
                                // value[0] is safe here because empty selections were filtered
                                // above. A first value of 1 builds an answer with content "0" and
                                // a third field of 0; any other first value builds "1" and 1.
                                cloneData.answers = this
                            }
                        } else {
                            // Questions of any other type are not submitted and are not counted in
                            // the first element of the result.
                            return@forEach
                        }
                        selectedList.add(cloneData)
                    }
                }
            }
        }
        // With nothing to submit, the caller still gets the total so it can report 0 of N
        // answered.
        if (selectedList.size == 0) return Triple(0, getRootAdapter()?.realItemCount() ?: 0, null)
        val type = bundle()?.getInt("type", -1) ?: -1
        if (type == -1) return Triple(selectedList.size, getRootAdapter()?.realItemCount() ?: 0, null)
        val courseId: String? = bundle()?.getString("courseId")
        val chapterId: String? = bundle()?.getString("chapterId")
        val sectionId: String? = bundle()?.getString("sectionId")
        // Elapsed seconds are sent as whole minutes, rounded half up. For example, 89 s gives
        // 1.48, which rounds to 1, and 90 s gives 1.5, which rounds to 2.
        val timer: Long = (currentPeriod / 60.0).roundToLong()
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val now = SafeLocalData.nowTime()
        val submitTime = formatter.format(now)
        // The start time is the submit time minus the elapsed seconds, so both stamps agree with
        // the ticker.
        val startTime = formatter.format(now.minusSeconds(currentPeriod))
        val submitReq = AnswerSubmitReq(type, courseId, chapterId, timer, startTime, submitTime, selectedList).apply {
            // The unrounded seconds travel alongside the rounded minutes.
            this.originDuration = currentPeriod
        }
        if (type == 3) {
            // sectionId is sent only for type 3, matching loadTrainingData, which adds sectionId
            // to the query only for that type.
            submitReq.sectionId = sectionId
        }
        return Triple(selectedList.size, getRootAdapter()?.realItemCount() ?: 0, submitReq)
    }

    override fun submitTrainingResult(submitReq: AnswerSubmitReq) {
        // On success the ticker is stopped, and the response carries the request and the full
        // question list to the result screen. On error only the message is shown.
        mView?.showLoading()
        val submitObseverable = object : ObserverImp<SubmitResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.apply {
                    showError(errMsg)
                }
            }

            override fun doNext(model: SubmitResp) {
                mView?.disMissLoading()
                disposableTimer?.dispose()
                disposableTimer = null
                model.extra = submitReq
                model.extraList = fullData()
                mView?.jumpToResultController(model)
            }
        }
        // Any exception while getting the service becomes null, and the null-disposable branch
        // below then reports it as a request failure.
        val observable = try {
            HttpManager.getProjectWorkHttpService()?.submitAnswer(submitReq)
        } catch (e: Exception) {
            null
        }
        try {
            // When the app reports a lost login and the observer opts into API handling,
            // ExitException is raised and no request is sent.
            if (DisposalApp.getApp()?.isLoginLose() == true && submitObseverable.getShouldApiHandler()) {
                submitObseverable.onError(ExitException())
            } else {
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ submitObseverable.onNext(it) }, { submitObseverable.onError(it) })
                // No disposable means the observable was never created, so the failure is routed
                // through the observer's error path.
                if (disposable == null) {
                    submitObseverable.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else {
                    // The subscription is handed to the base presenter instead of being kept here.
                    addSubscribe(disposable)
                }
            }
        } catch (e: Exception) {
            submitObseverable.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    override fun collectTraining() {
        // The current mark is captured before the request. Success flips isMark on the adapter's
        // own item, while failure puts the view's collect indicator back to this captured state.
        val detail = getRootAdapter()?.getItem(mSelectedPosition)
        val isCollect = detail?.isMark == 1
        mView?.showLoading()
        val collectObserverable = object : ObserverImp<BaseStruct.BaseStructImpl>() {

            override fun onErr(errCode: Int, errMsg: String) {
                mView?.apply {
                    refreshCollectState(isCollect)
                    showError(errMsg)
                }
            }

            override fun doNext(model: BaseStruct.BaseStructImpl) {
                val collectAfter = !isCollect
                detail?.apply {
                    isMark = if (collectAfter) 1 else 0
                }
                mView?.apply {
                    showError(if (collectAfter) "收藏成功" else "取消收藏")
                }
            }
        }

        val observable = try {
            // When no question is at the selected position, id 0 is sent.
            HttpManager.getProjectWorkHttpService()?.collectTraining(makeCustomerIdMap("id" to (detail?.id ?: 0L)))
        } catch (e: Exception) {
            null
        }
        try {
            if (DisposalApp.getApp()?.isLoginLose() == true && collectObserverable.getShouldApiHandler()) {
                collectObserverable.onError(ExitException())
            } else {
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ collectObserverable.onNext(it) }, { collectObserverable.onError(it) })
                if (disposable == null) {
                    collectObserverable.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else {
                    addSubscribe(disposable)
                }
            }
        } catch (e: Exception) {
            collectObserverable.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }


    /**
     * Passing null makes the next getRootAdapter build a fresh adapter.
     */
    override fun setRootAdapter(adapter: TrainingRootAdapter?) {
        rootAdapter = adapter
    }
    override fun getRootAdapter(): TrainingRootAdapter? {
        if (rootAdapter == null) {
            // Lazy creation needs a live view; mView!! throws if the view is gone. The callback
            // receives the answered index and moves the view from it to the next index.
            rootAdapter = TrainingRootAdapter(mView!!.getActivity()) {
                //选中问题后自动滑动到下一页
                mView?.apply {
                    selectPosition(it+1, it)
                }
            }
        }
        return rootAdapter
    }


    /**
     * Index of the question page being shown. A refreshing load resets it to 0.
     */
    var mSelectedPosition: Int = 0

    var refreshController: RefreshController? = null
    /**
     * Without this, loadTrainingData's results never reach the adapter, because
     * refreshController?.finishRefresh would be skipped.
     */
    override fun registController(controller: RefreshController) {
        refreshController = controller
        //设置触发刷新回调
        controller.setRefreshEvent { _ ->
            loadTrainingData()
        }
    }

    override fun selectPage(position: Int) {
        // This is skipped for the current page and when the adapter is empty. Otherwise the
        // collect indicator is refreshed from the new page's isMark.
        if (mSelectedPosition != position && ((getRootAdapter()?.realItemCount() ?: 0) != 0)) {
            mSelectedPosition = position
            val detailRow = getRootAdapter()?.getItem(mSelectedPosition)
            val isCollect = detailRow?.isMark == 1
            mView?.refreshCollectState(isCollect)
        }
    }

    /**
     * Seconds reported by the ticker. It is written on the UI thread and read by
     * submitTrainingReq.
     */
    var currentPeriod = 0L
    override fun loadTrainingData() {
        // Without a type in the bundle, nothing is requested.
        val type = bundle()?.getInt("type", -1) ?: -1
        if (type == -1) {
            return
        }
        val courseId: String? = bundle()?.getString("courseId")
        val chapterId: String? = bundle()?.getString("chapterId")
        val sectionId: String? = bundle()?.getString("sectionId")

        //非预加载时显示加载框
        if (refreshController?.isPreload() == false) {
            mView?.showLoading()
        }
        // The timer display is reset before the request, although the ticker is restarted only
        // once a refreshing load succeeds.
        mView?.refreshTimer("00:00")

        // Limit mode requests one page of the bundle's size and trims the response as shown below.
        val limitMode = bundle()?.getBoolean("limit", false) ?: false

        val loadObserver = object : ObserverImp<QuestionDetailResp>() {

            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
                refreshController?.finishRefresh(false)
            }

            override fun doNext(model: QuestionDetailResp) {
                Debuger.print("刷题接口返回结果", Gson().toJson(model))
                mView?.disMissLoading()
                val responseList = arrayListOf<QuestionDetailResp.DetailRow>()
                if (limitMode) {
                    val limitPage = bundle()?.getInt("limitPage", 0) ?: 0
                    val limitSize = bundle()?.getInt("limitSize", 0) ?: 0
                    // With a page or size of zero or missing, the whole response is used.
                    if (limitPage > 0 && limitSize > 0) {
                        //截取limitSize个问题 结束位置 = (页码-1)*20 + limitSize
                        val end = ( (limitPage-1)*20 + limitSize)
                        // For limitPage 2 and limitSize 5, end is 25 and start is 20, so rows 20
                        // to 24 are kept. The fixed 20 is the assumed page size of the full list;
                        // a list shorter than end is already the one page asked for and is kept
                        // whole.
                        val start = end - limitSize
                        // The subList is taken only when the computed range fits inside the
                        // response. Any other case keeps every row.
                        if (start < end && start >= 0 && end <= model.rows.size) {
                            responseList.addAll(model.rows.subList(start, end))
                        } else {
                            responseList.addAll(model.rows)
                        }
                    } else {
                        responseList.addAll(model.rows)
                    }
                } else {
                    responseList.addAll(model.rows)
                }

                // The callback's first argument tells a full refresh, which replaces the data and
                // restarts the timer, apart from a load-more, which appends.
                refreshController?.finishRefresh(true, responseList) {refresh, rows ->
                    if (refresh) {
                        //刷新时空数据默认位置 避免重置位置角标越界
                        mSelectedPosition = 0
                        // The collect state is read after new data is set, so it reflects item 0
                        // of the fresh list.
                        getRootAdapter()?.setNewData(rows)
                        val detailRow = getRootAdapter()?.getItem(mSelectedPosition)
                        val isCollect = detailRow?.isMark == 1
                        mView?.refreshCollectState(isCollect)

                        // The previous ticker is disposed first, so only one ticker ever writes
                        // currentPeriod.
                        if (disposableTimer != null) {
                            disposableTimer?.dispose()
                        }
                        disposableTimer = null

                        // interval emits 0, 1, 2… with the first value one second after
                        // subscribing, so the count shown trails wall time by one second.
                        disposableTimer = Observable.interval(1, TimeUnit.SECONDS)
                                .subscribe { timer ->
                                    doAsync {
                                        // The tick arrives on a background scheduler. Hopping to
                                        // the UI thread keeps currentPeriod and the view updated
                                        // from one thread.
                                        uiThread {
                                            currentPeriod = timer
                                            // For example, 3725 s gives 1 h 2 min 5 s, shown as
                                            // "01:02:05"; 125 s gives 0 h and is shown as "02:05".
                                            val hours = timer / 3600
                                            val minutes = timer % 3600 / 60
                                            val seconds = timer % 60

                                            val currentPeriodText = if (hours <= 0) {
                                                String.format("%02d:%02d", minutes, seconds)
                                            } else {
                                                String.format("%02d:%02d:%02d", hours, minutes, seconds)
                                            }
                                            mView?.refreshTimer(currentPeriodText)
                                        }
                                    }
                                }

                    } else {
                        getRootAdapter()?.addData(rows)
                    }
                    rows?.size.let {
                        // rows?.size may be null; it is then reported as 0.
                        mView?.refreshLocation(it ?: 0, 1)
                    }
                    //判断是否满足下一次请求条件
                    if ((rows?.size ?: 0) < (refreshController?.getPageSize() ?: 0)) {
                        getRootAdapter()?.loadMoreEnd(true)
                    } else {
                        getRootAdapter()?.loadMoreComplete()
                    }
                }
            }
        }

        // Ids that are missing or non-numeric are sent as 0. Limit mode takes pageIndex and
        // pageSize from the bundle, while normal mode passes the refresh controller to
        // makeCustomerIdMap.
        val observable = try {
            HttpManager.getProjectWorkHttpService()?.let {
                if (limitMode) {
                    //请求限制范围内的问题
                    makeCustomerIdMap<String, Any>("courseId" to (courseId?.toIntOrNull() ?: 0),
                                      "chapterId" to (chapterId?.toIntOrNull() ?: 0),
                                      "chapterId" to (chapterId?.toIntOrNull() ?: 0),
                                      "pageIndex" to (bundle()?.getInt("limitPage", 0) ?: 0),
                                      "pageSize" to (bundle()?.getInt("limitSize", 0) ?: 0))
                } else {
                    //常规请求
                    makeCustomerIdMap(*arrayOf<Pair<String, Any>>("courseId" to (courseId?.toIntOrNull() ?: 0),
                            "chapterId" to (chapterId?.toIntOrNull() ?: 0),
                            "chapterId" to (chapterId?.toIntOrNull() ?: 0)),
                            controller = refreshController)
                }.apply {
                    // Type 3 sends its sectionId with type 0. Types 4 to 15 are sent as they are,
                    // and every other type, including 1 and 2, is sent as 0.
                    when(type) {
                        3 -> {
                            put("sectionId", sectionId?.toIntOrNull() ?: 0)
                            put("type", 0)
                        }
                        in 4..15 -> {
                            put("type", type)
                        }
                        else -> {put("type", 0)}
                    }
                }.let { params ->
                    it.questionDetail(params)
                }
            }
        } catch (e: Exception) {
            null
        }
        try {
            // Same guard and error routing as in submitTrainingResult.
            if (DisposalApp.getApp()?.isLoginLose() == true && loadObserver.getShouldApiHandler()) {
                loadObserver.onError(ExitException())
            } else {
                val disposable = observable?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ loadObserver.onNext(it) }, { loadObserver.onError(it) })
                if (disposable == null) {
                    loadObserver.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else {
                    addSubscribe(disposable)
                }
            }
        } catch (e: Exception) {
            loadObserver.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    override fun onViewFinished() {
        // The ticker is disposed here before the base cleanup runs, so no tick can update a
        // finished view.
        disposableTimer?.dispose()
        disposableTimer = null
        super.onViewFinished()
    }
}
