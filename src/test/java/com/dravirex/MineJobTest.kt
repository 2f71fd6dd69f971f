/*
 * Drives the Mine tab and the settings, about, feedback and legal pages under Robolectric, acting
 * on real views and checking their texts, toasts, started intents and the saved user. Each test
 * builds Home through home(...), opens the tab and follows the intents that screens start into the
 * next activity. The helpers at the bottom find the tab's list, its header row, the recent-lessons
 * strip, the picture picker and the settings rows. Reads that depend on data loaded from the
 * backend replacement go through await, with blocks that yield null until the expected view or
 * value is there. Results from a started activity are handed back by hand with receiveResult.
 */
package com.dravirex

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.videoplayer.ui.playback.PBRoomUI
import com.dravirex.mvp.controller.activity.AboutUsActivity
import com.dravirex.mvp.controller.activity.AppScopeActivity
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.JSBridgeActivity
import com.dravirex.mvp.controller.activity.LicenseViewActivity
import com.dravirex.mvp.controller.activity.SettingsActivity
import com.dravirex.mvp.controller.fragment.MineItem
import com.dravirex.scheduler.DisposalApp
import com.luck.picture.lib.PictureSelectorActivity
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The Mine tab, its settings and the pages they open, through the real screens and presenters to the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class MineJobTest {
    /**
     * Runs before every test, so each one builds its screens against a started backend
     * replacement.
     */
    @Before
    fun backend() {
        // The first call starts the lazy server and sets the dravirex.backend property to its
        // address, before any screen reads it.
        TestBackend.url()
        // The avatar tests tap through screens of the picture library, and DoubleUtils is that
        // library's class, passed here with -800L before each test.
        forgetLastTap("com.luck.picture.lib.tools.DoubleUtils", -800L)
    }

    @Test
    fun j1ProfileShowsNameStudyDaysAndRecentLessons() {
        // The header is the list's first child, and it holds the name, the study-days text and the
        // recent-lessons strip.
        val header = mine(home("13800000181", "mine1501"))
        assertEquals("钱同学", header.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("坚持学习1天", header.findViewById<TextView>(R.id.study_count).text.toString())
        // The recent lessons fill in later than the header, so the title is awaited: the ?. chain
        // yields null while the strip has no first row.
        assertEquals("慢性病管理", await("a recent lesson") { recent(header)?.findViewById<TextView>(R.id.title)?.text?.toString() })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j2PictureFromTheDevicesPicturesBecomesTheAvatar() {
        // An opaque colour that can be matched exactly on the avatar's centre pixel.
        val color = Color.rgb(0, 128, 255)
        // A 32x32 PNG of that colour is written to the public Pictures folder before Home opens,
        // so the picker has this picture to list.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "me.png").outputStream().use {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val home = home("13800000182", "head1502")
        val profile = mine(home).findViewById<ImageView>(R.id.profile)
        val (picker, intent) = picker(home, profile)
        // The grid is the second child of the picker's root layout, so this lookup depends on the
        // child order of that layout.
        val grid = (picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as RecyclerView
        await("the picture") { grid.getChildAt(0) }.performClick()
        // Robolectric doesn't pass the picker's result back by itself, so its result code and
        // intent are given to Home as the answer to the intent Home started.
        shadowOf(home).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        await("the new avatar") {
            // Each try moves the main looper on by 100 ms, so loading the image and laying it out
            // can finish before the avatar is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The avatar is drawn into a bitmap of its own size and only its centre pixel is
            // compared; takeIf yields null until that pixel equals the colour written above.
            Bitmap.createBitmap(profile.width, profile.height, Bitmap.Config.ARGB_8888).also { profile.draw(Canvas(it)) }
                .getPixel(profile.width / 2, profile.height / 2).takeIf { it == color }
        }
    }

    @Test
    fun j2CancelInThePickerChangesNothing() {
        val home = home("13800000183", "sets1503")
        val (picker, intent) = picker(home, mine(home).findViewById(R.id.profile))
        // The cancel button is found by its text, and single() fails the test if no view or more
        // than one view carries 取消.
        ArrayList<View>().apply { picker.window.decorView.findViewsWithText(this, "取消", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        assertTrue(picker.isFinishing)
        // The cancelled picker's result is still delivered, to show that Home ignores it.
        shadowOf(home).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // No toast and no further started activity mean that the cancelled result changed nothing.
        assertNull(ShadowToast.getLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun j3RecentLessonResumesItsPlayback() {
        val header = mine(home("13800000181", "mine1501"))
        // Tapping the lesson's image, not its title, starts the playback.
        await("a recent lesson") { recent(header)?.findViewById<View>(R.id.image) }.performClick()
        // PBRoomUI.entered is read as a triple: its first item must be 21503 and the userId of its
        // third item must be 1501.
        await("the playback room") { PBRoomUI.entered?.takeIf { it.first == "21503" && it.third?.userId == "1501" } }
    }

    @Test
    fun k1AutoPlaySwitchIsKeptAfterReopening() {
        // Account 13800000183 starts with the auto-play switch off.
        val switch = switch(settings(home("13800000183", "sets1503")))
        assertFalse(switch.isChecked)
        switch.performClick()
        // The switch's change is awaited on the app's current user until isVideoAuto reads 1, the
        // value that goes with the switch turned on.
        await("the setting saved") { DisposalApp.app?.currentUser?.extraInfo?.customerInfo?.isVideoAuto?.takeIf { it == 1 } }
        // Home and the settings are opened again, so the checked state can only come from the
        // saved user and not from the old view.
        assertTrue(switch(settings(home("13800000183", "sets1503"))).isChecked)
    }

    @Test
    fun k2ClearCacheShowsTheSizeThenEmptiesIt() {
        val settings = settings(home())
        // A 2 MiB file (2 * 1024 * 1024 bytes) in the cache makes the reported size at least 2.
        File(settings.cacheDir, "k2.bin").writeBytes(ByteArray(2 * 1024 * 1024))
        row(settings, 2).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("清除缓存", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // The dialog's text is a number followed by MB; the suffix is removed and the rest is
        // parsed, e.g. "2.0MB" gives 2.0.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.toString().removeSuffix("MB").toFloat() >= 2f)
        dialog.findViewById<View>(R.id.tv_right).performClick()
        // Confirming with tv_right must leave the cache directory with no entries at all, k2.bin
        // included.
        assertEquals(0, settings.cacheDir.listFiles()!!.size)
    }

    @Test
    fun k3AboutUsShowsTheVersionAndOpensTheProtocol() {
        val settings = settings(home())
        row(settings, 3).performClick()
        val about = follow<AboutUsActivity>(settings)
        // Row 3 opens About, which shows the version string 1.1.6.
        assertEquals("当前版本号：1.1.6", about.findViewById<TextView>(R.id.app_version).text.toString())
        about.findViewById<View>(R.id.protocol).performClick()
        // The protocol link is passed on as the url extra of the activity that About starts.
        assertEquals("http://portal.example/#/protocol", nextStarted(about).getStringExtra("url"))
    }

    @Test
    fun k4UpdateCheckOnTheCurrentVersionSaysNoUpdate() {
        // Row 4 checks for updates, and the release the backend offers is 1.1.6, the version that
        // About shows, so the toast must say that there is no update.
        row(settings(home()), 4).performClick()
        assertEquals("暂无更新", toast())
    }

    @Test
    fun k5FeedbackWithARatingSaysSent() {
        val home = home("13800000183", "sets1503")
        // The feedback row is the list's last row, so the list is scrolled to its end before its
        // attached children are searched.
        val list = mineList(home).apply { scrollToPosition(adapter!!.itemCount - 1) }
        // Only attached children are searched, matched by the name 意见反馈; the search is awaited
        // because layout after the scroll can lag.
        await("the feedback row") { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.name)?.text == "意见反馈" } }.performClick()
        val scope = follow<AppScopeActivity>(home)
        // Three stars must set the rating label to 不错 before any text is typed.
        scope.findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        assertEquals("不错", scope.findViewById<TextView>(R.id.rating_state).text.toString())
        scope.findViewById<TextView>(R.id.edit).text = "课程很好"
        scope.findViewById<View>(R.id.submit).performClick()
        assertEquals("反馈成功", toast())
        // A sent feedback must also close the feedback page.
        assertTrue(scope.isFinishing)
    }

    @Test
    fun k6AgreementAndPrivacyPagesOpenTheirDocument() {
        val settings = settings(home())
        // Both legal pages open LicenseViewActivity and differ only in their title and in the type
        // query value: 1 for the user agreement, 2 for the privacy policy.
        for ((id, title, type) in listOf(Triple(R.id.user_license, "用户协议", "1"), Triple(R.id.privileged, "隐私政策", "2"))) {
            settings.findViewById<View>(id).performClick()
            val page = follow<LicenseViewActivity>(settings)
            assertEquals(title, page.findViewById<TextView>(R.id.title_component).text.toString())
            // The WebView's last loaded URL must be Constant.PROTOCOL_ADDR followed by ?type=,
            // e.g. ending in ?type=2 for the privacy page.
            assertEquals("${Constant.PROTOCOL_ADDR}?type=$type", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }

    @Test
    fun l1ProtocolLinkShowsItsWebPage() {
        val login = openLogin()
        // The login screen's protocol link opens JSBridgeActivity rather than LicenseViewActivity.
        login.protocol_right.performClick()
        val web = follow<JSBridgeActivity>(login)
        assertEquals("http://learn.example/#/protocol", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // No title is passed to the web page, so it shows its default title.
        assertEquals("默认标题", web.findViewById<TextView>(R.id.common_title).text.toString())
    }

    /** Opens the 我的 tab of [home] and gives its list, once the header shows. */
    private fun mineList(home: HomeActivity): RecyclerView {
        // Tab index 3 is the Mine tab.
        tab(home, 3)
        // The MineItem fragment exists only after the tab switch and its list fills later, so the
        // chain yields null until the list has at least one child.
        return await("the Mine header") { home.supportFragmentManager.fragments.filterIsInstance<MineItem>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.childCount > 0 } }
    }

    /**
     * getChildAt(0) is the header only while the list hasn't been scrolled.
     */
    private fun mine(home: HomeActivity): View = mineList(home).getChildAt(0)

    /**
     * Gives null while the recent-lessons strip has no rows yet, which is why callers await it.
     */
    private fun recent(header: View): View? = header.findViewById<RecyclerView>(R.id.horizontal).getChildAt(0)

    /** Taps the avatar and opens the picture picker it starts, with read access to the pictures granted. */
    private fun picker(home: HomeActivity, profile: View): Pair<Activity, android.content.Intent> {
        // Read access is granted on the application before the avatar tap, so the picker can read
        // the saved picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        profile.performClick()
        // The started intent is kept and returned with the picker, because receiveResult needs it
        // to pair the answer with the request.
        val intent = nextStarted(home)
        return open<PictureSelectorActivity>(intent) to intent
    }

    /**
     * Rows are children of the settings list: 0 holds the auto-play switch, 2 clears the cache, 3
     * opens About and 4 checks for updates.
     */
    private fun row(settings: SettingsActivity, position: Int): View =
        await("settings row $position") { settings.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(position) }

    /**
     * The switch is a view inside row 0, so it is found only once that row is laid out.
     */
    private fun switch(settings: SettingsActivity): Switch = row(settings, 0).findViewById(R.id.switch_iv)
}
