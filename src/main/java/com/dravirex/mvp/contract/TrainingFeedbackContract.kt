/*
 * Covers a feedback screen whose presenter holds a FeedBackAdapter and sends a detail string
 * through reporting; the View adds nothing beyond the base view.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.FeedBackAdapter
import com.dravirex.base.BaseContract

interface TrainingFeedbackContract {

    interface View : BaseContract.BaseView {

    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun getAdapter(): FeedBackAdapter?
        fun setAdapter(adapter: FeedBackAdapter)

        fun reporting(detail: String)

    }


}
