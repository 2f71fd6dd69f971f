/*
 * Shows a password-change screen that verifies the signed-in user by an SMS code sent to their
 * stored mobile number. All wiring happens in configView: the presenter is bound to the lifecycle,
 * the number is checked and masked for display, and three text watchers gate the submit button.
 * The send button starts a countdown reported back through a presenter callback. Submit re-checks
 * the passwords, then hands the code and new password to the presenter, and complete() ends the
 * screen once the contract's View is told to.
 */
package com.dravirex.mvp.controller.activity

import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.galvebex.baselibrary.utils.SimpleWatcher
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.ChangePasswordContract
import com.dravirex.mvp.presenter.ChangePasswordPresenter
import com.dravirex.scheduler.DisposalApp

class ChangePasswordActivity : BaseActivity<ChangePasswordContract.View, ChangePasswordContract.Presenter>(), ChangePasswordContract.View {
    override fun initPresenter(): ChangePasswordPresenter = ChangePasswordPresenter()

    override fun getLayoutId(): Int = R.layout.activity_changepwd

    override fun initData() {

    }

    override fun configView() {
        val toolBar = findViewById<TextView>(R.id.title_component)
        toolBar.text = "修改密码"
        findViewById<TextView?>(R.id.toolbar_back)?.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(R.id.toolbar_back)
        // Bound before any click listener is attached, so every sendVerify or changePassword
        // request is made with the lifecycle already set.
        mPresenter?.bindLifeCycle(bindToLifecycle())
        val mobile = DisposalApp.app?.currentUser?.mobile ?: ""
        // The number must be 11 digits starting with 1, e.g. "13812345678". On failure the method
        // returns before any listener is attached, so the send and submit buttons do nothing on
        // this screen.
        if (TextUtils.isEmpty(mobile) || !mobile.matches("[1][0123456789]\\d{9}".toRegex())) {
            ToastUtils.showShort("手机号码错误")
            return
        }
        // Mask the middle digits of the phone number
        val text = if (!TextUtils.isEmpty(mobile) && mobile.matches("[1][0123456789]\\d{9}".toRegex())) {
            // Keeps the first three and last four digits, e.g. "13812345678" becomes
            // "138****5678".
            mobile.substring(0, 3) + "****" + mobile.substring(mobile.length - 4, mobile.length)
        } else {
            "****"
        }
        findViewById<TextView>(R.id.getter_tips).text = "发送验证码到您的手机号：$text"
        // All three watchers compute the same rule from the current contents of the three fields,
        // so an edit to any field re-evaluates the button. Submit is enabled when the new password
        // has at least 8 characters, the confirmation has the same length and the code has exactly
        // 6. Only lengths are compared, so "abcdefgh" and "12345678" still enable it.
        findViewById<AppCompatEditText>(R.id.verify_code_text).addTextChangedListener(object : SimpleWatcher() {

            override fun onFixTextChanged(s: CharSequence, before: Int, lengthBefore: Int, lengthAfter: Int) {
                val verifyCode = s.toString()
                val newPwd = findViewById<AppCompatEditText>(R.id.new_pwd_text).text.toString()
                val password = findViewById<AppCompatEditText>(R.id.password_text).text.toString()
                findViewById<TextView>(R.id.submit).isEnabled =  newPwd.length >= 8 && password.length == newPwd.length && verifyCode.length == 6
            }
        })
        findViewById<AppCompatEditText>(R.id.new_pwd_text).addTextChangedListener(object : SimpleWatcher() {

            override fun onFixTextChanged(s: CharSequence, before: Int, lengthBefore: Int, lengthAfter: Int) {
                val verifyCode = findViewById<AppCompatEditText>(R.id.verify_code_text).text.toString()
                val newPwd = s.toString()
                val password = findViewById<AppCompatEditText>(R.id.password_text).text.toString()
                findViewById<TextView>(R.id.submit).isEnabled =  newPwd.length >= 8  && password.length == newPwd.length && verifyCode.length == 6
            }
        })
        findViewById<AppCompatEditText>(R.id.password_text).addTextChangedListener(object : SimpleWatcher() {

            override fun onFixTextChanged(s: CharSequence, before: Int, lengthBefore: Int, lengthAfter: Int) {
                val verifyCode = findViewById<AppCompatEditText>(R.id.verify_code_text).text.toString()
                val newPwd = findViewById<AppCompatEditText>(R.id.new_pwd_text).text.toString()
                val password = s.toString()

                findViewById<TextView>(R.id.submit).isEnabled =   newPwd.length >= 8 && password.length == newPwd.length && verifyCode.length == 6
            }
        })
        findViewById<TextView>(R.id.send_verify).setOnClickListener {
            // While the countdown runs, the button shows the current value. On the finished call
            // it gets its retry text back, and this code sets it clickable again.
            mPresenter?.sendVerify(mobile) { current, finished ->
                if (!finished) {
                    findViewById<TextView>(R.id.send_verify).text = current.toString()

                } else {

                    findViewById<TextView>(R.id.send_verify).text = "重新发送验证码"
                    findViewById<TextView>(R.id.send_verify).isClickable = true
                }
            }
        }
        findViewById<TextView>(R.id.submit).setOnClickListener {
            val verifyCode = findViewById<AppCompatEditText>(R.id.verify_code_text).text.toString()
            val newPwd = findViewById<AppCompatEditText>(R.id.new_pwd_text).text.toString()
            val password = findViewById<AppCompatEditText>(R.id.password_text).text.toString()

            // Before sending, both fields must be the same and the confirmation must be 8 to 20
            // letters, digits or hyphens. Otherwise a toast is shown and no request is made.
            if (newPwd != password || password.length < 8 || !password.matches("^[A-Za-z0-9-]{8,20}$".toRegex())) {
                ToastUtils.showShort("密码不正确")
                return@setOnClickListener
            }
            // Reached only when both fields match, so newPwd and password are the same value here.
            mPresenter?.changePassword(verifyCode, newPwd)
        }

        // Returning false leaves the touch unconsumed, so the keyboard is hidden and normal touch
        // handling still goes on.
        findViewById<ConstraintLayout>(R.id.touch).setOnTouchListener { _, _ ->
            ResourceIdUtil.hideFocusKeyboard(this@ChangePasswordActivity)
            false
        }

    }

    /**
     * Shows a success toast, then finishes the activity and closes the screen.
     */
    override fun complete() {
        ToastUtils.showShort("密码修改成功")
        finish()
    }
}
