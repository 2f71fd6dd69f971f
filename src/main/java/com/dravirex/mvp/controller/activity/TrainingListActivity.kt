/*
 * Shows a refreshable list of training items whose mode comes from the "type" extra: 0 means the
 * wrong-answer list, and any other value means the favourites list. The presenter supplies the
 * adapter and the refresh controller and loads the data on start and again on each restart.
 * Tapping a row opens TrainingAnalyzeActivity for that row. When the presenter reports completion,
 * the screen closes.
 */
package com.dravirex.mvp.controller.activity

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.TrainingListContract
import com.dravirex.mvp.presenter.TrainingListPresenter

import org.jetbrains.anko.startActivity

class TrainingListActivity : BaseActivity<TrainingListContract.View, TrainingListContract.Presenter>(), TrainingListContract.View {

    override fun getLayoutId(): Int = R.layout.activity_training_list

    override fun initPresenter(): TrainingListPresenter = TrainingListPresenter()

    override fun configView() {
        val type = intent.getIntExtra("type", 0)
        // Only a type of exactly 0 gets the first title; every other value, including 1, gets the
        // second.
        findViewById<TextView>(R.id.title_component).text = if (type == 0) "我的错题" else "我的收藏"
        findViewById<TextView>(R.id.back)?.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(R.id.back)
        // The controller wraps the refresh layout, so the presenter must receive it before
        // loadData runs in initData.
        mPresenter?.registController(RefreshController(findViewById<SmartStateRefreshLayout>(R.id.refresh)))

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mPresenter?.getAdapter()?.apply {
            setOnItemClickListener { _, _, position ->
                val model = getItem(position) ?: return@setOnItemClickListener
                // The course id comes from the "data" extra and defaults to 0; the presenter's
                // shutdown is called before the next screen starts.
                val id = intent.getIntExtra("data", 0).apply { mPresenter?.shutdown() }
                val fromCollect = type != 0
                this@TrainingListActivity.startActivity<TrainingAnalyzeActivity>(
                        "type" to if (type == 0) 2 else 1,
                        "fromCollect" to fromCollect,
                        "courseId" to id.toString(),
                        "chapterId" to model.id.toString(),
                        "sectionId" to model.id.toString(),
                        "ignoreHis" to true)
            }
        }
    }

    /**
     * Reloads whenever the activity comes back from the stopped state, for example after returning
     * from the analysis screen.
     */
    override fun onRestart() {
        super.onRestart()
        mPresenter?.loadData()
    }

    override fun initData() {
        mPresenter?.loadData()
    }

    override fun complete() {
        super.complete()
        finish()
    }
}
