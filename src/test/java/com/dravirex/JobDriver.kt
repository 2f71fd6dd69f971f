package com.dravirex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.LoginActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/* Drives the app as its user does, for the job tests: the main looper runs until the screen shows what is awaited. */

/** Runs the main looper until [probe] gives a value, for at most 10 s. */
fun <T> await(what: String, probe: () -> T?): T {
    // 200 rounds with a 50 ms sleep each make the 10 s named in the error. The looper is idled
    // before each probe, so work already posted has run when the screen is checked.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        // A non-null value ends the wait at once. Null means keep waiting.
        probe()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("no $what within 10 s")
}

/**
 * Robolectric takes each started intent off its queue when it is read, so two calls in a row wait
 * for two separate starts.
 */
fun nextStarted(from: Activity): Intent = await("activity started by ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity }

/**
 * Only explicit intents have a component. Any other intent throws here.
 */
fun started(from: Activity): String = nextStarted(from).component!!.className

/** Opens the activity that [from] starts next, with its intent. */
@Suppress("UNCHECKED_CAST")
fun <A : Activity> follow(from: Activity): A = open(nextStarted(from))

@Suppress("UNCHECKED_CAST")
fun <A : Activity> open(intent: Intent): A =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

fun toast(): String = await("a toast") { ShadowToast.getTextOfLatestToast() }

fun openLogin(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

fun logIn(phone: String, password: String): LoginActivity = openLogin().apply {
    user.setText(phone)
    this.password.setText(password)
    // By this point the phone and password are already set, so the click submits both.
    submit.performClick()
}

/** Logs in with a password (the seed's first trainee by default) and opens the Home screen that the login starts. */
fun home(phone: String = "13800000001", password: String = "abc12345"): HomeActivity = follow(logIn(phone, password))

/**
 * Each test is a new run of the app, but Robolectric keeps the app's statics and restarts its clock: a double-tap
 * guard (the class [guard], whose static lastClickTime starts at [never]) would take the test's first tap for a second one.
 */
fun forgetLastTap(guard: String, never: Long) = Class.forName(guard).getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, never) }

/** Forgets the app-wide double-tap guard's last tap. */
fun freshClickGuard() = forgetLastTap("com.galvebex.baselibrary.utils.DoubleClickKt", -500L)
