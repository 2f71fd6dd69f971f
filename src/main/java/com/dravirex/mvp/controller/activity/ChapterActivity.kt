/*
 * Shows a chapter screen: a collapsing app bar, a list whose adapter comes from the presenter, a
 * progress image animated through ten frames, and a pull-to-refresh header that fades the title
 * and back arrow. initData and onRestart ask the presenter to load data, and the presenter calls
 * back into titleLabel, changeProgress and beganTraining. One ValueAnimator is shared by every
 * changeProgress call and by onDestroy, so its listeners are cleared before each reuse.
 * beganTraining turns a tapped list model into extras for TrainingActivity.
 */
package com.dravirex.mvp.controller.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.animation.AnticipateOvershootInterpolator
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.ResourceIdUtil
import com.galvebex.baselibrary.utils.setFullScreen
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.keyboard.util.StatusBarHeightUtil
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout
import com.galvebex.baselibrary.views.setTintColor
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.base.expandable.adapter.ExpandableAdapterModel
import com.dravirex.mvp.contract.ChapterContract
import com.dravirex.mvp.presenter.ChapterPresenter
import kotlinx.android.synthetic.main.activity_chapter.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageDrawable

class ChapterActivity : BaseActivity<ChapterContract.View, ChapterContract.Presenter>(), ChapterContract.View {
    override fun initPresenter(): ChapterPresenter = ChapterPresenter()
    override fun titleLabel(title: String) {
        title_label?.text = title
    }

    /**
     * On devices with a cutout, the parallax header is shifted up 220dp on top of the base
     * behaviour.
     */
    override fun hasCutout() {
        super.hasCutout()
        (top_parallax.layoutParams as? CollapsingToolbarLayout.LayoutParams)?.topMargin = -dip(220)
    }

    /**
     * Reused for every progress update; its values 1..10 match the mipmap frames progress_bar1 to
     * progress_bar10.
     */
    private val valueAnimator = ValueAnimator.ofInt(1,10)

    override fun changeProgress(progressLevel: Int, questionNumber: Int, questionTotal: Int) {
        complete_label.text = questionNumber.toString()
        total_label.text = "总题数："+questionTotal
        // Listeners from earlier calls are dropped first, or each old listener, holding its own
        // progressLevel, would keep drawing over the new one.
        valueAnimator.removeAllListeners()

        valueAnimator.cancel()
        valueAnimator.interpolator = AnticipateOvershootInterpolator()
        valueAnimator.addUpdateListener {
            var returnValue = it.animatedValue as Int

            // Caps the animation at the target level. With progressLevel 4, the values 1..10 stop
            // at frame 4 and hold there.
            if (returnValue > progressLevel){
                returnValue = progressLevel
            }

            val level = if (returnValue> 10){
                10
            } else {
                returnValue
            }
            // The overshooting interpolator and a progressLevel of 0 or less can both give values
            // under 1. Frame 1 is the lowest frame shown, so progressLevel 0 leaves the image on
            // frame 1.
            val imageLevel = if (level <=0){
                1
            } else {
                level
            }
            // Looks up the frame by name, so each level from 1 to 10 needs a matching mipmap.
            var resourceId = ResourceIdUtil.getMipmap(this,"progress_bar$imageLevel")
            progress_bar.imageDrawable = ContextCompat.getDrawable(progress_bar.context, resourceId)

        }
        valueAnimator.duration = 1500
        valueAnimator.setTarget(progress_bar)
        valueAnimator.start()
    }

