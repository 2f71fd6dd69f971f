/*
 * Loads a question bank list and the chapter list of one chosen bank, and feeds the chapters to a
 * list adapter through a RefreshController. loadData fetches home data with type 2, rebuilds
 * questionBankList, picks the bank matching the current user's stored bank id, then chains a
 * chapter request for it. loadQues and selectBank request chapters directly for
 * questionBankEntity. All three merge questionChapterInfoList and publicCourseList into one list
 * and hand it to finishRefresh. registeController must run before loading, since doNext does
 * nothing while refreshController is null.
 */
package com.dravirex.mvp.presenter

import com.dravirex.adapter.BrushListAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.response.CCQuestionChapterInfo
import com.dravirex.communication.response.ChooseCourseResp
import com.dravirex.communication.response.QuestionBank
import com.dravirex.mvp.contract.BrushContract
import com.dravirex.scheduler.DisposalApp

class BrushPresenter : RxPresenter<BrushContract.View>(), BrushContract.Presenter {


    /**
     * The same list instance is handed out by tripleArgument, so the clear and refill in loadData
     * show through to whoever holds it.
     */
    private val questionBankList = ArrayList<QuestionBank>()
    private var adapter: BrushListAdapter? = null
    private var refreshController: RefreshController? = null

    /**
     * Bank whose id is sent with every chapter request; when null, the request sends 0 as
     * questionBankId.
     */
    private var questionBankEntity: QuestionBank? = null

    /**
     * Index into questionBankList; it keeps its previous value when no bank matches the user's
     * stored id.
     */
    private var currentBankIndex = 0

    override fun setAdapter(adapter: BrushListAdapter) {
        this.adapter = adapter
    }

    /**
     * Creates a default adapter on first use when setAdapter was never called, so later calls
     * share one instance.
     */
    override fun getAdapter(): BrushListAdapter {
        if (adapter == null) {
            adapter = BrushListAdapter()
        }
        return adapter!!
    }


    /**
     * A pull to refresh reloads only the chapters of the current bank through loadQues; the bank
     * list itself is not fetched again.
     */
    override fun registeController(refreshController: RefreshController) {
        this.refreshController = refreshController
        refreshController.run {
            setRefreshEvent { loadQues() }
        }
    }


    fun loadQues() {
        val observer = object : ObserverImp<ChooseCourseResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                refreshController?.finishRefresh(false)
                mView?.showError(errMsg)
            }

