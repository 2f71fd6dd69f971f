/*
 * Collects free-text correction feedback and hands it to the presenter's reporting call when
 * submit is tapped. The presenter supplies the adapter for the spaced list on this screen. A tap
 * on the touch area hides the soft keyboard. Nothing is loaded at start, and the screen finishes
 * itself when the presenter signals complete.
 */
package com.dravirex.mvp.controller.activity

import android.view.View
import android.widget.TextView
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.galvebex.baselibrary.views.GridDividerVerticalDecoration
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.TrainingFeedbackContract
import com.dravirex.mvp.presenter.TrainingFeedbackPresenter
import kotlinx.android.synthetic.main.activity_training_feedback.*
import org.jetbrains.anko.dip

class TrainingFeedbackActivity : BaseActivity<TrainingFeedbackContract.View, TrainingFeedbackContract.Presenter>(),
    TrainingFeedbackContract.View {

    override fun initPresenter() = TrainingFeedbackPresenter()

    override fun getLayoutId() = R.layout.activity_training_feedback

    override fun configView() {
        title_component.text = "纠错反馈"
        // the back button is looked up defensively, the layout may not contain it
        ((try { findViewById<View>(R.id.backText) } catch (e: Exception) { null }) as TextView?)?.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(R.id.backText)

        // dip turns 15 and 10 density-independent pixels into pixel values for the divider
        // spacing.
        recyclerView.let {
            it.addItemDecoration(
                GridDividerVerticalDecoration(
                    it.dip(15),
                    it.dip(10),
                    0,
                    0, true
                )
            )
            it.adapter = mPresenter?.getAdapter()
        }

        touch.setOnClickListener {
            ResourceIdUtil.hideFocusKeyboard(this@TrainingFeedbackActivity)
        }
        submit.setOnClickListener {
            mPresenter?.let {
                // Input is trimmed first, so text made only of whitespace is passed as an empty
                // string. No length check is made here.
                feedback.text.toString().trim().apply {
                    it.reporting(this)
                }
            }
        }
    }

    /**
     * Left empty, so nothing is fetched when the screen opens.
     */
    override fun initData() {

    }

    /**
     * Closes the screen after the base completion handling runs, for example once reporting
     * finishes.
     */
    override fun complete() {
        super.complete()
        finish()
    }
}
