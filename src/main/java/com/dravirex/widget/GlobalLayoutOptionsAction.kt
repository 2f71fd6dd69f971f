/*
 * Builds and starts the Glide request once the image view has been laid out, decoding to the
 * view's measured width and height. A null or non-positive radius starts the request after another
 * background-then-main-thread round trip; a positive radius loads into a RoundedTarget, which
 * rounds the bitmap when it arrives. In both branches, a solid ColorDrawable background is swapped
 * for a transparent one, and other backgrounds are left untouched.
 */
package com.dravirex.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.galvebex.baselibrary.views.glide.GlideRoundTransform
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.dip
import org.jetbrains.anko.uiThread

internal class GlobalLayoutOptionsAction( private val requestOptions: RequestOptions,private val image: ImageView?,private val radius: Float?,private val crop:Boolean?,private val srcRes: Int?,private val asyncContext:AnkoAsyncContext<ImageLayoutListener>,private val dontAnim : Boolean ): (ImageLayoutListener) -> Unit {
    override fun invoke(listener: ImageLayoutListener) {
        // Layout has finished by the time this runs, so width and height are real sizes rather
        // than zero.
        requestOptions.override(image!!.width, image.height)

        val glide = GlideUtil.assertManager(image)?.asBitmap()?:return
        // Rounding is added as a transform only when both conditions hold; a null radius counts as
        // 0 and a null crop counts as false.
        if((radius?:0f) > 0f && crop==true){
            requestOptions.transform(  CenterCrop(), GlideRoundTransform(image.context.dip(radius!!)) )
        }

        val builder = glide.apply(requestOptions).load(srcRes)

        if((radius?:0f) <=0f){
            if(image.background is ColorDrawable){
                image.background = ColorDrawable(Color.TRANSPARENT)
            }
            asyncContext.doAsync{
                uiThread {
                    try {
                        if(dontAnim){
                            builder.into(ImageBitmapTarget(image))
                        }else{
                            builder.into(image)
                        }
                    }catch (e:Exception){}
                }
            }
        }else{

            if(image.background is ColorDrawable){
                image.background = ColorDrawable(Color.TRANSPARENT)
            }
            builder.into(RoundedTarget(image,radius))
        }

    }
}
