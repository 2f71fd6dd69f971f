/*
 * Checks the Home tab and what an app launch hands to Home, driving the real activities under
 * Robolectric against TestBackend. Most tests log in with home(), then wait in header() until
 * HomeItem's list shows its header, and tap rows that row() waits for. The launch tests first call
 * home() so an account is logged in, then launch() starts the app from its launcher intent and
 * follows SplashActivity to the HomeActivity it opens. Tests that change the backend's release set
 * it back to 1.1.6 with no file in finally, so later tests get no update offer.
 */
package com.dravirex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dravirex.adapter.StudyTaskAdapter
import com.dravirex.mvp.controller.activity.BrushActivity
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.JSBridgeActivity
import com.dravirex.mvp.controller.activity.LeaderboardActivity
import com.dravirex.mvp.controller.activity.SplashActivity
import com.dravirex.mvp.controller.activity.TrainingCollectionActivity
import com.dravirex.mvp.controller.fragment.HomeItem
import com.dravirex.mvp.controller.fragment.RouletteFragment
import com.dravirex.mvp.controller.propmt.WechatBindDialog
import com.dravirex.mvp.controller.activity.live.PlayerActivity
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The Home tab's jobs (C2-C5) and what the launch hands Home: update (A3), ad (A4) and bind prompt (B10). */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    /**
     * Runs before every test, so TestBackend.url() has been called before any screen talks to the
     * backend.
     */
    @Before
    fun backend() { TestBackend.url() }

    @Test
    fun c2TheFeedShowsTasksGridAndRecords() {
        val header = header(home())
        // Read as soon as header() returns; the counts come from the backend's data for the
        // default trainee: three recent tasks, four grid cells and three study rows.
        assertEquals(3, header.findViewById<RecyclerView>(R.id.dynamic_recycler).adapter!!.itemCount)
        assertEquals(4, header.findViewById<RecyclerView>(R.id.training_recycler).adapter!!.itemCount)
        assertEquals(3, header.findViewById<RecyclerView>(R.id.study_recycler).adapter!!.itemCount)
    }

    @Test
    fun c3TheGridOpensTheQuestionBankScreens() {
        val home = home()
        val grid = header(home).findViewById<RecyclerView>(R.id.training_recycler)
        // Each cell becomes a pair of the started class name and its "type" extra, or -1 when
        // there is none. Each click must start an activity, since nextStarted takes the next
        // started intent and fails after 10 s if there is none.
        val opened = (0..3).map { cell ->
            row(grid, cell).performClick()
            nextStarted(home).let { it.component!!.className to it.getIntExtra("type", -1) }
        }
        // The first two cells open screens without a type, while cells 2 and 3 both open
        // TrainingCollectionActivity and differ only by type 0 and 1.
        assertEquals(listOf(BrushActivity::class.java.name to -1, LeaderboardActivity::class.java.name to -1,
                TrainingCollectionActivity::class.java.name to 0, TrainingCollectionActivity::class.java.name to 1), opened)
    }

    @Test
    fun c4ARecentTaskOpensTheRecordingOrSaysWhyNot() {
        val home = home()
        val tasks = header(home).findViewById<RecyclerView>(R.id.dynamic_recycler)
        // indexOf finds the first task with each teaching method. The data must hold methods 1, 2
        // and 3: a missing one gives -1, and row() waits for that position until it fails.
        val methods = (tasks.adapter as StudyTaskAdapter).data.map { it.teachingMethod }
        // A method-2 task opens the recording in PlayerActivity.
        row(tasks, methods.indexOf(2)).performClick()
        assertEquals(PlayerActivity::class.java.name, started(home))
        // A method-3 task starts nothing and only shows a toast.
        row(tasks, methods.indexOf(3)).performClick()
        assertEquals("面授课,请前往面授地点上课", toast())
        row(tasks, methods.indexOf(1)).performClick()
        // The method-1 toast comes only after a check, so the method-3 toast stays the latest
        // until then. The probe waits for a toast starting with 亲爱 instead of taking the latest
        // one at once.
        assertEquals("亲爱的同学，还未到开始时间哦", await("the start check") { ShadowToast.getTextOfLatestToast().takeIf { it.startsWith("亲爱") } })
    }

    @Test
    fun c5SeeMoreShowsTodaysLessons() {
        val home = home()
        header(home).findViewById<View>(R.id.see_more).performClick()
        // The tap adds the fragment asynchronously, so the test waits until it is added and has a
        // view.
        val roulette = await("the day list") { home.supportFragmentManager.fragments.firstOrNull { it is RouletteFragment && it.isAdded && it.view != null } }
        val list = roulette.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // await returns the first positive count, so a list that fills with two lessons fails
        // instead of waiting on.
        assertEquals(1, await("today's lessons") { list.adapter?.itemCount?.takeIf { it > 0 && (list.adapter as com.dravirex.adapter.CourseAdapter).data.isNotEmpty() } })
    }

    @Test
    fun a3AForcedNewVersionIsDownloadedAndInstalled() {
        // The same bytes are later compared with the downloaded file.
        val apk = "new app".toByteArray()
        TestBackend.release("1.2.0", 1, "app-1.2.0.apk", apk)
        try {
            // Only the login matters here. Its HomeActivity is dropped, and the one that the
            // launch opens is used.
            home()
            val home = launch()
            // The update offer is told from other dialogs by its tv_comfire button.
            val offer = await("the update offer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tv_comfire) != null } }
            offer.findViewById<View>(R.id.tv_comfire).performClick()
            // By the time confirming asks for the unknown-sources setting, the download is
            // complete. The file is named update_1.2.0.apk from the version, not app-1.2.0.apk as
            // the backend serves it.
            val install = nextStarted(home)
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.action)
            assertArrayEquals(apk, File(home.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "update_1.2.0.apk").readBytes())
            // the user allows it and leaves the settings screen with back
            shadowOf(home.packageManager).setCanRequestPackageInstalls(true)
            // Returning from settings with RESULT_CANCELED, as a back press does, with installs
            // now allowed, leads Home to start the ACTION_VIEW install intent.
            shadowOf(home).receiveResult(install, Activity.RESULT_CANCELED, null)
            assertEquals(Intent.ACTION_VIEW, nextStarted(home).action)
        } finally {
            // The restored release matches the app's version, which b10 relies on when it asserts
            // that no offer is shown.
            TestBackend.release("1.1.6", 0, "", null)
        }
    }

    @Test
    fun a3AnOptionalVersionCanBePutOff() {
        TestBackend.release("1.1.7", 0, "app-1.1.7.apk", ByteArray(1))
        try {
            home()
            val home = launch()
            // The offer is found by its tv_cancel button.
            val offer = await("the update offer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tv_cancel) != null } }
            offer.findViewById<View>(R.id.tv_cancel).performClick()
            assertFalse(offer.isShowing)
            // putting it off goes on to the bind check, which this bound account passes for the day
            await("the bind check") { SharedPreferencesUtil.getInstance()!!.getLong("todayMillis", 0L).takeIf { it > 0 } }
            assertFalse(home.isFinishing)
        } finally {
            TestBackend.release("1.1.6", 0, "", null)
        }
    }

    @Test
    fun a4TheLaunchAdOpensItsLink() {
        home()
        // With tapAd, the splash's target is tapped once the presenter has ad data.
        val home = launch(tapAd = true)
        // The ad's page is started by the HomeActivity that the splash opens, not by the splash
        // itself.
        val page = nextStarted(home)
        assertEquals(JSBridgeActivity::class.java.name, page.component!!.className)
        assertEquals(TestBackend.url() + "files/welcome.html", page.getStringExtra("url"))
    }

    @Test
    fun b10TheBindPromptShowsOnceADayForAnUnboundAccount() {
        home("13800000110", "bind1100")
        val home = launch()
        // takeIf turns false into null, so await keeps polling until a WechatBindDialog is among
        // the fragments.
        await("the bind prompt") { home.supportFragmentManager.fragments.any { it is WechatBindDialog }.takeIf { it } }
        assertNull("the same version offers no update", ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<View>(R.id.tv_comfire) != null })
        // the prompt may have been asked for twice (launch and resume); each is closed
        await("the prompts to close") {
            // Each pass closes every prompt present, then idles and checks that none is left. It
            // repeats inside await because a second prompt can be added after the first is closed.
            home.supportFragmentManager.fragments.filterIsInstance<WechatBindDialog>().forEach { it.dialog?.findViewById<View>(R.id.close)?.performClick() }
            idle()
            home.supportFragmentManager.fragments.none { it is WechatBindDialog }.takeIf { it }
        }
        val again = launch()
        // Absence can't be awaited, because await would pass at once. About 60 rounds of 20 ms
        // looper time and 20 ms sleep give the second launch time to ask before the check.
        repeat(60) { idle() }
        assertTrue(again.supportFragmentManager.fragments.none { it is WechatBindDialog })
    }

    /**
     * The main looper's clock is moved 20 ms and the thread sleeps 20 ms of real time, so both
     * delayed posts and work on other threads can progress.
     */
    private fun idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }

    /** The header of the Home tab's list, once the feed has filled it. */
    private fun header(home: HomeActivity): View {
        // first throws if HomeItem isn't added yet; home() has already set up the activity.
        val item = home.supportFragmentManager.fragments.first { it is HomeItem }
        val list = item.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Child 0 is the list's header; it counts as ready only when its training grid is shown.
        return await("the home feed") { idle(); list.getChildAt(0)?.takeIf { it.findViewById<View>(R.id.training_recycler)?.isShown == true } }
    }

    /**
     * findViewHolderForAdapterPosition gives null until the row is laid out, so each probe idles
     * first.
     */
    private fun row(list: RecyclerView, position: Int): View = await("row $position") { idle(); list.findViewHolderForAdapterPosition(position)?.itemView }

    /** Starts the app from its launcher once the guide has been seen, as a logged-in user; [tapAd] taps the splash's ad. */
    private fun launch(tapAd: Boolean = false): HomeActivity {
        SharedPreferencesUtil.getInstance()!!.putBoolean("isFirstBoot", true)
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent resolves to the launcher activity, which is cast to SplashActivity.
        val splash = open<SplashActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // There are up to 300 rounds of 10 ms looper time and 30 ms sleep, about 12 s in all. Each
        // round may tap the ad again, and the first activity that the splash starts is opened and
        // returned as HomeActivity.
        repeat(300) {
            if (tapAd && splash.mPresenter?.AdData() != null) splash.target().performClick()
            shadowOf(splash).nextStartedActivity?.let { return open(it) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(30)
        }
        // Reached only when the splash started nothing in all the rounds.
        throw AssertionError("the splash opened nothing")
    }
}
