/*
 * Covers password login, code login, a first login that sets a password, a wrong password and when
 * submit is enabled. Each test opens LoginActivity through the JobDriver helpers and checks which
 * activity it starts. A code login switches mode with loginType, has a code sent, waits for the
 * countdown to tick and then types the code from TestBackend.lastCode into the password field.
 */
package com.dravirex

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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The login jobs, from LoginActivity through LoginPresenter and HttpManager to the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    /**
     * Compared with the class name of the activity that started() returns.
     */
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
        // The account has no password until SetPasswordActivity saves one, so the password login
        // at the end must come after the set.
        val login = logInByCode("13800000002")
        val intent = nextStarted(login)
        assertEquals(SetPasswordActivity::class.java.name, intent.component!!.className)
        val set = open<SetPasswordActivity>(intent)
        set.findViewById<EditText>(R.id.password1)!!.setText("newpass88")
        set.findViewById<EditText>(R.id.password2)!!.setText("newpass88")
        set.findViewById<View>(R.id.submit)!!.performClick()
        assertEquals(HOME, started(set))
        assertEquals(HOME, started(logIn("13800000002", "newpass88")))
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val login = logIn("13800000001", "wrong-pass")
        // The toast shows the server's message; no activity is started and the login screen stays.
        assertEquals("账号或密码错误", toast())
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun submitStaysDisabledUnlessThePhoneHas11Digits() {
        val login = openLogin()
        login.password.setText("abc12345")
        // The password is already filled, so only the phone number's length decides: 10 digits
        // leave submit disabled, and 11 enable it.
        login.user.setText("1380000000")
        assertFalse(login.submit.isEnabled)
        login.user.setText("13800000001")
        assertTrue(login.submit.isEnabled)
    }

    /** Switches to code login, has the code sent (the countdown starts) and logs in with it. */
    private fun logInByCode(phone: String): LoginActivity = openLogin().also { login ->
        login.loginType.performClick()
        login.user.setText(phone)
        login.send_verify.performClick()
        // The first wait reads the countdown once the button's text is a number, and the second
        // waits for a smaller one, so the countdown is running before the code is read.
        val second = await("the countdown") { login.send_verify.text.toString().toIntOrNull() }
        await("the countdown to run") { login.send_verify.text.toString().toIntOrNull()?.takeIf { it < second } }
        // The code goes into the same password field that a password login uses.
        login.password.setText(TestBackend.lastCode(phone))
        login.submit.performClick()
    }
}
