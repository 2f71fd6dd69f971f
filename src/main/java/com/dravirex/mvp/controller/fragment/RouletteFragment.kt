/*
 * Shows one day's course schedule in a list, with a date label, previous and next day arrows, and
 * a summary line above the list. configView connects the views to a RoulettePresenter, which
 * supplies the adapter and the current day. The fragment passes day changes to the presenter and
 * gets calls back through setTimeValue, addHeader and popupResourcePanel. A day set before the
 * presenter exists waits in unCommitDate and is applied at the end of configView. Separately,
 * validate asks HomePresenter.loadMine for the user's data until courseDate is known, uses
 * isLoaded to stop once it is, and tells HomeActivity to refresh on success.
 */
package com.dravirex.mvp.controller.fragment

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.utils.isDoubleClick
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.keyboard.util.StatusBarHeightUtil
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseFragment
import com.dravirex.communication.response.CourseFilesResp.CourseFiles
import com.dravirex.communication.response.CourseScheduleDaily.DailyItem
import com.dravirex.mvp.contract.RouletteContract
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.SubjectsActivity
import com.dravirex.mvp.controller.activity.live.LiveRoomController
import com.dravirex.mvp.controller.propmt.FilePanel
import com.dravirex.mvp.presenter.HomePresenter
import com.dravirex.mvp.presenter.PreviewPresenter
import com.dravirex.mvp.presenter.RoulettePresenter
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.ImagePathCutter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_roulette.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDate

class RouletteFragment : BaseFragment<RouletteContract.View, RouletteContract.Presenter>(), RouletteContract.View {

    private var isCreated: Boolean = false

    // day requested before the presenter was ready
    private var unCommitDate: LocalDate? = null

