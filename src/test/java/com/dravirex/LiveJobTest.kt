/*
 * Tests entering a live class, a recorded lesson and a playback from the daily course list of one
 * fixed trainee. daily() logs in, switches to the second bottom tab, waits until the calendar has
 * its dotted lesson days, taps 今天 and returns the resumed RouletteFragment. enter() finds the row
 * showing every given text and taps its live_enter button. Results are read from the static
 * entered values on LiveSDKWithUI and PBRoomUI, or from the intent that the daily list's activity
 * starts.
 */
package com.dravirex

import android.view.View
import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.videoplayer.ui.playback.PBRoomUI
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.live.PlayerActivity
import com.dravirex.mvp.controller.fragment.CalendarFragment
import com.dravirex.mvp.controller.fragment.RouletteFragment
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.fragment_roulette.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The live room, recorded lessons and playback, entered from the daily course list (Home's 课程表 tab) of the
 * trainee 13800000180, through LiveRoomController and the backend replacement to the Baijiayun stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class LiveJobTest {
    @Before
    fun backend() {
        TestBackend.url()
        // The double-tap guard's static last tap is reset, so this test's first tap isn't dropped.
        freshClickGuard()
    }

    @Test
    fun h1LiveClassHandsTheRoomItsAccessCodeNameAndAvatar() {
        // The row must show both the lesson kind and its state.
        enter(daily(), "直播课", "上课中")
        // entered is static and outlives a test, so the probe waits for this trainee's name rather
        // than taking any value.
        val room = await("the live room") { LiveSDKWithUI.entered?.takeIf { it.userName == "赵同学" } }
        assertEquals("ac1501", room.roomId)
        assertEquals(TestBackend.url() + "files/head.png", room.avatar)
    }

    @Test
    fun h2RecordedLessonOpensThePlayerWithItsToken() {
        val daily = daily()
        enter(daily, "录播课")
        val intent = nextStarted(daily.requireActivity())
        // 0 is the default, so a missing extra fails here.
        assertEquals(31502L, intent.getLongExtra("video_id", 0))
        assertTrue(intent.getStringExtra("video_token")!!.isNotEmpty())
        // Built with the recorded lesson's intent, the player must not finish at once.
        assertFalse(open<PlayerActivity>(intent).isFinishing)
    }

    @Test
    fun h3PlaybackGetsATokenAndEntersThePlaybackRoom() {
        val daily = daily()
        daily.to_left.performClick()
        // The ended class is looked for only after to_left has been tapped.
        enter(daily, "直播课", "已结束")
        // entered holds the room id, the token and the viewer; filtering on the id and the
        // viewer's userId skips values left by other tests.
        val (_, token, viewer) = await("the playback room") { PBRoomUI.entered?.takeIf { it.first == "21503" && it.third?.userId == "1500" } }
        assertTrue(token!!.isNotEmpty())
        assertEquals("赵同学", viewer!!.userName)
    }

    /** Logs in, opens the 课程表 tab and, once the month calendar has its lesson days, taps 今天 for today's list. */
    private fun daily(): RouletteFragment {
        val home: HomeActivity = home("13800000180", "live1500")
        home.bottom_navigation.getChildAt(1).performClick()
        // Tapping 今天 is left until mDotEvents is filled, so the calendar has its lesson days by
        // then.
        val calendar = await("the lesson days") { home.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().firstOrNull()?.takeIf { it.mDotEvents.isNotEmpty() } }
        // single() fails unless exactly one view shows 今天.
        ArrayList<View>().apply { calendar.requireView().findViewsWithText(this, "今天", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        return await("the daily list") { home.supportFragmentManager.fragments.filterIsInstance<RouletteFragment>().firstOrNull()?.takeIf { it.isResumed } }
    }

    /** Taps 点击进入 on the row that shows all of [texts]. */
    private fun enter(daily: RouletteFragment, vararg texts: String) {
        // Only rows attached to the RecyclerView are searched, and findViewsWithText matches text
        // that contains each string, ignoring case.
        val row = await("the row with ${texts.toList()}") {
            (0 until daily.recyclerView.childCount).map { daily.recyclerView.getChildAt(it) }
                .firstOrNull { row -> texts.all { ArrayList<View>().apply { row.findViewsWithText(this, it, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } }
        }
        row.findViewById<View>(R.id.live_enter).performClick()
    }
}
