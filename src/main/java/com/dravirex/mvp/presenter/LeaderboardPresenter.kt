/*
 * Loads a paged leaderboard from the project work HTTP service into a SortingAdapter through a
 * RefreshController. Each request depends on two fields: mType, the board picked by
 * switchingLeaderType, and mPropertyType, the sort key cycled by switchingSorting. Every load goes
 * through loadBoardForType, which stores the sort key and then sends the request. Call
 * registeRefresh before loading, so that requests carry the controller and pull-to-refresh reloads
 * the board. A refresh replaces the adapter's rows, and any later page is appended to them.
 */
package com.dravirex.mvp.presenter

import com.dravirex.adapter.SortingAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RefreshController
import com.dravirex.base.RxPresenter
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.requestApi
import com.dravirex.communication.request.LeaderBoardReq
import com.dravirex.communication.response.QuestionStatistical
import com.dravirex.communication.response.QuestionStatisticalResp
import com.dravirex.mvp.contract.LeaderboardContract
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.ArrayList

class LeaderboardPresenter : RxPresenter<LeaderboardContract.View>(), LeaderboardContract.Presenter {

    private var mType = 0
    /**
     * Sort key code: 0 sends "durationTotal", 1 sends "accuracy", and any other value sends
     * "exerciseCount".
     */
    private var mPropertyType = 0
    private var adapter: SortingAdapter? = null
    private var refreshController: RefreshController? = null

    override fun setAdapter(adapter: SortingAdapter) {
        this.adapter = adapter
    }

    override fun getAdapter(): SortingAdapter? {
        if (this.adapter == null) {
            this.adapter = SortingAdapter()
        }
        return this.adapter
    }

    override fun loadBoard() {
        loadBoardForType(mPropertyType)
    }

    override fun switchingLeaderType(index: Int): Int? {

        // Choosing the board that is already shown starts no reload and returns null, so the
        // caller can tell nothing changed.
        if (index == mType) return null

        mType = index

        loadBoardForType(mPropertyType)

        return mType
    }

    override fun registeRefresh(refreshController: RefreshController) {
        this.refreshController = refreshController
        // Each page asks for 100 rows, and a refresh event reloads with the current board and sort
        // key.
        this.refreshController!!.setControllerPageSize(100)
        this.refreshController!!.setRefreshEvent { loadBoard() }
    }

    private fun loadBoardForType(type: Int) {
        mPropertyType = type
        requestApi(
                {
                    HttpManager.getProjectWorkHttpService()?.leaderboard(LeaderBoardReq(mType, if (mPropertyType == 0) {
                        "durationTotal"
                    } else if (mPropertyType == 1) {
                        "accuracy"
                    } else {
                        "exerciseCount"
                    }, controller = refreshController).toMap())
                },

                object : ObserverImp<QuestionStatisticalResp>() {
                    override fun onErr(errCode: Int, errMsg: String) {
                        refreshController?.finishRefresh(false)
                        //页面加载失败提示
                        getMView()?.showError(errMsg)
                    }

                    override fun doNext(model: QuestionStatisticalResp) {
                        // The controller works out whether this result is a fresh page and calls
                        // back with isRefresh and the rows.
                        refreshController?.finishRefresh(
                                true,
                                model.questionStatisticalList,
                                { isRefresh, data ->

                                    val list = ArrayList<QuestionStatistical>()
                                    // The rows are copied into a new list, so a null page becomes
                                    // an empty list.
                                    if(data != null) list.addAll(data)

                                    if (isRefresh) {
                                        // Only a refresh updates the header with the user's own
                                        // statistics.
                                        getMView()?.showDetail(model.myQuestionStatistical, mType)
                                        getAdapter()?.setNewData(list)
                                    } else {
                                        getAdapter()?.addData(list)
                                    }


                                    // This goes to a background thread and back, so needScroll
                                    // runs as a later UI-thread task instead of inside this
                                    // callback.
                                    doAsync {
                                        uiThread { getMView()?.needScroll() }
                                    }
                                }
                        )
                    }
                }
        )
    }

    override fun switchingSorting(): Int {
        // The sort key cycles 0 → 1 → 2 → 0. For example, from 2 the sum 3 is greater than 2, so
        // it wraps to 0.
        if (mPropertyType + 1 <= 2) {
            loadBoardForType(mPropertyType + 1)
        } else {
            loadBoardForType(0)
        }
        // loadBoardForType has already stored the new key, so the adapter receives the new value
        // here.
        getAdapter()?.mType = mPropertyType
        return mPropertyType
    }

}
