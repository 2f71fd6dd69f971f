/*
 * Starts a prepared Glide bitmap request on the calling thread, either into the image view itself
 * or into an ImageBitmapTarget wrapping it when animation is turned off.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import org.jetbrains.anko.AnkoAsyncContext

internal class GlideIntoAction( private val dontAnim:Boolean, private val glide: RequestBuilder<Bitmap>, private val image: ImageView?) : (AnkoAsyncContext<GlideUtil>)->Unit  {
    override fun invoke(context: AnkoAsyncContext<GlideUtil>) {
        try {
            if(dontAnim){
                glide.into(ImageBitmapTarget(image))
            }else{
                glide.into(image!!)
            }
        }catch (e:Exception){}
    }
}
