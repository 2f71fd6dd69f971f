package com.dravirex.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.dravirex.R

/**
 * Draws the background colour and the image as a centred square whose side is the smaller of width
 * and height.
 */
class CircleImageView : View {
    private var image: Drawable? = null
    /**
     * Stops the image being drawn again on later passes until setImage is called.
     */
    private var isDraweed: Boolean = false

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

    fun setImage(img: Drawable) {
        this.image = img
        isDraweed = false
        invalidate()
    }

    /**
     * The colour background is swapped for a transparent one after its first draw, so later passes
     * skip this block.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        //画布到宽度
        val coverWide = if (width > height) height else width
        if (background != null && background is ColorDrawable) {
            if ((background as ColorDrawable).color != 0) {
                val drawable = background
                background = ColorDrawable(0)
                //生成bitmap 先在bitmap上画图,在到这个canvas上
                val bitmap = Bitmap.createBitmap(coverWide, coverWide, Bitmap.Config.ARGB_8888)
                val bc = Canvas(bitmap)
                drawable.setBounds(0, 0, coverWide, coverWide)
                drawable.draw(bc)

                // The source rect uses the full view size while the bitmap only measures coverWide
                // square, and the destination takes coverWide as its right and bottom edges, so in
                // a non-square view the output is not centred.
                canvas?.drawBitmap(bitmap, Rect(0, 0, width, height), RectF(
                        ((width - coverWide) / 2).toFloat(),
                        ((height - coverWide) / 2).toFloat(),
                        coverWide.toFloat(),
                        coverWide.toFloat()), null)
            }
        }

        // The image shows only on the pass after setImage, and any redraw after that leaves it
        // out.
        if (image != null && !isDraweed) {
            //生成bitmap 先在bitmap上画图,在到这个canvas上
            val bitmap = Bitmap.createBitmap(coverWide, coverWide, Bitmap.Config.ARGB_8888)
            val bc = Canvas(bitmap)
            image!!.setBounds(0, 0, coverWide, coverWide)
            image!!.draw(bc)
            canvas?.drawBitmap(bitmap, Rect(0, 0, width, height), RectF(
                    ((width - coverWide) / 2).toFloat(),
                    ((height - coverWide) / 2).toFloat(),
                    coverWide.toFloat(),
                    coverWide.toFloat()), null)
            isDraweed = true
        }
    }
}
