/*
 * Robolectric tests that drive the account screens through their views: launch via the splash, the
 * agreement dialog on login, WeChat login and phone binding, forgotten and changed passwords, log
 * out, and the WeChat binding screen. Before each test the app is pointed at TestBackend and the
 * click guard is reset; after it, WeChat counts as not installed. Screens are reached by tapping
 * and followed through the intents they start. The blocks given to await return null until the
 * wanted state holds. The helpers below the class are top-level, so any test in the package can
 * call them.
 */
package com.dravirex

import android.app.Activity
import android.os.Looper
import android.os.Process
import android.text.InputType
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dravirex.mvp.controller.activity.*
import com.dravirex.mvp.controller.fragment.MineItem
import com.dravirex.scheduler.DisposalApp
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The account jobs: launch, agreement, WeChat login and binding, forgotten and changed password, log out. */
@RunWith(RobolectricTestRunner::class)
class AccountJobTest {
    /**
     * Compared with the class name of the component in a started intent.
     */
    private val HOME = HomeActivity::class.java.name

    @Before
    fun backend() { TestBackend.url(); freshClickGuard() }

    @After
    fun wechatUninstalled() { wechatAs(null) }

    @Test
    fun a1LaunchOpensLoginWhenLoggedOutAndHomeWithItsExtrasWhenLoggedIn() {
        SharedPreferencesUtil.getInstance().putBoolean("isFirstBoot", true)
        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
        // Logs in through the login screen, so the second launch runs with an account logged in
        // and must go to Home.
        homeAlone("13800000001", "abc12345")
        val home = launch()
        assertEquals(HOME, home.component!!.className)
        // Only the presence of the requestFailure extra is checked, not its value.
        assertTrue(home.hasExtra("requestFailure"))
    }

    @Test
    fun b1AgreementLinksOpenBothDocumentsDisagreeEndsTheProcessAgreeIsKept() {
        val first = openLogin()
        val content = agreement(first)!!.requireView().findViewById<TextView>(R.id.tk_service_content2)
        (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java).forEach { it.onClick(content) }
        // Reads the next two started intents; their types are sorted so the order of the spans
        // does not matter.
        assertEquals(listOf("1", "2"), List(2) { nextStarted(first).getStringExtra("type") }.sorted())
        agreement(first)!!.requireView().findViewById<View>(R.id.tk_service_disagree).performClick()
        // takeIf turns false into null, so await keeps waiting until ShadowProcess records the
        // kill.
        await("the process to end") { ShadowProcess.wasKilled(Process.myPid()).takeIf { it } }
        val second = openLogin()
        agreement(second)!!.requireView().findViewById<View>(R.id.tk_service_agree).performClick()
        // Each new login screen is expected to show the agreement until it has been accepted once;
        // after that, no fragment tagged agree appears.
        assertNull(agreement(openLogin()))
    }

    @Test
    fun b4WechatLoginSaysNotInstalledThenLogsInOnceInstalled() {
        val login = openLogin()
        login.wechat.performClick()
        assertEquals("未安装微信", toast())
        // From here WeChat counts as installed with profile 1001, so the same tap must now log in
        // and open Home.
        wechatAs("1001")
        login.wechat.performClick()
        assertEquals(HOME, started(login))
    }

    @Test
    fun b5FirstWechatLoginBindsThePhoneThenSetsAPassword() {
        // A profile with no linked phone, so the WeChat login leads to the phone-binding screen
        // instead of Home.
        wechatAs("1201")
        val bind = follow<SetPasswordActivity>(openLogin().apply { wechat.performClick() })
        assertEquals("绑定手机号", bind.findViewById<TextView>(R.id.title).text)
        // On this screen password1 takes the phone and password2 takes the SMS code.
        bind.type(R.id.password2, sendCode(bind, "13800000121")).tap(R.id.submit)
        val set = follow<SetPasswordActivity>(bind)
        set.type(R.id.password1, "wxpass123").type(R.id.password2, "wxpass123").tap(R.id.submit)
        assertEquals(HOME, started(set))
        assertEquals(HOME, started(logIn("13800000121", "wxpass123")))
    }

    @Test
    fun b7ForgotPasswordRejectsAWrongCodeThenResetsIt() {
        val find = follow<SetPasswordActivity>(openLogin().apply { forgot.performClick() })
        // The code field must be of the plain text class; masking with TYPE_MASK_CLASS drops the
        // variation flags before comparing.
        assertEquals(InputType.TYPE_CLASS_TEXT, find.findViewById<EditText>(R.id.password2).inputType and InputType.TYPE_MASK_CLASS)
        val code = sendCode(find, "13800000122")
        // The wrong code is the real one plus one, wrapped to six digits: 123456 gives 123457 and
        // 999999 gives 000000.
        find.type(R.id.password2, "%06d".format((code.toInt() + 1) % 1000000)).tap(R.id.submit)
        assertEquals("验证码错误", toast())
        find.type(R.id.password2, code).tap(R.id.submit)
        val reset = follow<SetPasswordActivity>(find)
        reset.type(R.id.password1, "renewed12").type(R.id.password2, "renewed13")
        // With mismatched passwords, submit must stay disabled.
        assertFalse(reset.findViewById<View>(R.id.submit).isEnabled)
        reset.type(R.id.password2, "renewed12").tap(R.id.submit)
        // Waits until the reset screen finishes, which returns the user to login.
        await("back to login") { reset.isFinishing.takeIf { it } }
        assertEquals(HOME, started(logIn("13800000122", "renewed12")))
    }