    override fun configView() {
        // Moves the toolbar down by the status bar height; the cast is null-safe, so a toolbar
        // with other layout params keeps its margin.
        val statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(window.context)
        (toolbar.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = statusBarHeight

        left_txt.drawableRes(R.mipmap.icon_kechengbiao_normal)

        title_component.text = "我的课程"

        right_txt.text = "科目"

        left_component.setOnClickListener {
            replace()
        }

        // Opens SubjectsActivity through RxActivityResult; the empty subscriber ignores whatever
        // comes back, and nothing happens while the fragment has no activity.
        right_component?.setOnClickListener {
            activity?.let { context ->
                RxActivityResult.on(this@RouletteFragment)
                        .startIntent(AnkoInternals.createIntent(context, SubjectsActivity::class.java, arrayOf<Pair<String, Any?>>()))
                        .subscribe { }
            }
        }

        recyclerView.run {
            // The adapter comes from the presenter, so if mPresenter is null here the list gets no
            // adapter and none of the listeners below are set.
            adapter = mPresenter?.getAdapter()?.apply {
                setEmptyView(R.layout.placeholder_empty_state, this@run)
                setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Adapter positions include the header row, so when a header exists the
                        // position is moved back by one to index the data.
                        val index = if (adapter.headerLayoutCount > 0) position - 1 else position

                        // Checked after the index is worked out but before any action, so a quick
                        // second tap does nothing.
                        if (isDoubleClick()) return

                        Debuger.print("setItemClick" + index + "  posi:" + position)

                        when (view.id) {
                            R.id.resource -> {
                                mPresenter?.previewResource(index)
                            }
                            R.id.live_enter -> {
                                val data = adapter.getItem(index) as DailyItem

                                // Method 1 enters with liveLessonAccessCode and mode 1, except
                                // that a playBackStatus of "100" enters with liveRoomId and mode
                                // 4; method 2 enters with playBackVideoId and mode 2; method 3
                                // only shows a message; any other value does nothing.
                                when (data.teachingMethod) {
                                    1 -> {
                                        // An empty or null playBackStatus takes the same path as
                                        // any status other than "100", so both branches gate entry
                                        // on checkStart.
                                        if (TextUtils.isEmpty(data.playBackStatus)) {
                                            checkStart(data) {
                                                LiveRoomController.enterRoom(baseActivity!!, data.liveLessonAccessCode, 1)
                                            }
                                        } else {
                                            if (data.playBackStatus == "100") {
                                                LiveRoomController.enterRoom(baseActivity!!, data.liveRoomId, 4)
                                            } else {
                                                checkStart(data) {
                                                    LiveRoomController.enterRoom(baseActivity!!, data.liveLessonAccessCode, 1)
                                                }
                                            }
                                        }
                                    }
                                    2 -> {
                                        LiveRoomController.enterRoom(baseActivity!!, data.playBackVideoId, 2)
                                    }
                                    3 -> {
                                        ToastUtils.showShort("面授课,请前往面授地点上课")
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                })
            }
        }

        // Hands the refresh view to the presenter wrapped in a RefreshController.
        mPresenter?.registerController(RefreshController(refresh))

        isCreated = true

        // The deferred day from setShowDay is applied before the label is drawn, so the label
        // reads the presenter's date after that call.
        if (unCommitDate != null) {
            mPresenter?.setShowDay(unCommitDate as LocalDate)
            unCommitDate = null
        }
        setTimeValue(mPresenter?.currentLocalDate!!)


        to_left.setOnClickListener {
            // Does nothing if the presenter or its current date is null; otherwise it steps one
            // day back, and LocalDate carries the change across month and year boundaries.
            val localDate = mPresenter?.currentLocalDate ?: return@setOnClickListener
            var date = localDate.minusDays(1L)
            date = LocalDate.of(date.year, date.monthValue, date.dayOfMonth)
            mPresenter?.setShowDay(date)
        }

        to_right.setOnClickListener {
            val localDate = mPresenter?.currentLocalDate ?: return@setOnClickListener
            var date = localDate.plusDays(1L)
            date = LocalDate.of(date.year, date.monthValue, date.dayOfMonth)
            mPresenter?.setShowDay(date)
        }
    }

    /**
     * Runs function at once unless scheduleStatus is 1. In that case the presenter's compareTime
     * decides through its callback, and false shows a not-yet-started message instead.
     */
    fun checkStart(item: DailyItem, function: () -> Unit) {
        if (item.scheduleStatus == 1) {
            mPresenter?.compareTime(item.courseScheduleId) {
                if (it) {
                    function()
                } else {
                    ToastUtils.showShort("亲爱的同学，还未到开始时间哦")
                }
            }
        } else
            function()
    }

    /**
     * An empty list only shows a toast; otherwise a FilePanel opens with the list passed in its
     * arguments under "courseScheduleData".
     */
    override fun popupResourcePanel(courseScheduleData: ArrayList<CourseFiles>) {
        if (courseScheduleData.isEmpty())
            ToastUtils.showShort("资料文件未上传")
        else
            FilePanel().setSelectListener {

                // The listener returns false for an entry with an empty coursewareUrl and true
                // once a preview is started. The preview opens on the UI thread with the full path
                // from ImagePathCutter and the name, or an empty name when the reference is gone.
                if (TextUtils.isEmpty(it.coursewareUrl)) {
                    ToastUtils.showShort("文件路径不能为空")
                    false
                } else {
                    it.doAsync {
                        uiThread {
                            Debuger.print("fullPath===>" + weakRef.get()?.coursewareUrl)
                            PreviewPresenter.enterFile(this@RouletteFragment, ImagePathCutter.getFullPath(weakRef.get()?.coursewareUrl.toString()), weakRef.get()?.coursewareName
                                    ?: "")
                        }
                    }
                    true
                }
            }.apply { arguments = bundleOf("courseScheduleData" to courseScheduleData) }.show(childFragmentManager)
    }

    override fun addHeader(dailys: List<DailyItem>?) {

        var upcomingCount = 0

        var missedCount = 0

        var attendedCount = 0

        if (dailys.isNullOrEmpty()) {
            tips.visibility = View.GONE
            return
        }

        // Each item with scheduleStatus 3 counts as missed if attendFlag is 0 and as attended
        // otherwise, and any other status counts as upcoming. Example: items (3, flag 0, method
        // 1), (3, flag 1) and (2) give missed 1, attended 1 and upcoming 1. A status-3, flag-0
        // item with teachingMethod 3 is counted in none of them.
        for (item in dailys) {
            if (item.scheduleStatus == 3) {
                if (item.attendFlag == 0) {
                    if (item.teachingMethod != 3)
                        missedCount++
                } else {
                    attendedCount++
                }
            } else
                upcomingCount++
        }

        // All three counts are zero only when every item is an unattended face-to-face one of
        // status 3; the tips line is then hidden, as for an empty list.
        if (upcomingCount == 0 && missedCount == 0 && attendedCount == 0) {
            tips.visibility = View.GONE
            return
        }
        tips.visibility = View.VISIBLE
        // Missed lessons take priority over the other two messages.
        if (missedCount > 0) {
            tips.text = "要加把劲了！今天错过了" + missedCount + "节课哦T_T"
        } else {
            // This case is reached only when no item was missed, so with no lesson still to come
            // every lesson is done (a face-to-face one counts as done).
            if (upcomingCount == 0)
                tips.text = "超棒的你！今天的学习任务完成啦~"
            else
                tips.text = "加油同学！你今天有${upcomingCount}节课要上哦~"
        }
    }

    override fun setTimeValue(localDate: LocalDate) {
        // dayOfWeek runs from 1 for Monday to 7 for Sunday, so subtracting 1 gives indexes 0 to 6
        // into days, which starts with Monday; Sunday gives 7 - 1 = 6, the last entry.
        val week = localDate.dayOfWeek.value - 1

        val days = arrayOf("一", "二", "三", "四", "五", "六", "日")

        val cal = Calendar.getInstance()

        // Calendar months are zero-based, hence monthValue - 1; the time is set to midnight, and
        // the format shows only year, month and day.
        cal.set(localDate.year, localDate.monthValue - 1, localDate.dayOfMonth, 0, 0)

        val date = cal.time

        center_text.text = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date) + " 周" + days[week]
    }

    override fun getLayoutId(): Int = R.layout.fragment_roulette

    override fun initData() {
    }

    override fun initPresenter() = RoulettePresenter()

    fun replace() {
        (activity as? HomeActivity)?.replaceFragment(this)
    }

    /**
     * Can be called before the view is built: with no presenter yet, the day waits in unCommitDate
     * and configView applies it.
     */
    fun setShowDay(localDate: LocalDate) {
        if (mPresenter == null)
            unCommitDate = localDate
        else
            mPresenter?.setShowDay(localDate)
    }

    private var isLoaded = false

    /**
     * Starts the data check on each resume until a load has succeeded or courseDate was already
     * present.
     */
    override fun onResume() {
        super.onResume()
        if (!isLoaded)
            validate()
    }

    /**
     * Skips work until the presenter has a current date. Otherwise it reloads the user's data each
     * time the fragment is shown and, on success, re-runs validate and tells HomeActivity to
     * refresh.
     */
    override fun onShow(needInvalidate: Boolean) {
        super.onShow(needInvalidate)
        if (mPresenter?.currentLocalDate == null) return
        HomePresenter.loadMine { isOk, resp, msg ->
            if (isOk) {
                validate()
                (activity as? HomeActivity)?.notifyDataSetChange()
            }
        }
    }

    private fun validate() {
        if (mPresenter?.currentLocalDate == null)
            return

        // Every step is a safe call, so a missing app, user or extraInfo leaves courseDates null
        // and leads to a load.
        val info = DisposalApp.app
                ?.currentUser
                ?.extraInfo

        val courseDates = info?.courseDate

        // This case is reached when courseDate is null or empty and nothing has loaded yet. A
        // failed load calls validate again a second later while the screen is resumed, and this
        // repeats until the load succeeds; onResume starts it again.
        if (!isLoaded && (courseDates == null || courseDates.isEmpty())) {
            HomePresenter.loadMine { isOk, extra, _ ->
                if (isOk && extra != null) {
                    isLoaded = true
                    (activity as? HomeActivity)?.notifyDataSetChange()
                } else
                    view?.postDelayed({ if (isResumed) validate() }, 1000)
            }
        } else {
            // courseDate already holds dates, so no load is needed, and later calls take this
            // branch as well.
            isLoaded = true
        }

    }

    /**
     * Re-runs validate; once isLoaded is true this only reaches the branch that keeps it true.
     */
    fun notifyDot() {
        validate()
    }
}
