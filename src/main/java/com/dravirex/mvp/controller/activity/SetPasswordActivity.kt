/*
 * Runs one screen in four launch modes chosen by the "launchFlag" extra, and reshapes its title,
 * two input fields and submit button for the chosen mode. The submit button stays enabled only
 * while the fields pass mode-specific checks. Requests for a verification code and submissions go
 * to the presenter. The presenter answers through the view callbacks further down, which store the
 * returned user, open the next screen and trim the activity stack. persentNext relaunches this
 * same activity with flag 2, so one flow can continue into another on a fresh copy of this screen.
 */
package com.dravirex.mvp.controller.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.galvebex.baselibrary.utils.SimpleWatcher
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.base.entity.BaseStruct
import com.dravirex.communication.response.LoginModel
import com.dravirex.mvp.contract.SetPasswordContract
import com.dravirex.mvp.presenter.HomePresenter
import com.dravirex.mvp.presenter.SetPasswordPresenter
import com.dravirex.scheduler.DisposalApp

import org.jetbrains.anko.internals.AnkoInternals

class SetPasswordActivity : BaseActivity<SetPasswordContract.View, SetPasswordContract.Presenter>(), SetPasswordContract.View {

    override fun initPresenter(): SetPasswordPresenter = SetPasswordPresenter()


    override fun getLayoutId(): Int = R.layout.activity_setpassword

