/*
 * Sets out the main training screen. The presenter owns a TrainingRootAdapter, loads questions,
 * tracks page selection, builds and submits an AnswerSubmitReq, and toggles collection. The view
 * reports position, timer text, location and collect state, and it navigates to the answer
 * selector or the result screen.
 */
package com.dravirex.mvp.contract

import android.app.Activity
import com.dravirex.adapter.TrainingRootAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController
import com.dravirex.communication.request.AnswerSubmitReq
import com.dravirex.communication.response.QuestionDetailResp
import com.dravirex.communication.response.SubmitResp
import java.util.ArrayList
import java.util.HashMap

interface TrainingContract {

    interface View : BaseContract.BaseView {

        fun selectPosition(position: Int, oldPosition: Int, needSmooth: Boolean = true)

        fun refreshTimer(timeString: String)

        fun getActivity(): Activity

        fun jumpToAnswerSelector(map: HashMap<Int, ArrayList<Int>>, itemCount: Int)

        fun jumpToResultController(model: SubmitResp)

        fun refreshLocation(totalCount: Int, currentLocation: Int)

        fun refreshCollectState(collectState: Boolean)

    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun getRootAdapter(): TrainingRootAdapter?
        fun setRootAdapter(adapter: TrainingRootAdapter?)

        fun registController(refreshController: RefreshController)

        fun selectPage(position: Int)

        fun compareSelector(index: Int)

        fun loadTrainingData()

        fun fullData(): ArrayList<QuestionDetailResp.DetailRow>

        /**
         * The Triple holds two Int values and an AnswerSubmitReq that may be null. Callers must
         * check the request before handing it to submitTrainingResult, because that method only
         * accepts a non-null request.
         */
        fun submitTrainingReq(): Triple<Int, Int, AnswerSubmitReq?>

        fun submitTrainingResult(submitReq: AnswerSubmitReq)

        fun collectTraining()

        fun previewChapter()

    }


}
