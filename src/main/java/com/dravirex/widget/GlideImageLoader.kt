/*
 * Image loader for banners that turns a path into a file string and passes it to GlideUtil with a
 * corner value. An Advertising path uses its adrImgOne, a String goes through ImagePathCutter, and
 * an Int is passed on as it is. With flag 10086 each item is inflated from item_simple_banner and
 * the image is loaded into its child with id image. With any other flag the target must itself be
 * an ImageView.
 */
package com.dravirex.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.galvebex.baselibrary.views.banners.loader.BaseImageLoader
import com.dravirex.R
import com.dravirex.communication.response.Advertising

class GlideImageLoader(private val roundCorner: Boolean = true, val flag: Int = 0) : BaseImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: View?) {
        val file: String?
        if (path is Advertising) {
            file = ImagePathCutter.getFullPath(path.adrImgOne)
        } else if (path is Int) {
            file = null
        } else {
            file = ImagePathCutter.getFullPath(path as? String)
        }
        if (imageView == null) {
            return
        }
        // With a flag other than 0 or 10086, a target that is not an ImageView falls through every
        // branch below and nothing is loaded.
        if (flag == 0 && imageView !is ImageView) {
            return
        }
        if (flag == 10086) {
            if (file == null) {
                // A failed lookup passes null as the target instead of throwing.
                GlideUtil.intoView(try {
                    imageView.findViewById<ImageView>(R.id.image)
                } catch (e: Exception) {
                    null
                }, path as Int, false, null,
                        true, true, 13F)
            } else {
                GlideUtil.intoView(try {
                    imageView.findViewById<ImageView>(R.id.image)
                } catch (e: Exception) {
                    null
                }, file, true, 13F,
                        false, true, null)
            }
        } else if (imageView is ImageView && path is Int) {
            GlideUtil.intoView(imageView, path, if (roundCorner) 10f else 0f)
        } else if (imageView is ImageView) {
            GlideUtil.intoView(
                    imageView,
                    file!!,
                    if (roundCorner) 10f else 0f
            )
        }
    }

    override fun createImageView(context: Context): View {
        if (flag == 10086) {
            return LayoutInflater.from(context).inflate(R.layout.item_simple_banner, null)
        }
        return super.createImageView(context)
    }
}
