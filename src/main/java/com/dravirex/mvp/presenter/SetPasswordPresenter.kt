/*
 * Drives a password screen: it asks the server for an SMS verification code with a 60-second
 * resend countdown, and, depending on a launch flag, sets a password, logs in by phone, changes a
 * password or binds a WeChat account. Every request follows the same path. An anonymous
 * ObserverImp maps the result to view callbacks. The service call is built inside try, so a throw
 * becomes null. The Observable is then scheduled, subscribed and passed to addSubscribe.
 * mTimeInterval is the only state kept between calls, and it gates sendVerify.
 */
package com.dravirex.mvp.presenter

import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.galvebex.baselibrary.utils.ToastUtils
import com.dravirex.Constant
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.request.ChangePwdReq
import com.dravirex.communication.request.LoginReq
import com.dravirex.communication.request.SetPwdReq
import com.dravirex.communication.request.WechatBindReq
import com.dravirex.communication.response.LoginModel
import com.dravirex.mvp.contract.SetPasswordContract
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.DESCoder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.bundleOf

class SetPasswordPresenter : RxPresenter<SetPasswordContract.View>(), SetPasswordContract.Presenter {

    /**
     * Holds the countdown subscription. While it is non-null and not disposed, a countdown is
     * running and sendVerify sends nothing.
     */
    private var mTimeInterval: Disposable? = null


    override fun sendVerify(user: String) {
        // Only a countdown that has already started blocks a new request. The field is assigned
        // only after the server answers, so calls made before that answer are not gated here.
        if (mTimeInterval != null && !mTimeInterval!!.isDisposed) {
            return
        }
        // `this` inside the apply block below is this observer. onNext and onError are forwarded
        // to it, and it turns failures into showError.
        object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }

