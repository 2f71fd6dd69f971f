/*
 * Builds the study home screen: configView places the toolbar below the status bar, hands the
 * refresh layout to the presenter, and installs the presenter's main adapter with one inflated
 * header. That header holds a banner, a recent-study list, a training entry list and a
 * study-record list. The header starts hidden; setHomeData fills the banner and bottom image on
 * the first load only, then reveals it. Taps on recent-study items open LiveRoomController
 * according to teaching method, with checkStart using the presenter's compareTime as a gate, and
 * showNotReady carries a refresh asked for in onShow before the presenter exists over to initData.
 */
package com.dravirex.mvp.controller.fragment

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.banners.Banner
import com.galvebex.baselibrary.views.banners.BannerConfig
import com.galvebex.baselibrary.views.keyboard.util.StatusBarHeightUtil
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout
import com.scwang.smartrefresh.layout.footer.FalsifyFooter
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseFragment
import com.dravirex.communication.response.HomeResp
import com.dravirex.communication.response.MultipleHomeResp
import com.dravirex.communication.response.RecentStudy
import com.dravirex.mvp.contract.HomeItemContract
import com.dravirex.mvp.controller.activity.BrushActivity
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.LeaderboardActivity
import com.dravirex.mvp.controller.activity.TrainingCollectionActivity
import com.dravirex.mvp.controller.activity.live.LiveRoomController
import com.dravirex.mvp.presenter.HomeItemPresenter
import com.dravirex.utils.SafeLocalData
import com.dravirex.widget.GlideImageLoader
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.ImagePathCutter

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class HomeItem : BaseFragment<HomeItemContract.View, HomeItemContract.Presenter>(), HomeItemContract.View {
    /**
     * Set when onShow runs while mPresenter is still null, so initData can perform the deferred
     * forceRefresh; cleared on hide and whenever a refresh is issued.
     */
    private var showNotReady = false
    override fun getLayoutId() = R.layout.fragment_home

    override fun initPresenter() = HomeItemPresenter()

    @SuppressLint("SetTextI18n")
    override fun configView() {
        // The toolbar's top margin becomes the status bar height; if its params are not
        // ConstraintLayout.LayoutParams the as? cast yields null and the margin is left unchanged.
        val height = StatusBarHeightUtil.getStatusBarHeight(window.context)
        (view?.findViewById<Toolbar>(R.id.toolbar)!!.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = height

        view?.findViewById<TextView>(R.id.title_component)!!.text = "学习"

        mPresenter?.registerRefresh(RefreshController(view?.findViewById(R.id.refresh)))

        with(view?.findViewById<SmartStateRefreshLayout>(R.id.refresh)!!) {
            setRefreshFooter(FalsifyFooter(context))
        }

        with(view?.findViewById<RecyclerView>(R.id.recyclerView)!!) {
            adapter = mPresenter?.getAdapter()?.apply {
                // Inflated against the RecyclerView for layout params but not attached, since
                // addHeaderView attaches it; kept INVISIBLE until setHomeData reveals it on first
                // load.
                val header = LayoutInflater.from(this@HomeItem.context).inflate(R.layout.header_home_layout, view?.findViewById<ViewGroup>(R.id.recyclerView), false).apply {
                    visibility = View.INVISIBLE
                }
                // Each header lookup is wrapped so a failed lookup gives null and only that
                // section is skipped, while the rest of configView still runs.
                val banner = try {
                    header.findViewById<Banner>(R.id.rx_banner)
                } catch (e: Exception) {
                    null
                }
                // Only style and autoplay are set here; images are supplied later in setHomeData.
                banner?.apply {
                    setBannerStyle(BannerConfig.NOT_INDICATOR)
                    isAutoPlay(true)
                }
                try {
                    header.findViewById<View>(R.id.see_more)
                } catch (e: Exception) {
                    null
                }?.setOnClickListener {
                    // The cast requires the host activity to be HomeActivity, otherwise the click
                    // throws ClassCastException.
                    val baseActivity = getBaseActivity() as HomeActivity
                    baseActivity.jumToRoulleteView()
                }
                val dynamic = try {
                    header.findViewById<RecyclerView>(R.id.dynamic_recycler)
                } catch (e: Exception) {
                    null
                }
                dynamic?.apply {
                    // With nested scrolling off, this inner list moves with the outer RecyclerView
                    // instead of scrolling on its own.
                    isNestedScrollingEnabled = false
                    dynamic.adapter = mPresenter?.getStudyTaskAdapter()?.apply {
                        setEmptyView(R.layout.placeholder_empty_state, dynamic)
                        setOnItemClickListener { adapter, view, position ->
                            val item = adapter!!.getItem(position) as? RecentStudy ?: return@setOnItemClickListener
                            when (item.teachingMethod) {
                                // 1->直播中,2->录播,3->面授
                                1 -> {
                                    // For live items, an empty playBackStatus or any value other
                                    // than "100" goes through checkStart and enters by
                                    // liveLessonAccessCode with mode 1; exactly "100" enters by
                                    // liveRoomId with mode 4 and skips the time check.
                                    when {
                                        TextUtils.isEmpty(item.playBackStatus) -> checkStart(item) { LiveRoomController.enterRoom(baseActivity!!, item.liveLessonAccessCode, 1) }
                                        item.playBackStatus.equals("100") -> LiveRoomController.enterRoom(baseActivity!!, item.liveRoomId, 4)
                                        else -> checkStart(item) { LiveRoomController.enterRoom(baseActivity!!, item.liveLessonAccessCode, 1) }
                                    }
                                }
                                // Any teachingMethod other than 1, 2 or 3 does nothing.
                                2 -> LiveRoomController.enterRoom(baseActivity!!, item.playBackVideoId, 2)
                                3 -> ToastUtils.showShort("面授课,请前往面授地点上课")
                            }
                        }
                    }
                }
                val training = try {
                    header.findViewById<RecyclerView>(R.id.training_recycler)
                } catch (e: Exception) {
                    null
                }
                training?.apply {
                    isNestedScrollingEnabled = false
                    adapter = mPresenter?.getTrainingEnterAdapter()?.apply {
                        setOnItemClickListener { adapter, view, position ->
                            when (position) {
                                0 -> startRxActivityForResult<BrushActivity>() { data, code ->

                                }
                                1 -> startRxActivityForResult<LeaderboardActivity>() { data, code ->

                                }
                                2 -> startRxActivityForResult<TrainingCollectionActivity>("type" to 0) { data, code ->
                                }
                                3 -> startRxActivityForResult<TrainingCollectionActivity>("type" to 1) { data, code ->
                                }
                            }
                        }
                    }
                }
                val looks = try {
                    header.findViewById<RecyclerView>(R.id.study_recycler)
                } catch (e: Exception) {
                    null
                }
                looks?.apply {
                    // Unlike the other two lists, this one keeps nested scrolling at its default.
                    adapter = mPresenter?.getStudyRecordAdapter()
                }
                // Runs inside apply, so the header is attached before the adapter is assigned to
                // the RecyclerView.
                addHeaderView(header)
            }
        }
    }

    /**
     * A scheduleStatus other than 1 runs function at once; with 1, the presenter's compareTime for
     * courseScheduleId decides, and function runs only when the callback receives true, otherwise
     * a toast is shown.
     */
    private fun checkStart(item: RecentStudy, function: () -> Unit) {
        if (item.scheduleStatus != 1) {
            function()
        } else {
            mPresenter?.compareTime(item.courseScheduleId) {
                if (it) {
                    function()
                } else {
                    ToastUtils.showShort("亲爱的同学，还未到开始时间哦")
                }
            }
        }
    }

    override fun initData() {
        // Performs the refresh that onShow postponed because the presenter was not ready then.
        if (showNotReady) {
            showNotReady = false
            mPresenter?.forceRefresh()
        }
    }

    override fun setHomeData(topModel: MultipleHomeResp, model: HomeResp, firstLoad: Boolean) {
        // Later, non-first loads leave the banner, bottom image and button areas exactly as first
        // set.
        if (!firstLoad)return
        // Works on the header only when the adapter has one, taking child 0 of headerLayout; with
        // no header nothing below runs.
        mPresenter?.getAdapter()?.let { if (it.headerLayoutCount > 0) it.headerLayout?.getChildAt(0) else null }?.apply {
            try {
                findViewById<Banner>(R.id.rx_banner)
            } catch (e: Exception) {
                null
            }?.apply {
                setImageLoader(GlideImageLoader(flag = 10086))
                val days = arrayOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
                val list = arrayListOf(R.mipmap.banner_welcome)
                val dayOfWeek = SafeLocalData.now().dayOfWeek
                // The index is the day value minus 1, so a value of 3 selects "wednesday"; values
                // outside 1 to 7 would fall outside the array.
                val key = days[dayOfWeek.value - 1]
                // The day's banner follows banner_welcome.
                list.add(ResourceIdUtil.getMipmap(requireActivity(), key))
                // The list always has two entries: banner_welcome and the mipmap whose name
                // matches today's key.
                setImages(list)
                start()
            }
            // Only the first bottom advertising entry is used, with its path expanded by
            // ImagePathCutter.
            model.advertisingBottomList.firstOrNull()?.let { img ->
                val bottom = try {
                    findViewById<ImageView>(R.id.bottom)
                } catch (e: Exception) {
                    null
                }
                GlideUtil.intoView(bottom, ImagePathCutter.getFullPath(img.adrImgOne), true, 13f)
            }
            try {
                findViewById<ImageView>(R.id.bottom)
            } catch (e: Exception) {
                null
            }.apply {
                // This fallback applies only when the list is empty, so the remote image and
                // banner_down never both load.
                if (model.advertisingBottomList.size == 0) GlideUtil.intoView(this, R.mipmap.banner_down, false, null, false, true, 13f)
            }

            // fake() decides which one of ques_area and btn is visible; the other is always set to
            // GONE.
            if (topModel.fake()) {
                try {
                    findViewById<View>(R.id.ques_area)
                } catch (e: Exception) {
                    null
                }?.visibility = View.GONE
                try {
                    findViewById<View>(R.id.btn)
                } catch (e: Exception) {
                    null
                }?.visibility = View.VISIBLE
            } else {
                try {
                    findViewById<View>(R.id.ques_area)
                } catch (e: Exception) {
                    null
                }?.visibility = View.VISIBLE
                try {
                    findViewById<View>(R.id.btn)
                } catch (e: Exception) {
                    null
                }?.visibility = View.GONE
            }
            // The header is revealed on the UI thread after a hop through a background task;
            // visibility here is the header view's, the receiver of the outer apply.
            doAsync {
                uiThread { visibility = View.VISIBLE }
            }
        }

    }


    override fun onShow(needInvalidate: Boolean) {
        super.onShow(needInvalidate)
        // Before the presenter exists the refresh is only recorded, to be done in initData.
        if (mPresenter == null) {
            showNotReady = true
            return
        }
        showNotReady = false
        mPresenter?.forceRefresh()
    }

    override fun onHidden() {
        super.onHidden()
        // Clearing the flag on hide stops initData from refreshing a screen that is no longer
        // shown.
        showNotReady = false
    }
}
