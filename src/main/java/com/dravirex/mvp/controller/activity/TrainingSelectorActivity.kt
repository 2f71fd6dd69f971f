package com.dravirex.mvp.controller.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.communication.response.SubmitResp
import com.dravirex.mvp.contract.TrainingSelectorContract
import com.dravirex.mvp.controller.propmt.CustomDialog
import com.dravirex.mvp.presenter.TrainingSelectorPresenter
import org.jetbrains.anko.startActivity

/**
 * The answer sheet of the running training (TrainingActivity): one number per question, checked
 * when answered. A number takes the training to that question; the sheet can also hand the paper
 * in and then opens the result with the training's own extras.
 */
class TrainingSelectorActivity : BaseActivity<TrainingSelectorContract.View, TrainingSelectorContract.Presenter>(),
    TrainingSelectorContract.View {

    override fun getLayoutId() = R.layout.activity_training_selector

    override fun initPresenter(): TrainingSelectorContract.Presenter = TrainingSelectorPresenter()

    override fun configView() {
        findViewById<TextView>(R.id.title_component)?.text = "答题卡"
        findViewById<TextView>(R.id.left_component)?.drawableRes(R.mipmap.icon_fanhui)
        doOnBackPressedEvent(R.id.left_component)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mPresenter?.adapter?.apply {
            // A tapped question number moves the running training to that position and closes the
            // sheet.
            setOnItemChildClickListener { _, _, position ->
                TrainingActivity.Companion.TrainingSelectorSingleton.inst?.doSelector(position)
                finish()
            }
        }
        findViewById<View>(R.id.submit)?.setOnClickListener { submit() }
    }

    override fun initData() {
        mPresenter?.loadList()
    }

    /**
     * The same checks as the training's own submit: nothing answered is refused, and unanswered
     * questions are confirmed first.
     */
    private fun submit() {
        // Does nothing when no training is running or it has no request data.
        val training = TrainingActivity.runningTraining ?: return
        val req = training.getReqInstance() ?: return
        // req.first counts the answered questions; it equals req.second only when every question
        // is answered.
        if (req.first == 0) {
            showError("请先答题")
            return
        }
        // Without the third value nothing is sent and an error is shown.
        val third = req.third ?: return showError("数据错误")
        // Null rows are dropped; a missing list is submitted as an empty one.
        val rows = training.getQuestionList()?.filterNotNull() ?: listOf()
        if (req.first != req.second) {
            // Cancel does nothing; confirm submits exactly as the fully answered path does.
            CustomDialog.Builder(this)
                .setContentView(R.layout.dialog_training_tips_layout)
                .setText(R.id.tv_content, "确定要交卷？ 您还有未答的题目哟~")
                .addAction(R.id.tv_left, "取消") {}
                .addAction(R.id.tv_right, "确认") { mPresenter?.submitAnswer(third, rows) }
                .show()
        } else {
            mPresenter?.submitAnswer(third, rows)
        }
    }

    /**
     * The paper is in: the result opens, and the training behind this sheet closes with it.
     */
    override fun jumpToResultController(model: SubmitResp) {
        // The extras are copied from this sheet's own intent, so whoever opens it must pass them
        // on. Missing ints arrive as -1, a missing limit as false, missing strings as null.
        startActivity<TrainingResultActivity>(
            "type" to intent.getIntExtra("type", -1),
            "courseId" to intent.getStringExtra("courseId"),
            "limit" to intent.getBooleanExtra("limit", false),
            "limitPage" to intent.getIntExtra("limitPage", -1),
            "limitSize" to intent.getIntExtra("limitSize", -1),
            "chapterId" to intent.getStringExtra("chapterId"),
            "sectionId" to intent.getStringExtra("sectionId"),
            "data" to model)
        // Both close, so going back from the result does not return to the paper that was handed
        // in.
        TrainingActivity.runningTraining?.finish()
        finish()
    }
}
