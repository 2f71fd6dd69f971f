/*
 * Sends a verification-code request for a phone number and, once it succeeds, runs a 60-second
 * countdown through the caller's callback; it also submits a password change with that code and
 * the DES-encrypted new password. Both requests take the same path: build the service call, turn
 * any exception into null, swap the request for an ExitException when the app reports a lost
 * login, otherwise subscribe through ScheduleObserverTransformer and send errors to the view. The
 * countdown's Disposable is the only state kept between calls, and it decides whether a new code
 * may be requested.
 */
package com.dravirex.mvp.presenter

import com.dravirex.Constant
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.mvp.contract.ChangePasswordContract
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.DESCoder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ChangePasswordPresenter : RxPresenter<ChangePasswordContract.View>(), ChangePasswordContract.Presenter {
    /**
     * Holds the running countdown; null or disposed means a new code may be requested, so it has
     * to be disposed when the countdown ends.
     */
    private var mTimeInterval : Disposable? = null

    override fun sendVerify(mobile: String, function: (Int, Boolean) -> Unit) {
        // A countdown that is still running blocks a new request
        if (mTimeInterval?.isDisposed != false) {
            val imp = object : ObserverImp<BaseStruct.BaseStructImpl>() {
                override fun onErr(errCode: Int, errMsg: String) {
                    mView?.showError(errMsg)
                }

                override fun doNext(model: BaseStruct.BaseStructImpl) {
                    val disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

                    // When lifeCycle returns a transformer the timer is bound to it; otherwise the
                    // raw interval runs until it is disposed here.
                    val boundDisposable = lifeCycle<Long>()?.let { disposable.compose(it) } ?: disposable
                    // A countdown still running from an earlier send is stopped, so one timer runs.
                    mTimeInterval?.dispose()
                    mTimeInterval = boundDisposable.subscribe {
                        // The interval emits 0, 1, 2, and so on, starting one second after
                        // subscription, so the callback gets 60 at tick 0, 1 at tick 59, and (0,
                        // true) at tick 60.
                        if (it >= 60) {
                            function(0, true)
                            mTimeInterval?.dispose()
                        } else function((60 - it).toInt(), false)
                    }
                }
            }

            // Any exception while building the call becomes null, which the null-subscription
            // check below reports as an error.
            val res = try {
                HttpManager.projectWorkHttpService?.verifyCode(mapOf(
                    "phoneNumber" to mobile))
            } catch (e: Exception){ null }

            try {
                // With a lost login the request is never subscribed, and the observer gets an
                // ExitException instead.
                if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) imp.onError(ExitException())
                else {
                    var subscription = res?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
                    if (subscription == null) imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                    else addSubscribe(subscription)
                }
            }catch (e: Exception) {
                imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                e.printStackTrace()
            }
        }
    }

    override fun changePassword(verifyCode: String, newPwd: String) {
        val imp = object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun onErr(errCode: Int, errMsg: String) { mView?.showError(errMsg) }
            override fun doNext(model: BaseStruct.BaseStructImpl) { mView?.complete() }
        }

        val res = try {
            // A null encryption result is sent as an empty string, so the call does not fail here.
            HttpManager.projectWorkHttpService?.changePassword(makeCustomerIdMap(
                "verifyCode" to verifyCode
                , "newPassword" to (DESCoder(Constant.DES_KEY, Constant.IV_KEY).encrypto(newPwd) ?: "")
            ))
        } catch (e: Exception){ null }

        try {
            if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) imp.onError(ExitException())
            else {
                var subscription = res?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
                if (subscription == null) imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                else addSubscribe(subscription)
            }
        }catch (e: Exception) {
            imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }
}
