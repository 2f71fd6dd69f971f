/*
 * Scores a submitted training result. On a background thread it reads a SubmitResp from the bundle
 * and counts correctly answered questions by question type. It then formats the elapsed time, the
 * accuracy percentage and a score label, and builds a per-question right/wrong list. Back on the
 * UI thread, the figures go to the view and the list goes to the lazily created adapter.
 */
package com.dravirex.mvp.presenter

import android.graphics.Color

import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.dravirex.adapter.TrainingSelectorResultAdapter
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseBody
import com.dravirex.communication.response.SubmitResp
import com.dravirex.mvp.contract.TrainingResultContract

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TrainingResultPresenter : RxPresenter<TrainingResultContract.View>(), TrainingResultContract.Presenter {

    override fun loadData() {
        doAsync {
            val data = bundle()?.getSerializable("data") as? SubmitResp
            // Uses extra.originDuration only when it is positive, otherwise
            // questionRecord.duration, otherwise 0; for example originDuration 0 and duration 95
            // give 95 seconds.
            val originDuration = data?.extra?.originDuration?.takeIf { it > 0 } ?: (data?.questionRecord?.duration ?: 0).toLong()
            val questionChecks = data?.extra?.questionList?.map { it.clone() } ?: listOf()
            val questionAnswers = data?.extraList?.map { it.clone() } ?: listOf()
            var rightQuestionCount = 0
            // Question types: 1 = any answer marked right, 2 = all right answers matched, 3 = answer flag matches the question flag
            questionChecks.forEach {
                when (it.type?.toIntOrNull()) {
                    1 -> {
                        val isMatch = it.answers?.any { it.isCorrect == 1 } ?: false
                        rightQuestionCount += if (isMatch) 1 else 0
                    }
                    2 -> {
                        // A type 2 question counts only if its own answers contain no isCorrect 0
                        // entries and at least one non-zero entry. The user's isCorrect 1 answers,
                        // summed over entries with the same courseId and id, must also equal that
                        // non-zero count. For example, 3 correct options and 3 user picks pass.
                        val wrongAnswerCount = it.answers?.count { it.isCorrect == 0 } ?: 0
                        val rightAnswerCount = it.answers?.count { it.isCorrect != 0 } ?: 0
                        val rightAnswerCountUser = questionAnswers
                                .filter { userQuestion -> userQuestion.courseId == it.courseId && userQuestion.id == it.id }
                                .sumBy { userQuestion -> userQuestion.answers?.count { it.isCorrect == 1 } ?: 0 }
                        val isMatch = wrongAnswerCount == 0 && rightAnswerCount > 0 && rightAnswerCount == rightAnswerCountUser
                        rightQuestionCount += if (isMatch) 1 else 0
                    }
                    3 -> {
                        // The inner lambda names its parameter answer so that it still refers to
                        // the question, comparing each answer's flag with the question's own flag.
                        val isMatch = it.answers?.any { answer -> answer.isCorrect == it.isCorrect } ?: false
                        rightQuestionCount += if (isMatch) 1 else 0
                    }
                }
            }
            // The total is the number of user answer entries when there are any; otherwise it
            // falls back to questionRecord.questionNum, or 0.
            val totalCount = if (questionAnswers.isNotEmpty()) questionAnswers.size else data?.questionRecord?.questionNum ?: 0
            // For 3725 seconds: hours 1, minutes 2, seconds 5, shown as 01:02′05″; 65 seconds
            // gives 01′05″ and 5 seconds gives 05″.
            val hours = originDuration / 60 / 60
            val minutes = originDuration / 60 % 60
            val seconds = originDuration % 60
            val durationText = when {
                minutes <= 0 && hours <= 0 -> String.format("%02d″", seconds)
                hours <= 0 -> String.format("%02d′%02d″", minutes, seconds)
                else -> String.format("%02d:%02d′%02d″", hours, minutes, seconds)
            }
            // Stays 0 when either count is 0; otherwise 7 right of 10 gives 70.0.
            val percentage = if (rightQuestionCount == 0 || totalCount == 0) 0f else (rightQuestionCount / totalCount.toFloat() * 100)
            val contentString = SpannableStringUtils.Builder()
                    .append(rightQuestionCount.toString()).setForegroundColor(Color.parseColor("#F76F6F")).setFontSize(24, true)
                    .append("道/${totalCount}题").setForegroundColor(Color.parseColor("#333333")).setFontSize(12, true)
                    .create()
            // toInt truncates, so 70.9 falls in the 61..80 band; anything above 100, such as more
            // right answers than the total, reaches the else label.
            val analyzeString = when (percentage.toInt()) {
                in 0..30 -> "不要灰心，继续加油！"
                in 31..60 -> "还有很大的提升空间！继续努力！"
                in 61..80 -> "还有两把刷子，往学霸迈进吧！"
                in 81..100 -> "太优秀了吧？"
                else -> "外星人来啦,快跑啊！"
            }
            val selectorModelArray = ArrayList<SelectorModel>()
            if (totalCount > 0) {
                (0 until questionAnswers.size).forEach { questionUserIndex ->
                    val singleQuestionUser = questionAnswers[questionUserIndex]
                    // Matches by chapterId and id rather than courseId, then applies the same
                    // per-type rule as the count above. A non-null result marks this user entry as
                    // correct, and unknown types never match.
                    val singleQuestionSystem = questionChecks.find {
                        when (it.type?.toIntOrNull()) {
                            1 -> {
                                val systemRight = it.answers?.firstOrNull { it.isCorrect == 1 }
                                it.chapterId == singleQuestionUser.chapterId
                                        && it.id == singleQuestionUser.id
                                        && (systemRight?.isCorrect == 1)
                            }
                            2 -> {
                                // Here the variables count the user entry's isCorrect 1 answers
                                // and the question's non-zero and zero answers respectively.
                                val systemRightCount = singleQuestionUser.answers?.count { it.isCorrect == 1 } ?: 0
                                val userRightCount = it.answers?.count { it.isCorrect != 0 } ?: 0
                                val userWrongCount = it.answers?.count { it.isCorrect == 0 } ?: 0
                                it.chapterId == singleQuestionUser.chapterId
                                        && it.id == singleQuestionUser.id
                                        && ((systemRightCount == userRightCount) && (userWrongCount == 0) && (userRightCount > 0))
                            }
                            3 -> {
                                it.chapterId == singleQuestionUser.chapterId
                                        && it.id == singleQuestionUser.id
                                        && (it.answers?.any { answer -> answer.isCorrect == it.isCorrect } ?: false)
                            }
                            else -> false
                        }
                    }
                    // idx is the 1-based position of the user entry in questionAnswers.
                    val selectorModel = SelectorModel(questionUserIndex + 1, singleQuestionSystem != null)
                    selectorModelArray.add(selectorModel)
                }
                if (selectorModelArray.size > 1) {
                    selectorModelArray.sortBy { it.idx }
                }
            }
            val countDays = data?.countDays
            val countQuestion = data?.countQuestions
            val countUserAnswerQuestion = data?.questionRecord?.questionNum
            // Delivers the results on the main thread; the safe calls skip the view or adapter
            // when either is null.
            uiThread {
                mView?.showAnanyze(
                        percentage.toInt(),
                        durationText,
                        contentString,
                        analyzeString
                )
                adapter?.setNewData(selectorModelArray)
            }
        }
    }

    /**
     * Created on first read and reused afterwards, so loadData fills the same instance the view
     * obtains.
     */
    override var adapter: TrainingSelectorResultAdapter? = null
        get() {
            if (field == null) {
                field = TrainingSelectorResultAdapter()
            }
            return field
        }

    /**
     * One row of the result grid, pairing a 1-based question number with whether that question was
     * judged correct.
     */
    data class SelectorModel(
            val idx: Int,
            val isCorrect: Boolean
    ) : BaseBody()

}
