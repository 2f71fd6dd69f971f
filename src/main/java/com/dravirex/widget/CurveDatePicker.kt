/*
 * Shows one month of days as a horizontal wheel over a drawn white, shadowed background, and
 * reports which day is centered. setCurrentDate builds the day models and returns a lambda; the
 * caller must invoke it to load them into mAdapter and scroll to the chosen day. scrollToIndex
 * centers a day directly when its cell is attached, or in two stages when it is not: a coarse
 * scroll, then, once the scroll listener sees the wheel go idle, an exact alignment.
 * mSelectedPosition, tagPosition, mDispos and mScrollEmitter are shared between these paths so
 * that a programmatic scroll reports only its target day, and a drag cancels it.
 */
package com.dravirex.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.utils.Debuger
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal
import com.dravirex.utils.SafeLocalData

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDate

/**日期选择器 曲线union*/
class CurveDatePicker : FrameLayout {

    var mRouletteWheelView: RouletteWheelView? = null

    /**圆的半径*/
    private var mRadius: Float = 120.0f

    /** 选中的位置 */
    var mSelectedPosition: Int = 0
    /**
     * Month currently loaded; only the else path of setCurrentDate replaces it, so a call for the
     * same month leaves it unchanged.
     */
    var mCurrentDate: LocalDate? = null
    /**选中事件回掉*/
    var mOnSelectedListener: RouletteWheelView.OnSelectedListener? = null

    /**取消订阅*/
    private var mDispos: Disposable? = null
    /**自动滚动时创建发射监听*/
    private var mScrollEmitter: FlowableEmitter<Unit>? = null

    /**
     * Receives the positions reported by the wheel's near-center callback, passed on only when the
     * position changes.
     */
    private var centerListener: RouletteWheelView.OnSelectedListener? = null

    /**手动滚动时回掉的position*/
    private var currentCenter: Int = -1

    /**自动滚动时回掉的position*/
    private var tagPosition = -1

    /**阴影的半径*/
    private val shadowRadius = 20F

    /**
     * Built once on the first background draw in onLayout and reused.
     */
    private var mPaint: Paint? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    /**设置当前日期，返回用于填充当月日期数据的回调；同月且无数据时返回null*/
    fun setCurrentDate(localDate: LocalDate): (((List<RouletteModel>) -> Unit) -> Unit)? {
        // Same month as the one already loaded: the day list is not rebuilt, only the selection
        // moves.
        mCurrentDate.run {
            if (this != null &&
                    LocalDate.of(year, month, 1).isEqual(LocalDate.of(
                            localDate.year, localDate.month, 1))) {
                val day = localDate.dayOfMonth
                val selectedDay = mSelectedPosition + 1
                Debuger.print("day=$day  selectedDay=$selectedDay")
                // For example, day 15 while index 9 (day 10) is selected scrolls to index 14; day
                // 10 does nothing.
                if (day != selectedDay) {
                    mRouletteWheelView?.post {
                        scrollToIndex(localDate.dayOfMonth - 1)
                    }
                }
                // The returned lambda hands the existing list back to the caller and rebinds the
                // cells; with no loaded data the caller gets null.
                return if (mAdapter.data != null && mAdapter.data.isNotEmpty()) {
                    { callback ->
                        callback.invoke(mAdapter.data)
                        mAdapter.notifyDataSetChanged()
                    }
                } else {
                    null
                }
            }
        }
        // Kept so the returned lambda can tell whether the month changed.
        val oldDate = mCurrentDate
        mCurrentDate = localDate
        val daysCount = localDate.lengthOfMonth()
        val list = mutableListOf<RouletteModel>()
        // 获取当前日期
        val now = SafeLocalData.now()
        if (daysCount > 0) {
            for (index in 0 until daysCount) {
                val date = LocalDate.of(localDate.year, localDate.monthValue, index + 1)
                // Only the cell whose index and year-month match the current date gets the
                // differing flag, which the adapter uses to color the text.
                if (index == now.dayOfMonth - 1 && date.year == now.year && date.monthValue == now.monthValue) {
                    list.add(RouletteModel(index, true, true, date))
                } else {
                    list.add(RouletteModel(index, true, false, date))
                }
            }
        }
        // Nothing is loaded until the caller invokes this lambda, so the adapter, selection and
        // scroll all change at that point.
        return { callback ->
            callback.invoke(list)
            mAdapter.setNewData(list)
            val day = localDate.dayOfMonth
            val selectedDay = mSelectedPosition + 1
            Debuger.print("day=$day  selectedDay=$selectedDay")
            var monthChanged = false
            if (oldDate != null) {
                monthChanged = oldDate.year != mCurrentDate!!.year || oldDate.monthValue != mCurrentDate!!.monthValue
            }
            // When the new month keeps the same index centered, no scroll happens and the wheel's
            // selection callback ignores an unchanged index, so the day is reported here.
            if (monthChanged && day == selectedDay) {
                Debuger.print("mOnSelectedListener==>")
                mOnSelectedListener?.onSelected(day - 1)
                mSelectedPosition = day - 1
            }
            if (day != selectedDay) {
                mRouletteWheelView?.post {
                    scrollToIndex(localDate.dayOfMonth - 1)
                }
            }
        }
    }

