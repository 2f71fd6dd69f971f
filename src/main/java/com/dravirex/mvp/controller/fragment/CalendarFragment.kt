/*
 * Builds a month calendar screen inside a fragment. configView styles the toolbar, then on the UI
 * thread creates a MaterialCalendarView with formatters, a today decorator and a decorator that
 * hides the selection highlight, and adds it to calendar_loader. validate reads the current user's
 * course dates into mDotEvents. On its first call it installs the dot and text decorators, on
 * later calls it resets their date sets, and then it redraws. mDotEvents is shared with the
 * date-changed listener, which opens a day only when it appears in that list. validate runs from
 * disMissLoading until isLoaded is set, and again after each successful profile load in onShow or
 * through notifyDot.
 */
package com.dravirex.mvp.controller.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.galvebex.baselibrary.utils.ScreenUtils
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.keyboard.util.StatusBarHeightUtil
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import com.ReflectUtil
import com.dravirex.R
import com.dravirex.base.context.BaseFragment
import com.dravirex.communication.response.MineInfoResp
import com.dravirex.mvp.contract.CalendarContract
import com.dravirex.mvp.controller.activity.HomeActivity
import com.dravirex.mvp.controller.activity.SubjectsActivity
import com.dravirex.mvp.presenter.CalendarPresenter
import com.dravirex.mvp.presenter.HomePresenter
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.SafeLocalData
import com.dravirex.widget.GlideUtil

import java.text.SimpleDateFormat
import java.util.Locale

import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.format.DateTimeFormatter

