/*
 * Starts a frame animation on the view's background, loading animRes as the background first when
 * none is an AnimationDrawable; a null view does nothing.
 */
package com.dravirex.widget

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

/**
 * gif动画加载回调
 */
class FrameAnimationUiBlock(
    private val imageView: ImageView?,
    private val animRes: Int
) : (GlideUtil) -> Unit {

    override fun invoke(util: GlideUtil) {
        if (null == imageView) return
        var animation = imageView.background as? AnimationDrawable
        if (animation == null) {
            imageView.setBackgroundResource(animRes)
            // Stays null if animRes is not an animation list, so nothing starts.
            animation = imageView.background as? AnimationDrawable
        }
        animation?.start()
    }
}
