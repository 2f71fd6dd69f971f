/*
 * Connects a leaderboard view to a presenter that owns a SortingAdapter, loads the board and
 * switches the sorting and the leader type.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.SortingAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController
import com.dravirex.communication.response.MyQuestionStatistical

interface LeaderboardContract {
    interface View :BaseContract.BaseView{
        fun needScroll()
        fun showDetail(ques: MyQuestionStatistical?, mType: Int)
    }

    interface Presenter :BaseContract.BasePresenter<View>{
        fun getAdapter(): SortingAdapter?
        fun setAdapter(adapter: SortingAdapter)
        fun loadBoard()
        /**
         * Both switching methods report their result as a return value, and switchingLeaderType
         * may return null.
         */
        fun switchingSorting(): Int
        fun switchingLeaderType(index:Int): Int?
        fun registeRefresh(refreshController: RefreshController)
    }
}
