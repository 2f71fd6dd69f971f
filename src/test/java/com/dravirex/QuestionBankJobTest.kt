/*
 * Drives the question-bank flows end to end: each test logs in, opens a screen as Home's grid
 * would, then follows the intents each screen starts into chapter lists, practice, answer sheets,
 * results, analyses, feedback and the leaderboard. Lists are read through awaitRow, which scrolls
 * a RecyclerView to a position and awaits a holder there that shows the expected text, so rows
 * loaded later from the backend replacement are handled. A practice is built from scratch by
 * chaining grid, chapter, training and submitted. Tests that change saved state (collections,
 * submissions, ranks) use their own phone numbers so they don't see each other's data. Dialogs and
 * toasts are read through Robolectric's shadows, and tap() moves the clock on for buttons guarded
 * against double taps.
 */
package com.dravirex

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravirex.base.context.LoadingDialog
import com.dravirex.mvp.controller.activity.*
import com.dravirex.mvp.controller.propmt.BrushDialog
import com.dravirex.widget.like.LikeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The question-bank jobs, from the screens Home's grid opens (BrushActivity, LeaderboardActivity,
 * TrainingCollectionActivity) through the presenters and HttpManager to the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class QuestionBankJobTest {

    /**
     * Starts the backend replacement before any screen reads its address.
     */
    @Before
    fun backend() { TestBackend.url() }

    @Test
    fun i1TheBankListsItsSubjectsAndTheDialogSwitchesBank() {
        val brush = grid<BrushActivity>()
        // Row 1 of the bank's subjects shows its name in R.id.name.
        brush.list.awaitRow(1, "思想政治理论", R.id.name)
        // A subject with no cover shows its name over the placeholder it keeps, also when the list is opened again.
        open<BrushActivity>(brush.intent).list.awaitRow(1, "思想政治理论", R.id.course_name)
        // The toggle shows the bank dialog, a fragment added under the tag BrushDialog.
        brush.findViewById<View>(R.id.show_brush_toggle).performClick()
        // as? yields null until the dialog fragment is added, so the lookup is awaited.
        val dialog = await("the bank dialog") { brush.supportFragmentManager.findFragmentByTag("BrushDialog") as? BrushDialog }
        assertEquals("护理学", dialog.requireView().findViewById<TextView>(R.id.current).text.toString())
        // Row 1 of the dialog's list is 药学, and tapping it switches the bank.
        dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView).awaitRow(1, "药学", R.id.current).performClick()
        // After the switch, the list shows the new bank's first subject, 药理学.
        brush.list.awaitRow(0, "药理学", R.id.name)
    }

    @Test
    fun i2AChapterPageShowsItsChaptersAndItsQuestionTypes() {
        val chapter = chapter()
        assertEquals("基础护理学", chapter.text(R.id.title_label))
        // The course 基础护理学 has six questions in total.
        assertEquals("总题数：6", chapter.text(R.id.total_label))
        // Tapping chapter row 1 expands it, so its first section appears directly below it as row
        // 2.
        chapter.list.awaitRow(1, "第二章 护理程序", R.id.title).performClick()
        chapter.list.awaitRow(2, "第一节 护理评估", R.id.title)
        // The question-type toggle lists the question types instead of the chapters; 填空题 is at row
        // 3.
        chapter.findViewById<View>(R.id.ques_type).performClick()
        chapter.list.awaitRow(3, "填空题", R.id.title)
    }

    @Test
    fun i2ElevenChaptersShowInTheirOrder() {
        val chapter = chapter(row = 1, course = "思想政治理论")
        // Chapter three at row 2 and chapter eleven at row 10 show that the eleven chapters are
        // listed in their numeric order from row 0.
        chapter.list.awaitRow(2, "第三章 实践与认识及其发展规律", R.id.title)
        chapter.list.awaitRow(10, "第十一章 社会主义建设道路初步探索的理论成果", R.id.title)
    }

    @Test
    fun i3PractiseTakesAChoiceAndStudyModeShowsTheAnalysis() {
        val training = training()
        // The position label stays empty until the questions load; (1/4) means question one of
        // four.
        assertEquals("(1/4)", await("the position") { training.text(R.id.tv_location).takeIf { it.isNotEmpty() } })
        chooseD(training)
        // Option index 3 is D, which chooseD just tapped.
        assertTrue(option(training, 3).findViewById<CheckedTextView>(R.id.checked_textview).isChecked)
        training.findViewById<View>(R.id.studyMode).performClick()
        // In study mode the first page shows the remark, and with it the analysis group.
        val page = training.pages.awaitRow(0, "四个基本概念是人、环境、健康和护理", R.id.tv_remark)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.group_analysis).visibility)
        // the remark's 40x80 picture is widened to the page and keeps its shape
        val remark = page.findViewById<TextView>(R.id.tv_remark)
        // The remark's ImageSpan drawable is awaited until its bounds are wider than 40 px, which
        // happens only once the picture is scaled to the page.
        val picture = await("the picture") { (remark.text as Spanned).getSpans(0, remark.text.length, ImageSpan::class.java).firstOrNull()?.drawable?.bounds?.takeIf { it.width() > 40 } }
        // A 40x80 picture has a height to width ratio of 2, which must still hold within 0.02
        // after scaling.
        assertEquals(2.0, picture.height() / picture.width().toDouble(), 0.02)
    }

    @Test
    fun i3TheSecondSectionOfAChapterShowsItsQuestions() {
        val chapter = chapter(row = 1, course = "思想政治理论")
        // Expanding chapter row 0 puts its sections at rows 1 and 2.
        chapter.list.awaitRow(0, "第一章 导论", R.id.title).performClick()
        chapter.list.awaitRow(2, "第二节 唯物辩证法", R.id.title).performClick()
        // The second section's practice must start with its own first question.
        follow<TrainingActivity>(chapter).pages.awaitRow(0, "唯物辩证法的实质和核心是", R.id.choose_text)
    }

    @Test
    fun i4CollectAQuestionThenUncollectItInTheNextPractice() {
        // The first practice collects the first question.
        collect(training("13800000140")).performClick()
        toastSays("收藏成功")
        // A new practice for the same account must show that question as already liked, so the
        // collection was saved.
        val again = collect(training("13800000140"))
        assertTrue(again.isLiked)
        again.performClick()
        toastSays("取消收藏")
    }

    @Test
    fun i5TheAnswerSheetMarksTheAnsweredAndANumberGoesToItsQuestion() {
        val training = training()
        chooseD(training)
        training.findViewById<View>(R.id.chapter_preview).performClick()
        val sheet = follow<TrainingSelectorActivity>(training)
        // Cell 1 is checked because the first question was answered.
        assertTrue(sheet.list.awaitRow(0, "1").findViewById<CheckedTextView>(R.id.text).isChecked)
        // Tapping cell 3 closes the sheet and moves the practice to the third question.
        sheet.list.awaitRow(2, "3").findViewById<View>(R.id.text).performClick()
        assertTrue(sheet.isFinishing)
        assertEquals("(3/4)", training.text(R.id.tv_location))
        // Page positions start at 0, so question 3 is position 2; the position is awaited because
        // the scroll happens later.
        await("the third question") { (training.pages.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().takeIf { it == 2 } }
    }

    @Test
    fun i6SubmitFromTheLastQuestionOpensTheResultAndNothingAnsweredSaysAnswerFirst() {
        val training = training("13800000141")
        // The submit button sits on the last page, row 3; with nothing answered, a toast asks the
        // user to answer first.
        tap(training.pages.awaitRow(3, "护理程序的第一步是", R.id.choose_text).findViewById(R.id.submit))
        assertEquals("请先答题", toast())
        chooseD(training)
        // The second tap on the same button also goes through tap(), so the double-tap guard
        // doesn't swallow it.
        tap(training.pages.awaitRow(3, "护理程序的第一步是", R.id.choose_text).findViewById(R.id.submit))
        confirm("确定要交卷？ 您还有未答的题目哟~")
        val result = follow<TrainingResultActivity>(training)
        // One right answer out of four questions reads 1道/4题.
        await("the score") { result.text(R.id.correctly_detail).takeIf { it == "1道/4题" } }
    }

    @Test
    fun i7TheResultOpensTheAnalysisAtACellAndTriesAgain() {
        val result = submitted("13800000142")
        // With one of four questions right, the tips read as shown.
        assertEquals("不要灰心，继续加油！", await("the tips") { result.text(R.id.tips).takeIf { it.isNotEmpty() } })
        assertTrue(result.list.awaitRow(0, "1").findViewById<CheckedTextView>(R.id.text).isChecked)
        // Result cell 3 opens the analysis at the third question, position 2.
        result.list.awaitRow(2, "3").performClick()
        val analysis = follow<TrainingAnalyzeActivity>(result)
        await("the third question") { (analysis.pages.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().takeIf { it == 2 } }
        // Trying again starts a new practice from its first question and finishes the result
        // screen.
        result.findViewById<View>(R.id.try_again).performClick()
        follow<TrainingActivity>(result).pages.awaitRow(0, "护理学的四个基本概念不包括", R.id.choose_text)
        assertTrue(result.isFinishing)
    }

    @Test
    fun i8TheAnalysisShowsEachQuestionWithItsAnswerAndAnalysis() {
        val result = submitted("13800000143")
        result.findViewById<View>(R.id.analyze).performClick()
        val analysis = follow<TrainingAnalyzeActivity>(result)
        assertEquals("题目分析", analysis.text(R.id.title_component))
        val page = analysis.pages.awaitRow(0, "四个基本概念是人、环境、健康和护理", R.id.tv_remark)
        // The right answer's text has two spaces after the colon.
        assertEquals("正确答案:  D", page.findViewById<TextView>(R.id.correctly_choose).text.toString())
        // the multiple choice left unanswered marks its right options as right
        val options = analysis.pages.awaitRow(1, "护理程序包括", R.id.choose_text).findViewById<RecyclerView>(R.id.choose_recyclerview)
        val right = options.awaitRow(0, "评估", R.id.ques_title).findViewById<ImageView>(R.id.checked_imageview)
        // createdFromResId tells which resource the icon came from: the correct-option image,
        // although this question was left unanswered.
        assertEquals(R.mipmap.multiple_choice_correct, shadowOf(right.drawable).createdFromResId)
    }

    @Test
    fun i9MyCollectionListsTheChapterAndItsQuestions() {
        // With the extra type=1 the screen is the collection, titled 我的收藏.
        val collection = grid<TrainingCollectionActivity>("type" to 1)
        assertEquals("我的收藏", collection.text(R.id.title_component))
        collection.list.awaitRow(0, "思想政治理论", R.id.course_name).performClick()
        val chapters = follow<TrainingListActivity>(collection)
        chapters.list.awaitRow(0, "第一章 导论").performClick()
        val analysis = follow<TrainingAnalyzeActivity>(chapters)
        analysis.pages.awaitRow(0, "马克思主义最鲜明的政治立场是", R.id.choose_text)
        // Questions opened from the collection show as liked.
        assertTrue(analysis.findViewById<LikeView>(R.id.collect).isLiked)
    }

    @Test
    fun i9ARefreshThatFailsAgainEndsItsLoading() {
        val collection = grid<TrainingCollectionActivity>("type" to 1)
        collection.list.awaitRow(0, "思想政治理论", R.id.course_name)
        // From here the backend fails every request until offline(false).
        TestBackend.offline(true)
        try {
            // Two failing refreshes in a row must each end with no LoadingDialog left, so a second
            // failure doesn't leave the loading shown.
            repeat(2) {
                // autoRefresh gives false when it doesn't start a refresh, so the call is retried
                // until one starts.
                await("a refresh") { collection.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh().takeIf { it } }
                await<Boolean>("the loading to end") { collection.supportFragmentManager.fragments.none { it is LoadingDialog }.takeIf { it } }
            }
        } finally {
            // In finally, so a failed assertion doesn't leave the shared backend offline for later
            // tests.
            TestBackend.offline(false)
        }
    }

    @Test
    fun i10AnErrorReportWithATypeIsThanked() {
        val training = training("13800000145")
        // The report button is tapped through tap() because of the double-tap guard.
        tap(training.pages.awaitRow(0, "护理学的四个基本概念不包括", R.id.choose_text).findViewById(R.id.have_wrong))
        val feedback = follow<TrainingFeedbackActivity>(training)
        // Row 1 of the error types is 答案错误.
        feedback.list.awaitRow(1, "答案错误").performClick()
        // The text is typed with spaces around it, as a user might enter it.
        feedback.findViewById<EditText>(R.id.feedback).setText(" 答案应为D ")
        feedback.findViewById<View>(R.id.submit).performClick()
        assertEquals("感谢您的反馈~ 我们会更加严谨！", toast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun i11TheLeaderboardRanksASubmitWeeklyAndInTotalAndSorts() {
        // A submit by this account gives it a rank, and the leaderboard is then opened with the
        // same account.
        submitted("13800000144")
        val board = grid<LeaderboardActivity>(phone = "13800000144")
        // The weekly rank is awaited until it starts with 本周排名第 and reads other than 本周排名第0名.
        await("my weekly rank") { board.text(R.id.current_ranking).takeIf { it.startsWith("本周排名第") && it != "本周排名第0名" } }
        board.findViewById<View>(R.id.total).performClick()
        await("the total rank") { board.text(R.id.current_ranking).takeIf { it.startsWith("总榜排名第") } }
        // Switching the sorting turns the third column into 正确率%.
        board.findViewById<View>(R.id.switch_sorting).performClick()
        assertEquals("正确率%", board.text(R.id.t_3))
        // This account's accuracy is awaited until it moves off 0 and must then read 100.
        assertEquals("100", await("my accuracy") { board.text(R.id.correctly).takeIf { it != "0" } })
    }

    /**
     * The list most screens show, by the shared id recyclerView.
     */
    private val Activity.list: RecyclerView get() = findViewById(R.id.recyclerView)
    /**
     * The pager-like list of question pages in practice and analysis.
     */
    private val Activity.pages: RecyclerView get() = findViewById(R.id.page_recycler)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Logs in and opens [A] as Home's grid does, with [extras]. */
    private inline fun <reified A : Activity> grid(vararg extras: Pair<String, Int>, phone: String = "13800000001"): A {
        // The default account 13800000001 logs in with its own password; every other test phone
        // uses qb123456.
        val login = logIn(phone, if (phone == "13800000001") "abc12345" else "qb123456")
        // Waits until the login starts its next screen, which is not opened; the target screen is
        // opened directly instead.
        nextStarted(login)
        // The extras are put on the intent as Int extras, e.g. "type" to 1.
        return open(Intent(login, A::class.java).apply { extras.forEach { (k, v) -> putExtra(k, v) } })
    }

    /**
     * Taps the subject in the given row and follows into the ChapterActivity it starts; the
     * defaults give the first subject, 基础护理学.
     */
    private fun chapter(phone: String = "13800000001", row: Int = 0, course: String = "基础护理学"): ChapterActivity = grid<BrushActivity>(phone = phone).let { brush ->
        brush.list.awaitRow(row, course, R.id.name).performClick()
        follow(brush)
    }

    /** Practice of the first section of the first chapter: four questions of types 1 to 4. */
    private fun training(phone: String = "13800000001"): TrainingActivity = chapter(phone).let { chapter ->
        chapter.list.awaitRow(0, "第一章 绪论", R.id.title).performClick()
        // Row 0 has just expanded chapter one, so row 1 is its first section, and tapping it
        // starts the practice.
        chapter.list.awaitRow(1, "第一节 护理概述", R.id.title).performClick()
        follow(chapter)
    }

    /** Answers the first question right and hands the paper in from the answer sheet. */
    private fun submitted(phone: String): TrainingResultActivity = training(phone).let { training ->
        chooseD(training)
        // The answer sheet is reached from the practice's preview button.
        training.findViewById<View>(R.id.chapter_preview).performClick()
        val sheet = follow<TrainingSelectorActivity>(training)
        // Three questions are still unanswered, so handing in asks for confirmation first.
        sheet.findViewById<View>(R.id.submit).performClick()
        confirm("确定要交卷？ 您还有未答的题目哟~")
        // The result is started by the sheet, so it is followed from the sheet.
        follow(sheet)
    }

    /** Option [i] of the first question, whose right answer is D 疾病. */
    private fun option(training: TrainingActivity, i: Int, text: String = "疾病"): View =
        training.pages.awaitRow(0, "护理学的四个基本概念不包括", R.id.choose_text).findViewById<RecyclerView>(R.id.choose_recyclerview)
            .awaitRow(i, text, R.id.ques_title)

    /** The collect button, once the first question is shown. */
    private fun collect(training: TrainingActivity): LikeView =
        training.findViewById<LikeView>(R.id.collect).also { training.pages.awaitRow(0, "护理学的四个基本概念不包括", R.id.choose_text) }

    /**
     * Taps the click layer over option D, index 3, rather than the row itself.
     */
    private fun chooseD(training: TrainingActivity) = option(training, 3).findViewById<View>(R.id.click_layer).performClick()

    private fun confirm(question: String) {
        // Only a dialog that is showing counts, so an earlier dismissed dialog can't match.
        val dialog = await("the dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(question, dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        // tv_right is the confirming button of the dialog.
        dialog.findViewById<View>(R.id.tv_right).performClick()
    }

    /**
     * Waits until the latest toast's text equals text exactly.
     */
    private fun toastSays(text: String) = await(text) { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    /** A tap that the app's 500 ms double-tap guard takes: the host clock is moved on to the real time, which only grows. */
    private fun tap(view: View) {
        // The new time is the larger of the host's current time and uptime plus 1000 ms, so it
        // never moves back and is at least a second past uptime, more than the 500 ms guard.
        SystemClock.setCurrentTimeMillis(maxOf(System.currentTimeMillis(), SystemClock.uptimeMillis() + 1000))
        view.performClick()
    }

    /** Waits until row [i] of the list shows [text] in its view [id], and gives the row. */
    private fun RecyclerView.awaitRow(i: Int, text: String, id: Int = R.id.text): View = await("\"$text\" in row $i") {
        // Scrolling first makes the row get a holder, because findViewHolderForAdapterPosition
        // gives null for a row that has none.
        scrollToPosition(i)
        // The row counts only when its view id contains text; contains, not equals, lets a label
        // carry extra text.
        findViewHolderForAdapterPosition(i)?.itemView?.takeIf { it.findViewById<TextView>(id)?.text?.contains(text) == true }
    }
}
