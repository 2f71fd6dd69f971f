/*
 * Defines an answer selector where the presenter exposes a mutable TrainingSelectorAdapter, loads
 * the list, and submits an AnswerSubmitReq together with the question rows. The view can navigate
 * to a result screen when given a SubmitResp.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.TrainingSelectorAdapter
import com.dravirex.base.BaseContract
import com.dravirex.communication.request.AnswerSubmitReq
import com.dravirex.communication.response.QuestionDetailResp
import com.dravirex.communication.response.SubmitResp

interface TrainingSelectorContract {

    interface View : BaseContract.BaseView {

        fun jumpToResultController(model: SubmitResp)

    }

    interface Presenter : BaseContract.BasePresenter<View> {

        var adapter: TrainingSelectorAdapter?

        fun loadList()

        fun submitAnswer(submitReq: AnswerSubmitReq, list: List<QuestionDetailResp.DetailRow>)

    }

}
