/*
 * Drives a leaderboard screen whose data and state live in LeaderboardPresenter. configView wires
 * the views: the collapsing app bar recolours the title and toolbar and pads the list area, the
 * refresh footer resizes a sticky view, and the sort and week/total buttons pass their choice to
 * the presenter. The header texts and tab checks then follow the value the presenter returns. The
 * presenter reports back through showDetail with the user's own statistics and through needScroll
 * to return the list to the top, while initData starts the first load.
 */
package com.dravirex.mvp.controller.activity

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.galvebex.baselibrary.utils.setFullScreen
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.keyboard.util.StatusBarHeightUtil
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.communication.response.MyQuestionStatistical
import com.dravirex.mvp.contract.LeaderboardContract
import com.dravirex.mvp.presenter.LeaderboardPresenter
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.math.abs

/**
 * Implements the View side of LeaderboardContract, so the presenter can push summary data and
 * scroll requests into it.
 */
class LeaderboardActivity : BaseActivity<LeaderboardContract.View, LeaderboardContract.Presenter>(), LeaderboardContract.View {

    override fun initPresenter(): LeaderboardPresenter = LeaderboardPresenter()

    override fun configView() {
        findViewById<TextView?>(R.id.titlebar_content)?.text = "刷题榜"
        findViewById<TextView?>(R.id.titlebar_content)?.setTextColor(Color.parseColor("#ffffffff"))
        findViewById<TextView?>(R.id.icon_back)?.drawableRes(R.mipmap.icon_fanhui)

        doOnBackPressedEvent(R.id.icon_back)
        // Top padding equals the status bar height, so the toolbar's content clears the status bar
        // area.
        findViewById<Toolbar>(R.id.toolbar)?.setPadding(0, StatusBarHeightUtil.getStatusBarHeight(this), 0, 0)

        // Caches the toolbar height for the offset listener; 0 means "not measured yet", so the
        // listener keeps retrying until layout has given the toolbar a height.
        var mutableAreaHeight: Int = 0
        // Fade the toolbar in and tint the title as the app bar collapses
        findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(
            object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    appBarLayout?.apply {
                        // verticalOffset runs from 0 when expanded to -totalScrollRange when
                        // collapsed, so this is the scroll distance still left, e.g. range 300 and
                        // offset -100 give 200.
                        val totalHeight = totalScrollRange + verticalOffset
                        when {
                            // A non-negative offset means fully expanded, so percentage 0 leaves
                            // the title at the start colour and makes the toolbar background fully
                            // transparent.
                            verticalOffset >= 0 -> {
                                val start = Color.parseColor("#ffffffff")
                                val end = Color.BLACK
                                val percentage = 0f
                                (ArgbEvaluator().evaluate(percentage, start, end) as Int).also {
                                    this@LeaderboardActivity.findViewById<TextView?>(R.id.titlebar_content)?.setTextColor(it)
                                }

                                this@LeaderboardActivity.findViewById<Toolbar>(R.id.toolbar).apply {
                                    val baseColor = Color.WHITE
                                    val alpha = (Color.alpha(baseColor) * percentage)
                                    val red = Color.red(baseColor)
                                    val green = Color.green(baseColor)
                                    val blue = Color.blue(baseColor)
                                    setBackgroundColor(Color.argb(alpha.toInt(), red, green, blue))
                                }

                            }
                            verticalOffset < 0 -> {
                                // The collapsed fraction is capped at 0.5 and then doubled, so the
                                // effect is complete at half collapse; range 400 and offset -100
                                // give 0.25 * 2 = 0.5, a toolbar alpha of 127 (255 * 0.5
                                // truncated) and a title halfway between white and black.
                                val percentage = (abs(verticalOffset) / totalScrollRange.toFloat()).let {
                                    if (it > 0.5f) 0.5f else it
                                } * 2f
                                val start = Color.parseColor("#ffffffff")
                                val end = Color.BLACK
                                (ArgbEvaluator().evaluate(percentage, start, end) as Int).also {
                                    this@LeaderboardActivity.findViewById<TextView?>(R.id.titlebar_content)?.setTextColor(it)
                                }
                                this@LeaderboardActivity.findViewById<Toolbar>(R.id.toolbar).apply {
                                    val baseColor = Color.WHITE
                                    val alpha = (Color.alpha(baseColor) * percentage)
                                    val red = Color.red(baseColor)
                                    val green = Color.green(baseColor)
                                    val blue = Color.blue(baseColor)
                                    setBackgroundColor(Color.argb(alpha.toInt(), red, green, blue))
                                }

                                if (mutableAreaHeight == 0) {
                                    mutableAreaHeight = this@LeaderboardActivity.findViewById<Toolbar?>(R.id.toolbar)?.height ?: 0
                                }

                                // This returns from onOffsetChanged itself, because apply is
                                // inline. The padding step is skipped while the toolbar still has
                                // no height.
                                if (mutableAreaHeight <= 0) {
                                    return
                                }

                                var paddingTop = 0

                                // Padding is the part of the toolbar height that the remaining app
                                // bar no longer covers, clamped at 0; toolbar 150 with totalHeight
                                // 100 gives 50, and totalHeight 200 gives 0.
                                mutableAreaHeight.toFloat().minus(totalHeight).also {
                                    paddingTop = (if (it < 0f) 0f else it).toInt()
                                }

                                this@LeaderboardActivity.findViewById<FrameLayout>(R.id.mutable_container).apply {
                                    setPadding(0, paddingTop, 0, 0)
                                }
                            }
                        }
                    }
                }
            }
        )

        findViewById<SmartStateRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(
            object : RefreshController.OnSimpleMultiPurposeListener() {
                // On each footer drag frame, the layout's constraints are cloned and sticky_view's
                // height is set to the footer offset, so that view grows and shrinks with the
                // pull.
                override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
                    super.onFooterMoving(footer, isDragging, percent, offset, footerHeight, maxDragHeight)
                    ConstraintSet().apply {
                        clone(findViewById<ConstraintLayout>(R.id.constraint))
                        constrainHeight(findViewById<View>(R.id.sticky_view).id, offset)
                        applyTo(findViewById<ConstraintLayout>(R.id.constraint))
                    }
                }
            }
        )
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        // Hands the presenter a controller over the same refresh layout, so loading and refresh
        // state are driven from the presenter side.
        mPresenter?.registeRefresh(RefreshController(findViewById<SmartStateRefreshLayout>(R.id.refresh)))

        // switchingSorting returns the new sort mode, and column t_3's header is set to match
        // modes 0, 1 and 2. A null result or any other value leaves the header as it was.
        findViewById<TextView>(R.id.switch_sorting).setOnClickListener {
            mPresenter?.switchingSorting()?.also {
                when (it) {
                    0 -> findViewById<TextView>(R.id.t_3).text = "刷题时间(分钟)"
                    1 -> findViewById<TextView>(R.id.t_3).text = "正确率%"
                    2 -> findViewById<TextView>(R.id.t_3).text = "刷题数(道)"
                }
            }
        }

        // Both tab views share one handler: week maps to 0 and anything else to 1. The returned
        // type decides which CheckedTextView is checked, so exactly one of the two is checked
        // after a 0 or 1.
        setOnclick(R.id.week, R.id.total) {
            mPresenter?.switchingLeaderType(if (it.id == R.id.week) 0 else 1)?.also {
                when (it) {
                    0 -> {
                        findViewById<CheckedTextView>(R.id.this_week_leaderboard).isChecked = true
                        findViewById<CheckedTextView>(R.id.total_ranking).isChecked = false
                    }
                    1 -> {
                        findViewById<CheckedTextView>(R.id.this_week_leaderboard).isChecked = false
                        findViewById<CheckedTextView>(R.id.total_ranking).isChecked = true
                    }
                }
            }
        }

        // Sets the header and tab state shown before any click, matching sort mode 0 and the week
        // tab.
        findViewById<TextView>(R.id.t_3).text = "刷题时间(分钟)"
        findViewById<CheckedTextView>(R.id.this_week_leaderboard).isChecked = true
        findViewById<CheckedTextView>(R.id.total_ranking).isChecked = false

        // The presenter owns the adapter; needScroll reads its data through the same getAdapter
        // call.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mPresenter?.getAdapter()

        setFullScreen()
        // also runs even when the chain is null; the avatar then gets a path built from null, and
        // toString turns a null customerName into the literal text "null".
        DisposalApp.app?.currentUser?.extraInfo?.customerInfo.also {
            GlideUtil.intoView(findViewById<CircleImageView>(R.id.avatar), ImagePathCutter.getFullPath(it?.headImg))
            findViewById<TextView>(R.id.nick).text = it?.customerName.toString()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_leaderboard_layout

    /**
     * mType 0 labels the ranking as weekly, and any other value as overall. A null ques shows rank
     * 0 and zeros in every field.
     */
    override fun showDetail(ques: MyQuestionStatistical?, mType: Int) {

        findViewById<TextView>(R.id.current_ranking).text = StringBuilder().apply {
            append(if (mType == 0) "本周" else "总榜")
            append("排名第")
            append(ques?.ranking ?: 0)
            append('名')
        }.toString()

        (if (ques == null) 0.0 else ques.durationTotal / 60.0).also {
            // durationTotal is divided by 60 and formatted with two decimals in the default
            // locale, e.g. 150 gives 2.50.
            findViewById<TextView>(R.id.time).text = String.format("%.2f", it)
        }

        // Accuracy is treated as a fraction and multiplied by 100, then rounded to a whole number,
        // so 0.856 shows as 86. A missing one shows 0, like the other fields.
        (ques?.accuracy?.times(100f)?.toDouble() ?: 0.0).also {
            findViewById<TextView>(R.id.correctly).text = String.format("%.0f", it)
        }

        // A missing statistic or count shows 0.
        findViewById<TextView>(R.id.amount).text = (ques?.exerciseCount ?: 0).toString()
    }

    /**
     * Does nothing when the adapter is missing or empty, or when the layout manager is not a
     * LinearLayoutManager. Otherwise it smooth-scrolls to item 0, snapping that item's top to the
     * list's top.
     */
    override fun needScroll() {
        mPresenter?.run {
            getAdapter()?.data?.takeIf { it.isNotEmpty() }?.apply {
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.apply {
                    if (this is LinearLayoutManager) {
                        object : LinearSmoothScroller(this@LeaderboardActivity) {
                            override fun getVerticalSnapPreference(): Int {
                                return LinearSmoothScroller.SNAP_TO_START
                            }
                        }.apply {
                            targetPosition = 0
                        }.also {
                            startSmoothScroll(it)
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        // Only starts the load; results arrive later through showDetail and the adapter the
        // presenter fills.
        mPresenter?.loadBoard()
    }
}
