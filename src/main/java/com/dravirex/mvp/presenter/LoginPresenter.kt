/*
 * Drives the login screen's presenter logic: the privacy-consent prompt, password or phone login,
 * WeChat login and the countdown after a verification code is sent. Each server call goes through
 * an ObserverImp handed to requestApi, and the result is routed to the view's navigation or error
 * methods. WeChat login wraps the platform's auth callback in an Observable, then asks the server
 * whether that account is known. Two Disposable fields keep a second WeChat login or a second code
 * request from starting while one is still running.
 */
package com.dravirex.mvp.presenter

import android.app.Activity
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dravirex.Constant
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.requestApi
import com.dravirex.communication.request.LoginReq
import com.dravirex.communication.response.LoginModel
import com.dravirex.mvp.contract.LoginContract
import com.dravirex.utils.DESCoder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LoginPresenter : RxPresenter<LoginContract.View>(), LoginContract.Presenter {
    private var mTimeInterval: Disposable? = null
    private var mWechatDisposable: Disposable? = null
    override fun onViewComplete() {
        super.onViewComplete()
        // A null preferences instance gives null, which is not true, so the dialog is shown unless
        // "agree" has been stored as true.
        if(SharedPreferencesUtil.getInstance()?.getBoolean("agree", false) != true){
            mView?.showPrivilegedDialog()
        }
    }

    override fun wechatLogin() {
        val context = mView?.context
        val activity: Activity = if (context is Activity) {
            context
        } else {
            return
        }
        // A null field compares as not equal to false, so the first call goes ahead; a later call
        // returns here while a subscription is held and not disposed.
        if (mWechatDisposable?.isDisposed == false) return
        mWechatDisposable = Observable.create<Any> { emitter ->
            val umShareAPI = UMShareAPI.get(activity)
            if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                val authListener: UMAuthListener = object : UMAuthListener {
                    override fun onStart(platform: SHARE_MEDIA?) {}
                    override fun onComplete(
                        platform: SHARE_MEDIA?,
                        action: Int,
                        data: Map<String, String>?
                    ) {
                        // Each missing key becomes an empty string, so the map later handed to the
                        // bind-phone screen always has all five keys.
                        val map: MutableMap<String, String> = HashMap()
                        map["openid"] = data?.get("openid") ?: ""
                        map["unionid"] = data?.get("unionid") ?: ""
                        map["name"] = data?.get("name") ?: ""
                        map["profile_image_url"] = data?.get("profile_image_url") ?: ""
                        map["accessToken"] = data?.get("accessToken") ?: ""
                        Debuger.print("data==>${data?.keys}")
                        object : ObserverImp<LoginModel>() {
                            override fun doNext(model: LoginModel) {
                                emitter.onNext(model)
                            }

                            override fun onErr(errCode: Int, errMsg: String) {
                                // errCode 1: the WeChat account is not bound yet, pass its profile on for phone binding
                                if (errCode == 1) {
                                    emitter.onNext(map)
                                } else {
                                    emitter.onError(Throwable(errMsg))
                                }
                            }
                        }.also {
                            // Only openid and unionid are sent to the server; the rest of the map
                            // is used only for the unbound case.
                            requestApi(it) {
                                HttpManager.getProjectWorkHttpService()
                                    ?.wechatLogin(mapOf("openid" to (map["openid"] ?: ""), "unionid" to (map["unionid"] ?: "")))
                            }
                        }
                    }

                    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                        // A null throwable yields an empty message, which showError receives as it
                        // is.
                        emitter.onError(Throwable(t?.message ?: ""))
                    }

                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                        // Cancelling the auth is reported as an error, so it ends in showError
                        // like a failure.
                        emitter.onError(Throwable("取消登录"))
                    }
                }
                umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener)
            } else {
                // Without WeChat installed, no auth is attempted and the error goes straight to
                // showError.
                emitter.onError(Throwable("未安装微信"))
            }
        }.subscribe({ o: Any ->
                mWechatDisposable = null
                // Items are dispatched by type: a LoginModel comes from a known account, and a
                // HashMap is the profile map emitted for errCode 1.
                if (o is LoginModel) {
                    // setPassword equal to 1 sends the user to set a password before counting the
                    // login as done.
                    if(o.setPassword == 1){mView?.jumpToSetPassword(o)}
                    else{mView?.successLogin(o)}
                } else if (o is HashMap<*, *>) {
                    mView?.jumpToBindPhone(o as java.util.HashMap<String, String>)
                }
            }) { throwable: Throwable ->
                mWechatDisposable = null
                mView?.showError(throwable.message)
            }
    }

    override fun login(user: String, password: String, loginType: Int) {
        val desCoder = DESCoder(Constant.DES_KEY, Constant.IV_KEY)
        // loginType 0 sends user and the plain password with that type; any other value sends user
        // as mobile with loginType 2 and a DES-encrypted password.
        val request = if (loginType == 0) {
            LoginReq(user, loginType, password)
        } else {
            LoginReq(mobile = user, loginType = 2, password = desCoder.encrypto(password))
        }
        object : ObserverImp<LoginModel>() {
            override fun doNext(model: LoginModel) {
                if(model.setPassword == 1){mView?.jumpToSetPassword(model)}
                else{mView?.successLogin(model)}
            }

            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }
        }.also {
            requestApi(it) {
                HttpManager.getProjectWorkHttpService()?.login(request.toMap())
            }
        }
    }

    override fun sendVerify(user: String) {
        mTimeInterval?.apply {
            // A countdown whose subscription is still live blocks a new request, so the code
            // cannot be requested again until it ends.
            if (!isDisposed) return
        }
        object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun doNext(model: BaseStruct.BaseStructImpl) {
                // A countdown still running from an earlier send is stopped, so one timer runs.
                mTimeInterval?.dispose()
                // The first tick arrives after one second with seconds 0 and shows 60; seconds 59
                // shows 1, and at seconds 60 the view gets 0 and the timer is disposed.
                mTimeInterval = Observable.interval(1, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(lifeCycle())
                    .subscribe { seconds: Long ->
                        if (seconds >= 60L) {
                            mView?.updateCountingDown(0)
                            // After this dispose isDisposed is true, so the guard at the top of
                            // sendVerify lets the next request through.
                            mTimeInterval?.dispose()
                        } else {
                            mView?.updateCountingDown((60 - seconds).toInt())
                        }
                    }
            }

            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }
        }.also {
            requestApi(it) {
                HttpManager.getProjectWorkHttpService()?.verifyCode(mapOf("phoneNumber" to user))
            }
        }
    }
}
