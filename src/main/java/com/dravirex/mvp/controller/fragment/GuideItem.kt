/*
 * Shows one page of a guide, chosen by the "index" argument (0 to 2). An image springs down into
 * place while a second spring value is pushed to a listener. onCreateView picks the image and
 * sizes it from per-page constants. onViewCreated hides the jump view and starts the entry
 * animation, which runs only once showing() has marked the page visible. After the animation ends
 * or shutdownAnimation runs, transform maps a scroll percent to the image offset, alpha and
 * listener value. The owner supplies two callbacks: the constructor function, which page 2's jump
 * click uses to complete the guide, and bindFunction's listener, which also reveals that jump
 * view.
 */
package com.dravirex.mvp.controller.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.galvebex.baselibrary.schedule.BaseRxFragmentHost
import com.galvebex.baselibrary.utils.ScreenUtils
import com.dravirex.R
import com.dravirex.mvp.contract.GuideContract
import com.dravirex.widget.GlideUtil.intoView

class GuideItem(private var function : (() -> GuideContract.View?)? = null) : BaseRxFragmentHost() {

    /**
     * anim1 drives the image's translationY.
     */
    private var anim1: SpringAnimation? = null
    /**
     * anim2 animates a free value from bottomTransf to 0, and that value is only reported to
     * transformListener.
     */
    private var anim2: SpringAnimation? = null

    /**
     * The image starts 40% of the screen height above its rest position, and the listener value
     * starts at 20%. A 2000 px screen gives 800 and 400.
     */
    private val topTransf = ScreenUtils.getScreenHeight() * 0.4f
    private val bottomTransf = ScreenUtils.getScreenHeight() * 0.2f

    /**
     * Set once the image spring ends or shutdownAnimation runs. From then on startAnimation does
     * nothing and transform takes over.
     */
    private var animationFinished = false
    private var transformListener : ((Float) -> Unit)? = null

    override fun postInvalidate() {
    }

    override fun networkChange() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflaterView = inflater.inflate(R.layout.guide_item, container, false)
        val index = this.arguments?.getInt("index", 0) ?: 0

