/*
 * Draws a dot: a filled circle in the chosen colour that touches the view's shorter side, with a
 * white circle of half that radius on top.
 */
package com.dravirex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class DotView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private var mColor: Int? = null

    /**
     * Created on the first draw when unset; its colour is overwritten on every draw.
     */
    var paint: Paint? = null
    fun setColor(color: Int) {
        mColor = color
        invalidate()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // A colour of 0, which is Color.TRANSPARENT, also falls back to the grey and is stored, so
        // setColor cannot make the dot transparent.
        if (mColor == null || mColor == 0) {
            mColor = Color.parseColor("#DFDFDF")
        }
        if (paint == null) {
            paint = Paint()
            paint!!.style = Paint.Style.FILL
        }
        val cx = width / 2F
        val cy = height / 2F
        // For a 40 by 20 view the outer radius is 10 and the white inner one is 5.
        val radius = if (cy > cx) cx else cy
        val radius2 = radius / 2F
        if (paint != null)
            paint!!.color = mColor!!
        canvas?.drawCircle(cx, cy, radius, paint!!)
        paint?.color = Color.WHITE
        canvas?.drawCircle(cx, cy, radius2, paint!!)
    }
}
