/*
 * Robolectric tests for the course screens: the 课程表 tab's month calendar and daily lesson list,
 * lesson actions (live entry, files panel and preview), courses by major, and a course's schedule
 * counters. Before each test the app is pointed at TestBackend and the click guard is reset.
 * Screens are reached by tapping from Home, and the lesson data is expected on days relative to
 * today, such as the days before and after. Private extensions find the visible fragment of a type
 * and read its views. CourseScreens holds the taps and reads, and every tap there comes a second
 * of looper time after the last.
 */
package com.dravirex

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.allViews
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dravirex.CourseScreens.openFile
import com.dravirex.CourseScreens.preview
import com.dravirex.CourseScreens.rowWith
import com.dravirex.CourseScreens.tap
import com.dravirex.CourseScreens.texts
import com.dravirex.mvp.controller.activity.CurriculumScheduleActivity
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.PreviewController
import com.dravirex.mvp.controller.activity.SubjectsActivity
import com.dravirex.mvp.controller.fragment.CalendarFragment
import com.dravirex.mvp.controller.fragment.RouletteFragment
import com.dravirex.mvp.controller.propmt.FilePanel
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Courses (E1-E5, F1, F2): the "课程表" tab's month calendar and daily list, the courses by major and a course's schedule. */
@RunWith(RobolectricTestRunner::class)
class CourseJobTest {
    /**
     * Captured once for the test instance; every date below is computed from it.
     */
    private val today = LocalDate.now()

    @Before
    fun backend() {
        TestBackend.url()
        freshClickGuard()
    }

    @Test
    fun e1MonthCalendarToastsADayWithoutLessonsAndOpensALessonDay() {
        val home = home()
        val calendar = home.calendar()
        // Waits until the calendar exists and has at least one dot event, meaning the course days
        // have loaded.
        val month = await("the course days") { calendar.getCalendar()?.takeIf { calendar.mDotEvents.isNotEmpty() } }
        // Picks the day three days away that stays in this month; on the 30th, plus 3 leaves the
        // month, so minus 3 is used. Since a month has at least 28 days, one of the two always
        // fits.
        val empty = listOf(today.plusDays(3), today.minusDays(3)).first { it.month == today.month }
        tap(month.day(empty))
        // The toast shows an unpadded month and day, so month 3 and day 5 appear as -3-5.
        assertEquals("${empty.year}-${empty.monthValue}-${empty.dayOfMonth}没有课程", toast())
        // Lesson days are one day from today; as above, the one inside this month is chosen.
        val lessonDay = listOf(today.minusDays(1), today.plusDays(1)).first { it.month == today.month }
        tap(month.day(lessonDay))
        // Tapping a lesson day switches to the daily list at that date, with its 药理学 lesson.
        home.fragment<RouletteFragment>().shows(lessonDay, "药理学")
    }

    @Test
    fun e2DailyListGoesToThePreviousAndTheNextDay() {
        val daily = dailyList(home())
        // The daily list is expected to open two days ahead, on 基础护理学.
        daily.shows(today.plusDays(2), "基础护理学")
        tap(daily.view(R.id.to_left))
        daily.shows(today.plusDays(1), "药理学")
        assertEquals("加油同学！你今天有1节课要上哦~", daily.tips())
        tap(daily.view(R.id.to_right))
        daily.shows(today.plusDays(2), "基础护理学")
    }

    @Test
    fun e3ALiveClassBeforeItsStartSaysNotYet() {
        val daily = dailyList(home()).apply { tap(view(R.id.to_left)) }
        daily.shows(today.plusDays(1), "药理学")
        tap(daily.lesson("药理学", R.id.live_enter))
        assertEquals("亲爱的同学，还未到开始时间哦", toast())
    }

    @Test
    fun e4CourseFilesPanelPreviewsTheFileFromTheBackend() {
        val home = home()
        // Three steps back from two days ahead lands on yesterday.
        val daily = dailyList(home).apply { repeat(3) { tap(view(R.id.to_left)) } }
        daily.shows(today.minusDays(1), "药理学")
        // the answers for the days passed over may still come in and redraw the list
        Thread.sleep(500)
        // Checked again after the pause, to confirm the list still shows yesterday after any such
        // redraw.
        daily.shows(today.minusDays(1), "药理学")
        tap(daily.lesson("药理学", R.id.resource))
        val panel = await("the files panel") { daily.childFragmentManager.fragments.filterIsInstance<FilePanel>().firstOrNull()?.view }
        openFile(rowWith(panel.findViewById(R.id.recyclerView), "药物分类表.txt"))
        // follow(home) gives the PreviewController started by the file tap; its page must contain
        // 抗生素.
        assertTrue(preview(follow(home), "药物分类表.txt").contains("抗生素"))
    }

    @Test
    fun e5EnteringALiveClassChecksIn() {
        // A different account, whose lesson yesterday is counted as missed, as the tips line below
        // shows.
        val daily = dailyList(home("13800000160", "cx140000")).apply { tap(view(R.id.to_left)) }
        daily.shows(today.minusDays(1), "急救护理学")
        assertEquals("要加把劲了！今天错过了1节课哦T_T", daily.tips())
        tap(daily.lesson("急救护理学", R.id.live_enter))
        tap(daily.view(R.id.to_right))
        // Moving away and back loads the day again, so the tips line can show the check-in made by
        // entering the class.
        tap(daily.view(R.id.to_left))
        await("the attendance") { daily.tips().takeIf { it == "超棒的你！今天的学习任务完成啦~" } }
    }

