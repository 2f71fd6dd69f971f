/*
 * Shapes the home screen: the presenter builds a frame adapter and bottom navigation items, swaps
 * fragments, tracks the selected position and loads information, while the view can show a
 * VersionInfo updater or ask for a WeChat bind first.
 */
package com.dravirex.mvp.contract

import androidx.fragment.app.FragmentManager
import com.galvebex.baselibrary.views.BaseFrameAdapter
import com.galvebex.baselibrary.views.bottomnavigation.BottomNavigationItem
import com.dravirex.base.BaseContract
import com.dravirex.base.context.BaseFragment
import com.dravirex.communication.response.VersionInfo
import org.threeten.bp.LocalDate

interface HomeContract {

    interface View : BaseContract.BaseView {
        fun showUpdater(versionData: VersionInfo)
        fun needWechatBindFirst()
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun loadAdapter(supportFragmentManager: FragmentManager): BaseFrameAdapter?
        fun navigation(): List<BottomNavigationItem>
        /**
         * localDate defaults to null on the interface, so every implementation inherits that
         * default and callers may omit it.
         */
        fun replaceFragment(fragment: BaseFragment<*, *>, localDate: LocalDate? = null)
        fun notifySelection(currentPosition: Int)
        fun loadInformation()
        fun replaceRoullete()
        fun queryWechatBind(seconds: Long)

        fun saveTodayEpochSecond(seconds: Long)

        fun notifyDataSetChange()
    }
}
