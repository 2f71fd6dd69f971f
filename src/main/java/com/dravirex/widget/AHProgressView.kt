/*
 * Draws a circular progress ring: a grey track, a lighter filled inner disc, and a red arc that
 * starts at the top and sweeps progress out of maxProgress of a full turn. setProgress and
 * setMaxProgress store the new value, raise beganTranslate, reset tempProgress and invalidate.
 * onDraw then either draws the final arc at once or, when animation was asked for, redraws about
 * every 10 ms, moving tempProgress up by one each time until it passes progress. Each draw that
 * paints an arc also calls the progress listener with the value that arc shows.
 */
package com.dravirex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Cap
import android.graphics.Paint.Style
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import org.jetbrains.anko.dip

class AHProgressView : View {
    private val textPaint = Paint()
    private val circlePaint = Paint()
    private val progressPaint = Paint()

    init {
        circlePaint.style = Style.STROKE
        circlePaint.color = Color.BLUE
        circlePaint.isAntiAlias = true
        circlePaint.isDither = true

        progressPaint.style = Style.STROKE
        progressPaint.color = Color.BLUE
        progressPaint.isAntiAlias = true
        progressPaint.isDither = true
    }

    /**
     * Raised by setProgress and setMaxProgress and lowered when an animated sweep finishes; while
     * it is raised and shouldAnimation is true, onDraw steps the sweep.
     */
    private var beganTranslate = false
    /**
     * Animation step counter in progress units, reset to 0 whenever a new sweep is requested or
     * the window is hidden mid-animation.
     */
    private var tempProgress = 0
    /**
     * Built on the first draw from the size at that moment and reused on every later draw.
     */
    private var oval: RectF? = null
    private var progress = 30
    private var shouldAnimation = true
    private var valueAnimation: Animation? = null

    private var maxProgress: Int = 100

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {

    }

    /**
     * With needAnim true, a value of 30 takes 31 redraws showing 0 to 30, then a 32nd that draws
     * the final arc and ends the sweep.
     */
    fun setProgress(value: Int, needAnim: Boolean = false) {
        shouldAnimation = needAnim
        progress = value
        tempProgress = 0
        beganTranslate = true
        invalidate()
    }

    fun setMaxProgress(max: Int) {
        this.maxProgress = max
        tempProgress = 0
        beganTranslate = true
        invalidate()
    }

    /**
     * view不可见时重置动画，再次绘制时动画从头开始
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility != View.VISIBLE) {
            // Only an animated view is rewound; a view set without animation keeps its state.
            if (shouldAnimation) {
                beganTranslate = true
                tempProgress = 0
            }
        }
    }

    /**
     * Receives the value the drawn arc represents, in progress units, so 30 of 100 arrives as
     * 30.0, not 0.3.
     */
    private var progressListener: ((p: Float) -> Unit)? = null
    fun setOnProgressListener(function: ((p: Float) -> Unit)) {
        this.progressListener = function
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //画布到宽度
        val width = if (this.width > this.height) this.height else this.width
        if (canvas == null) {
            return
        }
        if (width == 0) {
            throw IllegalArgumentException("没有设置宽高")
        }
        // A view whose shorter side is at most 35 dp shows a warning at the top-left instead; the
        // end index 9 covers the whole nine-character message.
        if (width <= context.dip(35)) {
            canvas.drawText("宽高不足,无法绘制", 0, 9, 0f, -textPaint.ascent(), textPaint)
            return
        }

        val cf = width.toFloat()
        val percentRadius = context.dip(8).toFloat()
        //值的radius
        val valueChartRadius = context.dip(17).toFloat()
        // left holds the vertical inset and top the horizontal one, each padded by half the stroke
        // so the stroke stays inside the view. At density 1 a 400 by 300 view gives left 4 and top
        // 54, an oval of (54, 4, 346, 296) whose radius of 146 matches the track circle.
        val left = (this.height - cf) / 2 + (percentRadius / 2)
        val top = (this.width - cf) / 2 + (percentRadius / 2)
        if (oval == null) {
            oval = RectF(top, left, this.width - top, this.height - left)
        }
        //中心原点
        val cx = this.width.toFloat() / 2
        val cy = this.height.toFloat() / 2

        //画百分比
        circlePaint.strokeWidth = percentRadius
        circlePaint.style = Style.STROKE
        circlePaint.color = Color.parseColor("#EBEBEB")
        canvas.drawCircle(cx, cy, cf / 2 - percentRadius / 2, circlePaint)

        //画内圆
        circlePaint.strokeWidth = 0f
        circlePaint.style = Style.FILL
        circlePaint.color = Color.parseColor("#F1F1F1")
        canvas.drawCircle(cx, cy, cf / 2 - valueChartRadius, circlePaint)


        progressPaint.strokeWidth = percentRadius
        progressPaint.style = Style.STROKE
        progressPaint.color = Color.parseColor("#F76F6F")
        progressPaint.strokeCap = Cap.ROUND
        // Zero or negative progress draws no arc and calls no listener.
        if (progress > 0) {
            if (beganTranslate) {
                if (shouldAnimation) {
                    if (tempProgress > progress) {
                        tempProgress = 0
                        beganTranslate = false
                        // Example: progress 30 of 100 sweeps 108 degrees clockwise from -90, the
                        // top of the circle.
                        val targetAngle = 360f * progress / maxProgress.toFloat()
                        if (progress >= maxProgress) {
                            // A full or overfull ring gets flat ends in place of round ones.
                            progressPaint.strokeCap = Cap.BUTT
                        }
                        canvas.drawArc(oval!!, -90f, targetAngle, false, progressPaint)
                        progressListener?.invoke(progress.toFloat())
                    } else {
                        //动画进行中，每次重绘推进一步
                        val targetAngle = 360f * tempProgress / maxProgress.toFloat()
                        canvas.drawArc(oval!!, -90f, targetAngle, false, progressPaint)
                        progressListener?.invoke(tempProgress.toFloat())
                        // Schedules the next step about 10 ms later; the increment after it is
                        // what that next draw sees.
                        postInvalidateDelayed(10)
                        tempProgress++
                    }
                } else {
                    val targetAngle = 360f * progress / maxProgress.toFloat()
                    if (progress >= maxProgress) {
                        progressPaint.strokeCap = Cap.BUTT
                    }
                    canvas.drawArc(oval!!, -90f, targetAngle, false, progressPaint)
                    progressListener?.invoke(progress.toFloat())
                }
            } else {
                val targetAngle = 360f * progress / maxProgress.toFloat()
                if (progress >= maxProgress) {
                    progressPaint.strokeCap = Cap.BUTT
                }
                canvas.drawArc(oval!!, -90f, targetAngle, false, progressPaint)
                progressListener?.invoke(progress.toFloat())
            }
        }
    }


}
