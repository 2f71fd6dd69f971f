/*
 * Follows the same shape as the collection contract for a training list. The presenter keeps a
 * nullable TrainingListAdapter, loads data, takes a RefreshController and has a shutdown call,
 * while the View stays empty.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.TrainingListAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController

interface TrainingListContract {

    interface View : BaseContract.BaseView {

    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun getAdapter(): TrainingListAdapter?
        fun setAdapter(adapter: TrainingListAdapter?)

        fun loadData()

        fun registController(refreshController: RefreshController)

        fun shutdown()

    }


}