    override fun configView() {
        // Gives the presenter the lifecycle binding first, before any listener below can start a
        // request through it.
        mPresenter?.bindLifeCycle(bindToLifecycle())
        // 获取启动模式：0 设置密码，1 找回密码，2 重置密码，3 绑定手机号
        val launchFlag = this.intent?.getIntExtra("launchFlag", 0) ?: 0
        // 设置监听
        findViewById<TextView>(R.id.left)?.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(R.id.left)
        // 设置标题
        setSupportActionBar(findViewById(R.id.toolbar))
        val title = findViewById<TextView>(R.id.title)
        // A flag outside 0 to 3 matches no branch in either when, so the title and fields keep
        // their layout defaults, while both watchers fall into their else branch and apply the
        // phone and code rule.
        when (launchFlag) {
            1 ->
                title?.text = "找回密码"
            2 ->
                title?.text = "重置密码"
            3 ->
                title?.text = "绑定手机号"
            0 -> {
                title?.text = "设置密码"
                // 设置右上角按钮
                findViewById<TextView>(R.id.right)?.text = "跳过"
                findViewById<TextView>(R.id.right)?.let {
                    // Skip goes straight to setSuccess with an empty struct and bypasses the
                    // presenter; the home screen opens only if loadMine then succeeds.
                    it.setOnClickListener { setSuccess(BaseStruct.BaseStructImpl()) }
                }
            }
        }
        // 判断修改的界面是否修改密码
        when (launchFlag) {
            0,
            2 -> {
                findViewById<AppCompatEditText>(R.id.password1).hint = "请输入密码"
                findViewById<AppCompatEditText>(R.id.password2).hint = "再次输入密码"
                findViewById<AppCompatEditText>(R.id.password1).drawableRes(R.mipmap.icon_mima)
                findViewById<AppCompatEditText>(R.id.password2).drawableRes(R.mipmap.icon_mima)
                findViewById<TextView>(R.id.send_verify).visibility = View.GONE
                findViewById<TextView>(R.id.tips).visibility = View.VISIBLE
                // One filter array is shared by both fields and caps them at 25 characters. The
                // pattern checked by the watchers accepts at most 20, so entries of 21 to 25
                // characters can be typed but keep submit disabled.
                val filter = arrayOf<InputFilter>(InputFilter.LengthFilter(25))
                findViewById<AppCompatEditText>(R.id.password1).filters = filter
                findViewById<AppCompatEditText>(R.id.password2).filters = filter
                findViewById<AppCompatEditText>(R.id.password1).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<AppCompatEditText>(R.id.password2).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<TextView>(R.id.submit).text = "确认"
            }
            1,
            3 -> {
                findViewById<AppCompatEditText>(R.id.password1).hint = "请输入手机号码"
                findViewById<AppCompatEditText>(R.id.password2).hint = "请输入验证码"
                findViewById<AppCompatEditText>(R.id.password1).drawableRes(R.mipmap.icon_shouji)
                findViewById<AppCompatEditText>(R.id.password2).drawableRes(R.mipmap.icon_yanzhengma)
                findViewById<TextView>(R.id.send_verify).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tips).visibility = View.GONE
                // These caps equal the exact lengths the watchers require (11 and 6), so submit
                // can enable only once both fields are full.
                val filter1 = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                val filter2 = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                findViewById<AppCompatEditText>(R.id.password1).filters = filter1
                findViewById<AppCompatEditText>(R.id.password2).filters = filter2
                findViewById<AppCompatEditText>(R.id.password1).inputType = InputType.TYPE_CLASS_PHONE
                // The visible-password variation shows the code unmasked while still using a text
                // keyboard.
                findViewById<AppCompatEditText>(R.id.password2).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                findViewById<TextView>(R.id.submit).text = "下一步"
            }
        }
        // Starts disabled; after this only the two text watchers below change the enabled state.
        findViewById<TextView>(R.id.submit).isEnabled = false
        findViewById<AppCompatEditText>(R.id.password1).addTextChangedListener(object : SimpleWatcher() {
            // Only the edited field fires its watcher, so each watcher rebuilds the whole rule
            // from both fields. In modes 0 and 2 the typed text must be at least 8 long and equal
            // the other field, and the other field must match 8 to 20 letters, digits or hyphens.
            // Because the texts are equal, the pattern in effect applies to both. For example,
            // "abc12345" in both fields enables submit, and "abc 1234" does not because the space
            // is outside the allowed set. In other modes only the lengths are checked: 11 in the
            // first field and 6 in the second, with no digit test.
            override fun onFixTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                when(launchFlag){
                    0,
                    2 ->
                        findViewById<TextView>(R.id.submit).isEnabled = !TextUtils.isEmpty(s) &&
                                s.length >= 8 && !TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.password2).text.toString()) &&
                                findViewById<AppCompatEditText>(R.id.password2).text.toString() == s.toString() &&
                                findViewById<AppCompatEditText>(R.id.password2).text.toString().matches("^[A-Za-z0-9-]{8,20}$".toRegex())
                    else ->
                      findViewById<TextView>(R.id.submit).isEnabled = !TextUtils.isEmpty(s) &&
                              s.length == 11 && !TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.password2).text.toString()) &&
                              findViewById<AppCompatEditText>(R.id.password2).text.toString().length == 6
                }
            }
        })
        findViewById<AppCompatEditText>(R.id.password2).addTextChangedListener(object : SimpleWatcher() {
            override fun onFixTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                when(launchFlag){
                    // Same rule seen from the other field: here password1 is the one matched
                    // against the pattern, while the field being typed needs length >= 8 and the
                    // same text.
                    0,
                    2 ->
                        findViewById<TextView>(R.id.submit).isEnabled = !TextUtils.isEmpty(s) &&
                                s.length >= 8 && !TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.password1).text.toString()) &&
                                findViewById<AppCompatEditText>(R.id.password1).text.toString() == s.toString() &&
                                findViewById<AppCompatEditText>(R.id.password1).text.toString().matches("^[A-Za-z0-9-]{8,20}$".toRegex())
                    else ->
                        findViewById<TextView>(R.id.submit).isEnabled = !TextUtils.isEmpty(s) &&
                                s.length == 6 && !TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.password1).text.toString()) &&
                                findViewById<AppCompatEditText>(R.id.password1).text.toString().length == 11
                }
            }
        })
        // 发送验证码的按钮点击
        findViewById<TextView>(R.id.send_verify).setOnClickListener {
            val phone = findViewById<AppCompatEditText>(R.id.password1).text.toString()
            // An empty string passes isDigitsOnly, but the length check rejects it; only an
            // 11-digit entry reaches the presenter.
            if (TextUtils.isDigitsOnly(phone) && phone.length == 11) mPresenter?.sendVerify(phone) else ToastUtils.showShort("请输入正确的手机号码")
        }
        // 设置完成按钮
        findViewById<TextView>(R.id.submit).setOnClickListener {
            val password1 = findViewById<AppCompatEditText>(R.id.password1).text.toString()
            val password2 = findViewById<AppCompatEditText>(R.id.password2).text.toString()
            // The raw field texts go out unchanged together with the mode, so the presenter gets
            // either two passwords or a phone number and a code, depending on launchFlag.
            mPresenter?.login(password1, password2, launchFlag)
        }
        // 点击空白区域 隐藏键盘
        findViewById<ConstraintLayout>(R.id.touch).setOnTouchListener { _, _ ->
            ResourceIdUtil.hideFocusKeyboard(this)
            // Returning false leaves the touch unconsumed, so hiding the keyboard does not block
            // other handling of the event.
            false
        }
    }

    /**
     * The presenter drives the countdown. Each tick shows the remaining seconds, and 0 switches
     * the label to the resend text.
     */
    override fun updateCountingDown(second: Int) {
        if (second == 0) findViewById<TextView>(R.id.send_verify).text = "重新发送验证码"
        else findViewById<TextView>(R.id.send_verify).text = "$second"
    }

    /**
     * Saves the returned user and opens this screen again in mode 0 with "fromBind" set to true.
     * It then has the app delegate clean the stack, passing LoginActivity and this instance's
     * hashCode.
     */
    override fun setPassword(model: LoginModel) {
        DisposalApp.app?.setCurrentUser(model)
        val activity: Activity = this
        val pairs = arrayOf<Pair<String, Any?>>("launchFlag" to 0, "fromBind" to true)
        val nextIntent = try {
            AnkoInternals.createIntent(activity, SetPasswordActivity::class.java, pairs)
        } catch (e: Exception) {
            // The fallback intent carries no extras, and the new screen still reads launchFlag as
            // 0 because that is the default in configView.
            AnkoInternals.createIntent(activity, SetPasswordActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
        nextIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        RxActivityResult.on(activity).startIntent(nextIntent).subscribe { }
        DisposalApp.delegate?.cleanStackWithoutHashStack(LoginActivity::class.java, hashCode())
    }


    /**
     * The presenter's bundle is changed in place: launchFlag is overwritten with 2, so the next
     * copy of this screen sets up the two password fields, whatever mode this one was in.
     */
    override fun persentNext(bundle: Bundle, model: LoginModel) {
        DisposalApp.app?.setCurrentUser(model)
        bundle.putInt("launchFlag", 2)
        val activity: Activity = this
        val nextIntent = try {
            AnkoInternals.createIntent(activity, SetPasswordActivity::class.java, arrayOf<Pair<String, Any?>>())
        } catch (e: Exception) {
            AnkoInternals.createIntent(activity, SetPasswordActivity::class.java, arrayOf<Pair<String, Any?>>())
        }
        // Extras are added after the intent is built, so the bundle's keys, including the forced
        // flag, are the ones the next screen reads.
        nextIntent.putExtras(bundle)
        nextIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        RxActivityResult.on(activity).startIntent(nextIntent).subscribe { }
    }

    /**
     * Finishes the password change by asking the app delegate to clean the stack relative to
     * LoginActivity; no user is stored here.
     */
    override fun changeSuccess() {
        DisposalApp.delegate?.cleanStackWithoutInstance(LoginActivity::class.java)
    }

    /**
     * Stores the user before loadMine runs, so the home screen opens with the new user already
     * set. On failure the message is only shown in a toast, and a null message prints as "null"
     * through the string template.
     */
    override fun bindSuccess(model: LoginModel){
        DisposalApp.app?.setCurrentUser(model)
        HomePresenter.loadMine { b, _, message ->
            if (b){
                val activity: Activity = this
                val homeIntent = try {
                    AnkoInternals.createIntent(activity, HomeActivity::class.java, arrayOf<Pair<String, Any?>>())
                } catch (e: Exception) {
                    AnkoInternals.createIntent(activity, HomeActivity::class.java, arrayOf<Pair<String, Any?>>())
                }
                homeIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                RxActivityResult.on(activity).startIntent(homeIntent).subscribe { }
                // Finishing after the launch removes this screen from the back stack, so Back from
                // home does not return here.
                finish()
            } else
                ToastUtils.showShort("$message")
        }
    }

    /**
     * Works like bindSuccess but ignores its argument and sets no user; it is reached from the
     * skip button as well as through the view contract.
     */
    override fun setSuccess(model: BaseStruct.BaseStructImpl) {
        HomePresenter.loadMine { b, _, message ->
            if (b){
                // 跳转
                val activity: Activity = this
                val homeIntent = try {
                    AnkoInternals.createIntent(activity, HomeActivity::class.java, arrayOf<Pair<String, Any?>>())
                } catch (e: Exception) {
                    AnkoInternals.createIntent(activity, HomeActivity::class.java, arrayOf<Pair<String, Any?>>())
                }
                homeIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                RxActivityResult.on(activity).startIntent(homeIntent).subscribe { }
                finish()
            } else
                ToastUtils.showShort("$message")
        }
    }

    /**
     * Nothing is loaded up front; all setup happens in configView, and all data arrives through
     * the presenter callbacks.
     */
    override fun initData() = Unit
}