    override fun configView() {
        title_label?.let {
            it.setTextColor(Color.parseColor("#FFFFFFFF"))
            it.setSingleLine()
            it.ellipsize = TextUtils.TruncateAt.END
        }
        back_label?.let {
            it.drawableRes(R.drawable.ic_zuojiantou_white)
        }

        doOnBackPressedEvent(R.id.back_label)
        // The back label's left compound drawable is captured once here, and the refresh listener
        // below keeps re-tinting it.
        val arrow = back_label?.compoundDrawables?.getOrNull(0)
        arrow?.setTintColor(Color.WHITE)
        // With the layout full screen, the toolbar is padded by the status bar height so its
        // content sits below the bar.
        toolbar?.setPadding(0, StatusBarHeightUtil.getStatusBarHeight(this), 0, 0)


        // Read from the toolbar on the first collapse and then cached. It stays 0, and the
        // listener returns early, until the toolbar reports a height.
        var contentHeight = 0
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                appBarLayout?: return

                if (verticalOffset < 0){

                    val totalScrollRange = appBarLayout.totalScrollRange
                    // Scroll distance still left before full collapse. For example, a range of 300
                    // with offset -250 leaves 50; with a toolbar height of 120 the container gets
                    // a top padding of 70, rising to 120 when fully collapsed.
                    val currentOffset = totalScrollRange + verticalOffset
                    if(contentHeight == 0) {
                        contentHeight = this@ChapterActivity.toolbar?.height ?: 0
                    }

                    if (contentHeight <=0){
                        return
                    }

                    var bottomPadding = contentHeight - currentOffset

                    if (bottomPadding < 0) {
                        bottomPadding = 0
                    }

                    // Only runs while collapsing (offset below 0). At offset 0 the padding keeps
                    // its last value.
                    mutable_container.setPadding(0,bottomPadding,0,0)
                }
            }
        })

        recyclerView.adapter = mPresenter?.getAdapter()

        setFullScreen()

        //注册 SmartRefreshLayout
        mPresenter?.let {
            // Wraps the refresh layout and is handed to the presenter, whose header-move callbacks
            // drive the fade below.
            val simpleController = RefreshController(findViewById<SmartStateRefreshLayout>(R.id.refresh))

            simpleController.setMSimplePurposeDelegating(object : RefreshController.OnSimpleMultiPurposeListener(){

                override fun onHeaderMoving(
                    header: RefreshHeader?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                    super.onHeaderMoving(
                        header,
                        isDragging,
                        percent,
                        offset,
                        headerHeight,
                        maxDragHeight
                    )

                    // Negative header offsets count as no pull.
                    val off = if (offset >= 0){
                        offset.toFloat()
                    } else {
                        0f
                    }

                    // fade the back arrow and title out as the header is pulled down
                    var alphaScale = if (off >0){

                        // The fade is linear over the first 150 of pull: an offset of 75 gives
                        // alphaScale 0.5, and 150 or more gives fully transparent.
                        if (off > 150){
                            0f
                        } else {
                            1- off/150
                        }

                    } else {
                        1f
                    }


                    arrow?.let { drawable ->
                        var colorRed = Color.red(Color.WHITE)
                        var green = Color.green(Color.WHITE)
                        var blue = Color.blue(Color.WHITE)
                        // Keeps white RGB and scales only alpha, so 0.5 gives alpha 127.
                        drawable.setTintColor(Color.argb((alphaScale * Color.alpha(Color.WHITE)).toInt() , colorRed,green,blue))
                    }

                    title_label?.let {
                        var colorRed = Color.red(Color.WHITE)
                        var green = Color.green(Color.WHITE)
                        var blue = Color.blue(Color.WHITE)
                        it.setTextColor(Color.argb((alphaScale * Color.alpha(Color.WHITE)).toInt() , colorRed,green,blue))
                    }
                }
            })

            it.registController(simpleController)
        }

        // chapter and ques_type act as a two-way switch: each click checks one, unchecks the other
        // and tells the presenter which list to show.
        chapter.setOnClickListener {
            chapter.isChecked = true
            ques_type.isChecked = false
            mPresenter?.toggle(true)
        }
        ques_type.setOnClickListener {
            ques_type.isChecked = true
            chapter.isChecked = false
            mPresenter?.toggle(false)
        }
    }
    override fun onDestroy() {
        // Clears the update listener before cancelling, so no frame update touches progress_bar
        // after the activity is destroyed.
        valueAnimator.removeAllListeners()
        valueAnimator.cancel()

        super.onDestroy()
    }
    override fun onRestart() {
        super.onRestart()

        // Reloads whenever the activity comes back from being stopped, so the list and progress
        // are fetched again after returning from training.
        mPresenter?.loadData()
    }
    /**
     * Dispatches on the type of the item data; a null model context or item data does nothing.
     * Each branch refuses items with no questions by showing an error instead of opening training.
     */
    override fun beganTraining(model: ExpandableAdapterModel<*>) {
        val data = model.mContextDAO?.itemData?: return
        Debuger.print("嘿嘿嘿嘿:::$data")

        when(data){
            is ChapterPresenter.GroupInfo ->{

                if (data.extra.questionTotal == 0){
                    showError("没有可用科目")
                    return
                }

                // Whole chapter: type 0 with only course and chapter ids.
                activity<TrainingActivity>(
                        "type" to 0,
                        "courseId" to "${mPresenter?.courseId}",
                        "chapterId" to "${data.extra.id}"
                        ) {
                    // SINGLE_TOP reuses a TrainingActivity already at the top of the stack instead
                    // of stacking a second one.
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }.subscribe { }
            }
            is ChapterPresenter.BranchInfo ->{
                if (data.extra.questionTotal == 0){
                    showError("没有可用科目")
                    return
                }

                // The model index is zero-based and passed on as a one-based page: index 2 becomes
                // limitPage 3. limitSize is the item's question count, and pid is sent as the
                // chapter id.
                var page = model.mContextDAO?.index?:0
                var questionTotal = data.extra.questionTotal

                activity<TrainingActivity>(
                        "type" to 0,
                        "limit" to true,
                        "limitPage" to page + 1,
                        "limitSize" to questionTotal,
                        "courseId" to "${mPresenter?.courseId}",
                        "chapterId" to "${data.extra.pid}",
                        "sectionId" to "${data.extra.id}"
                    ) {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }.subscribe { }
            }
            is ChapterPresenter.FakeBranch ->{

                if (data.extra.questionTotal == 0){
                    showError("没有可用科目")
                    return
                }
                var page = model.mContextDAO?.index?:0
                var questionTotal = data.extra.questionTotal
                // Same paging as a branch, but the type comes from the item's info and no chapter
                // or section id is sent.
                activity<TrainingActivity>(
                        "type" to data.extra.info.type,
                        "limit" to true,
                        "limitPage" to page + 1,
                        "limitSize" to questionTotal,
                        "courseId" to "${mPresenter?.courseId}"
                    ) {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }.subscribe { }
            }
            is ChapterPresenter.QuesInfo ->{
                // Question-type items carry their count in total rather than questionTotal.
                if (data.extra.total == 0){
                    showError("没有可用科目")
                    return
                }

                activity<TrainingActivity>(
                        "type" to data.extra.type,
                        "courseId" to "${mPresenter?.courseId}"
                    ) {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }.subscribe { }
            }
        }
    }

    override fun initData() {
        mPresenter?.loadData()
    }

    override fun cleanPool() {
        // Empties the RecyclerView's recycled view pool, so later binds build fresh item views
        // instead of reusing cached ones.
        recyclerView.recycledViewPool.clear()
    }
    override fun getLayoutId(): Int = R.layout.activity_chapter
}
