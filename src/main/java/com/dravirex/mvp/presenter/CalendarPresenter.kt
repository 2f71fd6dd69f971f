/*
 * Presenter for the calendar view; loadNormalPic shows a fixed top image name with a null first
 * argument.
 */
package com.dravirex.mvp.presenter

import com.dravirex.base.RxPresenter
import com.dravirex.mvp.contract.CalendarContract
import com.dravirex.utils.SafeLocalData
import org.threeten.bp.LocalDate

class CalendarPresenter : RxPresenter<CalendarContract.View>(), CalendarContract.Presenter {
    override fun loadTopImage(instance: LocalDate) {

    }

    override fun loadNormalPic() {
        SafeLocalData.now().dayOfWeek.value
        mView?.setTopImage(null, "uooc_top_bg")
    }
}