    @Test
    fun f1CoursesByMajorSwitchToTheOtherMajor() {
        val subjects = subjects(home())
        await("护理学's courses") { subjects.texts(R.id.name).takeIf { it == listOf("基础护理学") } }
        // The title, total and current views are read as text and must be 护理学, 1 and 1.
        assertEquals(listOf("护理学", "1", "1"), listOf(R.id.title_component_, R.id.total, R.id.current).map { subjects.findViewById<TextView>(it).text.toString() })
        tap(subjects.findViewById(R.id.special_root))
        // special_root opens the major picker; choosing 药学 reloads the course list.
        tap(rowWith(subjects.findViewById(R.id.fake_pop_recycler), "药学"))
        await("药学's courses") { subjects.texts(R.id.name).takeIf { it == listOf("药理学") } }
    }

    @Test
    fun f2CourseScheduleCountsTheLessonsAndAFaceToFaceLessonToasts() {
        val subjects = subjects(home("13800000161", "lx140100"))
        tap(rowWith(subjects.findViewById(R.id.recyclerView), "基础护理学"))
        val schedule = follow<CurriculumScheduleActivity>(subjects)
        val counters = listOf(R.id.total_text, R.id.attendance_text, R.id.complete_text)
        // 1 attended out of 3 lessons appears as 33%.
        await("the counters") { counters.map { schedule.findViewById<TextView>(it).text.toString() }.takeIf { it == listOf("总共：3节课", "出勤：1节课", "完成：33%") } }
        // Scrolls so the third row is laid out before rowWith looks for it.
        val lessons = schedule.findViewById<RecyclerView>(R.id.recyclerView).apply { scrollToPosition(2) }
        tap(rowWith(lessons, "教学楼A301"))
        assertEquals("面授课,请前往面授地点上课", toast())
    }

    private fun HomeActivity.calendar(): CalendarFragment {
        // Child 1 of the bottom bar is the 课程表 tab.
        tap(bottom_navigation.getChildAt(1))
        return fragment()
    }

    /** The daily list that the calendar's left button opens. */
    private fun dailyList(home: HomeActivity): RouletteFragment {
        tap(home.calendar().view(R.id.left_component))
        return home.fragment()
    }

    private fun subjects(home: HomeActivity): SubjectsActivity {
        tap(home.calendar().view(R.id.right_component))
        return follow(home)
    }

    /**
     * Only a visible fragment counts, so a hidden instance of the same type is not picked.
     */
    private inline fun <reified F : Fragment> HomeActivity.fragment(): F =
        await(F::class.java.simpleName) { supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.isVisible } }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    private fun RouletteFragment.tips() = (view(R.id.tips) as TextView).text.toString()

    private fun RouletteFragment.lesson(course: String, id: Int): View = rowWith(view(R.id.recyclerView), course).findViewById(id)

    /** Waits until the daily list is at [day] and lists lessons of [courses]. */
    private fun RouletteFragment.shows(day: LocalDate, vararg courses: String) = await("$day with ${courses.toList()}") {
        val date = (view(R.id.center_text) as TextView).text.toString()
        // The date label must begin with the day in yyyy年MM月dd日 form, and the shown lesson titles
        // must equal courses in order.
        requireView().texts(R.id.title).takeIf { date.startsWith(day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))) && it == courses.toList() }
    }

    private fun MaterialCalendarView.day(day: LocalDate): View =
        allViews.first { it is TextView && it.isEnabled && it.text.toString() == "${day.dayOfMonth}" }
}

/** Taps and reads on the course and material screens, as their user does. */
internal object CourseScreens {
    /** Taps a second after the last tap, so the app's double-tap guard lets it through. */
    fun tap(view: View) {
        // Advances the looper by a full second, past the 500 ms guard, before each click; real
        // time does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    /**
     * Only views currently shown count, and each match must be a TextView, or the cast throws.
     */
    fun View.texts(id: Int): List<String> = allViews.filter { it.id == id && it.isShown }.map { (it as TextView).text.toString() }.toList()

    fun Activity.texts(id: Int): List<String> = window.decorView.texts(id)

    /** The row of [list] that shows [text], once it shows. */
    fun rowWith(list: View, text: String): View = await("the row $text") {
        (list as ViewGroup).allViews.firstOrNull { it.parent === list && it.allViews.any { v -> v is TextView && v.text.toString() == text } }
    }

    /** Taps a file's [row] with the storage permissions allowed. */
    fun openFile(row: View) {
        // Grants both storage permissions to the application shadow, so the tap does not depend on
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        tap(row)
    }

    /** Waits for the preview's title [title] and gives the page it shows. */
    fun preview(preview: PreviewController, title: String): String {
        await("the title $title") { preview.findViewById<TextView>(R.id.title_component).text.takeIf { it == title } }
        // The HTML the preview last passed to loadDataWithBaseURL, or empty if it never made that
        // call.
        return shadowOf(preview.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data.orEmpty()
    }
}
