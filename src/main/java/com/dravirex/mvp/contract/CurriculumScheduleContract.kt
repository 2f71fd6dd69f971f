/*
 * Lets a schedule presenter load the schedule into a ScheduleAdapter and register a refresh
 * controller, answering two queries through callbacks rather than return values, while the view
 * refreshes one schedule entry's status.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.ScheduleAdapter
import com.dravirex.base.BaseContract
import com.dravirex.base.RefreshController
import com.dravirex.communication.response.CourseFilesResp
import com.dravirex.communication.response.CourseScheduleResp
import java.util.ArrayList

interface CurriculumScheduleContract {

    interface View : BaseContract.BaseView {
        fun scheduleStatusRefresh(model: CourseScheduleResp)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun loadSchedule()
        fun getAdapter(): ScheduleAdapter
        fun setAdapter(adapter: ScheduleAdapter)

        /**
         * Hands its Boolean result to the callback for the given schedule id instead of returning
         * it.
         */
        fun compareTime(courseScheduleId: Long, function: (Boolean) -> Unit)
        /**
         * Looks up course files by list position and passes them to the callback as a
         * java.util.ArrayList.
         */
        fun loadResource(position: Int, function: (ArrayList<CourseFilesResp.CourseFiles>) -> Unit)
        fun registController(refreshController: RefreshController)
    }
}
