/*
 * Lets a calendar presenter load a top image for a given LocalDate, or a normal picture, for the
 * view.
 */
package com.dravirex.mvp.contract

import com.dravirex.base.BaseContract
import org.threeten.bp.LocalDate

interface CalendarContract {

    interface View : BaseContract.BaseView {
        /**
         * Implementations inherit this interface default and cannot declare their own; to skip
         * fullPath, callers must name idRes.
         */
        fun setTopImage(fullPath: String? = null, idRes: String)
    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun loadTopImage(instance: LocalDate)

        fun loadNormalPic()
    }
}
