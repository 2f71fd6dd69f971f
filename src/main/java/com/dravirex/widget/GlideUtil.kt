package com.dravirex.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.dravirex.R
import java.lang.ref.WeakReference
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

/**
 * Image loading for the app's views. Each call hops off the caller's frame and back to the UI
 * thread (the helpers in this package), so a load never starts inside a layout or bind pass.
 */
object GlideUtil {

    /** The default pictures that intoCircleView's defaultResId picks by index; 1 is the avatar. */
    private val defaultPictures = intArrayOf(0, R.mipmap.pic_morentouxiang)

    /** A request manager for the view, or null when its screen is finishing or gone. */
    fun assertManager(view: View?): RequestManager? {
        view ?: return null
        // Glide refuses to start a load for a destroyed Activity, so callers get null and skip the
        // load instead.
        return if (isGone(view.context)) null else Glide.with(view)
    }

    fun assertManager(ctx: Context?): RequestManager? {
        ctx ?: return null
        return if (isGone(ctx)) null else Glide.with(ctx)
    }

    private fun isGone(context: Context): Boolean {
        var ctx = context
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity is reached. An
        // application or service context is never reported gone.
        while (ctx !is Activity && ctx is ContextWrapper) ctx = ctx.baseContext
        return ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)
    }

    /** Plays the GIF [repeat] times, then runs [complete] on the UI thread. */
    fun repeatBlock(builder: RequestBuilder<GifDrawable>, repeat: Int, complete: () -> Unit): RequestBuilder<GifDrawable> =
        builder.listener(GifRepeatListener(repeat, complete))

    /**
     * Extension form for a drawable resource, taking the async path with default options.
     */
    fun ImageView.intoView(@DrawableRes res: Int) = intoView(this, res)

    /**
     * [radius] in dp rounds the corners; [measureble] loads at the view's size (after its first
     * layout) instead of the original size; [mipmap] is shown while loading and on failure.
     */
    fun intoView(
        image: ImageView?, srcPath: String, crop: Boolean = false, radius: Float = 0f,
        dontAnim: Boolean = false, measureble: Boolean = false, mipmap: Int? = null
    ) {
        // Color.TRANSPARENT tells the block that no placeholder was given.
        doAsync(task = IntoViewAsyncBlock(image, crop, mipmap ?: Color.TRANSPARENT, dontAnim, measureble, srcPath, radius))
    }

    /**
     * A string path with rounded corners and no crop.
     */
    fun intoView(image: ImageView?, srcPath: String, radius: Float) = intoView(image, srcPath, false, radius)

    /**
     * A drawable resource; with [async] false the load is set up at once when called on the UI
     * thread instead of after a background hop.
     */
    fun intoView(
        image: ImageView?, @DrawableRes srcRes: Int, dontAnim: Boolean = false, crop: Boolean? = null,
        measureble: Boolean = false, async: Boolean = true, radius: Float = 0f
    ) {
        val task = IntoViewAsyncAction(dontAnim, crop, measureble, image, srcRes, radius)
        // The synchronous form wraps GlideUtil in a weak reference only to match the task's
        // context type. No background hop is made.
        if (async) doAsync(task = task) else task(AnkoAsyncContext(WeakReference(this)))
    }

    fun intoView(image: ImageView?, @DrawableRes srcRes: Int, conerRadius: Float) = intoView(image, srcRes, radius = conerRadius)

    /** A drawable resource, with [errorId] shown when it cannot be loaded. */
    fun intoView(image: ImageView?, @DrawableRes srcRes: Int, errorId: Int) {
        // Unlike the other forms, this loads at once on the calling thread. A null view or a
        // finishing screen does nothing.
        image ?: return
        assertManager(image)?.load(srcRes)?.error(errorId)?.into(image)
    }

    fun intoCircleView(image: ImageView?, @DrawableRes srcRes: Int) {
        doAsync(task = CircleViewUiTask(image, false, null, false, false, srcRes))
    }

    fun intoCircleView(image: ImageView?, path: String) = intoCircleView(image, path, false, null, false)

    /** [placeHolder] is shown while loading and, by Glide, when the load fails. */
    fun intoCircleView(
        image: ImageView?, path: String, withWhiteBorder: Boolean, placeHolder: Int?, dontAnim: Boolean,
        measureble: Boolean = false
    ) {
        // The border width is fixed at 2 here and measuring follows the caller. The named form
        // below lets the width vary.
        doAsync(task = CircleViewLoadAsync(image, dontAnim, withWhiteBorder, 2, placeHolder, measureble, path))
    }

    /**
     * The named forms: [defaultResId] picks the default picture shown while loading
     * ([placeHolder]) or on failure ([errorHolder]); a white border of [borderWidth] is drawn
     * when [withBorder], or [hasBorder] with [whiteBorder], is set.
     */
    fun intoCircleView(
        image: ImageView?, path: String, placeHolder: Boolean = false, errorHolder: Boolean = false,
        defaultResId: Int = 0, withBorder: Boolean = false, hasBorder: Boolean = withBorder,
        whiteBorder: Boolean = hasBorder, crossFade: Boolean = true, borderWidth: Int = 2
    ) {
        // Index 0 or 1 picks from defaultPictures, and any other value is used as a resource id
        // itself. For example, 1 gives the avatar, while 0 gives 0, which means no holder.
        val holder = defaultPictures.getOrElse(defaultResId) { defaultResId }
        // Glide shows the placeholder when a load fails and no error drawable is set.
        val shown = if ((placeHolder || errorHolder) && holder != 0) holder else null
        // crossFade allows the animation, so dontAnim is its inverse. Measuring is always off in
        // this form.
        doAsync(task = CircleViewLoadAsync(image, !crossFade, hasBorder && whiteBorder, borderWidth, shown, false, path))
    }
}
