/*
 * Shows a list of learning materials supplied by the presenter and lets the user switch subject
 * through a drop-down panel that slides in from above. configView wires the presenter's two
 * adapters, and initData then asks the presenter to load data. selectSubject, a contract callback,
 * enables the title click only when there is more than one subject. showFakePop animates the panel
 * and, through scrollBoundaryFlag, stops the refresh layout from refreshing or loading more while
 * the panel is open, and rotation turns the title arrow in step. state and currentAnimation carry
 * over between successive rotation calls.
 */
package com.dravirex.mvp.controller.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.views.drawableRes
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.communication.response.DataPackage
import com.dravirex.communication.response.MajorMaterialBody
import com.dravirex.mvp.contract.LearnMaterialContract
import com.dravirex.mvp.presenter.LearnMaterialPresenter

import kotlinx.android.synthetic.main.activity_learn_material.*

import org.jetbrains.anko.internals.AnkoInternals

class LearnMaterialActivity : BaseActivity<LearnMaterialContract.View, LearnMaterialContract.Presenter>(),
    LearnMaterialContract.View {

    /**
     * True once the arrow has finished turning to the up icon; only an arrow animation that runs
     * to its end updates it.
     */
    private var state = false
    /**
     * The arrow animation still running, kept so a new rotation can cancel it before starting.
     */
    private var currentAnimation: ObjectAnimator? = null

    override fun initPresenter(): LearnMaterialPresenter {
        return LearnMaterialPresenter()
    }

    override fun configView() {
        //返回按钮
        left_txt.drawableRes(R.mipmap.icon_zuojiantou)
        title_component.text = "学习资料"
        doOnBackPressedEvent(left_component)

        title_arrow?.setImageResource(R.mipmap.icon_xiajiantou)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = getMPresenter()?.getAdapter()
        adapter?.setActivity(this)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val activity: Activity = this@LearnMaterialActivity
            val item = adapter.getItem(position)
            // If building the extras throws, the detail screen still opens, just without the
            // "data" extra; an item that is not a DataPackage is passed as null.
            val intent = try {
                AnkoInternals.createIntent(
                    activity,
                    MaterialDetailActivity::class.java,
                    arrayOf("data" to item as? DataPackage)
                )
            } catch (e: Exception) {
                AnkoInternals.createIntent(activity, MaterialDetailActivity::class.java, arrayOf())
            }
            // Single-top means a detail screen already at the top of the stack is reused rather
            // than stacked a second time.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // The detail screen's result is subscribed to but ignored.
            RxActivityResult.on(activity)
                .startIntent(intent)
                .subscribe { }
        }
        recyclerView.adapter = adapter

        val recyclerViewFake = findViewById<RecyclerView>(R.id.fake_pop_recycler)
        recyclerViewFake.adapter = getMPresenter()?.getTitleAdapter()
    }

    override fun initData() {
        getMPresenter()?.loadResource()
    }

    override fun selectSubject(item: MajorMaterialBody?, size: Int) {
        title_component_?.text = item?.majorName.toString()

        // With one subject or none there is nothing to switch to, so the arrow is hidden and the
        // click listener removed.
        if (size > 1) {
            title_arrow?.visibility = View.VISIBLE
            title_component_?.setOnClickListener {
                showFakePop(true)
                rotation()
            }
        } else {
            title_arrow?.visibility = View.GONE
            title_component_?.setOnClickListener(null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_learn_material
    }

    /**
     * While true, the decider installed in showFakePop answers false to both refresh and
     * load-more, so pulls on the list behind the open panel do nothing.
     */
    var scrollBoundaryFlag: Boolean = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open panel first and consumes the key; otherwise normal back handling
            // runs.
            if (fake_pop.visibility == View.VISIBLE) {
                showFakePop(false)
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun showFakePop(show: Boolean) {
        // The panel height is the slide distance: the panel moves between -height, fully hidden
        // above, and 0.
        val height = fake_pop_parent.height.toFloat()
        getMPresenter()?.getTitleAdapter()?.notifyDataSetChanged()

        // A new decider is installed on each call; it reads scrollBoundaryFlag at check time, so
        // it follows later changes to the flag.
        refresh.setScrollBoundaryDecider(object :
            ScrollBoundaryDeciderAdapter() {
            override fun canLoadMore(content: View?): Boolean {
                //判断是否到底部
                if (scrollBoundaryFlag) return false
                return super.canLoadMore(content)
            }

            override fun canRefresh(content: View?): Boolean {
                //判断是否到顶部
                if (scrollBoundaryFlag) return false
                return super.canRefresh(content)
            }
        })

        // Calling with show true while the panel is already visible falls to the else branch and
        // slides the panel closed.
        if (show && fake_pop.visibility != View.VISIBLE) {
            fake_pop_parent.translationY = -height
            fake_pop.visibility = View.VISIBLE
            val animator = ObjectAnimator.ofFloat(
                fake_pop_parent,
                "translationY",
                -height,
                0f
            )
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // The flag and nested scroll change only after the slide ends, so the list stays
                // scrollable during the 400 ms.
                override fun onAnimationEnd(animation: Animator?) {
                    scrollBoundaryFlag = true
                    refresh.setEnableNestedScroll(false)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
            animator.duration = 400
            animator.start()
        } else {

            val animator = ObjectAnimator.ofFloat(
                fake_pop_parent,
                "translationY",
                0f,
                -height
            )
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.duration = 400
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    fake_pop.visibility = View.GONE
                    //还原滚动状态
                    scrollBoundaryFlag = false
                    refresh.setEnableNestedScroll(true)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
            animator.start()

            // The arrow turns back whenever this branch closes the panel.
            rotation()
        }
    }

    private fun rotation() {
        val newState = !state
        // Cancelling the previous run fires its cancel listener, which marks it so its end handler
        // leaves state unchanged.
        currentAnimation?.apply {
            currentAnimation?.cancel()
            currentAnimation = null
        }
        // Opening turns from 0 to 180 and closing from 360 to 180, so the arrow spins in opposite
        // directions; closing sweeps 180 degrees backward to the same upside-down pose.
        val startRotation = if (newState) 0f else 360f
        title_arrow?.rotation = 0f
        currentAnimation = ObjectAnimator.ofFloat(
            title_arrow,
            "rotation",
            startRotation,
            180f
        ).apply {
            interpolator = AccelerateDecelerateInterpolator()
        }
        currentAnimation?.duration = 400
        var fromCancel = false
        currentAnimation?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // At the end the rotation resets to 0 and the image is swapped, so the up icon at 0
            // degrees looks the same as the down icon at 180. Android calls onAnimationEnd after
            // onAnimationCancel as well, so the fromCancel check keeps a cancelled run from
            // committing state or clearing the newer animation.
            override fun onAnimationEnd(animation: Animator?) {
                title_arrow?.rotation = 0f
                if (fromCancel) return
                if (newState) {
                    title_arrow?.setImageResource(R.mipmap.icon_shangjiantou)
                } else {
                    title_arrow?.setImageResource(R.mipmap.icon_xiajiantou)
                }
                state = newState
                currentAnimation = null
            }

            override fun onAnimationCancel(animation: Animator?) {
                fromCancel = true
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        currentAnimation?.start()
    }

}
