/*
 * Lists either wrong-answer items or collected items, chosen by the "type" extra, with the title
 * and the launched screen following that type. The presenter owns the adapter and the refresh
 * controller bound to the layout's refresh view. Tapping a row opens TrainingListActivity with the
 * same type and the row's id. Data is loaded in initData and loaded again on every onRestart, so
 * the list is fetched anew when this screen comes back from being stopped.
 */
package com.dravirex.mvp.controller.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.views.GridDividerVerticalDecoration
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.TrainingCollectContract
import com.dravirex.mvp.presenter.TrainingCollectPresenter
import kotlinx.android.synthetic.main.activity_training_collection.*
import org.jetbrains.anko.internals.AnkoInternals

class TrainingCollectionActivity : BaseActivity<TrainingCollectContract.View,TrainingCollectContract.Presenter>() , TrainingCollectContract.View{

    override fun initPresenter() = TrainingCollectPresenter()

    override fun getLayoutId() = R.layout.activity_training_collection

    override fun configView() {
        // type: 0=错题 1=收藏
        val type = intent.getIntExtra("type",0)
        title_component.text = if (type == 0) "我的错题" else "我的收藏"
        // the back button is looked up defensively, the layout may not contain it
        ((try { findViewById<View>(R.id.backText) } catch (e: Exception) { null }) as TextView?)?.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(R.id.backText)
        mPresenter?.registController(RefreshController(refresh))

        recyclerView.adapter = mPresenter?.getAdapter()?.apply {

            // The placeholder layout is shown when the adapter has no items.
            setEmptyView(R.layout.placeholder_empty_state, this@TrainingCollectionActivity.recyclerView)

            setOnItemClickListener { adapter, view, position ->
                mPresenter?.shutdown()
                // If building the intent throws, TrainingListActivity opens with no type or id
                // extras.
                val intent = try {
                    AnkoInternals.createIntent(this@TrainingCollectionActivity, TrainingListActivity::class.java,
                        arrayOf(Pair("type" , type),Pair("data" , getItem(position)?.id)))
                } catch (e: Exception) {
                    AnkoInternals.createIntent(this@TrainingCollectionActivity, TrainingListActivity::class.java,
                        arrayOf<Pair<String, Any?>>())
                }
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                RxActivityResult.on(this@TrainingCollectionActivity).startIntent(intent).subscribe { }
            }

        }
        recyclerView.addItemDecoration(GridDividerVerticalDecoration(5,0,0,0,true))
    }

    override fun initData() {
        mPresenter?.loadData()
    }

    /**
     * Closes this screen once the base completion handling has run.
     */
    override fun complete() {
        super.complete()
        finish()
    }

    override fun onRestart() {
        super.onRestart()
        mPresenter?.loadData()
    }
}
