/*
 * Shows the course subjects of one major in a list under a custom title bar whose arrow can open a
 * slide-down panel (fake_pop) for choosing another major. configView builds the title bar and list
 * header and wires both adapters, which come from the presenter. initData asks the presenter to
 * load subjects, and selectSubject, part of the View contract, then fills the title and header and
 * turns switching on or off. The panel and the arrow share their state: opening and closing each
 * run rotation, and the back key closes an open panel first.
 */
package com.dravirex.mvp.controller.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.base.context.findSafety
import com.dravirex.base.context.startRxActivityForResult
import com.dravirex.communication.response.CourseSubjectsBody
import com.dravirex.communication.response.MajorSubjectBody
import com.dravirex.mvp.contract.SubjectsContract
import com.dravirex.mvp.presenter.SubjectsPresenter

import kotlinx.android.synthetic.main.activity_subjects.*

/**
 * Description 课程列表
 */
class SubjectsActivity : BaseActivity<SubjectsContract.View, SubjectsContract.Presenter>(),
        SubjectsContract.View {

    override fun initPresenter(): SubjectsPresenter = SubjectsPresenter()

    override fun configView() {
        left_txt.drawableRes(R.mipmap.icon_zuojiantou)
        // The title bar's children are replaced by special_title_bar, and every later findSafety
        // lookup of title_component_, title_arrow and special_root relies on this inflated layout.
        title_component_parent.removeAllViews()
        title_component_parent.addView(LayoutInflater.from(title_component_parent.context).inflate(R.layout.special_title_bar, title_component_parent, false))
        findSafety<TextView>(R.id.title_component_)?.let {
            it.text = "我的课程"
        }

        findSafety<ImageView>(R.id.title_arrow)?.let {
            it.setImageResource(R.mipmap.icon_xiajiantou)
        }

        doOnBackPressedEvent(left_component)

        recyclerView.run {
            // If the presenter gives no adapter, none of the setup in this block runs and the list
            // stays without an adapter.
            this.adapter = mPresenter?.getAdapter()?.also { adapter ->
                adapter.setActivity(this@SubjectsActivity)
                // The header shows zeros until selectSubject fills it in, and selectSubject looks
                // it up as child 0 of headerLayout, so it must stay the first header added.
                adapter.addHeaderView(LayoutInflater.from(context)
                        .inflate(R.layout.header_subjects_layout, this, false).apply {
                            this.findSafety<TextView>(R.id.total)?.let {
                                it.text = "0"
                            }
                            this.findSafety<TextView>(R.id.current)?.let {
                                it.text = "0"
                            }
                        })

                // Items that are not CourseSubjectsBody are ignored, and a body with hasCourse ==
                // 0 only shows a toast and opens nothing.
                adapter.setOnItemClickListener { adapter, _, position ->
                    (adapter.getItem(position) as? CourseSubjectsBody)?.let { body ->
                        if (body.hasCourse == 0) {
                            ToastUtils.showShort("亲爱的同学，还未开课哦！")
                            return@let
                        }
                        // When the opened screen returns, customerCount is bumped on the in-memory
                        // item and only that row is redrawn, without reloading from the presenter.
                        this@SubjectsActivity.startRxActivityForResult<CurriculumScheduleActivity>("data" to body) {
                            body.customerCount++
                            mPresenter?.getAdapter()?.notifyIdsItemSetChange(position, 0)
                        }
                    }
                }
            }
        }

        // The panel's list is filled by the presenter's title adapter, which showFakePop refreshes
        // on every open and close.
        fake_pop_recycler.adapter = mPresenter?.getTitleAdapter()

        mPresenter?.registController(RefreshController(refresh))
    }

    override fun initData() {
        mPresenter?.loadSubjects()
    }

    override fun selectSubject(item: MajorSubjectBody?, size: Int) {
        findSafety<TextView>(R.id.title_component_)?.let {
            // A null item still sets the title, since the template turns the null name into text.
            it.text = "${item?.majorName}"
        }
        //初始化和刷新头布局信息
        mPresenter?.getAdapter()?.let {
            ((if (it.headerLayoutCount > 0) it.headerLayout?.getChildAt(0) else null)
                    ?.apply {
                        this.findSafety<TextView>(R.id.total)?.let {
                            it.text = "${item?.courseCount}"
                        }
                        this.findSafety<TextView>(R.id.current)?.let {
                            it.text = "${item?.studyingCount}"
                        }
                    })
        }

        //如果可以切换专业，点击标题栏整体向下拉开可切换专业列表
        if (size > 1) {
            findSafety<ImageView>(R.id.title_arrow)?.let { img ->
                img.visibility = View.VISIBLE
            }

            // The whole title bar opens the panel and turns the arrow. This only applies when more
            // than one major exists, as size counts them.
            findSafety<View>(R.id.special_root)?.setOnClickListener {
                showFakePop(true)
                rotation()
            }
        } else {
            findSafety<ImageView>(R.id.title_arrow)?.let { img ->
                img.visibility = View.GONE
            }

            // Removing the listener makes a title tap do nothing when there is one major or none.
            findSafety<View>(R.id.special_root)?.setOnClickListener(null)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the panel is visible, back closes it and consumes the key instead of leaving
            // the activity.
            if (fake_pop.visibility == View.VISIBLE) {
                showFakePop(false)
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun showFakePop(show: Boolean) {
        // The height is read on each call. Before layout it is 0, so the panel would appear or
        // vanish without sliding.
        val height = fake_pop_parent.height.toFloat()

        mPresenter?.getTitleAdapter()?.notifyDataSetChanged()
        // Only a hidden panel opens. Any other call, including show = true on an open panel, takes
        // the closing branch.
        if (show && fake_pop.visibility != View.VISIBLE) {
            // The panel is moved fully above its place before it becomes visible, so it slides in
            // rather than showing at rest first.
            fake_pop_parent.translationY = -height
            fake_pop.visibility = View.VISIBLE

            ObjectAnimator.ofFloat(fake_pop_parent, "translationY", -height, 0f).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 400
            }.start()
        } else {
            ObjectAnimator.ofFloat(fake_pop_parent, "translationY", 0f, -height).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 400
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // The panel is hidden only after the slide-up ends, so it stays visible
                        // while it moves.
                        fake_pop.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }

                })
            }.start()

            // Closing turns the arrow back here, while the title-click handler turns it when
            // opening.
            rotation()
        }
    }

    // This is true after a finished rotation set icon_shangjiantou and false after
    // icon_xiajiantou.
    private var state = false
    // This is non-null only while a rotation animation runs.
    private var currentAnimation: ObjectAnimator? = null

    private fun rotation() {
        // A second tap while the arrow is turning turns it back, to the state it had before.
        val newState = if (currentAnimation != null) state else !state
        // The running animation is cancelled. Its listener then sees fromCancel and skips the
        // icon swap and the state change.
        currentAnimation?.let {
            it.cancel()
            currentAnimation = null
        }
        // Example: with state false and nothing running, newState is true and the arrow turns 0 to
        // 180. A tap during that turn keeps newState false and turns 360 to 180, then restores
        // icon_xiajiantou.
        val from = if (newState) 0f else 360f
        findSafety<ImageView>(R.id.title_arrow)?.let {
            it.rotation = 0f
        }
        // The arrow turns to 180 and is then reset to 0 with a swapped image, so the final look
        // matches the turned arrow.
        currentAnimation = ObjectAnimator.ofFloat(findSafety<View>(R.id.title_arrow), "rotation", from, 180f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 400
            // Each animation gets its own flag, so cancelling one does not affect the next.
            var fromCancel = false
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    findSafety<ImageView>(R.id.title_arrow)?.let {
                        it.rotation = 0f
                    }

                    if (fromCancel) {
                        return
                    }

                    if (newState) {
                        findSafety<ImageView>(R.id.title_arrow)?.let {
                            it.setImageResource(R.mipmap.icon_shangjiantou)
                        }
                    } else {
                        findSafety<ImageView>(R.id.title_arrow)?.let {
                            it.setImageResource(R.mipmap.icon_xiajiantou)
                        }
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
        }

        currentAnimation?.start()
    }

    override fun getLayoutId(): Int = R.layout.activity_subjects
}
