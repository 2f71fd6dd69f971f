/*
 * Presenter for a settings screen that builds the settings list, asks the server for version info
 * to decide whether an update exists, and switches the auto-play-video option on the server. Both
 * network methods share one pattern: build an observable from HttpManager, fail early with
 * ExitException when the login is lost, and otherwise compose the scheduler transformer,
 * subscribe, forward results to an ObserverImp and pass the disposable to addSubscribe. Outcomes
 * reach the screen through mView, and the toggle also reports its resulting state through a
 * callback.
 */
package com.dravirex.mvp.presenter

import android.text.TextUtils
import com.galvebex.baselibrary.utils.Debuger
import com.dravirex.adapter.SettingsAdapter
import com.dravirex.adapter.SimpleItem
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.response.LaunchScreenResp
import com.dravirex.mvp.contract.SettingsContract
import com.dravirex.scheduler.DisposalApp
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SettingsPresenter: RxPresenter<SettingsContract.View>(),SettingsContract.Presenter {

    /**
     * Stays null until getAdapter builds one or setAdapter supplies one.
     */
    private var adapter: SettingsAdapter? = null

    override fun setAdapter(adapter: SettingsAdapter) {
        this.adapter = adapter
    }

    /**
     * Builds the adapter only once; if setAdapter ran first, that adapter is returned unchanged
     * and no default items are added.
     */
    override fun getAdapter(): SettingsAdapter? {
        if(adapter == null){
            adapter = SettingsAdapter().apply {
                // A missing user or customer info falls back to 0, so the first item starts
                // unchecked unless isVideoAuto is exactly 1.
                val videoAuto = DisposalApp.app?.currentUser?.extraInfo?.customerInfo?.isVideoAuto?:0
                setNewData(arrayListOf(
                        SimpleItem(0,"wifi环境自动播放视频和直播",false,videoAuto == 1),
                        SimpleItem(0,"修改密码",true),
                        SimpleItem(0,"清除缓存",true),
                        SimpleItem(0,"关于我们",true),SimpleItem(0,"下载更新",true))
                    )
            }
        }
        return adapter
    }

    override fun queryVersion() {
        val observer = object : ObserverImp<LaunchScreenResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }

            override fun doNext(model: LaunchScreenResp) {
                var hasNewVersion = false
                // A null server version skips the comparison, leaving hasNewVersion false. Both
                // versions lose any "v" or "V" and are compared as dot-separated integers.
                // Example: local "v1.2.3" and server "1.3" give [1,2,3] and [1,3]; index stops at
                // 1 and divideValue = 3 - 2 = 1, so an update is reported.
                model.versionInfo.version?.let { v->
                    DisposalApp.app?.localVersionName.toString().replace("v", "").replace("V", "").apply {
                        val serverVersion = v.replace("v", "").replace("V", "")
                        Debuger.print("v1  $this , v2  $serverVersion")
                        // Compare the local and server versions segment by segment
                        hasNewVersion = run {
                            if (trim().isEmpty()) return@run false
                            if (TextUtils.isEmpty(serverVersion.trim())) return@run false
                            if(this == serverVersion) return@run false
                            // Each version must form an integer once its dots are removed;
                            // otherwise no update is assumed.
                            if(replace(".","").toIntOrNull() ==null) return@run false
                            if(serverVersion.replace(".","").toIntOrNull() ==null) return@run false
                            val oldV = split(".")
                            val newV = serverVersion.split(".")
                            var divideValue = 0
                            var index = 0
                            val minLen = minOf(oldV.size, newV.size)
                            try {
                                while (index < minLen && newV[index].toInt() - oldV[index].toInt() == 0) index++
                            } catch (e: Exception) {
                                return@run false
                            }
                            if (index < minLen) divideValue = newV[index].toInt() - oldV[index].toInt()
                            if (divideValue > 0) return@run true
                            if (divideValue < 0) return@run false
                            val changeValue = index
                            for (i in changeValue until oldV.size) {
                                if (oldV[i].toInt() > 0) return@run false
                            }
                            for (i in changeValue until newV.size) {
                                if (newV[i].toInt() > 0) return@run true
                            }
                            false
                        }
                    }
                }
                // Both a missing update and a skipped comparison end in showError rather than a
                // separate message.
                if (hasNewVersion) mView?.showUpdater(model.versionInfo)
                else mView?.showError("暂无更新")
            }
        }

        // An exception while building the request becomes null, which later goes to onError
        // through the disposable == null branch.
        val observable = try {
            HttpManager
                .projectWorkHttpService?.versionInfo()
        } catch (e: Exception) { null }
        try {
            // The request is skipped and the observer fails with ExitException when the login is
            // lost and the observer has shouldApiHandler set.
            if (DisposalApp.app?.isLoginLose == true && observer.shouldApiHandler) {
                observer.onError(ExitException())
            } else {
                val disposable: Disposable? = observable
                    ?.compose(ScheduleObserverTransformer.getInstance())
                    ?.subscribe({ observer.onNext(it) }, { observer.onError(it) })
                if (disposable == null) observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                else addSubscribe(disposable)
            }
        } catch (e: Exception) {
            // Any exception while subscribing is reported with the same message as a missing
            // observable.
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    override fun setVideoAuto(callback: (isOpened: Boolean) -> Unit) {
        mView?.showLoading()
        // Read before the request. On success the callback gets the inverted value; on failure it
        // gets the unchanged one, so the caller can restore its switch.
        val isOpened = DisposalApp.app?.currentUser?.extraInfo?.customerInfo?.isVideoAuto == 1
        val observer = object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun onErr(errCode: Int, errMsg: String) {
                callback.invoke(isOpened)
                // Posts the view update onto the UI thread through Anko, whatever thread the
                // observer is called on.
                doAsync {
                    uiThread {
                        mView?.showError(errMsg)
                    }
                }
            }

            override fun doNext(model: BaseStruct.BaseStructImpl) {
                callback.invoke(isOpened.not())
                doAsync {
                    uiThread {
                        mView?.disMissLoading()
                    }
                }
            }
        }
        // Follows the same request and failure path as queryVersion, with the customer id map as
        // the body.
        val observable = try {
            HttpManager
                    .projectWorkHttpService?.videoOpen(makeCustomerIdMap())
        } catch (e: Exception) { null }
        try {
            if (DisposalApp.app?.isLoginLose == true && observer.shouldApiHandler) {
                observer.onError(ExitException())
            } else {
                val disposable: Disposable? = observable
                        ?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ observer.onNext(it) }, { observer.onError(it) })
                if (disposable == null) observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                else addSubscribe(disposable)
            }
        } catch (e: Exception) {
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }
}
