/*
 * Covers the message tab and its badge, the list and what each row opens, marking all read,
 * deleting, the detail, the notification banner and push broadcasts. The screen is 1000dp tall so
 * every row can be laid out, since rows() needs a view holder for each message. Most tests log in
 * with homeAlone as an account of their own, then open the 消息 tab with messages() and wait with
 * rows() for an exact message count. The badge is read from the third tab's view. Push is faked by
 * sending app broadcasts with JPush's actions and extras.
 */
package com.dravirex

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.dravirex.adapter.MessageAdapter
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.LoginActivity
import com.dravirex.mvp.controller.activity.MessageDetailActivity
import com.dravirex.mvp.controller.fragment.MessageItem
import com.dravirex.mvp.controller.propmt.NotificationDialog
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The message jobs: the tabs and badge, the message list and what its rows do, the detail, and push. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MessageJobTest {

    @Before
    fun backend() { TestBackend.url(); freshClickGuard() }

    @Test
    fun c1TabsOpenLoginWhenLoggedOutAndTheMessageTabShowsTheUnreadBadge() {
        // No one is logged in, so tapping the 消息 tab starts LoginActivity and the container stays
        // on tab 0.
        val out = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        tab(out, 2)
        assertEquals(LoginActivity::class.java.name, started(out))
        assertEquals(0, out.container.currentPosition)
        val home = homeAlone("13800000128", "message123")
        messages(home)
        // This account has two unread messages.
        await("the badge") { badge(home).takeIf { it.visibility == View.VISIBLE && it.text == "2" } }
    }

    @Test
    fun d1TheListShowsEachMessageNewestFirstWithItsUnreadDot() {
        val list = rows(messages(homeAlone("13800000128", "message123")), 3)
        // Rows are newest first, and see_more's text differs by the message's kind.
        assertEquals(listOf("欢迎入学", "直播预告", "本周之星"), list.map { it.findViewById<TextView>(R.id.title).text })
        assertEquals(listOf("查看详情", "进入教室", "查看详情"), list.map { it.findViewById<TextView>(R.id.see_more).text })
        // Only the third message is already read, so only its dot is gone.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), list.map { it.findViewById<View>(R.id.dot).visibility })
    }

    @Test
    fun d2OpeningAMessageRoutesByItsTypeAndTheBadgeGoesDown() {
        val home = homeAlone("13800000127", "message123")
        val list = rows(messages(home), 4)
        // This account starts with 4 unread messages.
        await("the badge") { badge(home).takeIf { it.text == "4" } }
        open(list[0])
        assertEquals(MessageDetailActivity::class.java.name, started(home))
        // Opening row 0 starts a detail and lowers the badge from 4 to 3.
        await("the badge to go down") { badge(home).takeIf { it.text == "3" } }
        open(list[3])
        assertEquals(MessageDetailActivity::class.java.name, started(home))
        open(list[1])
        // Row 3 also opens a detail, and the badge isn't awaited in between, so rows 3 and 1
        // together bring it from 3 to 1.
        await("the badge to go down") { badge(home).takeIf { it.text == "1" } }
        open(list[2])
        // Row 2 switches Home to tab 1 instead of starting an activity, and reading it clears the
        // badge.
        await("the schedule tab") { home.container.currentPosition.takeIf { it == 1 } }
        await("the badge to go") { badge(home).takeIf { it.visibility == View.GONE } }
    }

    @Test
    fun d3MarkAllReadClearsEveryDotAndTheBadge() {
        val home = homeAlone("13800000125", "message123")
        val item = messages(home)
        rows(item, 2)
        // right_component asks for confirmation in a dialog, and tv_right confirms it.
        item.requireView().findViewById<View>(R.id.right_component).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        await("the dots to go") { rows(item, 2).takeIf { r -> r.all { it.findViewById<View>(R.id.dot).visibility == View.GONE } } }
        await("the badge to go") { badge(home).takeIf { it.visibility == View.GONE } }
    }

    @Test
    fun d4DeleteInTheSwipeMenuRemovesTheMessage() {
        val item = messages(homeAlone("13800000126", "message123"))
        rows(item, 2)[0].findViewById<View>(R.id.delete).performClick()
        // The test waits until the adapter's data is down to one message and a row for it is laid
        // out.
        val left = await("the row to go") { rows(item, 1).takeIf { (item.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as MessageAdapter).data.size == 1 } }
        assertEquals("保留通知", left[0].findViewById<TextView>(R.id.title).text)
    }

    @Test
    fun d5TheDetailShowsTheMessage() {
        val home = homeAlone("13800000129", "message123")
        open(rows(messages(home), 1)[0])
        val detail = follow<MessageDetailActivity>(home)
        await("the title") { detail.findViewById<TextView>(R.id.title_text).text.takeIf { it == "考试安排" } }
        // The author line ends with the message's time.
        assertTrue(detail.findViewById<TextView>(R.id.author).text.endsWith("08:00:00"))
    }

    @Test
    fun d6TheBannerAsksForNotificationsAndGoesOnceTheyAreOn() {
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Notifications are turned off before login, so the banner shows.
        manager.setNotificationsEnabled(false)
        val home = homeAlone("13800000001", "abc12345")
        val banner = await("the banner") { messages(home).requireView().findViewById<View>(R.id.push_toggle).takeIf { it.visibility == View.VISIBLE } }
        banner.performClick()
        val settings = nextStarted(home)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        manager.setNotificationsEnabled(true)
        // Coming back from settings with notifications on makes the banner go.
        shadowOf(home).receiveResult(settings, 0, null)
        await("the banner to go") { banner.takeIf { it.visibility == View.GONE } }
    }

    @Test
    fun d7PushTapOpensLoginOrHomeAndARewardMessageShowsItsDialog() {
        // With no one logged in, the tap is started on the application itself, so its shadow is
        // asked for the started intent.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA to "{}")
        val login = await("login") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        val home = homeAlone("13800000001", "abc12345")
        // A message whose extra has msgType 1 shows a NotificationDialog on Home.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE to "奖励", JPushInterface.EXTRA_EXTRA to """{"msgType":1}""")
        await("the dialog") { home.supportFragmentManager.fragments.firstOrNull { it is NotificationDialog } }
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA to "{}")
        // Once logged in, the same tap starts HomeActivity from home.
        assertEquals(HomeActivity::class.java.name, started(home))
    }

    /**
     * The badge is child 1 of the third tab's view group.
     */
    private fun badge(home: HomeActivity) = ((home.bottom_navigation as ViewGroup).getChildAt(2) as ViewGroup).getChildAt(1) as TextView

    /** The 消息 tab, as a user opens it. */
    private fun messages(home: HomeActivity): MessageItem {
        tab(home, 2)
        // A MessageItem without a view gives null after the cast to MessageItem?, so await keeps
        // waiting.
        return await("the message tab") { home.supportFragmentManager.fragments.firstOrNull { it is MessageItem && it.view != null } as MessageItem? }
    }

    /** The message rows once [count] have come in. */
    private fun rows(item: MessageItem, count: Int): List<View> = await("$count messages") {
        // Any row not yet laid out ends the probe with null. The adapter must also hold exactly
        // count messages, so more messages make the test wait until it fails.
        val list = item.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        (0 until count).map { list.findViewHolderForAdapterPosition(it)?.itemView ?: return@await null }
            .takeIf { (list.adapter as MessageAdapter).data.size == count }
    }

    /** Taps the row's card. */
    private fun open(row: View) = row.findViewById<View>(R.id.content_card).tapLater()

    private fun push(action: String, vararg extras: Pair<String, String>) {
        // Each extra is put as a string, and the broadcast carries the category com.dravirex.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(action).addCategory("com.dravirex").apply {
            extras.forEach { putExtra(it.first, it.second) }
        })
    }
}
