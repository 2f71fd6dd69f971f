/*
 * Shows a drawable through an image matrix: resetZoom fits it centred, then pinches, double taps
 * and drags post scaling and translation onto that matrix. zoom tracks the scale relative to the
 * fit, within 1 to 4, and applyMatrix re-centres or pins the edges after each change. A new
 * drawable or view size refits it.
 */
package com.dravirex.widget.scaleImage

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * A photo that fits the view and can be pinched up to 4x, dragged while zoomed, and toggled
 * between 1x and 2x with a double tap; a single tap is a click.
 */
open class ScalePhotoView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Nullable: the super constructor may set a drawable before these exist.
    private var photoMatrix: Matrix? = Matrix()
    /**
     * Never below 1, so zoomBy can divide by it.
     */
    private var zoom = 1f
    private val bounds = RectF()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is the change since the last scale event, so steps multiply into zoom.
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At fit size there is nothing to pan; false leaves the drag unhandled.
            if (zoom <= 1f) return false
            photoMatrix?.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // At 1x this zooms to 2x around the tap; at any larger zoom it returns to fit.
            if (zoom > 1f) resetZoom() else zoomBy(2f, e.x, e.y)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        resetZoom()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetZoom()
    }

    /** Back to 1x: the whole photo centred in the view. */
    fun resetZoom() {
        val matrix = photoMatrix ?: return
        val d = drawable ?: return
        // Before layout the size is 0; onSizeChanged runs this again once a size exists.
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        // A 1000x500 photo in a 500x500 view scales by 0.5 to 500x250 and moves down 125 px.
        matrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        zoom = 1f
        imageMatrix = matrix
    }

    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        val matrix = photoMatrix ?: return
        // At zoom 3 a factor of 2 is clamped to 4, so the matrix scales by 4/3 around the focus;
        // at zoom 1 an inward pinch gives ratio 1.
        val target = (zoom * factor).coerceIn(1f, 4f)
        matrix.postScale(target / zoom, target / zoom, focusX, focusY)
        zoom = target
        applyMatrix()
    }

    /** Keeps the photo centred when smaller than the view and its edges outside the view when larger. */
    private fun applyMatrix() {
        val matrix = photoMatrix ?: return
        val d = drawable ?: return
        bounds.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        matrix.mapRect(bounds)
        // A photo narrower than the view is centred; a wider one is shifted so no gap shows, e.g.
        // left at 50 px gives dx -50.
        val dx = when {
            bounds.width() <= width -> (width - bounds.width()) / 2 - bounds.left
            bounds.left > 0 -> -bounds.left
            bounds.right < width -> width - bounds.right
            else -> 0f
        }
        val dy = when {
            bounds.height() <= height -> (height - bounds.height()) / 2 - bounds.top
            bounds.top > 0 -> -bounds.top
            bounds.bottom < height -> height - bounds.bottom
            else -> 0f
        }
        matrix.postTranslate(dx, dy)
        imageMatrix = matrix
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Both detectors see every event, and true keeps the gesture's later events coming; clicks
        // come only from onSingleTapConfirmed.
        return true
    }
}
