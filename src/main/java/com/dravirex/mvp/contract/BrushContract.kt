/*
 * Pairs a plain view with a presenter that loads data, holds a BrushListAdapter, selects a bank by
 * index and takes a refresh controller.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.BrushListAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController
import com.dravirex.communication.response.QuestionBank

interface BrushContract {

    interface View : BaseContract.BaseView

    interface Presenter : BaseContract.BasePresenter<View> {
        fun loadData()
        fun getAdapter(): BrushListAdapter
        fun setAdapter(adapter: BrushListAdapter)

        /**
         * Returns three values at once, in order: a callback on a bank and an Int, the bank list,
         * and an Int.
         */
        fun tripleArgument(): Triple<(QuestionBank, Int) -> Unit, List<QuestionBank>, Int>

        fun selectBank(idx: Int)

        fun registeController(refreshController: RefreshController)
    }
}
