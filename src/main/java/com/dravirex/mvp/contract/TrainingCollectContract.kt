/*
 * Declares the presenter of a training collection list. It holds a TrainingCollectAdapter, takes a
 * RefreshController, loads data and has a shutdown call, while the View adds nothing to the base
 * view.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.TrainingCollectAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController

interface TrainingCollectContract {

    interface View : BaseContract.BaseView {

    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun getAdapter(): TrainingCollectAdapter?
        fun setAdapter(adapter: TrainingCollectAdapter)

        fun registController(refreshController: RefreshController)

        fun loadData()

        fun shutdown()

    }


}