            override fun doNext(model: BaseStruct.BaseStructImpl) {
                // 60秒倒计时，结束后停止计时
                mTimeInterval?.dispose()
                // interval(1, 1) first emits 0 after one second and then counts up each second.
                // The view shows 60 - it, so 60, 59, and so on down to 1.
                mTimeInterval =
                        Observable.interval(1, 1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(lifeCycle())
                                .subscribe {
                                    // The tick with value 60 arrives about 61 seconds after
                                    // success. It shows 0 and stops the timer, which lets
                                    // sendVerify send again.
                                    if (it >= 60) {
                                        mView?.updateCountingDown(0)
                                        if (null != mTimeInterval) mTimeInterval!!.dispose()
                                    } else mView?.updateCountingDown((60 - it).toInt())
                                }
            }
        }.apply {
            // A service call that throws while the request is built becomes null. It then takes
            // the same failure path as a missing service.
            try {
                HttpManager.projectWorkHttpService?.verifyCode(mapOf(Pair("phoneNumber", user)))
            } catch (e: Exception) {
                null
            }.let {
                try {
                    // When the app has lost its login and the observer handles API errors, no
                    // request is sent. The observer gets ExitException instead.
                    if (DisposalApp.app != null && DisposalApp.app!!.isLoginLose && this.shouldApiHandler) {
                        this.onError(ExitException())
                    } else {
                        // The transformer sets the threads the call runs on. Results and errors go
                        // to the observer's own onNext and onError.
                        val disposable = it?.compose(ScheduleObserverTransformer.getInstance())
                                ?.subscribe({ onNext(it) }, { onError(it) })
                        // A null disposable means the service or the call was null. Either case
                        // reaches the user as a parameter error rather than failing silently.
                        if (null == disposable) {
                            this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                        } else {
                            // Registers the request with the presenter through addSubscribe.
                            addSubscribe(disposable)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception thrown while subscribing is reported to the observer as the
                    // same parameter error, and its stack trace is printed.
                    this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                    e.printStackTrace()
                }
            }
        }
    }

    /*
    launchFlag: 0：设置密码    1：手机号登陆    2：修改密码    3：微信登陆
     */
    override fun login(user: String, password: String, launchFlag: Int) {
        // Any launchFlag other than 0 to 3 does nothing, with no request and no message.
        when (launchFlag) {
            // 修改密码
            2 -> {
                // Here user and password hold the new password and its repeat, so they must match.
                // The regex allows 8 to 20 letters, digits or hyphens, which already covers the
                // length check. For example, "abc-1234" passes, while "abc1234" (7 chars) or
                // "abc_12345" (underscore) fails.
                if (user == password && user.length >= 8 && Regex("^[A-Za-z0-9-]{8,20}$").matches(user)) {
                    object : ObserverImp<BaseStruct.BaseStructImpl>() {
                        override fun onErr(errCode: Int, errMsg: String) {
                            mView?.showError(errMsg)
                        }

                        override fun doNext(model: BaseStruct.BaseStructImpl) {
                            mView?.changeSuccess()
                        }
                    }.apply {
                        try {
                            // Sends the current customerId (0 when there is no user) and the
                            // "code" string from bundle() (empty when missing). The new password
                            // goes through DESCoder built from Constant.DES_KEY and
                            // Constant.IV_KEY.
                            HttpManager.projectWorkHttpService?.changePassword(ChangePwdReq(DisposalApp.app?.currentUser?.customerId
                                    ?: 0, bundle()?.getString("code") ?: "", DESCoder(Constant.DES_KEY, Constant.IV_KEY).encrypto(user)
                                    ?: "").toMap())
                        } catch (e: Exception) {
                            null
                        }.let {
                            try {
                                if (DisposalApp.app != null && DisposalApp.app!!.isLoginLose && this.shouldApiHandler) {
                                    this.onError(ExitException())
                                } else {
                                    val disposable = it?.compose(ScheduleObserverTransformer.getInstance())
                                            ?.subscribe({ onNext(it) }, { onError(it) })
                                    if (null == disposable) {
                                        this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                                    } else {
                                        addSubscribe(disposable)
                                    }
                                }
                            } catch (e: Exception) {
                                this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    // A failed check only shows a toast. No request is made and no view callback
                    // fires.
                    ToastUtils.showShort("密码不正确")
                }
            }
            // 手机登陆
            1 -> {
                object : ObserverImp<LoginModel>() {
                    override fun onErr(errCode: Int, errMsg: String) {
                        mView?.showError(errMsg)
                    }

                    override fun doNext(model: LoginModel) {
                        // The token is saved before the view moves on, so the next screen can read
                        // it from SharedPreferences.
                        SharedPreferencesUtil.instance?.putString("token", model.token)
                        // password carries the SMS code in this flow, which is why it is passed on
                        // under "code" next to the phone number.
                        mView?.persentNext(bundleOf(
                                Pair("phone", user),
                                Pair("code", password)
                        ), model)
                    }
                }.apply {
                    try {
                        // The second LoginReq argument is fixed at 0 for phone login.
                        HttpManager.projectWorkHttpService?.login(LoginReq(user, 0, password).toMap())
                    } catch (e: Exception) {
                        null
                    }.let {
                        try {
                            if (DisposalApp.app != null && DisposalApp.app!!.isLoginLose && this.shouldApiHandler) {
                                this.onError(ExitException())
                            } else {
                                val disposable = it?.compose(ScheduleObserverTransformer.getInstance())
                                        ?.subscribe({ onNext(it) }, { onError(it) })
                                if (null == disposable) {
                                    this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                                } else {
                                    addSubscribe(disposable)
                                }
                            }
                        } catch (e: Exception) {
                            this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                            e.printStackTrace()
                        }
                    }
                }
            }
            // 设置密码
            0 -> {
                // Applies the same rule as the change-password branch but in negated form. An
                // invalid entry returns early, after a toast.
                if (user != password || user.length < 8 || !Regex("^[A-Za-z0-9-]{8,20}$").matches(user)) {
                    ToastUtils.showShort("密码不正确")
                    return
                }
                object : ObserverImp<BaseStruct.BaseStructImpl>() {
                    override fun onErr(errCode: Int, errMsg: String) {
                        mView?.showError(errMsg)
                    }

                    override fun doNext(model: BaseStruct.BaseStructImpl) {
                        mView?.setSuccess(model)
                    }
                }.apply {
                    try {
                        // Uses the logged-in user's mobile, or an empty string when there is none.
                        // The password is sent as entered.
                        HttpManager.projectWorkHttpService?.setPassword(SetPwdReq(
                                DisposalApp.app?.currentUser?.mobile ?: "",
                                password
                        ).toMap())
                    } catch (e: Exception) {
                        null
                    }.let {
                        try {
                            if (DisposalApp.app != null && DisposalApp.app!!.isLoginLose && this.shouldApiHandler) {
                                this.onError(ExitException())
                            } else {
                                val disposable = it?.compose(ScheduleObserverTransformer.getInstance())
                                        ?.subscribe({ onNext(it) }, { onError(it) })
                                if (null == disposable) {
                                    this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                                } else {
                                    addSubscribe(disposable)
                                }
                            }
                        } catch (e: Exception) {
                            this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                            e.printStackTrace()
                        }
                    }
                }
            }
            // 微信登陆
            3 -> {
                // The WeChat profile comes from the bundle as a serializable "map". A missing
                // value or one of another type becomes an empty map, so every field below falls
                // back to an empty string.
                val map = bundle()?.getSerializable("map") as? Map<String, String> ?: mapOf()
                object : ObserverImp<LoginModel>() {
                    override fun onErr(errCode: Int, errMsg: String) {
                        mView?.showError(errMsg)
                    }

                    override fun doNext(model: LoginModel) {
                        // A setPassword value of 1 sends the user to the set-password step. Any
                        // other value counts as a finished bind.
                        if (model.setPassword == 1) {
                            mView?.setPassword(model)
                        } else {
                            mView?.bindSuccess(model)
                        }
                    }
                }.apply {
                    try {
                        // user and password are passed straight through, together with openid,
                        // unionid and the profile image URL from the WeChat map.
                        HttpManager.projectWorkHttpService?.bindWechat(WechatBindReq(
                                user, password, map["openid"] ?: "", map["unionid"]
                                ?: "", map["profile_image_url"] ?: ""
                        ).toMap())
                    } catch (e: Exception) {
                        null
                    }.let {
                        try {
                            // Uses the same lost-login check as the other branches, so a bind is
                            // never sent after the login is lost while the observer handles API
                            // errors.
                            if (DisposalApp.app != null && DisposalApp.app!!.isLoginLose && this.shouldApiHandler) {
                                this.onError(ExitException())
                            } else {
                                val disposable = it?.compose(ScheduleObserverTransformer.getInstance())
                                        ?.subscribe({ onNext(it) }, { onError(it) })
                                if (null == disposable) {
                                    // Uses the same null-disposable fallback as the other flows.
                                    // The view sees the parameter-error message through onError.
                                    this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                                } else {
                                    addSubscribe(disposable)
                                }
                            }
                        } catch (e: Exception) {
                            // Subscription failures in the WeChat bind are reported like those of
                            // the other flows, and their stack trace is printed.
                            this.onError(NullPointerException("请求失败,请检查参数是否正确"))
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
