/*
 * Launches the app through its manifest launcher intent and walks the first boot from the splash
 * through the guide to login. Each activity is built with Robolectric from the intent the previous
 * screen started, and the main looper is moved on in 100 ms steps so timers and background work
 * can run. Native graphics mode lets save() draw each screen into a PNG when app.screenshot.dir is
 * set.
 */
package com.dravirex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.dravirex.mvp.controller.activity.GuideActivity
import com.dravirex.mvp.controller.activity.LoginActivity
import com.dravirex.mvp.controller.fragment.GuideItem
import kotlinx.android.synthetic.main.activity_guide.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: the manifest's launcher on the app's Application, against the backend replacement.
 * Each screen it reaches is saved as a PNG in the folder named by the property app.screenshot.dir.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun firstBootOpensTheGuideAndTheGuideOpensLogin() {
        // The backend replacement is started before the splash reads its address.
        TestBackend.url()
        val app = RuntimeEnvironment.getApplication()
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, "1-splash")
        // Six 100 ms looper steps, each with a short real sleep, give the splash time for its
        // delayed work before its screenshot.
        repeat(6) { idle(); Thread.sleep(50) }
        save(splash, "1-splash")

        val guide = open(nextStarted(splash), "2-guide") as GuideActivity
        // Index 2 is the third guide page, the last one, whose fragment holds the jump button.
        guide.viewpager.currentItem = 2
        idle()
        save(guide, "3-guide-last")
        // The guide page's fragment is found by its index argument.
        val last = guide.supportFragmentManager.fragments.first { it is GuideItem && it.arguments?.getInt("index") == 2 }
        last.requireView().findViewById<View>(R.id.jump).performClick()

        val login = open(nextStarted(guide), "4-login")
        assertEquals(LoginActivity::class.java, login.javaClass)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Waits (on the app's clock and for its background work) until [from] starts an activity. */
    private fun nextStarted(from: Activity): Intent {
        // Up to 300 tries, each 100 ms of looper time plus 20 ms of real time, before the test
        // fails.
        repeat(300) {
            shadowOf(from).nextStartedActivity?.let { return it }
            idle()
            Thread.sleep(20)
        }
        throw AssertionError("${from.javaClass.simpleName} started nothing")
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent, name: String): Activity {
        // The class comes from the intent's component, so the intent must be explicit.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        save(activity, name)
        return activity
    }

    private fun save(activity: Activity, name: String) {
        // Without the property, nothing is saved.
        val dir = File(System.getProperty("app.screenshot.dir") ?: return).apply { mkdirs() }
        val view = activity.window.decorView
        // Each side is at least 1, because createBitmap throws on a zero width or height before
        // layout.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