    private fun setRouletteScrollListener() {
        mRouletteWheelView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // The scroll listener ends the first stage of scrollToIndex. It fires only
                    // while a two-stage scroll is pending, and its onNext runs the exact
                    // alignment.
                    RecyclerView.SCROLL_STATE_IDLE -> { //滑动停止，通知自动滚动继续对齐
                        if (mDispos != null && mScrollEmitter != null) {
                            mScrollEmitter?.onNext(Unit)
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> { //拖拽滑动
                        // A user drag cancels any pending programmatic target and two-stage
                        // scroll, so manual selections are reported again.
                        tagPosition = -1
                        mDispos?.dispose()
                        mDispos = null
                        mScrollEmitter = null
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> { //惯性滑动
                    }
                }
            }
        })
        mRouletteWheelView?.setOnCenterNearlyListener(object : RouletteWheelView.OnSelectedListener {
            override fun onSelected(position: Int) {
                // Consecutive reports of the same position are collapsed, so the listener hears
                // each center only once.
                if (currentCenter != position) {
                    centerListener?.onSelected(position)
                }
                currentCenter = position
            }
        })
    }

    fun setOnCenterNearlyListener(lis: RouletteWheelView.OnSelectedListener) {
        centerListener = lis
    }

    fun scrollToIndex(position: Int) {
        try {
            // Any earlier target and pending two-stage scroll are dropped before the new one
            // starts, and disposing also runs doOnCancel.
            tagPosition = -1
            val layoutManager = mRouletteWheelView?.layoutManager as? LinearLayoutManager ?: return
            //获取第一个和最后一个item的位置
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            Debuger.print("position==>$position  firstPosition==>$firstPosition}")
            mDispos?.dispose()
            mDispos = null
            mScrollEmitter = null
            // Visible case: the first child's inner view carries its adapter position as a tag,
            // set in the adapter's convert. The target child index is found by subtraction; for
            // example, first tag 4 and target 7 give child 3.
            if (position in firstPosition..lastPosition) {
                //判断当前item是否可见
                val firstChild = layoutManager.getChildAt(0)
                val firstView = (firstChild as ViewGroup).getChildAt(0)
                val firstChildPosition = firstView.tag as Int
                val targetView = layoutManager.getChildAt(position - firstChildPosition)
                tagPosition = position
                mRouletteWheelView?.smoothScrollToView(targetView)
            } else {
                /**不可见时先滚动到目标位置，滚动停止后再对齐到目标item*/
                mDispos = Flowable.create<Unit>({
                    // Runs on subscription, posted to the main thread. It stores the emitter for
                    // the idle handler, marks the target, and starts a coarse scroll that brings
                    // the cell on screen.
                    mScrollEmitter = it
                    tagPosition = position
                    mRouletteWheelView?.smoothScrollToPosition(position)
                }, BackpressureStrategy.LATEST).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnCancel { tagPosition = -1 }
                        .subscribe {
                            mScrollEmitter = null
                            // Disposing here triggers doOnCancel, which clears tagPosition. That
                            // is why the target is set again afterwards, before the final
                            // alignment.
                            mDispos?.dispose()
                            mDispos = null
                            val firstChild = layoutManager.getChildAt(0)
                            val firstView = (firstChild as ViewGroup).getChildAt(0)
                            val firstChildPosition = firstView.tag
                            val targetView = layoutManager.getChildAt(position - firstChildPosition as Int)
                            tagPosition = position
                            mRouletteWheelView?.smoothScrollToView(targetView)
                        }
            }
        } catch (e: Exception) {
        }
    }

    fun setOnSelectedListener(lis: RouletteWheelView.OnSelectedListener) {
        mOnSelectedListener = lis
    }

    private fun initView() {
        // Used only as a container for the wheel, with refresh and load-more both turned off.
        val smartRefreshHorizontal = SmartRefreshHorizontal(context)
        smartRefreshHorizontal.setEnableLoadMore(false)
        smartRefreshHorizontal.setEnableRefresh(false)

        mRouletteWheelView = RouletteWheelView(context)
        mRouletteWheelView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRouletteWheelView?.setOnSelectedListener(object : RouletteWheelView.OnSelectedListener {
            override fun onSelected(position: Int) {
                // Repeats of the current index are ignored. During a programmatic scroll
                // (tagPosition >= 0), only the target is reported. For example, scrolling from 2
                // to 9 passes 3 to 8 silently, then reports 9 and clears the target. Without a
                // target, every new center is reported.
                if (mSelectedPosition == position) {
                } else {
                    if (tagPosition >= 0) {
                        //手动滚动时不执行
                        Debuger.print("tagPosition===>$tagPosition")
                        if (position == tagPosition) {
                            mOnSelectedListener?.onSelected(position)
                            mSelectedPosition = position
                            tagPosition = -1
                        }
                    } else {
                        Debuger.print("mOnSelectedListener==>")
                        mOnSelectedListener?.onSelected(position)
                        mSelectedPosition = position
                    }
                }
            }
        })
        mRouletteWheelView?.setViewMode(CircularHorizontalMode())
        // Forces the wheel to settle with an item centered, without wrapping past the month's
        // ends.
        mRouletteWheelView?.setNeedCenterForce(true)
        mRouletteWheelView?.setNeedLoop(false)

        mRouletteWheelView?.setAdapter(mAdapter)
        smartRefreshHorizontal.setRefreshContent(mRouletteWheelView!!)

        mRouletteWheelView?.clipToPadding = false
        mRouletteWheelView?.clipChildren = false
        clipChildren = false
        clipToPadding = false

        // The shadow layer set on mPaint only renders in software drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)//非硬件加速设置阴影


        mRouletteWheelView?.setBackgroundColor(Color.TRANSPARENT)
        setBackgroundColor(Color.TRANSPARENT)

        addView(smartRefreshHorizontal)

        setRouletteScrollListener()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The wheel is resized on every layout to the full width and the height inside the
        // padding.
        mRouletteWheelView?.layoutParams?.width = width
        mRouletteWheelView?.layoutParams?.height = height - paddingBottom - paddingTop
        bringChildToFront(mRouletteWheelView)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mRouletteWheelView?.elevation = 10F
        }
        // Runs once: after the bitmap is assigned, the background is a BitmapDrawable and this
        // block is skipped.
        if (background !is BitmapDrawable) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val contentHeight = height - paddingBottom - paddingTop
            //圆弧
            val controlHeight = width * 1.0986f * 0.6165f
            val left = -(1.0986f * width - width) / 2
            val right = left + 1.0986f * width
            val top = contentHeight - controlHeight
            // 70% of the content height, where the straight side ends and the arc starts.
            val arcStartY = contentHeight - 0.3f * contentHeight

            if (mPaint == null) {
                mPaint = Paint()
                mPaint?.isAntiAlias = true
                mPaint?.setShadowLayer(context.dip(shadowRadius).toFloat(), 0F, context.dip(2).toFloat(), Color.parseColor("#5E7E7E7E"))//非硬件加速才生效
            }
            mPaint?.style = Paint.Style.FILL
            mPaint?.color = Color.WHITE

            val path = Path()
            path.moveTo(left, top)
            path.lineTo(right, top)
            path.lineTo(right, arcStartY)
            // Oval from y = 2*210-300 = 120 to 300. The 0 to 180 degree sweep traces its lower
            // half from the right edge at y 210 to the left edge, giving a curved bottom reaching
            // contentHeight.
            path.arcTo(RectF(left, 2 * arcStartY - contentHeight, right, contentHeight.toFloat()), 0F, 180F)

            path.close()
            path.fillType = Path.FillType.EVEN_ODD

            canvas.drawPath(path, mPaint!!)
            background = BitmapDrawable(resources, bitmap)
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
    }

    /**
     * Property initializers run before any constructor body, so mAdapter already exists when
     * initView gives it to the wheel.
     */
    val mAdapter = CurveDatePickerAdapter(this).apply {
        setOnItemClickListener { _, _, position ->
            doAsync {
                uiThread {
                    scrollToIndex(position)
                }
            }
        }
    }

    fun setSingleDateDot(showDot: Boolean) {
        try {
            // Marks the selected day's dot hidden or shown on its model. No notify is issued, so
            // the cell reflects it when it is next bound.
            if (mAdapter.getItem(mSelectedPosition) != null) {
                mAdapter.getItem(mSelectedPosition)!!.hide = !showDot
            }
        } catch (e: Exception) {
        }
    }
}
