package com.dravirex

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.LoginActivity
import com.dravirex.mvp.controller.activity.SetPasswordActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login jobs, from LoginActivity through LoginPresenter and HttpManager to the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    private val HOME = HomeActivity::class.java.name

    @Before
    fun backend() { TestBackend.url() }

    @Test
    fun passwordLoginOpensHome() {
        assertEquals(HOME, started(logIn("13800000001", "abc12345")))
    }

    @Test
    fun verificationCodeLoginOpensHome() {
        assertEquals(HOME, started(logInByCode("13800000003")))
    }

    @Test
    fun firstLoginSetsPasswordThenThatPasswordLogsIn() {
        val login = logInByCode("13800000002")
        val intent = await("a started activity") { shadowOf(login).nextStartedActivity }
        assertEquals(SetPasswordActivity::class.java.name, intent.component!!.className)
        val set = Robolectric.buildActivity(SetPasswordActivity::class.java, intent).setup().get()
        set.findViewById<EditText>(R.id.password1)!!.setText("newpass88")
        set.findViewById<EditText>(R.id.password2)!!.setText("newpass88")
        set.findViewById<View>(R.id.submit)!!.performClick()
        assertEquals(HOME, started(set))
        assertEquals(HOME, started(logIn("13800000002", "newpass88")))
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val login = logIn("13800000001", "wrong-pass")
        assertEquals("账号或密码错误", await("a toast") { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun submitStaysDisabledUnlessThePhoneHas11Digits() {
        val login = open()
        login.password.setText("abc12345")
        login.user.setText("1380000000")
        assertFalse(login.submit.isEnabled)
        login.user.setText("13800000001")
        assertTrue(login.submit.isEnabled)
    }

    private fun open(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun logIn(phone: String, password: String): LoginActivity = open().apply {
        user.setText(phone)
        this.password.setText(password)
        submit.performClick()
    }

    /** Switches to code login, has the code sent (the countdown starts) and logs in with it. */
    private fun logInByCode(phone: String): LoginActivity = open().also { login ->
        login.loginType.performClick()
        login.user.setText(phone)
        login.send_verify.performClick()
        val second = await("the countdown") { login.send_verify.text.toString().toIntOrNull() }
        await("the countdown to run") { login.send_verify.text.toString().toIntOrNull()?.takeIf { it < second } }
        login.password.setText(TestBackend.lastCode(phone))
        login.submit.performClick()
    }

    private fun started(from: Activity): String = await("a started activity") { shadowOf(from).nextStartedActivity }.component!!.className

    /** Runs the main looper until [probe] gives a value, for at most 10 s. */
    private fun <T> await(what: String, probe: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $what within 10 s")
    }
}
