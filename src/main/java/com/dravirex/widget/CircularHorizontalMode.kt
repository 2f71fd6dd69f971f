/*
 * Places a RecyclerView child on an arc according to its horizontal distance from the parent's
 * centre. The further a child is from the centre, the higher it is lifted and the more transparent
 * it becomes. The degree step per pixel of offset is chosen from the screen density. The arc
 * radius is reset to half the parent width on every call.
 */
package com.dravirex.widget

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class CircularHorizontalMode : ItemViewMode {
    override fun applyToView(v: View, parent: RecyclerView) {

        val halfWidth = v.width * 0.5f
        val parentHalfWidth = parent.width * 0.5f
        //计算左右View的距离,根据距离计算比例 根据比例做效果
        val viewOffset = parentHalfWidth - halfWidth - v.x
        mCircleOffset = parentHalfWidth.toInt()
        //为了适配不同的dpi
        val dpi = v.resources.displayMetrics.density
        // Densities outside 0.5 to 4.5 keep the previous ratio.
        if (dpi >= 3.5 && dpi < 4.5) {
            mTranslationRatio = 0.075f
        } else if (dpi >= 2.5 && dpi < 3.5) {
            mTranslationRatio = 0.095f
        } else if (dpi >= 1.5 && dpi < 2.5) {
            mTranslationRatio = 0.14f
        } else if (dpi >= 0.5 && dpi < 1.5) {
            mTranslationRatio = 0.21f
        }

        ViewCompat.setPivotX(v, halfWidth)
        ViewCompat.setPivotY(v, 0f)
        val animationProgress = Math.abs(0.05f * -viewOffset) / (0.1f * halfWidth)
        val rotate = mTranslationRatio * viewOffset
        val translation = (1 + Math.cos((rotate * mDegToRad).toDouble())).toFloat() * mCircleOffset
        // Example with a 1080 px parent (radius 540), density 3 and an offset of 300 px: rotate is
        // 28.5 degrees and its cosine about 0.879, so translationY is about 1014.6 - 658.8 = 356,
        // while a centred child gets 1080 - 658.8 = 421.2.
        ViewCompat.setTranslationY(v, translation - mCircleOffset * 1.22f)

        //离中心越远越透明
        v.alpha = if (animationProgress > 3.99206f) 0f else ((3.99206f - animationProgress) / 3.99206f)
    }

    private var mCircleOffset: Int = 540
    private var mDegToRad: Float = 0.017453294f
    private var mScalingRatio: Float = 0.001f
    private var mTranslationRatio: Float = 0.095f

    constructor()

    constructor(circleOffset: Int, degToRad: Float, scalingRatio: Float, translationRatio: Float) {
        mCircleOffset = circleOffset
        mDegToRad = degToRad
        mScalingRatio = scalingRatio
        mTranslationRatio = translationRatio
    }
}
