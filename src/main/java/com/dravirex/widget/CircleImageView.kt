/*
 * Draws a background colour and an optional drawable, each fitted into a square whose side is the
 * view's shorter dimension and centred in the view. draw first lets View paint as usual. It then
 * moves any opaque ColorDrawable background into cover, so later passes paint that colour only
 * inside the square. Last, it paints cover and then image on top. Each is rendered into a fresh
 * bitmap before being copied onto the canvas.
 */
package com.dravirex.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.dravirex.R

class CircleImageView : View {
    private var image: Drawable? = null
    /**
     * The colour background, kept after it is swapped for a transparent one so that every pass
     * draws it as the centred square.
     */
    private var cover: Drawable? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        if (attrs != null && context != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView)
            typeArray.recycle()
        }
    }

    /**
     * The drawable's bounds are overwritten with the square size on every draw.
     */
    fun setImage(img: Drawable) {
        this.image = img
        invalidate()
    }

    /**
     * The colour background is swapped for a transparent one on its first draw and kept in cover,
     * which every pass draws as the centred square.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        //画布到宽度
        val coverWide = if (width > height) height else width
        // Only a ColorDrawable that is not fully transparent is moved; other background types stay
        // and View paints them over the whole area.
        if (background != null && background is ColorDrawable) {
            if ((background as ColorDrawable).color != Color.TRANSPARENT) {
                cover = background
                background = ColorDrawable(Color.TRANSPARENT)
            }
        }
        cover?.let { drawCentred(canvas, it, coverWide) }
        image?.let { drawCentred(canvas, it, coverWide) }
    }

    private fun drawCentred(canvas: Canvas, drawable: Drawable, coverWide: Int) {
        //生成bitmap 先在bitmap上画图,在到这个canvas上
        val bitmap = Bitmap.createBitmap(coverWide, coverWide, Bitmap.Config.ARGB_8888)
        val bc = Canvas(bitmap)
        drawable.setBounds(0, 0, coverWide, coverWide)
        drawable.draw(bc)
        // The source is the whole bitmap and the destination is centred, so a 300 by 200 view
        // draws a 200 square at (50, 0, 250, 200).
        canvas.drawBitmap(bitmap, Rect(0, 0, coverWide, coverWide), RectF(
                ((width - coverWide) / 2).toFloat(),
                ((height - coverWide) / 2).toFloat(),
                ((width - coverWide) / 2 + coverWide).toFloat(),
                ((height - coverWide) / 2 + coverWide).toFloat()), null)
    }
}
