/*
 * Lets a presenter hold the material list adapter and the title panel adapter and load resources.
 * The view reacts by selecting a subject and showing or hiding a popup.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.LearnMaterialAdapter
import com.dravirex.adapter.TitlePanelAdapter
import com.dravirex.base.BaseContract
import com.dravirex.communication.response.MajorMaterialBody

interface LearnMaterialContract {
    interface View : BaseContract.BaseView {
        /**
         * The item is nullable, so the view must handle a call that carries only a size and no
         * subject.
         */
        fun selectSubject(item: MajorMaterialBody?, size: Int)
        fun showFakePop(show: Boolean)
    }

    interface Presenter : BaseContract.BasePresenter<LearnMaterialContract.View> {
        fun getAdapter(): LearnMaterialAdapter?
        fun setAdapter(adapter: LearnMaterialAdapter)
        fun getTitleAdapter(): TitlePanelAdapter?
        fun setTitleAdapter(titleAdapter: TitlePanelAdapter)
        fun loadResource()
    }
}
