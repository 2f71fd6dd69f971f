/*
 * Lets a chapter presenter load data into a ChapterAdapter and register a refresh controller,
 * while the view shows progress counts and a title, starts training from a chosen expandable model
 * and clears its pool.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.ChapterAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController
import com.dravirex.base.expandable.adapter.ExpandableAdapterModel

interface ChapterContract {

    interface View : BaseContract.BaseView {
        fun changeProgress(progressLevel: Int, questionNumber: Int, questionTotal: Int)
        fun titleLabel(title: String)
        fun beganTraining(model: ExpandableAdapterModel<*>)
        fun cleanPool()
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun loadData()
        fun getAdapter(): ChapterAdapter?
        fun setAdapter(adapter: ChapterAdapter?)
        /**
         * Nullable, so callers must handle no course being set.
         */
        val courseId: Int?

        fun registController(refreshController: RefreshController)
        fun toggle(isChapter: Boolean)
    }
}
