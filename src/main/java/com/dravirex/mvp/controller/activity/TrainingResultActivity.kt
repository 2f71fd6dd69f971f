/*
 * Shows the result of a training run. The presenter loads it in initData and pushes the progress
 * percentage, time text, correctness detail and tips back through showAnanyze. Every navigation
 * from this screen rebuilds its extras from this activity's own intent. Tapping an answer row or
 * the analyze button opens TrainingAnalyzeActivity, and the try-again button starts a fresh
 * TrainingActivity and then closes this one.
 */
package com.dravirex.mvp.controller.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.TrainingResultContract
import com.dravirex.mvp.presenter.TrainingResultPresenter
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.AHProgressView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class TrainingResultActivity : BaseActivity<TrainingResultContract.View, TrainingResultContract.Presenter>()
        , TrainingResultContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_training_result
    }

    override fun initPresenter(): TrainingResultPresenter = TrainingResultPresenter()

    override fun configView() {
        findViewById<TextView>(R.id.title_component)?.text = "答题结果"
        findViewById<TextView>(R.id.back)?.drawableRes(R.mipmap.icon_fanhui)
        doOnBackPressedEvent(R.id.back)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Stops the list from taking nested scroll events, so an enclosing scrolling container
        // keeps the scroll.
        recyclerView.isNestedScrollingEnabled = false
        // Tells RecyclerView that adapter changes never resize it, which skips a relayout of the
        // parent on each update.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mPresenter?.adapter?.apply {
            // Each forwarded int extra falls back to -1 and "limit" falls back to false when
            // absent; "indexPath" adds the tapped row position, for example 4 for the fifth row.
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                this@TrainingResultActivity.startActivity<TrainingAnalyzeActivity>(
                        "type" to intent.getIntExtra("type", -1),
                        "courseId" to intent.getStringExtra("courseId"),
                        "limit" to intent.getBooleanExtra("limit", false),
                        "limitPage" to intent.getIntExtra("limitPage", -1),
                        "limitSize" to intent.getIntExtra("limitSize", -1),
                        "chapterId" to intent.getStringExtra("chapterId"),
                        "sectionId" to intent.getStringExtra("sectionId"),
                        "data" to intent.getSerializableExtra("data"),
                        "indexPath" to position)
            }
        }
        // Starts the gauge at 0 and attaches its text listener before the presenter has delivered
        // any data.
        setProgressView(0)
        // Sends the same extras as a row tap but leaves out "indexPath", so the analysis screen
        // gets no starting row.
        findViewById<TextView>(R.id.analyze).setOnClickListener {
            this@TrainingResultActivity.startActivity<TrainingAnalyzeActivity>(
                    "type" to intent.getIntExtra("type", -1),
                    "courseId" to intent.getStringExtra("courseId"),
                    "limit" to intent.getBooleanExtra("limit", false),
                    "limitPage" to intent.getIntExtra("limitPage", -1),
                    "limitSize" to intent.getIntExtra("limitSize", -1),
                    "chapterId" to intent.getStringExtra("chapterId"),
                    "sectionId" to intent.getStringExtra("sectionId"),
                    "data" to intent.getSerializableExtra("data"))
        }
        findViewById<TextView>(R.id.try_again).setOnClickListener {
            this@TrainingResultActivity.run {
                // Passes everything except "data", so the new run does not carry this run's
                // answers.
                startActivity<TrainingActivity>(
                        "type" to intent.getIntExtra("type", -1),
                        "courseId" to intent.getStringExtra("courseId"),
                        "limit" to intent.getBooleanExtra("limit", false),
                        "limitPage" to intent.getIntExtra("limitPage", -1),
                        "limitSize" to intent.getIntExtra("limitSize", -1),
                        "chapterId" to intent.getStringExtra("chapterId"),
                        "sectionId" to intent.getStringExtra("sectionId"))
                // Finishes only after startActivity has been called, so the new screen is already
                // queued when this one closes.
                finish()
                // The stack cleanup runs through doAsync on a background thread rather than on the
                // UI thread; it passes four activity classes to the app delegate and does nothing
                // when the delegate is null.
                doAsync {
                    DisposalApp.delegate?.cleanStackWithoutInstance(
                            arrayOf(ChapterActivity::class.java,
                                    BrushActivity::class.java,
                                    HomeActivity::class.java,
                                    TrainingActivity::class.java))
                }
            }
        }
    }

    override fun initData() {
        mPresenter?.loadData()
    }

    /**
     * The presenter calls this once the results are computed; progress is the value the gauge and
     * its number display.
     */
    override fun showAnanyze(progress: Int, timeString: String, ss: CharSequence, tipsText: String) {
        setProgressView(progress)
        findViewById<TextView>(R.id.tips).text = tipsText
        findViewById<TextView>(R.id.time).text = timeString
        findViewById<TextView>(R.id.correctly_detail).text = ss
    }

    /**
     * 初始化 ProgressView
     */
    private fun setProgressView(progress: Int) {
        findViewById<AHProgressView>(R.id.progress_view).setProgress(progress, true)
        // Each call replaces the previous listener. The label shows the reported value cut to an
        // integer by toInt.
        findViewById<AHProgressView>(R.id.progress_view).setOnProgressListener {
            findViewById<TextView>(R.id.correctly).text = "${it.toInt()}"
        }
    }
}
