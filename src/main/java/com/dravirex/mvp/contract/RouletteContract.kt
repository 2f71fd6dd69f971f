/*
 * Ties a day-based course schedule view to a presenter that exposes the current LocalDate and owns
 * a CourseAdapter. The view adds a header from daily items, shows a date and pops up a panel of
 * course files. The presenter sets the shown day, selects a day by number, previews a resource by
 * position and reports a time check through a callback.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.CourseAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController
import com.dravirex.communication.response.CourseFilesResp
import com.dravirex.communication.response.CourseScheduleDaily
import org.threeten.bp.LocalDate
import java.util.ArrayList

interface RouletteContract {
    interface View : BaseContract.BaseView {
        fun addHeader(dailys: List<CourseScheduleDaily.DailyItem>?)
        fun setTimeValue(localDate: LocalDate)
        fun popupResourcePanel(courseScheduleData: ArrayList<CourseFilesResp.CourseFiles>)
    }


    interface Presenter : BaseContract.BasePresenter<View> {
        /**
         * This property is read-only through the interface.
         */
        val currentLocalDate: LocalDate
        fun getAdapter(): CourseAdapter
        /**
         * setAdapter accepts null, while getAdapter returns a non-null CourseAdapter.
         */
        fun setAdapter(adapter: CourseAdapter?)

        fun setShowDay(localDate: LocalDate)
        fun selectDay(day: Int)
        fun previewResource(position: Int)
        fun registerController(refreshController: RefreshController)
        fun compareTime(courseScheduleId: Long, callback: (Boolean) -> Unit)
    }
}