        var percent = 0f
        var leftMargin = 0
        when(index){
            // Indexes other than 0 to 2 keep a margin and percent of 0 and load no image.
            0 -> {leftMargin = 45; percent = 0.9438f
                inflaterView.findViewByIdEx<ImageView>(R.id.image).intoView(R.mipmap.launch_1)
            }
            1 -> {leftMargin = 41; percent = 0.781f
                inflaterView.findViewByIdEx<ImageView>(R.id.image).intoView(R.mipmap.launch_2)
            }
            2 -> {leftMargin = 53; percent = 1.037f
                inflaterView.findViewByIdEx<ImageView>(R.id.image).intoView(R.mipmap.launch_3)
            }
        }
        val constraintLayout = inflaterView.findViewByIdEx<ConstraintLayout>(R.id.root)
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // Page 0 on a 1080 px wide screen: bias = 45/375 = 0.12, horOffset = 129.6, and height =
        // (0.9438 * 950.4).toInt() = 896 px. The left and right guides get biases 0.12 and 0.88.
        val bias = leftMargin.toFloat() / 375f
        val horOffset: Float = bias * ScreenUtils.getScreenWidth()
        val deviation: Int = (percent * (ScreenUtils.getScreenWidth() - horOffset)).toInt()
        constraintSet.setHorizontalBias(R.id.pic_left_guide, bias)
        constraintSet.setHorizontalBias(R.id.pic_right_guide, 1f - bias)
        constraintSet.constrainHeight(R.id.image, deviation)
        constraintSet.applyTo(constraintLayout)
        return inflaterView
    }

    /**
     * Ignored until the view exists and the entry animation is finished. Any spring still running
     * then jumps to its end so it cannot overwrite what settingViewTransform sets.
     */
    fun transform(percent: Float) {
        val view = view
        view ?: return

        if(animationFinished){
            anim1?.skipToEnd()
            anim2?.skipToEnd()

            settingViewTransform(view, percent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The jump view starts hidden on every page. Only page 2 gets a click handler, which asks
        // the GuideContract.View returned by the constructor function to complete.
        val index = this.arguments?.getInt("index", 0) ?: 0
        when(index){
            0 -> {
                view.findViewByIdEx<View?>(R.id.jump)?.let {
                    try {
                        it.visibility = View.GONE
                    } catch (e: Exception) {
                    }
                }
            }
            1 -> {
                view.findViewByIdEx<View?>(R.id.jump)?.let {
                    try {
                        it.visibility = View.GONE
                    } catch (e: Exception) {
                    }
                }
            }
            2 -> {
                view.findViewByIdEx<View?>(R.id.jump)?.let {
                    try {
                        it.visibility = View.GONE
                        it.setOnClickListener {
                            this.function?.invoke()?.complete()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // Puts the image at its start offset before the spring pulls it back to 0.
        view.findViewByIdEx<ImageView?>(R.id.image)?.translationY = -topTransf
        startAnimation()
    }

    /**
     * If the view isn't created yet, startAnimation returns early and onViewCreated starts the
     * animation later.
     */
    fun showing() {
        isShowing = true
        startAnimation()
    }

    fun shutdownAnimation(){
        animationFinished = true
        anim1?.skipToEnd()
        anim2?.skipToEnd()
    }

    /**
     * Runs only when the page is showing, the animation has not finished and the view exists. Both
     * springs target 0 with medium bounce, low stiffness and a start velocity of 3500.
     */
    fun startAnimation(){
        if(isShowing.not()){
            return
        }
        if(animationFinished){
            return
        }

        val view = view ?: return
        val spring1 = SpringForce(0f).setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY).setStiffness(SpringForce.STIFFNESS_LOW)
        anim1 = SpringAnimation(view.findViewByIdEx<ImageView?>(R.id.image), SpringAnimation.TRANSLATION_Y).setSpring(spring1).setStartVelocity(3500f)
        // Only the image spring's end sets animationFinished. anim2 ending has no effect on it.
        anim1?.addEndListener { animation, canceled, value, velocity ->
            animationFinished = true
        }?.start()
        val spring2= SpringForce(0f).setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY).setStiffness(SpringForce.STIFFNESS_LOW)
        anim2 = SpringAnimation(FloatValueHolder(bottomTransf)).setSpring(spring2).setStartVelocity(3500f)
        // Each frame of anim2 forwards its current value to transformListener, if one is bound.
        anim2?.addUpdateListener { animation, value, velocity ->
            transformListener?.invoke(value)
        }?.start()
    }

    /**
     * Maps percent linearly. The image moves from -topTransf to 0, alpha from 0 to 1, and the
     * listener value from bottomTransf to 0. Percent 0.5 with topTransf 800 and bottomTransf 400
     * gives -400, 0.5 and 200.
     */
    fun settingViewTransform(view: View, percent: Float){
        val tPosition = -topTransf - (-topTransf * percent)
        val bTransf = bottomTransf * (1 - percent)
        val index = this.arguments?.getInt("index", 0) ?: 0

        view.findViewByIdEx<ImageView?>(R.id.image)?.let {
            it.translationY = tPosition
        }

        view.findViewByIdEx<ImageView?>(R.id.image)?.alpha = percent

        transformListener?.invoke(bTransf)
    }

    /**
     * Set only by showing(), and it gates startAnimation.
     */
    private var isShowing = false
    /**
     * After this, the jump click calls nothing.
     */
    fun removeCallBack(){
        function = null
    }
    /**
     * Stores the listener used by both the spring and transform. null clears it and returns,
     * leaving the jump view as it was. On page 2 a non-null listener makes the jump view visible
     * if the view exists.
     */
    fun bindFunction(function: ((Float) -> Unit)?){
        this.transformListener = function
        function ?: return
        val index = this.arguments?.getInt("index", 0) ?: 0
        if(index == 2){
            view?.findViewByIdEx<View?>(R.id.jump)?.let {
                it.visibility = View.VISIBLE
            }
        }
    }
}