    @Test
    fun b8ChangePasswordFromSettings() {
        val settings = settings(homeAlone("13800000123", "change123"))
        // Row 1 of the settings list opens ChangePasswordActivity.
        settings.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val change = follow<ChangePasswordActivity>(settings)
        change.tap(R.id.send_verify)
        val code = await("the code") { TestBackend.lastCode("13800000123") }
        // password_text differs from new_pwd_text here, so the expected reply is 密码不正确.
        change.type(R.id.new_pwd_text, "changed99").type(R.id.password_text, "changed98").type(R.id.verify_code_text, code).tap(R.id.submit)
        await("密码不正确") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "密码不正确" } }
        change.type(R.id.password_text, "changed99").tap(R.id.submit)
        await("密码修改成功") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "密码修改成功" } }
        assertEquals(HOME, started(logIn("13800000123", "changed99")))
    }

    @Test
    fun b8LeavingTheScreenStopsTheCountdown() {
        val settings = settings(homeAlone("13800000001", "abc12345"))
        settings.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Built from the intent that settings started, so the test holds the controller and can
        // take it through pause, stop and destroy.
        val change = Robolectric.buildActivity(ChangePasswordActivity::class.java, nextStarted(settings)).setup()
        val button = change.get().tap(R.id.send_verify).findViewById<TextView>(R.id.send_verify)
        // Waits until the button text parses as a number, meaning the countdown has begun.
        await("the countdown") { button.text.toString().toIntOrNull() }
        change.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        val left = button.text.toString()
        // About 1.5 s of real time (30 × 50 ms) with the looper idled each round; the text must
        // stay as it was after destroy.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(left, button.text.toString())
    }

    @Test
    fun b9LogOutFromSettingsOpensLoginAndEndsHome() {
        val home = homeAlone("13800000001", "abc12345")
        val settings = settings(home).tap(R.id.exit)
        assertEquals(LoginActivity::class.java.name, started(settings))
        // Logging out must clear the app's current user.
        assertNull(DisposalApp.app!!.currentUser)
        await("Home to finish") { home.isFinishing.takeIf { it } }
    }

    @Test
    fun b11WechatBindScreenShowsTheBindingUnbindsAndBindsAgain() {
        homeAlone("13800000124", "wechat123")
        val screen = Robolectric.buildActivity(WechatBindingActivity::class.java).setup().get()
        // A lambda rather than a value, so each call looks up the row again after the list
        // rebinds.
        val button = { await("the row") { screen.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) }.itemView.findViewById<TextView>(R.id.bind) }
        // tapLater first moves the app's clock past the double-tap window, so this click is not
        // swallowed.
        await("the bound state") { button().takeIf { it.text == "解绑" } }.tapLater()
        assertEquals("解绑成功", toast())
        wechatAs("1204")
        // After unbinding, the button reads 绑定, and WeChat now offers profile 1204 to bind.
        await("the unbound state") { button().takeIf { it.text == "绑定" } }.tapLater()
        await("绑定成功") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "绑定成功" } }
        assertEquals("解绑", button().text)
    }

    /** WeChat counts as installed with the profile of [id] (null: not installed). */
    private fun wechatAs(id: String?) = UMShareAPI.get(RuntimeEnvironment.getApplication()).setInstalled(id?.let {
        // Every value derives from the id; for example, 1001 gives openid wx-open-1001 and
        // accessToken token-1001.
        mapOf("openid" to "wx-open-$it", "unionid" to "wx-union-$it", "name" to "微信$it", "profile_image_url" to "", "accessToken" to "token-$it")
    })

    /** Runs the splash (its fade on the app's clock) and gives the screen it opens. */
    private fun launch(): android.content.Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Each await round advances the main looper by 100 ms, moving the splash's timed fade on
        // until it starts the next screen.
        return await("the splash to end") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(splash).nextStartedActivity }
    }

    private fun agreement(login: LoginActivity): Fragment? {
        // Idles the looper first so a pending fragment transaction has run before the fragment is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        return login.supportFragmentManager.findFragmentByTag("agree")
    }

    /** Types [phone] into the first field, sends the code and gives what the SMS carried. */
    private fun sendCode(screen: SetPasswordActivity, phone: String): String {
        // type and tap return the activity, so the calls chain.
        screen.type(R.id.password1, phone).tap(R.id.send_verify)
        return await("the code") { TestBackend.lastCode(phone) }
    }
}

/** Mine tab → settings. */
fun settings(home: HomeActivity): SettingsActivity {
    tab(home, 3)
    // Waits for the MineItem fragment's view, which exists only after the tab switch has run.
    val mine = await("the Mine tab") { home.supportFragmentManager.fragments.firstOrNull { it is MineItem }?.view?.findViewById<View>(R.id.settings) }
    mine.performClick()
    return follow(home)
}

/** home(), with the login screen it finished destroyed as the system does, so Home is the app's only screen. */
fun homeAlone(phone: String, password: String): HomeActivity {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
    login.get().run { user.setText(phone); this.password.setText(password); submit.performClick() }
    // Destroying the login controller after Home starts leaves Home as the only live screen, which
    // the log out test relies on.
    return follow<HomeActivity>(login.get()).also { login.pause().stop().destroy() }
}

/** Taps Home's bottom tab [index] (0 学习, 1 课程表, 2 消息, 3 我的). */
fun tab(home: HomeActivity, index: Int) = (home.bottom_navigation as ViewGroup).getChildAt(index).performClick()

/**
 * Like tap below, returns the receiver so calls chain, as in type(...).type(...).tap(...).
 */
fun <A : Activity> A.type(id: Int, text: String): A = apply { findViewById<EditText>(id).setText(text) }

fun <A : Activity> A.tap(id: Int): A = apply { findViewById<View>(id).performClick() }

/** Taps as a user does after a pause: past the app-wide double-tap guard (500 ms on the app's clock). */
fun View.tapLater() {
    // 600 ms of looper time exceeds the 500 ms guard; real time does not move.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    performClick()
}
