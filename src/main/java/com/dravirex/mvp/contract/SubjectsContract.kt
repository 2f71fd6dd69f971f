/*
 * Pairs the View and Presenter of a subjects screen under the shared base contract. The presenter
 * holds a SubjectsAdapter and a TitlePanelAdapter, takes a RefreshController and loads subjects.
 * The view exposes showFakePop and selectSubject for the presenter to call back.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.SubjectsAdapter
import com.dravirex.adapter.TitlePanelAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController
import com.dravirex.communication.response.MajorSubjectBody

interface SubjectsContract {

    interface View : BaseContract.BaseView {

        fun showFakePop(show: Boolean)

        /**
         * item is nullable, so implementations must handle a null MajorSubjectBody that arrives
         * with a size value.
         */
        fun selectSubject(item: MajorSubjectBody?, size: Int)

    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun getAdapter(): SubjectsAdapter?
        fun setAdapter(adapter: SubjectsAdapter?)

        fun getTitleAdapter(): TitlePanelAdapter?
        fun setTitleAdapter(titleAdapter: TitlePanelAdapter?)

        fun registController(refreshController: RefreshController)

        fun loadSubjects()

    }


}
