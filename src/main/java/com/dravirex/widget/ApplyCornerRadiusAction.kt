/*
 * Final step of a rounded load, run on the main thread: wraps the decoded bitmap in a
 * RoundedBitmapDrawable and shows it in the image view.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import org.jetbrains.anko.dip

internal class ApplyCornerRadiusAction(private val image:ImageView?, private val resource:Bitmap?,private val radius:Float?) : (RoundedTarget)->Unit {
    override fun invoke(target: RoundedTarget) {
        //Create RoundedBitmapDrawable Object
        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(
            image!!.getResources(), resource
        )

        // Radius is in dp; at a density of 2.0 a radius of 8 becomes 16 px.
        circularBitmapDrawable.cornerRadius = image.context.dip(radius!!).toFloat()

        image.setTag(null);
        image.setImageDrawable(circularBitmapDrawable);
    }
}
