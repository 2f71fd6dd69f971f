/*
 * Decides on the main thread how an image resource is loaded into the view. The options always
 * request ARGB_8888 decoding, full disk caching and the source size, while dontAnim and crop add
 * no-animation and center-crop. When measureble is false the source size is kept; when true the
 * view's own size is used if it is known, and otherwise loading waits for layout through
 * ImageLayoutListener. A positive radius loads into a RoundedTarget; otherwise the request starts
 * after a background-to-main-thread round trip through GlideIntoAsyncAction.
 */
package com.dravirex.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.galvebex.baselibrary.views.glide.GlideRoundTransform
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.dip

internal class IntoViewLoadAction(private val dontAnim:Boolean,private val crop:Boolean?,private val measureble:Boolean,private val image:ImageView?,private val srcRes:Int?,private val radius:Float?,private val asyncContext:AnkoAsyncContext<GlideUtil>):(GlideUtil)->Unit {
    override fun invoke(util: GlideUtil) {
        val requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .override(Target.SIZE_ORIGINAL)

        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        if(dontAnim){
            requestOptions.dontAnimate()
        }

        if(crop==true){
            requestOptions.centerCrop();
        }

        if(!measureble){

            // Returns without loading when GlideUtil.assertManager yields null.
            val glide = GlideUtil.assertManager(image)?.asBitmap()?.apply(requestOptions)?.load(srcRes) ?:return
            if((radius?:0f)<=0f){
                if(image!!.background is ColorDrawable){
                    image.background = ColorDrawable(Color.TRANSPARENT)
                }
                asyncContext.doAsync{ this.apply(GlideIntoAsyncAction(dontAnim, glide, image)) }
            }else{

                if(image!!.background is ColorDrawable){
                    image.background = ColorDrawable(Color.TRANSPARENT)
                }
                glide.into(RoundedTarget(image ,radius))
            }
        }else{
            // A width or height of zero means the view has not been laid out yet, so its size
            // cannot be used and the listener path is taken instead.
            if(image!!.width!=0 && image.height!=0){
                requestOptions.override(image.width, image.height)

                val glide = GlideUtil.assertManager(image)?.asBitmap()?:return
                // The rounding transform is added after center-crop, and only when the radius is
                // positive and crop is true.
                if((radius?:0f) > 0f && crop==true ){
                    requestOptions.transform(  CenterCrop(), GlideRoundTransform(image.context.dip(radius!!)) )
                }

                val builder = glide.apply(requestOptions).load(srcRes)

                if((radius?:0f) <=0f){
                    if(image.background is ColorDrawable){
                        image.background = ColorDrawable(Color.TRANSPARENT)
                    }
                    asyncContext.doAsync{ this.apply(GlideIntoAsyncAction(dontAnim, builder, image)) }
                }else{

                    if(image.background is ColorDrawable){
                        image.background = ColorDrawable(Color.TRANSPARENT)
                    }
                    builder.into(RoundedTarget(image ,radius))
                }

            }else{
                val vto: ViewTreeObserver = image.viewTreeObserver
                // The same requestOptions, with format, caching and flags already set, goes to the
                // listener, which sets the size once layout is done.
                vto.addOnGlobalLayoutListener( ImageLayoutListener(image,requestOptions, radius, crop, srcRes, dontAnim) );
            }
        }

    }
}
