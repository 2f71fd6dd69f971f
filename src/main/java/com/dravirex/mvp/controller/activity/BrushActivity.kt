/*
 * Lists chapter entries for choosing a subject. configView binds the presenter's adapter to the
 * RecyclerView, opens ChapterActivity with the tapped CCQuestionChapterInfo, and registers a
 * RefreshController for the refresh layout with the presenter. The toggle shows a BrushDialog
 * built from the presenter's tripleArgument. The presenter loads data in initData and again on
 * every onRestart.
 */
package com.dravirex.mvp.controller.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.communication.response.CCQuestionChapterInfo
import com.dravirex.mvp.contract.BrushContract
import com.dravirex.mvp.controller.propmt.BrushDialog
import com.dravirex.mvp.presenter.BrushPresenter
import org.jetbrains.anko.internals.AnkoInternals

class BrushActivity : BaseActivity<BrushContract.View, BrushContract.Presenter>() ,BrushContract.View{
    override fun configView() {
        this.findViewById<TextView?>(R.id.back)?.drawableRes(R.mipmap.icon_zuojiantou)
        this.findViewById<TextView?>(R.id.title_component)?.text = "选择科目"
        doOnBackPressedEvent(R.id.back)
        this.findViewById<TextView?>(R.id.show_brush_toggle)?.drawableRes(0,0,R.mipmap.cutover,0)
        this.findViewById<TextView?>(R.id.show_brush_toggle)?.setOnClickListener {
            showBrushToggle()
        }
        // If mPresenter or its adapter is null, the apply block never runs. The RecyclerView then
        // gets a null adapter, and neither the click listener nor the refresh controller is
        // registered.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mPresenter?.getAdapter()?.apply {
            bindActivity(this@BrushActivity)
            setOnItemClickListener { adapter, view, position ->
                val data = adapter.getItem(position) as CCQuestionChapterInfo
                // If building the intent with the data extra throws, ChapterActivity is opened
                // without extras.
                val intent = try {
                    AnkoInternals.createIntent(this@BrushActivity, ChapterActivity::class.java, arrayOf("data" to data))
                } catch (e: Exception) {
                    AnkoInternals.createIntent(this@BrushActivity, ChapterActivity::class.java, arrayOf())
                }
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                RxActivityResult.on(this@BrushActivity).startIntent(intent).subscribe { }
            }

            mPresenter?.registeController(RefreshController(findViewById<SmartStateRefreshLayout>(R.id.refresh)))
        }

    }

    // 选择刷题类型
    fun showBrushToggle(){
        // When mPresenter is null, the dialog receives a null argument.
        BrushDialog().setPairArgument(mPresenter?.tripleArgument()).show(supportFragmentManager)
    }

    override fun getLayoutId() = R.layout.activity_brush
    /**
     * Runs when the activity returns from being stopped, for example after ChapterActivity closes,
     * so the list is reloaded each time.
     */
    override fun onRestart() {
        super.onRestart()
        mPresenter?.loadData()
    }
    override fun initData() {
        mPresenter?.loadData()
    }
    override fun initPresenter(): BrushContract.Presenter? {
        return BrushPresenter()
    }
}
