/*
 * Shows a training item's analysis as a vertical pager, with a toggle to collect the item and a
 * link to the feedback screen for each item. The presenter supplies the adapter and the refresh
 * controller, records which page is selected, and calls back into refreshCollectState,
 * fullScreenCover and selectPosition to drive the view. configView wires the snap helper, the
 * click handlers and the adapter, while initData asks the presenter to load the analysis. Page
 * swipes flow from the snap helper to selectPage, and presenter-driven moves come back through
 * selectPosition.
 */
package com.dravirex.mvp.controller.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.isDoubleClick
import com.galvebex.baselibrary.views.ViewPagerSnapHelper
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.TrainingAnalyzeContract
import com.dravirex.mvp.presenter.TrainingAnalyzePresenter
import com.dravirex.widget.like.LikeButton
import com.dravirex.widget.like.OnLikeListener
import kotlinx.android.synthetic.main.activity_analyze_layout.*
import org.jetbrains.anko.internals.AnkoInternals

class TrainingAnalyzeActivity : BaseActivity<TrainingAnalyzeContract.View, TrainingAnalyzeContract.Presenter>() , TrainingAnalyzeContract.View {

    /**
     * Makes page_recycler settle on one item at a time, like a pager, and reports the page that
     * settles through onPageSelected.
     */
    private val snap = ViewPagerSnapHelper()

    override fun initPresenter() = TrainingAnalyzePresenter()

    override fun getLayoutId() = R.layout.activity_analyze_layout

    override fun configView() {
        // toolbar views are looked up defensively, the layout may not contain them
        ((try { findViewById<View>(R.id.title_component) } catch (e: Exception) { null }) as TextView?)?.text = "题目分析"
        ((try { findViewById<View>(R.id.backText) } catch (e: Exception) { null }) as TextView?)?.drawableRes(R.mipmap.icon_fanhui)
        doOnBackPressedEvent(R.id.backText)
        // Both liked and unLiked call the same collectTraining, so the presenter decides the new
        // state and pushes it back through refreshCollectState.
        collect.setOnLikeListener(object : OnLikeListener {
            override fun intercept(likeButton: LikeButton) = run {}

            override fun liked(likeButton: LikeButton) {
                mPresenter?.collectTraining()
            }

            override fun unLiked(likeButton: LikeButton) {
                mPresenter?.collectTraining()
            }
        })

        page_recycler.apply {
            snap.attachToRecyclerView(this)
            snap.setOnPageChangeListener(object : ViewPagerSnapHelper.OnPageChangeListener {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                }

                // Halting any leftover scroll after forwarding the page keeps the list resting on
                // the page the presenter was just told about.
                override fun onPageSelected(position: Int) {
                    mPresenter?.selectPage(position)
                    stopScroll()
                }

            })
        }

        // If mPresenter is null, adapter is null and page_recycler ends up with no adapter.
        val adapter = mPresenter?.getRootAdapter()?.apply {
            setOnItemChildClickListener { adapter, view, rawPosition ->
                var position = rawPosition
                // item index without the header row
                if (adapter.headerLayoutCount > 0) {
                    position -= 1
                }
                // The tap is dropped whenever isDoubleClick reports true.
                if (isDoubleClick()) {
                    return@setOnItemChildClickListener
                }
                Debuger.print("setItemClick${position}" + "  posi:${rawPosition}")

                when (view.id) {
                    R.id.have_wrong -> {
                        // If reading the item or building the intent throws, an intent with no
                        // extras is used instead, so feedback still opens but without an id. An
                        // item that is not an AnalyzeModel gives a null id.
                        val intent = try {
                            AnkoInternals.createIntent(this@TrainingAnalyzeActivity, TrainingFeedbackActivity::class.java,
                                arrayOf(Pair("id" , (getItem(position) as? TrainingAnalyzePresenter.AnalyzeModel)?.row?.id)))
                        } catch (e: Exception) {
                            AnkoInternals.createIntent(this@TrainingAnalyzeActivity, TrainingFeedbackActivity::class.java,
                                arrayOf<Pair<String, Any?>>())
                        }
                        // Assigning flags replaces any flags set on the intent before this point.
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        // The returned result is not acted on, so nothing here changes after
                        // feedback returns.
                        RxActivityResult.on(this@TrainingAnalyzeActivity).startIntent(intent).subscribe { }
                    }
                }
            }

            mPresenter?.run {
                // The controller wraps a new SmartStateRefreshLayout built here, not a view from
                // the layout. Preloading is bound to the adapter (this@apply) only when the
                // "limit" extra is absent or false.
                registController(RefreshController(SmartStateRefreshLayout(this@TrainingAnalyzeActivity)).run {
                    if (!intent.getBooleanExtra("limit", false)) {
                        bindAdapterPreload(this@apply, page_recycler)
                    }
                    this
                })
            }
        }
        page_recycler.adapter = adapter

    }

    override fun getActivity(): Activity = TrainingAnalyzeActivity@ this

    override fun initData() {
        mPresenter?.loadTrainingAnalyze()
    }

    override fun refreshCollectState(collectState: Boolean) {
        collect.isLiked = collectState
    }

    override fun fullScreenCover(cover: Boolean) {
        cover_layer.visibility = if (cover) View.VISIBLE else View.GONE
    }

    /**
     * With needSmooth, the target item is scrolled to and aligned with the top of the list through
     * SNAP_TO_START. Otherwise the list jumps straight to the position.
     */
    override fun selectPosition(position: Int, oldPosition: Int, needSmooth: Boolean) {
        (page_recycler.layoutManager as LinearLayoutManager).run {
            if (needSmooth) {
                startSmoothScroll(object : LinearSmoothScroller(page_recycler.context) {
                    override fun getVerticalSnapPreference(): Int {
                        return SNAP_TO_START
                    }
                }.apply { targetPosition = position })
            } else {
                this.scrollToPosition(position)
            }
        }
    }
}
