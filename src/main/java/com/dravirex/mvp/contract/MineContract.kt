/*
 * Leaves the view empty and gives the presenter two nullable adapters, a modify call that reports
 * a File through a callback, and an upload for a scanned sign-in result.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.MineAdapter
import com.dravirex.adapter.RecentAdapter
import com.dravirex.base.BaseContract
import java.io.File

interface MineContract {
    interface View : BaseContract.BaseView

    interface Presenter : BaseContract.BasePresenter<MineContract.View> {
        /**
         * isFile defaults to false, so a call with only a path and a callback takes that case. The
         * File arrives through the response callback rather than as a return value.
         */
        fun modify(path: String, isFile: Boolean = false, response: (file: File) -> Unit)
        fun getAdapter(): MineAdapter?
        fun setAdapter(adapter: MineAdapter?)
        fun getRecentAdapter(): RecentAdapter?
        fun setRecentAdapter(recentAdapter: RecentAdapter?)
        fun uploadScanSignin(result: String?)
    }
}
