/*
 * A Glide transformation that circle-crops the bitmap to the requested size with
 * TransformationUtils.circleCrop, then strokes a coloured ring directly onto the cropped bitmap.
 */
package com.galvebex.baselibrary.views.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Crops the loaded bitmap to a circle and draws a ring of [color] around it, [borderWidth] dp
 * wide.
 */
class GlideWhiteCircleTransform(context: Context, borderWidth: Int, private val color: Int) : BitmapTransformation() {

    /**
     * Converted to pixels once at construction; for example, 2 dp at density 3 gives 6f. This
     * pixel value, not the dp input, is what feeds the cache key and equality.
     */
    private val borderPx = borderWidth * context.resources.displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        // Half the shorter side. For example, a 100 px crop with a 6 px border has radius 50, and
        // the ring's centre line is drawn at 47.
        val radius = Math.min(circle.width, circle.height) / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderPx
            color = this@GlideWhiteCircleTransform.color
        }
        // The ring lies inside the edge so none of it is cut off.
        Canvas(circle).drawCircle(circle.width / 2f, circle.height / 2f, radius - borderPx / 2, paint)
        return circle
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
        // Eight bytes after the class id: the float border and then the int colour, so each border
        // and colour pair gets its own disk cache entry.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(borderPx).putInt(color).array())
    }

    override fun equals(other: Any?) = other is GlideWhiteCircleTransform && other.borderPx == borderPx && other.color == color

    override fun hashCode() = (ID.hashCode() * 31 + borderPx.hashCode()) * 31 + color

    private companion object {
        const val ID = "com.galvebex.baselibrary.views.glide.GlideWhiteCircleTransform"
    }
}
