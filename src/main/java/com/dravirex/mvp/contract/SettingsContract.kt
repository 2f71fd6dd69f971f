/*
 * Lets the presenter own the settings adapter, query the version and call setVideoAuto, while the
 * view can be asked to show an updater for a VersionInfo.
 */
package com.dravirex.mvp.contract

import com.dravirex.adapter.SettingsAdapter
import com.dravirex.base.BaseContract
import com.dravirex.communication.response.VersionInfo

interface SettingsContract {
    interface View : BaseContract.BaseView{
        fun showUpdater(versionData: VersionInfo)
    }

    interface Presenter : BaseContract.BasePresenter<View>{
        fun getAdapter(): SettingsAdapter?
        fun setAdapter(adapter: SettingsAdapter)
        fun queryVersion()
        /**
         * The Boolean outcome comes back through the callback.
         */
        fun setVideoAuto(callback: (Boolean)-> Unit)
    }
}
