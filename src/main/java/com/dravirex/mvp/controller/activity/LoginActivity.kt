/*
 * Runs the login screen, which has two modes held in mLoginType: 0 for a phone number plus a
 * six-character verification code, and 1 for a phone number plus a password. configView sets up
 * text watchers that enable submit only when both fields fit the current mode. It also sets click
 * handlers that pass input to LoginPresenter or open other screens through RxActivityResult. The
 * presenter calls back into the LoginContract.View methods here. successLogin stores the user on
 * DisposalApp before leaving for HomeActivity, jumpToSetPassword and jumpToBindPhone open
 * SetPasswordActivity with launchFlag 0 or 3, and the forgot link uses 1.
 */
package com.dravirex.mvp.controller.activity

import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View

import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.KeyboardUtils
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.galvebex.baselibrary.utils.SimpleWatcher
import com.galvebex.baselibrary.utils.ToastUtils
import com.umeng.socialize.UMShareAPI
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.communication.response.LoginModel
import com.dravirex.mvp.contract.LoginContract
import com.dravirex.mvp.controller.propmt.ServiceAgreementDialogFragment
import com.dravirex.mvp.presenter.HomePresenter
import com.dravirex.mvp.presenter.LoginPresenter
import com.dravirex.scheduler.DisposalApp

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity<LoginContract.View, LoginContract.Presenter>(), LoginContract.View {

    override fun initPresenter(): LoginPresenter {
        return LoginPresenter()
    }
    /**
     * Current login mode: 0 is verification-code login and 1 is password login; setLoginText and
     * both watchers branch on it.
     */
    private var mLoginType = 0
    override fun showPrivilegedDialog() {
        ServiceAgreementDialogFragment().show(supportFragmentManager, "agree")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun configView() {
        getMPresenter()?.bindLifeCycle(bindToLifecycle())
        // Touching anywhere on the window hides the keyboard; returning false leaves the touch
        // unconsumed, so other handlers still receive it.
        window.decorView.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(this)
            false
        }
        // Starts disabled; only the two watchers below turn it back on.
        submit.isEnabled = false
        user.addTextChangedListener(object : SimpleWatcher() {
            override fun onFixTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The phone field must hold exactly 11 characters, and then the other field must
                // be exactly 6 long in code mode or at least 8 in password mode. For example, in
                // password mode a 7-character password leaves submit disabled and 8 characters
                // enable it. Every other case falls through to disable.
                if (s.length == 11) {
                    val length = password.text.toString().length
                    if (mLoginType == 0) {
                        if (length == 6) {
                            submit.isEnabled = true
                            return
                        }

                    } else {
                        if (length >= 8) {
                            submit.isEnabled = true
                            return
                        }
                    }
                }
                submit.isEnabled = false
            }
        })

        password.addTextChangedListener(object : SimpleWatcher() {
            override fun onFixTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Same rule as the phone watcher with the roles swapped: s is now the password
                // text, and the phone length is read from its field.
                if (user.text.toString().length == 11) {
                    val length = s.length
                    if (mLoginType == 0) {
                        if (length == 6) {
                            submit.isEnabled = true
                            return
                        }

                    } else {
                        if (length >= 8) {
                            submit.isEnabled = true
                            return
                        }
                    }
                }
                submit.isEnabled = false
            }
        })

        // Toggles between 0 and 1, then reapplies the hint, length filter, input type and visible
        // buttons for the new mode.
        loginType.setOnClickListener {
            if (mLoginType == 0) {
                mLoginType = 1
            } else {
                mLoginType = 0
            }
            setLoginText(mLoginType)
        }

        setLoginText(mLoginType)

        // Clears the stored login info on the app object before asking the presenter to start
        // WeChat login.
        wechat.setOnClickListener {
            DisposalApp.getApp()?.apply {
                cleanLoginInfo()
            }
            getMPresenter()?.also { presenter ->
                presenter.wechatLogin()
            }
        }

        protocol_right.setOnClickListener {
            // If building the intent with the extra throws, an intent with no extras is used
            // instead, so the screen still opens.
            val intent = try {
                intentFor<JSBridgeActivity>("url" to "http://learn.example/#/protocol")
            } catch (e: Exception) {
                intentFor<JSBridgeActivity>()
            }
            RxActivityResult
                .on(this)
                .startIntent(intent.apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                })
                .subscribe { }
        }

        send_verify.setOnClickListener {
            val userNumber = user.text.toString()
            // A code is requested only for an 11-character, digits-only number; anything else
            // shows a toast and sends nothing.
            if (TextUtils.isDigitsOnly(userNumber) && userNumber.length == 11) {
                getMPresenter()?.also { presenter ->
                    presenter.sendVerify(userNumber)
                }
            } else {
                ToastUtils.showShort("请输入正确的手机号码")
            }
        }
        forgot.setOnClickListener {
            forgotPassword()
        }
        submit.setOnClickListener {
            // Stored login info is cleared before each attempt; the presenter receives the raw
            // field text together with the mode.
            DisposalApp.getApp()?.apply {
                cleanLoginInfo()
            }
            val userNumber = user.text.toString()
            val secret = password.text.toString()
            getMPresenter()?.also { presenter ->
                presenter.login(userNumber, secret, mLoginType)
            }
        }

    }

    /**
     * Shows the remaining seconds while counting down; at 0 the button switches back to a resend
     * prompt.
     */
    override fun updateCountingDown(second: Int) {
        if (second == 0) {
            send_verify.text = "重新发送验证码"
        } else {
            send_verify.text = second.toString()
        }
    }

    /**
     * Type 0 caps input at 6 characters with visible text and shows the send-code button. Any
     * other value caps input at 25 characters, masks it, and shows the forgot link instead.
     */
    fun setLoginText(type: Int) {
        if (type == 0) {
            password.hint = "请输入验证码"
            loginType.text = "密码登录"
            val filter = arrayOfNulls<InputFilter>(1)
            filter[0] = InputFilter.LengthFilter(6)
            password.filters = filter.requireNoNulls()
            password.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            send_verify.visibility = View.VISIBLE
            forgot.visibility = View.GONE
        } else {
            password.hint = "请输入密码"
            loginType.text = "手机验证码登录"
            send_verify.visibility = View.GONE
            val filter = arrayOfNulls<InputFilter>(1)
            filter[0] = InputFilter.LengthFilter(25)
            password.filters = filter.requireNoNulls()
            password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            forgot.visibility = View.VISIBLE
        }
        // When the password field has focus, the cursor is moved to the end of its text after the
        // filter and input type change.
        if (ResourceIdUtil.focusEquals(this, password)) {
            password.setSelection(password.length())
        }
    }


    /**
     * Besides the base handling, every result is forwarded to UMShareAPI, with the arguments
     * passed in requestCode, resultCode, data order.
     */
    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        super.onActivityResult(data, requestCode, resultCode)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Flips the mode rather than setting it: from the initial 0 it becomes 1, so the screen then
     * shows password login.
     */
    override fun initData() {
        if (mLoginType == 0) {
            mLoginType = 1
        } else {
            mLoginType = 0
        }
        setLoginText(mLoginType)
    }

    /**
     * Stores the returned model as the current user before opening SetPasswordActivity with
     * launchFlag 0.
     */
    override fun jumpToSetPassword(model: LoginModel) {
        DisposalApp.getApp()?.apply {
            currentUser = model
        }
        val intent = try {
            intentFor<SetPasswordActivity>("launchFlag" to 0)
        } catch (e: Exception) {
            intentFor<SetPasswordActivity>()
        }
        RxActivityResult
            .on(this)
            .startIntent(intent.apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
            .subscribe { }
    }

    private fun forgotPassword() {
        val intent = try {
            intentFor<SetPasswordActivity>("launchFlag" to 1)
        } catch (e: Exception) {
            intentFor<SetPasswordActivity>()
        }
        RxActivityResult
            .on(this)
            .startIntent(intent.apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
            .subscribe { }
    }

    override fun successLogin(model: LoginModel) {
        DisposalApp.getApp()?.apply {
            currentUser = model
        }
        // The screen moves to HomeActivity and finishes only when HomePresenter.loadMine reports
        // success; otherwise the callback's message is shown as a toast and the user stays here.
        HomePresenter.loadMine { flag, response, message ->
            if (flag) {
                startActivity<HomeActivity>()
                finish()
            } else {
                ToastUtils.showShort(message.toString())
            }
        }
    }

    /**
     * Passes the map to SetPasswordActivity with launchFlag 3; unlike jumpToSetPassword, no
     * current user is stored first.
     */
    override fun jumpToBindPhone(map: HashMap<String, String>) {
        val intent = try {
            intentFor<SetPasswordActivity>("launchFlag" to 3, "map" to map)
        } catch (e: Exception) {
            intentFor<SetPasswordActivity>()
        }
        RxActivityResult
            .on(this)
            .startIntent(intent.apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
            .subscribe { }
    }
}