            override fun doNext(model: ChooseCourseResp) {
                refreshController?.apply {
                    val dataList = ArrayList<CCQuestionChapterInfo>().apply {
                        this.addAll(model.questionChapterInfoList)
                        addAll(model.publicCourseList)
                    }
                    // finishRefresh supplies the isRefresh flag: true replaces the adapter's data
                    // with the list, false appends it.
                    finishRefresh(true, dataList) { isRefresh, list ->
                        getAdapter()?.run { if (isRefresh) setNewData(list) else addData(list) }
                    }

                }
            }
        }
        // Any exception while building the request yields null, which the check below reports as a
        // failed request.
        val observable = try {
            HttpManager.projectWorkHttpService?.questionChapterInfo(makeCustomerIdMap(
                    "type" to 0L,
                    "questionBankId" to (questionBankEntity?.questionBankId ?: 0L),
                    controller = refreshController
            ))
        } catch (e: Exception) {
            null
        }
        try {
            // With login lost and API handling enabled on the observer, no request is sent and
            // ExitException is reported instead.
            if (DisposalApp.app?.isLoginLose == true && observer.shouldApiHandler) {
                observer.onError(ExitException())
            } else {
                val disposable = observable?.compose(
                        ScheduleObserverTransformer.getInstance()
                )?.subscribe(
                        { observer.onNext(it) },
                        { observer.onError(it) }
                )
                // A null disposable means there was no service or no observable, so a failure
                // message goes to the view; otherwise addSubscribe keeps the subscription with the
                // presenter.
                if (disposable == null) {
                    observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else addSubscribe(disposable)
            }
        } catch (e: Exception) {
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    /**
     * The callback ignores the QuestionBank and passes only its index to selectBank; the index in
     * the Triple is the value at the moment of the call, not a live one.
     */
    override fun tripleArgument() = Triple<(QuestionBank, Int) -> Unit, List<QuestionBank>, Int>({ _, index ->
        selectBank(index)
    }, questionBankList, currentBankIndex)


    override fun loadData() {
        val observer = object : ObserverImp<ChooseCourseResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                refreshController?.finishRefresh(false)
                mView?.showError(errMsg)
            }

            override fun doNext(model: ChooseCourseResp) {
                refreshController?.apply {
                    val dataList = ArrayList<CCQuestionChapterInfo>().apply {
                        addAll(model.questionChapterInfoList)
                        addAll(model.publicCourseList)
                    }
                    finishRefresh(true, dataList) { isRefresh, list ->
                        getAdapter()?.run { if (isRefresh) setNewData(list) else addData(list) }
                    }
                }

            }
        }
        val observable = try {
            HttpManager.projectWorkHttpService?.let { service ->
                val customIdData = makeCustomerIdMap("type" to 2)
                // map unwraps the home response and flatMap switches to the chapter request, so
                // the observer only ever receives the chapter response.
                service.loadHomeAfter(customIdData)?.map { it.getData() }?.flatMap {

                    // Cleared before the refill, so a null questionBankList from the server leaves
                    // the list empty.
                    questionBankList.clear()
                    it.questionBankList?.let {
                        questionBankList.addAll(it)
                    }
                    // pick the bank the current user has stored
                    questionBankList.forEachIndexed { index, questionBank ->
                        if (DisposalApp.app?.currentUser?.questionBankId == questionBank.questionBankId) currentBankIndex = index

                    }
                    // getOrNull turns an empty list or an out of range index into a null entity,
                    // so the chapter request sends 0.
                    questionBankEntity = questionBankList.getOrNull(currentBankIndex)
                    service.questionChapterInfo(makeCustomerIdMap(
                            "type" to 0L,
                            "questionBankId" to (questionBankEntity?.questionBankId ?: 0L),
                            controller = refreshController
                    ))
                }
            }
        } catch (e: Exception) {
            null
        }
        try {
            if (DisposalApp.app?.isLoginLose == true && observer.shouldApiHandler) {
                observer.onError(ExitException())
            } else {
                val disposable = observable?.compose(
                        ScheduleObserverTransformer.getInstance()
                )?.subscribe(
                        { observer.onNext(it) },
                        { observer.onError(it) }
                )
                if (disposable == null) {
                    observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else addSubscribe(disposable)
            }
        } catch (e: Exception) {
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }

    }


    override fun selectBank(idx: Int) {
        // Choosing the bank that is already current returns at once, without a new request.
        if (currentBankIndex == idx) return
        currentBankIndex = idx
        questionBankEntity = questionBankList.getOrNull(idx)
        // The choice is written to the current user, so a later loadData selects this bank again;
        // a null entity stores 0.
        DisposalApp.app?.currentUser?.questionBankId = questionBankEntity?.questionBankId ?: 0
        val observer = object : ObserverImp<ChooseCourseResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                refreshController?.finishRefresh(false)
                mView?.showError(errMsg)
            }

            override fun doNext(model: ChooseCourseResp) {
                refreshController?.apply {
                    val dataList = ArrayList<CCQuestionChapterInfo>().apply {
                        this.addAll(model.questionChapterInfoList)
                        addAll(model.publicCourseList)
                    }
                    finishRefresh(true, dataList) { isRefresh, list ->
                        getAdapter()?.run { if (isRefresh) setNewData(list) else addData(list) }
                    }

                }
            }
        }
        val observable = try {
            HttpManager.projectWorkHttpService?.questionChapterInfo(makeCustomerIdMap(
                    "type" to 0L,
                    "questionBankId" to (questionBankEntity?.questionBankId ?: 0L),
                    controller = refreshController
            ))
        } catch (e: Exception) {
            null
        }
        try {
            if (DisposalApp.app?.isLoginLose == true && observer.shouldApiHandler) {
                observer.onError(ExitException())
            } else {
                val disposable = observable?.compose(
                        ScheduleObserverTransformer.getInstance()
                )?.subscribe(
                        { observer.onNext(it) },
                        { observer.onError(it) }
                )
                if (disposable == null) {
                    observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                } else addSubscribe(disposable)
            }
        } catch (e: Exception) {
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }
}
