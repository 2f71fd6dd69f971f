package com.dravirex.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.ScreenUtils
import com.galvebex.baselibrary.utils.SpannableStringUtils
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.base.ext.trimSpace
import com.dravirex.communication.response.QuestionDetailResp
import com.dravirex.mvp.controller.activity.PhotoBrowserActivity
import com.dravirex.mvp.presenter.TrainingAnalyzePresenter
import com.dravirex.utils.BitmapStreamWrapper
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.RichText
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The analysis of a finished training, one question per page: its stem, the options with the
 * user's picks marked (ChooseResultAdapter), the right answer, the difficulty and the analysis.
 * fromSubmit is true when the answers come from a submission just made, so the options show right
 * and wrong instead of plain letters.
 */
class TrainingAnalyzeAdapter(
    private val fromSubmit: Boolean,
    private val activity: Activity
) : BaseAdapter<TrainingAnalyzePresenter.AnalyzeModel>(R.layout.item_training_analyze) {

    override fun convert(helper: BaseViewHolder, item: TrainingAnalyzePresenter.AnalyzeModel) {
        val row = item.row
        // A missing or non-numeric type is null: "未知题型" and no options.
        val type = row.type?.toIntOrNull()
        val typeDescribe = when (type) {
            1 -> "单选"
            2 -> "多选"
            3 -> "判断题"
            4 -> "填空题"
            5 -> "问答题"
            6 -> "论述题"
            7 -> "案例分析"
            8 -> "名词解释"
            else -> "未知题型"
        }
        helper.getView<TextView>(R.id.choose_text)?.let {
            // The type label goes in as red html before the stem, so RichText renders both. A null
            // stem falls back to 空白题.
            richInto("<font color=\"#F87B7A\">($typeDescribe)</font>${row.questionName?.trimSpace("空白题") ?: "空白题"}", it)
        }

        // Only choice questions have options: 1 and 2 the server's answers, 3 a made-up
        // true/false pair whose right one follows row.isCorrect.
        val options = when (type) {
            // Null answers give an empty option list.
            1, 2 -> row.answers ?: ArrayList()
            3 -> listOf(
                QuestionDetailResp.Answer.simpleAnswer("正确", 0, if (row.isCorrect == 1) 1 else 0),
                QuestionDetailResp.Answer.simpleAnswer("错误", 1, if (row.isCorrect == 0) 1 else 0)
            )
            else -> ArrayList()
        }
        helper.getView<RecyclerView>(R.id.choose_recyclerview)?.run {
            // The outer page scrolls the options instead of the inner list taking the gesture.
            isNestedScrollingEnabled = false
            // A new ChooseResultAdapter on each bind, so a recycled page never keeps another
            // question's options.
            adapter = ChooseResultAdapter(fromSubmit).apply {
                // An unknown type is passed as 0.
                setType(type ?: 0, item.selection)
                setNewData(options.toMutableList())
            }
        }

        // Types 1 and 2: the codes of the right options; type 3: 正确 or 错误; others: nothing.
        val rightAnswer = when (type) {
            // joinToString separates with ", " by default, e.g. "A, C" for a multiple choice.
            1, 2 -> row.answers?.filter { it.isCorrect == 1 }?.joinToString { it.itemCode } ?: ""
            3 -> if (row.isCorrect == 1) "正确" else "错误"
            else -> ""
        }
        // Shown only for types 1 to 3, the only ones given a right answer.
        helper.setGone(R.id.correctly_choose, type in 1..3)
        helper.setText(
            R.id.correctly_choose,
            SpannableStringUtils.Builder()
                .append("正确答案:").setForegroundColor(Color.parseColor("#333333"))
                .append("  $rightAnswer").setForegroundColor(Color.parseColor("#F87B7A"))
                .create()
        )

        // testType gives both the difficulty and how often it is examined; other values read as
        // "一般" and "非考点".
        helper.setText(R.id.hard_level, "难度：${
            when (row.testType) {
                1 -> "简单"
                3 -> "难"
                else -> "一般"
            }
        }")
        // Written types 4 to 8 get 考点频率 and the others 是否考点. testType 2 reads as 一般 difficulty and
        // 普通考点.
        helper.setText(
            R.id.frequency_point, SpannableStringUtils.Builder()
                .append(if (type in 4..8) "考点频率：" else "是否考点：")
                .append(
                    when (row.testType) {
                        1 -> " 低频考点"
                        2 -> " 普通考点"
                        3 -> " 高频考点"
                        else -> " 非考点"
                    }
                ).setForegroundColor(Color.parseColor("#F76F6F"))
                .create()
        )
        // For the written types (4 to 8) the remark is the answer itself.
        helper.setText(R.id.ttttips, if (type in 4..8) "答案：" else "解析：")
        helper.getView<TextView>(R.id.tv_remark)?.let {
            // A null remark falls back to 暂无题型解析.
            richInto(row.remark?.trimSpace("暂无题型解析") ?: "暂无题型解析", it)
        }

        // "有错误" goes to the screen's child click listener with the row's position.
        helper.getView<View>(R.id.have_wrong)?.setOnClickListener {
            // The position is read at click time, so later moves of the row count. It is
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            onItemChildClickListener?.onItemChildClick(this, it, helper.bindingAdapterPosition)
        }
    }

    /**
     * Shows the html with its images fitted to the screen width; a tapped image opens the photo
     * browser on all images of the text.
     */
    private fun richInto(html: String, textView: TextView) {
        RichText.fromHtml(html)
            .autoFix(true)
            .imageDownloader { url -> BitmapStreamWrapper(url) }
            .size(ScreenUtils.getScreenWidth() - dip(30).toInt(), ScreenUtils.getScreenHeight())
            .cache(CacheType.none)
            .clickable(true)
            .imageClick { imageUrls, position ->
                val intent = AnkoInternals.createIntent(
                    activity, PhotoBrowserActivity::class.java, arrayOf(
                        "imageUrls" to imageUrls.toTypedArray(),
                        "curImageUrl" to imageUrls[position]
                    )
                )
                // SINGLE_TOP: a second tap while the browser is on top does not stack another
                // browser.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                // The browser's result is not used.
                RxActivityResult.on(activity).startIntent(intent).subscribe { }
            }
            .into(textView)
    }
}