class CalendarFragment : BaseFragment<CalendarContract.View, CalendarContract.Presenter>(),
    CalendarContract.View {

    /**
     * Set at the end of validate, so disMissLoading triggers validate only until the first run has
     * finished.
     */
    private var isLoaded = false
    override fun initPresenter() = CalendarPresenter()

    /**
     * Hands this fragment and an optional date to HomeActivity; when the host is not a
     * HomeActivity the cast yields null and nothing happens.
     */
    fun replace(localDate: LocalDate? = null) {
        val activity = activity as? HomeActivity
        activity?.replaceFragment(this, localDate)
    }

    override fun configView() {
        // Pushes the toolbar down by the status bar height, but only when its layout params are
        // ConstraintLayout params.
        val statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(window.context)
        val lp = find<Toolbar>(R.id.toolbar)?.layoutParams
        (lp as? ConstraintLayout.LayoutParams)?.also { it.topMargin = statusBarHeight }
        find<TextView>(R.id.title)?.text = "我的课程表"
        find<TextView>(R.id.title)?.setTextColor(Color.WHITE)
        mPresenter?.loadNormalPic()
        find<TextView>(R.id.tv_type)?.apply {
            drawableRes(R.mipmap.icon_kebiao)
        }
        find<TextView>(R.id.tv_content)?.text = "科目"
        find<TextView>(R.id.tv_content)?.setTextColor(Color.WHITE)
        find<FrameLayout>(R.id.left_component)?.setOnClickListener {
            replace()
        }
        // Launches SubjectsActivity through RxActivityResult; the subscription ignores whatever
        // result comes back.
        find<View>(R.id.right_component)?.setOnClickListener {
            activity?.let { context ->
                RxActivityResult.on(this)
                    .startIntent(
                        AnkoInternals.createIntent(context, SubjectsActivity::class.java, emptyArray<Pair<String, Any?>>())
                    )
                    .subscribe { }
            }
        }


        Debuger.print("计时:进入")
        // Captured once here and reused by the day formatter, TodayDecorator and the min/max
        // range, so all of them keep this date for the widget's lifetime.
        val now = SafeLocalData.now()
        doAsync {
            uiThread {
                val context = find<View>(R.id.calendar_loader)?.context
                val widget = MaterialCalendarView(context).also {
                    it.selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE
                    it.selectionColor = Color.TRANSPARENT
                    // Zero sets none of the show-other-dates flags.
                    it.setShowOtherDates(0x00)
                    it.clipToPadding = false
                    it.clipChildren = false
                    it.setWeekDayTextAppearance(R.style.weekTextAppearance)
                    it.setHeaderTextAppearance(R.style.headerTextAppearance)
                    it.setDateTextAppearance(R.style.dayTextAppearance)
                    // Reads the library's private arrow-button fields by reflection; the as? casts
                    // leave the margins untouched when the result is not a View with margin layout
                    // params.
                    val pastButton =
                        ReflectUtil.getFiled(MaterialCalendarView::class.java, "buttonPast", it) as? View
                    val lpPast = pastButton?.layoutParams as? ViewGroup.MarginLayoutParams
    
                    val futureButton =
                        ReflectUtil.getFiled(MaterialCalendarView::class.java, "buttonFuture", it) as? View
                    val lpFuture = futureButton?.layoutParams as? ViewGroup.MarginLayoutParams
                    // Without an activity the raw value is used as pixels instead of a
                    // density-scaled dip.
                    lpPast?.leftMargin = activity?.dip(90) ?: 90
                    lpFuture?.rightMargin = activity?.dip(100) ?: 100
                }
                // Tiles are one seventh of the screen width and one fifteenth of its height; a
                // 1080x2340 screen gives 154 by 156 pixel tiles.
                val width = (ScreenUtils.getScreenWidth() / 7.0F).toInt()
                val height = (ScreenUtils.getScreenHeight() / 15.0F).toInt()
                widget.setTileWidth(width)
                widget.setTileHeight(height)
                widget.titleAnimationOrientation = MaterialCalendarView.VERTICAL
                // Labels start on Monday, the same order validate uses for its weekday lookup.
                widget.setWeekDayLabels(arrayOf("一", "二", "三", "四", "五", "六", "日"))
                val year_month = SimpleDateFormat("yyyy-M-d", Locale.CHINA)
                // The CalendarDay is turned into text, parsed with year_month and reformatted with
                // a year-and-month pattern, so the title never shows the day.
                widget.setTitleFormatter {
                    val dateText = "${it.date.year}-${it.date.monthValue}-${it.date.dayOfMonth}"
                    SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(year_month.parse(dateText))
                }
                // The captured date shows the fixed label instead of its day number; every other
                // day shows its plain dayOfMonth.
                widget.setDayFormatter {
                    if (now.isEqual(it.date)) {
                        "今天"
                    } else {
                        "${it.date.dayOfMonth}"
                    }
                }
                widget.addDecorator(TodayDecorator(now, requireContext()))
                // Acts only on selection. It scans mDotEvents linearly, navigates to the first
                // matching date and returns; with no match, including an empty list, a toast names
                // the date instead.
                widget.setOnDateChangedListener { widget, date, selected ->
                    if (selected) {
                        if (mDotEvents.isNotEmpty()) {
                            mDotEvents.forEach {
                                if (it.date.isEqual(date.date)) {
                                    replace(date.date)
                                    return@setOnDateChangedListener
                                }
                            }
                        }
                        ToastUtils.showShort("${date.date.year}-${date.date.monthValue}-${date.date.dayOfMonth}没有课程")
                    }
                }
                // Applies to every day and replaces the selection drawable with a transparent one,
                // matching the transparent selectionColor set above.
                widget.addDecorator(NonSelectionColorDecorator())
                doAsync {
                    uiThread {
                        // Runs on every draw pass and recomputes the tile size, applying it only
                        // when it differs from the width and height captured at creation.
                        widget.viewTreeObserver.addOnDrawListener {
                            val tempWidth = (ScreenUtils.getScreenWidth() / 7.0F).toInt()
                            val tempHeight = (ScreenUtils.getScreenHeight() / 15.0F).toInt()
                            if (tempWidth != width || tempHeight != height) {
                                Debuger.print("又打印一次")
                                widget.setTileWidth(tempWidth)
                                widget.setTileHeight(tempHeight)
                            }
                        }
                        
                        // For a current year N the range spans January 1 of N-1 through December
                        // 31 of N+1, three full years.
                        val minDate = LocalDate.of(now.year - 1, Month.JANUARY, 1)    // set the MINIMUM date
                        val maxDate = LocalDate.of(now.year + 1, Month.DECEMBER, 31) // set the MAXIMUM date
                        widget.state().edit()
                            .setMinimumDate(minDate)
                            .setMaximumDate(maxDate)
                            .commit()
                    }
                }
                Debuger.print("计时:完成")
                // getCalendar depends on the widget being child 0 of this container.
                find<ViewGroup>(R.id.calendar_loader)?.addView(widget, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
        }
        
    }

    /**
     * Null until validate first runs; after that the same instances are reset rather than
     * replaced.
     */
    private var eventDecorator:EventDecorator? = null
    private var eventTextDecorator:EventTextDecorator? = null

    /**
     * Course days that get a dot; validate rewrites the list and the date listener reads it.
     */
    var mDotEvents = mutableListOf<CalendarDay>()

    /**
     * Returns null until the UI block in configView has added the widget, so the ?. calls made
     * before then do nothing.
     */
    fun getCalendar(): MaterialCalendarView?{
        return find<ViewGroup>(R.id.calendar_loader)?.getChildAt(0) as? MaterialCalendarView
    }

    /**
     * Refreshes the dots only when the profile load succeeds with data; failures leave the
     * calendar unchanged.
     */
    override fun onShow(needInvalidate: Boolean) {
        super.onShow(needInvalidate)
        //取得网络的时候，重新更新樱点
        HomePresenter.loadMine { success: Boolean, data: MineInfoResp?, msg: String? ->
            if (success && data != null) {
                validate()
                (activity as? HomeActivity)?.notifyDataSetChange()
            }
        }
    }

    /**
     * Refreshes the calendar after the first loading finishes; once isLoaded is true this does
     * nothing extra.
     */
    override fun disMissLoading() {
        super.disMissLoading()
        if (!isLoaded) {
            validate()
        }
    }
    private fun validate(){
        val instance: LocalDate = SafeLocalData.now()
        // Pads the day of the month to two digits, so 5 becomes "05".
        find<TextView>(R.id.day)?.text =
            java.lang.String.format("%02d", instance.dayOfMonth)
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so index is 0 to 6, with Sunday
        // at 6.
        val index = instance.dayOfWeek.value - 1
        val week_list = listOf("一", "二", "三", "四", "五", "六", "日")

        find<TextView>(R.id.weekday)?.text = "星期${week_list[index]}"
        // The month is not zero-padded, so March shows as .3.
        find<TextView>(R.id.time)?.text = DateTimeFormatter.ofPattern("yyyy.M").format(instance)
        find<TextView>(R.id.chicken_soup)?.text =  "每天进步一点点，人生迈进一大步。"

        val data = mutableListOf<CalendarDay>()
        // A missing user, extraInfo or courseDate leaves data empty. Each string must match
        // yyyy-MM-dd, or LocalDate.parse throws and validate stops here.
        DisposalApp.getApp()?.currentUser?.extraInfo?.courseDate?.forEach { datestr ->
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            data.add(CalendarDay.from(LocalDate.parse(datestr, formatter)))
        }

        //保存数据
        mDotEvents.clear()
        // Replaces the contents so the date listener sees only the latest course days.
        mDotEvents.addAll(data)
        // The first call creates and attaches both decorators; later calls reuse them so no
        // duplicates are added.
        if(eventDecorator == null) {
            //初始化一个樱点效果
            eventDecorator = EventDecorator(Color.parseColor("#2DA7FF"), data)
            eventTextDecorator = EventTextDecorator(instance, data)
            getCalendar()?.addDecorator(eventDecorator!!)
            getCalendar()?.addDecorator(eventTextDecorator!!)
        } else {
            //更新数据
            eventDecorator?.reset(data)
            eventTextDecorator?.reset(data)
        }

        // Needed because reset changes the date sets in place, and the calendar re-evaluates
        // decorators only when asked.
        getCalendar()?.invalidateDecorators()
        isLoaded = true
    }

    override fun initData() {
        val instance = SafeLocalData.now()
        // Shows a grey placeholder until the presenter delivers the top image for today through
        // setTopImage.
        find<ImageView>(R.id.imageView)?.setBackgroundColor(Color.parseColor("#DFDFDF"))
        mPresenter?.loadTopImage(instance)
    }

    override fun setTopImage(fullPath: String?, idRes: String) {
        // Resolves idRes to a mipmap id by name and passes it with the path to GlideUtil; a null
        // path becomes an empty string.
        val mipmap = ResourceIdUtil.getMipmap(activity!!, idRes)
        GlideUtil.intoView(find<ImageView>(R.id.imageView), fullPath ?: "", false, 0.0F, mipmap = mipmap)
    }

    //生成的每一天都赋一个樱点样式
    inner class EventDecorator(private val color: Int, dates: Collection<CalendarDay>) : DayViewDecorator {

        /**
         * Copied into a HashSet so shouldDecorate, which runs for every visible day, is a
         * constant-time lookup.
         */
        private val dates: HashSet<CalendarDay>

        init {
            this.dates = HashSet(dates)
        }

        /**
         * Changes the set in place so the decorator already registered on the calendar picks up
         * the new days.
         */
        fun reset(newDates: Collection<CalendarDay>) {
            this.dates.clear()
            this.dates.addAll(newDates)
        }

        override fun shouldDecorate(day: CalendarDay): Boolean {
            //true就显示
            return dates.contains(day)
        }

        override fun decorate(view: DayViewFacade) {
            // The dot radius is 2.5dp; without an activity, 2.5f.toInt() falls back to 2 pixels.
            val dip = activity?.dip(2.5f)?:2.5f.toInt()
            //显示小圆点覆写样式
            view.addSpan(DotSpan(dip.toFloat(), color))
        }
    }



    /**
     * Gives course days their own text colour and a medium typeface.
     */
    inner class EventTextDecorator(private val today:LocalDate, dates: Collection<CalendarDay>) : DayViewDecorator {

        private val dates: HashSet<CalendarDay>

        init {
            this.dates = HashSet(dates)
        }

        fun reset(newDates: Collection<CalendarDay>) {
            this.dates.clear()
            this.dates.addAll(newDates)
        }

        /**
         * Today is excluded so its styling comes from TodayDecorator alone.
         */
        override fun shouldDecorate(day: CalendarDay): Boolean {
            //true就显示
            return if (day.date.isEqual(today)) {
                false
            }else{
                dates.contains(day)
            }
        }

        override fun decorate(view: DayViewFacade) {
            view.addSpan(ForegroundColorSpan(Color.parseColor("#666666")))
            view.addSpan(TypefaceSpan("sans-serif-medium"))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calendar
    }

    /**
     * Public entry point that reruns validate.
     */
    fun notifyDot(){
        validate()
    }

    /**
     * Marks the single date it was given with a circle background and its own text colour.
     */
    inner class TodayDecorator (private val  instance :LocalDate ,private val ctx : Context): DayViewDecorator {

        override fun shouldDecorate(day: CalendarDay): Boolean {
            return instance.isEqual(day.date)
        }
        override fun decorate(view: DayViewFacade) {
            // The !! throws if the drawable cannot be loaded.
            val drawable = ContextCompat.getDrawable(ctx, R.drawable.circle_today_shape)!!
            view.setBackgroundDrawable(drawable)
            view.addSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")))
        }
    }

    //不让显示选中样式
    inner class NonSelectionColorDecorator : DayViewDecorator {
        /**
         * Matches every day, so the transparent selection drawable applies everywhere.
         */
        override fun shouldDecorate(day: CalendarDay?): Boolean = true
        override fun decorate(view: DayViewFacade?) {
            view?.setSelectionDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
