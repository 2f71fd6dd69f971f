/*
 * Defines the view and presenter of a training analysis screen. The presenter owns a
 * TrainingAnalyzeAdapter, takes a RefreshController, selects pages, loads data and toggles
 * collection. The view supplies its Activity and receives position, cover and collect-state
 * updates.
 */
package com.dravirex.mvp.contract

import android.app.Activity
import com.dravirex.adapter.TrainingAnalyzeAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController

interface TrainingAnalyzeContract {

    interface View : BaseContract.BaseView {

        fun fullScreenCover(cover: Boolean)

        /**
         * Callers that leave out needSmooth get true, so they must pass false explicitly to change
         * it.
         */
        fun selectPosition(position: Int, oldPosition: Int, needSmooth: Boolean = true)

        fun getActivity(): Activity

        fun refreshCollectState(collectState: Boolean)

    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun getRootAdapter(): TrainingAnalyzeAdapter?
        fun setRootAdapter(rootAdapter: TrainingAnalyzeAdapter)

        fun registController(refreshController: RefreshController)

        fun selectPage(position: Int)

        fun loadTrainingAnalyze()

        fun collectTraining()

    }

}
