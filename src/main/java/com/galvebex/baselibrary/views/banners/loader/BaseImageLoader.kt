package com.galvebex.baselibrary.views.banners.loader

import android.content.Context
import android.view.View
import android.widget.ImageView

/**
 * Makes the page views of a Banner and loads one image path into each.
 */
abstract class BaseImageLoader {

    abstract fun displayImage(context: Context, path: Any?, imageView: View?)

    open fun createImageView(context: Context): View = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
}
