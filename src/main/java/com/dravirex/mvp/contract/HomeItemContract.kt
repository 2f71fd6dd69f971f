/*
 * Pairs a view that receives home screen data with a presenter that owns four list adapters, a
 * forced refresh and a refresh registration. Each adapter getter promises a non-null value even
 * though its setter accepts null, so an implementation has to keep the getter valid after a null
 * set.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.HomeAdapter
import com.dravirex.adapter.SimpleIconAdapter
import com.dravirex.adapter.StudyRecordAdapter
import com.dravirex.adapter.StudyTaskAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController
import com.dravirex.communication.response.HomeResp
import com.dravirex.communication.response.MultipleHomeResp

interface HomeItemContract {
    interface View : BaseContract.BaseView {
        /**
         * The view receives both response models in one call, together with a flag for the first
         * load.
         */
        fun setHomeData(topModel: MultipleHomeResp, model: HomeResp, firstLoad: Boolean)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getAdapter(): HomeAdapter
        fun setAdapter(adapter: HomeAdapter?)
        fun getStudyRecordAdapter(): StudyRecordAdapter
        fun setStudyRecordAdapter(studyRecordAdapter: StudyRecordAdapter?)
        fun getStudyTaskAdapter(): StudyTaskAdapter
        fun setStudyTaskAdapter(studyTaskAdapter: StudyTaskAdapter?)
        fun getTrainingEnterAdapter(): SimpleIconAdapter
        fun setTrainingEnterAdapter(trainingEnterAdapter: SimpleIconAdapter?)
        fun forceRefresh()
        fun registerRefresh(refreshController: RefreshController)
        /**
         * The result comes back through the Boolean callback rather than as a return value.
         */
        fun compareTime(courseScheduleId: Long, callback: (Boolean) -> Unit)
    }
}
